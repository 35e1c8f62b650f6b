package app.loader;

import android.content.Context;

import e.c.a.n.i.k_2;
import e.c.a.n.i.l;
import m1x.webservice.MediaTypes;

import i.u;

import java.io.InputStream;

/**
 * Streams generic URL models through the client returned by MediaTypes.getClient().
 */
public final class UrlStreamLoader extends e.c.a.m.a.b {
 

  public UrlStreamLoader(u client) {
	  super(client);
  }

  public static class Factory implements l<e.c.a.n.i.c_2, InputStream> {


    @Override
    public k_2<e.c.a.n.i.c_2, InputStream> a(Context context, e.c.a.n.i.b multiFactory) {
      // A new loader is created per call; the factory holds no state, so b() has nothing to
      // release.
      return new UrlStreamLoader(MediaTypes.getClient());
    }

    @Override
    public void b() {
      // Do nothing.
    }
  }

}
