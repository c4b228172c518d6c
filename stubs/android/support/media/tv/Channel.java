// Stand-in for the support library's Channel (com.android.support:support-tv-provider): a channel
// row in the framework's TvContract.Channels columns.
package android.support.media.tv;

import android.content.ContentValues;
import android.content.Intent;
import android.media.tv.TvContract;

public final class Channel {

    private final ContentValues mValues;

    private Channel(Builder builder) {
        mValues = new ContentValues(builder.mValues);
    }

    public ContentValues toContentValues() {
        return new ContentValues(mValues);
    }

    public static final class Builder {

        private final ContentValues mValues = new ContentValues();

        public Builder setDisplayName(String displayName) {
            mValues.put(TvContract.Channels.COLUMN_DISPLAY_NAME, displayName);
            return this;
        }

        public Builder setType(String type) {
            mValues.put(TvContract.Channels.COLUMN_TYPE, type);
            return this;
        }

        public Builder setAppLinkIntent(Intent intent) {
            mValues.put(TvContract.Channels.COLUMN_APP_LINK_INTENT_URI, intent.toUri(Intent.URI_INTENT_SCHEME));
            return this;
        }

        public Builder setInputId(String inputId) {
            mValues.put(TvContract.Channels.COLUMN_INPUT_ID, inputId);
            return this;
        }

        public Channel build() {
            return new Channel(this);
        }
    }
}
