package app.modules;

import app.comm.data.ConfigSource;
import app.comm.data.TableHandler;
import app.login.BaseApplication;

import java.util.Collection;
import java.util.List;

/**
 * A unit that the loader creates by reflection and then orders by getPriority.
 */
public interface Module {
   Collection<String> getDependencies(boolean create);

   List<TableHandler> getTasks();

   List<ConfigSource> getEntries();

   void init();

   void release();

   /**
    * Frees what the module keeps in memory when the system asks the application to trim memory.
    */
   void trimMemory();

   /**
    * Drops the module's caches.
    */
   void clearCache();

   void configure(BaseApplication app);

   /**
    * A higher value places the module earlier in the list returned by loadModules.
    */
   int getPriority();
}
