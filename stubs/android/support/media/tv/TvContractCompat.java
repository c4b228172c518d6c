// Stand-in for the support library's TvContractCompat (com.android.support:support-tv-provider):
// the members the home-screen channel services use, on the framework's android.media.tv.TvContract.
package android.support.media.tv;

import android.content.ComponentName;
import android.content.Context;
import android.media.tv.TvContract;
import android.net.Uri;

public final class TvContractCompat {

    private TvContractCompat() {
    }

    public static String buildInputId(ComponentName name) {
        return TvContract.buildInputId(name);
    }

    public static Uri buildChannelUri(long channelId) {
        return TvContract.buildChannelUri(channelId);
    }

    public static Uri buildPreviewProgramUri(long previewProgramId) {
        return TvContract.buildPreviewProgramUri(previewProgramId);
    }

    public static Uri buildWatchNextProgramUri(long watchNextProgramId) {
        return TvContract.buildWatchNextProgramUri(watchNextProgramId);
    }

    /**
     * Asks the system to show the channel; where the system has no TV input service nothing
     * happens.
     */
    public static void requestChannelBrowsable(Context context, long channelId) {
        TvContract.requestChannelBrowsable(context, channelId);
    }

    public static final class Channels {

        public static final Uri CONTENT_URI = TvContract.Channels.CONTENT_URI;
    }

    public static final class PreviewPrograms {

        public static final Uri CONTENT_URI = TvContract.PreviewPrograms.CONTENT_URI;

        public static final int TYPE_MOVIE = TvContract.PreviewPrograms.TYPE_MOVIE;
    }

    public static final class WatchNextPrograms {

        /**
         * CONTENT_URI is read from the framework's TvContract.WatchNextPrograms, which exists only
         * from API 26; the library builds its own URI, usable on older versions too.
         */
        public static final Uri CONTENT_URI = TvContract.WatchNextPrograms.CONTENT_URI;

        public static final int TYPE_MOVIE = TvContract.WatchNextPrograms.TYPE_MOVIE;

        public static final int WATCH_NEXT_TYPE_CONTINUE = TvContract.WatchNextPrograms.WATCH_NEXT_TYPE_CONTINUE;
    }
}
