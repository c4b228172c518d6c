// Stand-in for the support library's PreviewProgram (com.android.support:support-tv-provider): a
// program of a preview channel in the framework's TvContract.PreviewPrograms columns.
package android.support.media.tv;

import android.content.ContentValues;
import android.content.Intent;
import android.media.tv.TvContract;
import android.net.Uri;

public final class PreviewProgram {

    private final ContentValues mValues;

    private PreviewProgram(Builder builder) {
        mValues = new ContentValues(builder.mValues);
    }

    public ContentValues toContentValues() {
        return new ContentValues(mValues);
    }

    public static final class Builder {

        private final ContentValues mValues = new ContentValues();

        public Builder setChannelId(long channelId) {
            mValues.put(TvContract.PreviewPrograms.COLUMN_CHANNEL_ID, channelId);
            return this;
        }

        public Builder setType(int type) {
            mValues.put(TvContract.PreviewPrograms.COLUMN_TYPE, type);
            return this;
        }

        public Builder setTitle(String title) {
            mValues.put(TvContract.PreviewPrograms.COLUMN_TITLE, title);
            return this;
        }

        public Builder setDescription(String description) {
            mValues.put(TvContract.PreviewPrograms.COLUMN_SHORT_DESCRIPTION, description);
            return this;
        }

        public Builder setPosterArtUri(Uri posterArtUri) {
            // A null URI throws NullPointerException here, where the library stores null in the
            // column.
            mValues.put(TvContract.PreviewPrograms.COLUMN_POSTER_ART_URI, posterArtUri.toString());
            return this;
        }

        public Builder setIntent(Intent intent) {
            mValues.put(TvContract.PreviewPrograms.COLUMN_INTENT_URI, intent.toUri(Intent.URI_INTENT_SCHEME));
            return this;
        }

        public Builder setInternalProviderId(String internalProviderId) {
            mValues.put(TvContract.PreviewPrograms.COLUMN_INTERNAL_PROVIDER_ID, internalProviderId);
            return this;
        }

        public PreviewProgram build() {
            return new PreviewProgram(this);
        }
    }
}
