/*
 * Names three points by array position: index 0 top left, 1 top right, 2 bottom left; an array
 * shorter than three throws.
 */
package finder.pattern;

public final class FinderPatternTriple {
    public final ModuleSizedPoint bottomLeft;
    public final ModuleSizedPoint topLeft;
    public final ModuleSizedPoint topRight;

    public FinderPatternTriple(ModuleSizedPoint[] patterns) {
        this.topLeft = patterns[0];
        this.topRight = patterns[1];
        this.bottomLeft = patterns[2];
    }
}
