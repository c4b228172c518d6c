/*
 * Configures Glide once for the app so that images go to a disk cache in the app's internal cache
 * directory.
 */
package com.sytenex.clan_androidtv;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class ClanAndroidTvGlideModule extends AppGlideModule
{
    /**
     * Multiplied by 1000 * 1000 below, giving 100,000,000 bytes rather than 100 × 1,048,576.
     */
    private final int mMegaBytesImageCache = 100;

    @Override
    public void applyOptions(Context context, GlideBuilder builder)
    {
        if (builder != null)
        {
            // Save images in a 100MB cache
            builder.setDiskCache(new InternalCacheDiskCacheFactory(context, mMegaBytesImageCache * (1000 * 1000)));
        }

        super.applyOptions(context, builder);
    }
}
