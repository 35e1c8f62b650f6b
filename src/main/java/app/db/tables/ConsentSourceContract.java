/*
 * Marker interface that ConsentSourceTable implements and passes to BaseDao.
 */
package app.db.tables;

public interface ConsentSourceContract {
}
