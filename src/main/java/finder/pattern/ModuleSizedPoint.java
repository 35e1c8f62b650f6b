/*
 * Image point that also carries an estimated module size and an integer pattern type, which is 1
 * unless the four-argument constructor sets it.
 */
package finder.pattern;

import com.google.zxing.ResultPoint;

public final class ModuleSizedPoint extends ResultPoint {
    public final float estimatedModuleSize;
    public final int patternType;

    public ModuleSizedPoint(float x, float y, float estimatedModuleSize) {
        super(x, y);
        this.estimatedModuleSize = estimatedModuleSize;
        this.patternType = 1;
    }

    public ModuleSizedPoint(float x, float y, float estimatedModuleSize, int patternType) {
        super(x, y);
        this.estimatedModuleSize = estimatedModuleSize;
        this.patternType = patternType;
    }
}
