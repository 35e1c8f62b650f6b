package finder.pattern;

import e.g.c.g_2;

/**
 * Point that also carries the module size estimated where it was found.
 */
public final class SizedPoint extends g_2 {
   public final float estimatedModuleSize;

   public SizedPoint(float x, float y, float estimatedModuleSize) {
      super(x, y);
      this.estimatedModuleSize = estimatedModuleSize;
   }
}
