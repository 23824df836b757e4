/*
 * Runs once when the application process starts: it stores the application object in a static
 * field and initializes the shared Universal Image Loader singleton, so every later image load in
 * the app uses the thread pool, caches and default display options configured here.
 */
package com.km.girlfriendstickers;

import android.app.Application;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;

public class ApplicationController extends Application {

    private static ApplicationController instance = null;

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        //Universal Image Loader settings
        StorageUtils.getOwnCacheDirectory(getApplicationContext(), "UniversalImageLoader/Cache");

        // These defaults apply to any display call that passes no options of its own: the loader
        // drawable shows while loading, results go to both memory and disk caches, and images are
        // scaled to exactly the target size.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loader)
                .cacheInMemory()
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();


        // Five loader threads are used, only one decoded size per image is kept in memory, the LRU
        // memory cache is capped at 1024 * 1024 * 10 = 10,485,760 bytes, and disk cache file names
        // come from the image URI's hash code.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPoolSize(5)
                .threadPriority(4)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new WeakMemoryCache())
                .memoryCache(new LruMemoryCache(1024 * 1024 * 10))
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .defaultDisplayImageOptions(defaultOptions)
                .build());

    }
}
