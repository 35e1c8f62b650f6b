/*
 * Locates pattern centers in a bit image and measures module size along lines between known
 * points. find scans rows of a window around an expected position and tracks unset, set and unset
 * run lengths. It hands each plausible triple to CenterCandidates, which cross-checks it
 * vertically and returns a point once it has been seen twice; failing that, the first single
 * sighting is used. estimateModuleSize measures runs with scanLineCenter, which steps along a line
 * Bresenham-style. resultPointCallback is passed into each search so callers can observe
 * candidates.
 */
package finder.pattern;

import com.google.zxing.NotFoundException;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.BitMatrix;

import app.support.ContentUtils;

public class FinderPatternFinder {
    public ResultPointCallback resultPointCallback;
    public final BitMatrix image;

    public FinderPatternFinder(BitMatrix image) {
        this.image = image;
    }

    /**
     * Scans from each point toward the other and on past it, and divides each total by 7, treating
     * it as seven modules wide. A NaN side falls back to the other alone. Totals of 28 and 30 give
     * 58 / 14 ≈ 4.14, and two NaN totals give NaN.
     */
    public final float estimateModuleSize(ResultPoint topLeft, ResultPoint topRight) {
        float fromLeft = this.estimateCenterFromCrossCheck((int)topLeft.getX(), (int)topLeft.getY(), (int)topRight.getX(), (int)topRight.getY());
        float fromRight = this.estimateCenterFromCrossCheck((int)topRight.getX(), (int)topRight.getY(), (int)topLeft.getX(), (int)topLeft.getY());
        if (Float.isNaN(fromLeft)) {
            return fromRight / 7.0F;
        } else if (Float.isNaN(fromRight)) {
            return fromLeft / 7.0F;
        } else {
            float estimatedModuleSize = (fromLeft + fromRight) / 14.0F;
            return estimatedModuleSize;
        }
    }

    /**
     * Searches a window of ±multiplier·moduleSize around the point, clipped at 0 and at width -
     * 1 and height - 1. Throws when either clipped side is under 3 modules, or when no candidate
     * is found.
     */
    public final SizedPoint find(float estimatedModuleSize, int searchDirectionX, int searchDirectionY, float centerOffsetMultiplier) throws NotFoundException {
        int centerOffset = (int)(centerOffsetMultiplier * estimatedModuleSize);
        int startX = Math.max(0, searchDirectionX - centerOffset);
        // endX and endY hold the window's width and height, not end coordinates. A point at x 10
        // with offset 20 in a 100-wide image gives startX 0 and endX 30.
        int endX = Math.min(this.image.getWidth() - 1, searchDirectionX + centerOffset) - startX;
        if ((float)endX < 3.0F * estimatedModuleSize) {
            throw NotFoundException.getNotFoundInstance();
        } else {
            int startY = Math.max(0, searchDirectionY - centerOffset);
            int endY = Math.min(this.image.getHeight() - 1, searchDirectionY + centerOffset) - startY;
            if ((float)endY < 3.0F * estimatedModuleSize) {
                throw NotFoundException.getNotFoundInstance();
            } else {
                CenterCandidates candidates = new CenterCandidates(this.image, startX, startY, endX, endY, estimatedModuleSize, this.resultPointCallback);
                int left = candidates.left;
                int height = candidates.height;
                int maxJ = candidates.width + left;
                int middleI = height / 2 + candidates.top;
                // stateCount[0] and [2] count the unset runs and [1] the set run between them.
                int[] stateCount = new int[3];
                SizedPoint confirmed;

                for (int iGen = 0; iGen < height; iGen++) {
                    // rows are scanned outward from the middle, alternating below and above
                    int i = ((iGen & 1) == 0 ? (iGen + 1) / 2 : -((iGen + 1) / 2)) + middleI;
                    stateCount[0] = 0;
                    stateCount[1] = 0;
                    stateCount[2] = 0;
                    int j;
                    // Skips the leading run where image.get is false, so counting starts at the
                    // first true run.
                    for (j = left; j < maxJ && !candidates.image.get(j, i); j++) {}
                    int currentState = 0;
                    // State 1 is inside the set run and state 2 inside the trailing unset run. A
                    // set pixel in state 2 ends a triple, which is checked and then shifted so its
                    // trailing unset run becomes the next triple's leading run.
                    for (; j < maxJ; j++) {
                        if (candidates.image.get(j, i)) {
                            if (currentState == 1) {
                                stateCount[currentState]++;
                            } else if (currentState == 2) {
                                if (candidates.isRatioValid(stateCount)) {
                                    // j is the first set pixel past the trailing run, the end
                                    // index centerFromEnd expects.
                                    confirmed = candidates.handlePossibleCenter(stateCount, i, j);
                                    if (confirmed != null) {
                                        return confirmed;
                                    }
                                }
                                stateCount[0] = stateCount[2];
                                stateCount[1] = 1;
                                stateCount[2] = 0;
                                currentState = 1;
                            } else {
                                currentState++;
                                stateCount[currentState]++;
                            }
                        } else {
                            if (currentState == 1) {
                                currentState++;
                            }
                            stateCount[currentState]++;
                        }
                    }
                    // A triple still open at the window's right edge is checked with maxJ as its
                    // end.
                    if (candidates.isRatioValid(stateCount)) {
                        confirmed = candidates.handlePossibleCenter(stateCount, i, maxJ);
                        if (confirmed != null) {
                            return confirmed;
                        }
                    }
                }

                // With no confirmed center, the earliest single sighting is returned rather than
                // failing.
                if (candidates.possibleCenters.isEmpty()) {
                    throw NotFoundException.getNotFoundInstance();
                } else {
                    SizedPoint result = (SizedPoint)candidates.possibleCenters.get(0);
                    return result;
                }
            }
        }
    }

