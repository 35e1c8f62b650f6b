/*
 * Supplies time-zone rules by reading the TZDB.dat asset into a provider and registering that
 * provider when the initializer runs. A missing or unreadable asset becomes an
 * IllegalStateException. The stream is closed either way, and errors from close are ignored.
 */
package tzdb.loader;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import org.threeten.bp.zone.TzdbZoneRulesProvider;
import org.threeten.bp.zone.ZoneRulesInitializer;
import org.threeten.bp.zone.ZoneRulesProvider;

public final class AssetTzdbLoader extends ZoneRulesInitializer {
   public final Context context;

   public AssetTzdbLoader(Context context) {
      this.context = context;
   }

   @Override
   public void initializeProviders() {
      InputStream is = null;

      TzdbZoneRulesProvider provider;
      try {
         is = context.getAssets().open("org/threeten/bp/TZDB.dat");
         provider = new TzdbZoneRulesProvider(is);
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

      ZoneRulesProvider.registerProvider(provider);
   }
}
