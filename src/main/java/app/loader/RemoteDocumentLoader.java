/*
 * Glide model loader that turns a RemoteDocumentUrl into an InputStream by passing it, with the
 * loader's OkHttp client, to OkHttpStreamFetcher. The nested Factory builds each loader around a
 * client from MediaTypes.createClient().
 */
package app.loader;

import android.content.Context;

import com.bumptech.glide.integration.okhttp3.OkHttpStreamFetcher;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import m1x.webservice.MediaTypes;

import okhttp3.OkHttpClient;

import java.io.InputStream;

public final class RemoteDocumentLoader 
  implements ModelLoader<RemoteDocumentUrl, InputStream> {

  public final OkHttpClient client;

  public RemoteDocumentLoader(OkHttpClient client) {
    this.client = client;
  }

  @Override
  public DataFetcher<InputStream> getResourceFetcher(RemoteDocumentUrl model, int width, int height) {
    // Width and height are ignored, so the whole document is streamed. The model can be passed
    // straight in because RemoteDocumentUrl extends GlideUrl.
    return new OkHttpStreamFetcher(client, model);
  }

  public static class Factory implements ModelLoaderFactory<RemoteDocumentUrl, InputStream> {

    @Override
    public ModelLoader<RemoteDocumentUrl, InputStream> build(Context context, GenericLoaderFactory multiFactory) {
      // Each call builds a new loader around the client returned by MediaTypes.createClient().
      return new RemoteDocumentLoader(MediaTypes.createClient());
    }

    /**
     * Nothing to release, because the factory keeps no client or other state of its own.
     */
    @Override
    public void teardown() {

    }
  }
}
