/*
 * Finds module classes declared in the application's manifest meta-data, creates each one by
 * reflection and returns them sorted by priority. loadModules reads the package's meta-data bundle
 * and keeps only the keys whose value equals a fixed marker string. It treats each such key as a
 * class name and hands it to loadModule, which instantiates the class and checks that it
 * implements Module. Finally it sorts the list with ModuleComparator so that higher priorities
 * come first. The Context passed to the constructor is needed only to reach the package manager.
 */
package app.modules;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import app.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class ModuleLoader {
   /**
    * Used only by loadModules, to look up this package's ApplicationInfo and its meta-data.
    */
   public final Context context;

   public ModuleLoader(Context context) {
      this.context = context;
   }

   /**
    * Instantiates the module class with the given name.
    * @param className The name of the class to load
    * @return The loaded module
    */
   public static Module loadModule(String className) {
      // Declared outside the try block so that the instantiation error messages can name the class
      // that was resolved.
      Class<?> moduleClass = null;
      Object module;
      try {
         moduleClass = Class.forName(className);
         // newInstance needs an accessible no-argument constructor; otherwise it throws
         // InstantiationException or IllegalAccessException, which become RuntimeExceptions below.
         module = moduleClass.newInstance();
      } catch (ClassNotFoundException e) {
         throw new IllegalArgumentException("Unable to find MCommonsModule implementation", e);
      } catch (InstantiationException e) {
         throw new RuntimeException("Unable to instantiate MCommonsModule implementation for " + moduleClass, e);
      } catch (IllegalAccessException e) {
         throw new RuntimeException("Unable to instantiate MCommonsModule implementation for " + moduleClass, e);
      }

      // A class that loads but does not implement Module is rejected here with a clear message,
      // rather than failing later with a ClassCastException.
      if (!(module instanceof Module)) {
         throw new RuntimeException("Expected instanceof MCommonsModule, but found: " + module);
      }
      return (Module) module;
   }

   public List<Module> loadModules() {
      Logger.prepare();
      ArrayList<Module> moduleList = new ArrayList<Module>();
      try {
         ApplicationInfo ai =
                  context.getPackageManager().getApplicationInfo(context.getPackageName(),
                           PackageManager.GET_META_DATA);

         // With no meta-data at all, the result is an immutable empty list instead of the mutable
         // ArrayList returned otherwise.
         if (ai.metaData == null) {
            return Collections.emptyList();
         }
         // A module is declared as a meta-data entry whose key is its class name and whose value is "MCommonsModule"
         for (String key : ai.metaData.keySet()) {
            final Object value = ai.metaData.get(key);
            // Keys whose value is anything else, including non-string values, are skipped; because
            // loadModule throws, a single bad class name stops the whole load.
            if ("MCommonsModule".equals(value)) {
               moduleList.add(loadModule(key));
            }
         }
      } catch (PackageManager.NameNotFoundException e) {
         throw new RuntimeException("Unable to find metadata to parse mCommons module", e);
      }

      // Collections.sort is stable, so modules with equal priority keep the order in which the
      // meta-data keys were iterated.
      Collections.sort(moduleList, new ModuleComparator());

      String message = "Finished loading mCommons modules " + moduleList;
      return moduleList;
   }

   public static class ModuleComparator implements Comparator {
      public int compare(Object o1, Object o2) {
         Module m1 = (Module) o1;
         Module m2 = (Module) o2;
         // Sorts in descending order: with priorities 10 and 3, compare(10, 3) returns 3 - 10 =
         // -7, so the priority 10 module is placed first.
         return m2.getPriority() - m1.getPriority();
      }

      /**
       * Returns true only when obj is exactly a ModuleComparator; subclasses do not count.
       */
      public boolean equals(Object obj) {
         return obj instanceof ModuleComparator && ModuleComparator.class.equals(obj.getClass());
      }
   }

}
