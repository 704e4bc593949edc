package com.ixrezo.apputils;

import android.content.Context;

import com.ixrezo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Shared Universal Image Loader setup. Every image shows the placeholder while loading, for an
 * empty URL and on failure.
 */
public class AppImageLoader {

    /**
     * The loader argument is not used; callers pass the one they are about to init with the
     * result.
     */
    public static ImageLoaderConfiguration getImageLoaderconfig(Context context, ImageLoader imageLoader) {
        return new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(getOptions())
                .build();
    }

    public static DisplayImageOptions getOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.placeholder)
                .showImageForEmptyUri(R.drawable.placeholder)
                .showImageOnFail(R.drawable.placeholder)
                .cacheInMemory(true)
                .build();
    }
}
