/*
 * Declares no members; ProspectToDevelopmentTable implements it and passes its class to BaseDao.
 */
package app.db.tables;

public interface ProspectToDevelopmentDao {

}
