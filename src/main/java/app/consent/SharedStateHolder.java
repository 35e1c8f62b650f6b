/*
 * Static, mutable fields shared across the whole process; null and false until set.
 */
package app.consent;

public final class SharedStateHolder {
    public static ProspectLookupAdapter sharedState = null;
    public static boolean sharedFlag = false;
}
