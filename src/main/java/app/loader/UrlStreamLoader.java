package app.loader;

import android.content.Context;

import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import m1x.webservice.MediaTypes;

import okhttp3.OkHttpClient;

import java.io.InputStream;

/**
 * Streams generic URL models through the client returned by MediaTypes.createClient().
 */
public final class UrlStreamLoader extends OkHttpUrlLoader {
 

  public UrlStreamLoader(OkHttpClient client) {
	  super(client);
  }

  public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {


    @Override
    public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory multiFactory) {
      // A new loader is created per call; the factory holds no state, so teardown() has nothing to
      // release.
      return new UrlStreamLoader(MediaTypes.createClient());
    }

    @Override
    public void teardown() {
      // Do nothing.
    }
  }

}
