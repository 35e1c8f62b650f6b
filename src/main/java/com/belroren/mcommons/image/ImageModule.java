/*
 * Clears the image loader's caches for the module framework. clearCache wipes the disk cache on
 * the calling background thread, then posts a request-cancelling task to the main thread.
 * trimMemory posts a memory-cache clear to the main thread.
 */
package com.belroren.mcommons.image;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import image.util.CancelRequestRunnable;

import com.belroren.mcommons.module.AbstractMCommonsModule;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;

public class ImageModule extends AbstractMCommonsModule {

    @Override
    public void clearCache() {
        Context appContext = glideContext.getApplicationContext();
        final Glide imageLoader = Glide.get(appContext);
        // the disk cache may only be cleared off the main thread
        if (!Util.isOnBackgroundThread()) {
            throw new IllegalArgumentException("YOu must call this method on a background thread");
        }
        imageLoader.clearDiskCache();
        new Handler(Looper.getMainLooper()).post(new CancelRequestRunnable(imageLoader));
    }

    @Override
    public void trimMemory() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Glide requires clearMemory to run on the main thread, which is why this call
                // sits inside a posted Runnable.
                Glide.get(ImageModule.this.glideContext).clearMemory();
            }
        });
    }
}
