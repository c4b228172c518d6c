// Stand-in for the support library's WatchNextProgram (com.android.support:support-tv-provider): a
// Watch Next program in the framework's TvContract.WatchNextPrograms columns.
package android.support.media.tv;

import android.content.ContentValues;
import android.content.Intent;
import android.media.tv.TvContract;
import android.net.Uri;

public final class WatchNextProgram {

    private final ContentValues mValues;

    private WatchNextProgram(Builder builder) {
        mValues = new ContentValues(builder.mValues);
    }

    public ContentValues toContentValues() {
        return new ContentValues(mValues);
    }

    public static final class Builder {

        private final ContentValues mValues = new ContentValues();

        public Builder setType(int type) {
            mValues.put(TvContract.WatchNextPrograms.COLUMN_TYPE, type);
            return this;
        }

        public Builder setWatchNextType(int watchNextType) {
            mValues.put(TvContract.WatchNextPrograms.COLUMN_WATCH_NEXT_TYPE, watchNextType);
            return this;
        }

        public Builder setLastEngagementTimeUtcMillis(long lastEngagementTimeUtcMillis) {
            mValues.put(TvContract.WatchNextPrograms.COLUMN_LAST_ENGAGEMENT_TIME_UTC_MILLIS, lastEngagementTimeUtcMillis);
            return this;
        }

        public Builder setLastPlaybackPositionMillis(int lastPlaybackPositionMillis) {
            mValues.put(TvContract.WatchNextPrograms.COLUMN_LAST_PLAYBACK_POSITION_MILLIS, lastPlaybackPositionMillis);
            return this;
        }

        public Builder setDurationMillis(int durationMillis) {
            mValues.put(TvContract.WatchNextPrograms.COLUMN_DURATION_MILLIS, durationMillis);
            return this;
        }

        public Builder setTitle(String title) {
            mValues.put(TvContract.WatchNextPrograms.COLUMN_TITLE, title);
            return this;
        }

        public Builder setDescription(String description) {
            mValues.put(TvContract.WatchNextPrograms.COLUMN_SHORT_DESCRIPTION, description);
            return this;
        }

        public Builder setPosterArtUri(Uri posterArtUri) {
            // A null URI throws NullPointerException here, where the library stores null in the
            // column.
            mValues.put(TvContract.WatchNextPrograms.COLUMN_POSTER_ART_URI, posterArtUri.toString());
            return this;
        }

        public Builder setIntent(Intent intent) {
            mValues.put(TvContract.WatchNextPrograms.COLUMN_INTENT_URI, intent.toUri(Intent.URI_INTENT_SCHEME));
            return this;
        }

        public WatchNextProgram build() {
            return new WatchNextProgram(this);
        }
    }
}
