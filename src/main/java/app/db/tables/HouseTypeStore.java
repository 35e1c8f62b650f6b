package app.db.tables;

/** Store for house types, a cross-reference between a house type's code and its name.
 */
public interface HouseTypeStore {
}
