/*
 * Checks and collects candidate centers of an unset, set, unset run pattern inside one search
 * window of a bit image. A row scanner passes the three run lengths and the column where the last
 * run ended. handlePossibleCenter re-checks the same runs vertically through that column. It then
 * either merges the hit with an earlier candidate close in position and size and returns the
 * merged point, or stores the hit and notifies the callback. stateCount is a scratch array that
 * every cross-check overwrites.
 */
package finder.pattern;

import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.BitMatrix;

import java.util.ArrayList;
import java.util.List;

public final class CenterCandidates {
   public final BitMatrix image;
   public final List<SizedPoint> possibleCenters;
   public final int left;
   public final int top;
   public final int width;
   public final int height;
   public final float moduleSize;
   public final int[] stateCount;
   public final ResultPointCallback callback;

   public CenterCandidates(BitMatrix image, int startX, int startY, int width, int height, float moduleSize, ResultPointCallback callback) {
      this.image = image;
      this.possibleCenters = new ArrayList(5);
      this.left = startX;
      this.top = startY;
      this.width = width;
      this.height = height;
      this.moduleSize = moduleSize;
      this.stateCount = new int[3];
      this.callback = callback;
   }

   /**
    * Returns the middle of the set run from the index just past the trailing unset run: counts
    * {3,4,3} ending at 20 give 20 - 3 - 4/2 = 15.0.
    */
   public static float centerFromEnd(int[] stateCount, int end) {
      return (float)(end - stateCount[2]) - (float)stateCount[1] / 2.0F;
   }

   /**
    * Each run must lie strictly within half a module of moduleSize. With moduleSize 4 only runs of
    * 3, 4 or 5 pass, and a zero run always fails for a positive size.
    */
   public final boolean isRatioValid(int[] stateCount) {
      float maxVariance = this.moduleSize / 2.0F;

      for(int i = 0; i < 3; ++i) {
         if (Math.abs(this.moduleSize - (float)stateCount[i]) >= maxVariance) {
            return false;
         }
      }

      return true;
   }

   public final SizedPoint handlePossibleCenter(int[] stateCount, int i, int j) {
      int stateCountTotal = stateCount[0] + stateCount[1] + stateCount[2];
      float centerJ = centerFromEnd(stateCount, j);
      int centerColumn = (int)centerJ;
      // Any vertical run longer than twice the horizontal set run ends its walk and rejects the
      // candidate.
      int maxCount = stateCount[1] * 2;
      BitMatrix image = this.image;
      int maxI = image.getHeight();
      int[] crossCheckStateCount = this.stateCount;
      crossCheckStateCount[0] = 0;
      crossCheckStateCount[1] = 0;
      crossCheckStateCount[2] = 0;

      // vertical cross-check through the candidate's column
      int startI;
      // Walks up from row i over set pixels, then over unset pixels. Reaching the top edge while
      // still in the set run leaves centerI as NaN.
      for(startI = i; startI >= 0 && image.get(centerColumn, startI) && crossCheckStateCount[1] <= maxCount; --startI) {
         ++crossCheckStateCount[1];
      }

      float centerI = Float.NaN;
      if (startI >= 0 && crossCheckStateCount[1] <= maxCount) {
         while(startI >= 0 && !image.get(centerColumn, startI) && crossCheckStateCount[0] <= maxCount) {
            ++crossCheckStateCount[0];
            --startI;
         }

         if (crossCheckStateCount[0] <= maxCount) {
            // The downward walk restarts at i + 1 so row i is not counted twice. Hitting the
            // bottom edge inside the set run rejects the candidate.
            for(startI = i + 1; startI < maxI && image.get(centerColumn, startI) && crossCheckStateCount[1] <= maxCount; ++startI) {
               ++crossCheckStateCount[1];
            }

            if (startI != maxI && crossCheckStateCount[1] <= maxCount) {
               for(; startI < maxI && !image.get(centerColumn, startI) && crossCheckStateCount[2] <= maxCount; ++startI) {
                  ++crossCheckStateCount[2];
               }

               int totalVariance = crossCheckStateCount[0] + crossCheckStateCount[1] + crossCheckStateCount[2];
               // The vertical total must differ from the horizontal total by under 40 percent: for
               // a total of 12, vertical totals from 8 to 16 pass.
               if (crossCheckStateCount[2] <= maxCount && Math.abs(totalVariance - stateCountTotal) * 5 < stateCountTotal * 2 && isRatioValid(crossCheckStateCount)) {
                  centerI = centerFromEnd(crossCheckStateCount, startI);
               }
            }
         }
      }

      if (!Float.isNaN(centerI)) {
         float estimatedModuleSize = (float)(stateCount[0] + stateCount[1] + stateCount[2]) / 3.0F;

         // Points match when both coordinates lie within one module size of each other and the
         // sizes differ by at most 1 or by at most the stored size. The first match wins, and the
         // averaged point is returned without being stored.
         for (SizedPoint center : this.possibleCenters) {
            boolean matchModuleSize;
            if (Math.abs(centerI - center.getY()) <= estimatedModuleSize && Math.abs(centerJ - center.getX()) <= estimatedModuleSize) {
               float moduleSizeDiff = Math.abs(estimatedModuleSize - center.estimatedModuleSize);
               matchModuleSize = moduleSizeDiff <= 1.0F || moduleSizeDiff <= center.estimatedModuleSize;
            } else {
               matchModuleSize = false;
            }

            if (matchModuleSize) {
               float cX = (center.getX() + centerJ) / 2.0F;
               float cY = (center.getY() + centerI) / 2.0F;
               float cS = (center.estimatedModuleSize + estimatedModuleSize) / 2.0F;
               return new SizedPoint(cX, cY, cS);
            }
         }

         // A first sighting is stored and reported, but null is returned so the caller keeps
         // scanning for a second sighting.
         SizedPoint point = new SizedPoint(centerJ, centerI, estimatedModuleSize);
         this.possibleCenters.add(point);
         if (this.callback != null) {
            this.callback.foundPossibleResultPoint(point);
         }
      }

      return null;
   }
}
