/*
 * Marker interface that DefaultValueTable2 implements and passes to BaseDao.
 */
package app.db.tables;

public interface DefaultValueContract {
}
