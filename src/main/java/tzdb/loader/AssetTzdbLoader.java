package tzdb.loader;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import k.b.a.e.c_2;

public final class AssetTzdbLoader extends k.b.a.e.b {
   public final Context context;

   public AssetTzdbLoader(Context context) {
      this.context = context;
   }

   @Override
   public void a() {
      InputStream is = null;

      // The stream is closed in finally whether or not the provider is built. A missing asset
      // becomes an IllegalStateException.
      k.b.a.e.a provider;
      try {
         is = context.getAssets().open("org/threeten/bp/TZDB.dat");
         provider = new k.b.a.e.a(is);
      } catch (IOException e) {
         throw new IllegalStateException("TZDB.dat missing from assets.", e);
      } finally {
         if (is != null) {
            try {
               is.close();
            } catch (IOException ignored) {
            }
         }

      }

      // Only reached when the provider was built, since every IOException is rethrown.
      c_2.b(provider);
   }
}
