/*
 * Declares one operation that remaps a kco's index and returns a row count.
 */
package app.search.api;

/**
 * Remaps the stored index of one kco; returns the number of rows it touched.
 * Registry key of the Last_Updates table.
 */
public interface IndexMapper {
	int mapIndex(int kco);
}
