// Stand-in for the support library's ContentRecommendation (com.android.support:recommendation):
// holds a recommendation's fields and builds its android.app.Notification.
package android.support.app.recommendation;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

public final class ContentRecommendation {

    /**
     * The content intent starts an activity, the only kind this stand-in builds.
     */
    public static final int INTENT_TYPE_ACTIVITY = 1;

    private final String mTitle;
    private final String mText;
    private final Bitmap mContentImage;
    private final int mBadgeIconId;
    private final int mColor;
    private final int mProgressMax;
    private final int mProgressAmount;
    private final Intent mContentIntent;
    private final int mContentRequestCode;
    private final Bundle mContentOptions;

    private ContentRecommendation(Builder builder) {
        mTitle = builder.mTitle;
        mText = builder.mText;
        mContentImage = builder.mContentImage;
        mBadgeIconId = builder.mBadgeIconId;
        mColor = builder.mColor;
        mProgressMax = builder.mProgressMax;
        mProgressAmount = builder.mProgressAmount;
        mContentIntent = builder.mContentIntent;
        mContentRequestCode = builder.mContentRequestCode;
        mContentOptions = builder.mContentOptions;
    }

    /**
     * The badge icon is the notification's small icon and the content image its large icon.
     */
    @SuppressWarnings("deprecation")
    public Notification getNotificationObject(Context context) {
        // Only the title, text, icons, color and progress reach the notification here; the
        // library's version also adds its recommendation extras, such as content types and genres,
        // through a Notification extender.
        Notification.Builder builder = new Notification.Builder(context)
                .setCategory(Notification.CATEGORY_RECOMMENDATION)
                .setContentTitle(mTitle)
                .setContentText(mText)
                .setLargeIcon(mContentImage)
                .setSmallIcon(mBadgeIconId)
                .setColor(mColor)
                .setProgress(mProgressMax, mProgressAmount, false);
        if (mContentIntent != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, mContentRequestCode, mContentIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE, mContentOptions));
        }
        return builder.build();
    }

    public static final class Builder {

        private String mIdTag;
        private String mTitle;
        private String mText;
        private Bitmap mContentImage;
        private int mBadgeIconId;
        private int mColor;
        private int mProgressMax;
        private int mProgressAmount;
        private Intent mContentIntent;
        private int mContentRequestCode;
        private Bundle mContentOptions;

        /**
         * Names the recommendation for the caller; as in the library, the notification does not
         * carry it.
         */
        public Builder setIdTag(String idTag) {
            mIdTag = idTag;
            return this;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setText(String text) {
            mText = text;
            return this;
        }

        public Builder setContentImage(Bitmap image) {
            mContentImage = image;
            return this;
        }

        public Builder setBadgeIcon(int iconResourceId) {
            mBadgeIconId = iconResourceId;
            return this;
        }

        public Builder setColor(int color) {
            mColor = color;
            return this;
        }

        public Builder setProgress(int max, int progress) {
            mProgressMax = max;
            mProgressAmount = progress;
            return this;
        }

        /**
         * intentType is taken as INTENT_TYPE_ACTIVITY.
         */
        public Builder setContentIntentData(int intentType, Intent intent, int requestCode, Bundle options) {
            mContentIntent = intent;
            mContentRequestCode = requestCode;
            mContentOptions = options;
            return this;
        }

        public ContentRecommendation build() {
            return new ContentRecommendation(this);
        }
    }
}
