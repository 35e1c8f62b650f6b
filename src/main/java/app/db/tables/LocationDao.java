/*
 * Declares no members; LocationTable implements it and hands its class to BaseDao.
 */
package app.db.tables;

public interface LocationDao {

}
