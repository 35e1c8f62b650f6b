package com.belroren.mcommons.image;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import image.util.CancelRequestRunnable;

import com.belroren.mcommons.module.AbstractMCommonsModule;

import e.c.a.f_2;
import e.c.a.t.h_2;

public class ImageModule extends AbstractMCommonsModule {

    @Override
    public void clearCache() {
        // The application context is used so the loader is not tied to a short-lived activity
        // context.
        Context appContext = context.getApplicationContext();
        final f_2 imageLoader = f_2.e(appContext);
        // the disk cache may only be cleared off the main thread
        if (!h_2.f()) {
            throw new IllegalArgumentException("YOu must call this method on a background thread");
        }
        // The clear runs here, before the main-thread post, so it stays on the calling thread.
        imageLoader.b_3.g.a().clear();
        // Request cancelling is posted to the main looper so it runs on the main thread, whatever
        // thread called this method.
        new Handler(Looper.getMainLooper()).post(new CancelRequestRunnable(imageLoader));
    }

    @Override
    public void trimMemory() {
        // Posted to the main looper so trimming always runs on the main thread, even when this is
        // called from another thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                f_2.e(ImageModule.this.context).d();
            }
        });
    }
}
