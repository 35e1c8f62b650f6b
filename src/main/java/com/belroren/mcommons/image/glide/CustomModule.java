package com.belroren.mcommons.image.glide;

import android.content.Context;

import app.loader.MemorySizeCalculator;
import app.loader.RemoteDocumentLoader;
import app.loader.RemoteDocumentUrl;
import app.loader.UrlStreamLoader;

import e.c.a.f_2;
import e.c.a.g_2;
import e.c.a.n.h.k.d_2;
import e.c.a.n.h.l.h_2;
import e.c.a.n.i.c_2;
import e.c.a.p.a;

import java.io.InputStream;

public class CustomModule implements a {

    @Override
    public void a(Context context, g_2 builder) {
        // Both sizes are passed on unchanged from the calculator's defaults.
        MemorySizeCalculator calculator = new MemorySizeCalculator(context);
        int defaultMemoryCacheSize = calculator.b();
        int defaultBitmapPoolSize = calculator.c();
        int memoryCacheSize = defaultMemoryCacheSize;
        int bitmapPoolSize = defaultBitmapPoolSize;
        // The memory cache and bitmap pool are set on the builder before the loader is built from
        // it.
        builder.c = new d_2(memoryCacheSize);
        builder.d = new h_2(bitmapPoolSize);
    }

    @Override
    public void b(Context context, f_2 imageLoader) {
        // These register InputStream loaders for plain URLs and remote document URLs, so both
        // kinds of model can be loaded as images.
        imageLoader.g(c_2.class, InputStream.class, new UrlStreamLoader.Factory());
        imageLoader.g(RemoteDocumentUrl.class, InputStream.class, new RemoteDocumentLoader.Factory());
    }
}
