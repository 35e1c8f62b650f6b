/*
 * Configures the Glide image loader. applyOptions sizes an LRU memory cache and an LRU bitmap pool
 * from the device-based values of MemorySizeCalculator. registerComponents maps GlideUrl and
 * RemoteDocumentUrl models to stream loader factories, so both kinds of source are fetched as
 * InputStreams.
 */
package com.belroren.mcommons.image.glide;

import android.content.Context;

import app.loader.MemorySizeCalculator;
import app.loader.RemoteDocumentLoader;
import app.loader.RemoteDocumentUrl;
import app.loader.UrlStreamLoader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

public class CustomModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        MemorySizeCalculator calculator = new MemorySizeCalculator(context);
        int defaultMemoryCacheSize = calculator.getMemoryCacheSize();
        int defaultBitmapPoolSize = calculator.getBitmapPoolSize();
        // Both sizes are used unchanged; scaling them here would change how many decoded images
        // stay in memory.
        int memoryCacheSize = defaultMemoryCacheSize;
        int bitmapPoolSize = defaultBitmapPoolSize;
        builder.setMemoryCache(new LruResourceCache(memoryCacheSize));
        builder.setBitmapPool(new LruBitmapPool(bitmapPoolSize));
    }

    @Override
    public void registerComponents(Context context, Glide imageLoader) {
        imageLoader.register(GlideUrl.class, InputStream.class, new UrlStreamLoader.Factory());
        imageLoader.register(RemoteDocumentUrl.class, InputStream.class, new RemoteDocumentLoader.Factory());
    }
}
