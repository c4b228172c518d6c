// Stand-in for the support library's ChannelLogoUtils (com.android.support:support-tv-provider):
// writes a channel's logo as PNG to the framework's channel logo URI.
package android.support.media.tv;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.tv.TvContract;

import java.io.IOException;
import java.io.OutputStream;

public class ChannelLogoUtils {

    /**
     * Returns false when the provider cannot take the logo.
     */
    public static boolean storeChannelLogo(Context context, long channelId, Bitmap logo) {
        // Only an IOException gives false here; the library also catches SQLiteException.
        try (OutputStream out = context.getContentResolver().openOutputStream(TvContract.buildChannelLogoUri(channelId))) {
            return logo.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
