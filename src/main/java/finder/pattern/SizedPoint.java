/*
 * Image point that also carries the estimated module size of the pattern found there.
 */
package finder.pattern;

import com.google.zxing.ResultPoint;

public final class SizedPoint extends ResultPoint {
   public final float estimatedModuleSize;

   public SizedPoint(float x, float y, float estimatedModuleSize) {
      super(x, y);
      this.estimatedModuleSize = estimatedModuleSize;
   }
}
