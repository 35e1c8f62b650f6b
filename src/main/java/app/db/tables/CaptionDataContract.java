/*
 * Declares no members; CaptionDataTable implements it and passes its class to BaseDao.
 */
package app.db.tables;

public interface CaptionDataContract {
}