    public final float scanLineCenter(int fromX, int fromY, int toX, int toY) {
        // Steep lines swap x and y so the loop steps one pixel at a time along the longer axis.
        // realX and realY undo the swap for each lookup.
        boolean steep = Math.abs(toY - fromY) > Math.abs(toX - fromX);
        if (steep) {
            int temp = fromX;
            fromX = fromY;
            fromY = temp;
            temp = toX;
            toX = toY;
            toY = temp;
        }

        int dx = Math.abs(toX - fromX);
        int dy = Math.abs(toY - fromY);
        // error starts at -dx/2 so y moves to the next row about halfway between rows, as in
        // Bresenham's line algorithm.
        int error = -dx / 2;
        int ystep = fromY < toY ? 1 : -1;
        int xstep = fromX < toX ? 1 : -1;
        int state = 0;
        int xLimit = toX + xstep;
        int x = fromX;

        for(int y = fromY; x != xLimit; x += xstep) {
            int realX = steep ? y : x;
            int realY = steep ? x : y;
            // The state advances at 0 when image.get is false, at 1 when it is true, and at 2 when
            // it is false again.
            if ((state == 1) == this.image.get(realX, realY)) {
                if (state == 2) {
                    return ContentUtils.crossCheckCenter(x, y, fromX, fromY);
                }

                ++state;
            }

            error += dy;
            if (error > 0) {
                // The scan also stops once y would have to move past toY, which can happen before
                // x reaches toX.
                if (y == toY) {
                    break;
                }

                y += ystep;
                error -= dx;
            }
        }

        // If the third state is still open at the end, the end point xLimit, toY is used; any
        // earlier state gives NaN.
        return state == 2 ? ContentUtils.crossCheckCenter(xLimit, toY, fromX, fromY) : Float.NaN;
    }

    /**
     * dx and dy are the far point of the first scan, not offsets. The second scan heads the same
     * distance the opposite way and is shortened in proportion when it leaves the image. For
     * example, from (10, 50) toward (30, 40), the mirror x of -10 gives the factor 10 / 20 = 0.5,
     * so toX becomes 0 and toY becomes 50 + 10 * 0.5 = 55.
     */
    public final float estimateCenterFromCrossCheck(int fromX, int fromY, int dx, int dy) {
        float fromCenter = this.scanLineCenter(fromX, fromY, dx, dy);
        int toX = fromX - (dx - fromX);
        float width;
        if (toX < 0) {
            width = (float)fromX / (float)(fromX - toX);
            toX = 0;
        } else if (toX >= this.image.getWidth()) {
            width = (float)(this.image.getWidth() - 1 - fromX) / (float)(toX - fromX);
            toX = this.image.getWidth() - 1;
        } else {
            width = 1.0F;
        }

        int toY = (int)((float)fromY - (float)(dy - fromY) * width);
        float height;
        if (toY < 0) {
            height = (float)fromY / (float)(fromY - toY);
            toY = 0;
        } else if (toY >= this.image.getHeight()) {
            height = (float)(this.image.getHeight() - 1 - fromY) / (float)(toY - fromY);
            toY = this.image.getHeight() - 1;
        } else {
            height = 1.0F;
        }

        toX = (int)((float)fromX + (float)(toX - fromX) * height);
        float toCenter = this.scanLineCenter(fromX, fromY, toX, toY);
        return fromCenter + toCenter - 1.0F;
    }
}
