/*
 * A contract for items that expose a title and a subtitle.
 */
package app.search;

public interface Named {
    String getTitle();

    String getSubtitle();
}
