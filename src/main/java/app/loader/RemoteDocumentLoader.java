package app.loader;

import android.content.Context;

import e.c.a.n.i.k_2;
import e.c.a.n.i.l;
import m1x.webservice.MediaTypes;

import i.u;

import java.io.InputStream;

/**
 * Turns a remote document model into an InputStream fetch through the shared client; width and
 * height are ignored.
 */
public final class RemoteDocumentLoader 
  implements k_2<RemoteDocumentUrl, InputStream> {

  public final u client;

  public RemoteDocumentLoader(u client) {
    this.client = client;
  }

  @Override
  public e.c.a.n.g.c_2<InputStream> a(RemoteDocumentUrl model, int width, int height) {
    return new e.c.a.m.a.a(client, model);
  }

  public static class Factory implements l<RemoteDocumentUrl, InputStream> {

    @Override
    public k_2<RemoteDocumentUrl, InputStream> a(Context context, e.c.a.n.i.b multiFactory) {
      // Each call builds a new loader around the client returned by MediaTypes.getClient().
      return new RemoteDocumentLoader(MediaTypes.getClient());
    }

    @Override
    public void b() {

    }
  }
}
