/*
 * Declares no members; CaptionTable implements it and passes its class to BaseDao.
 */
package app.db.tables;

@SuppressWarnings({"squid:S1214", "unused"})
public interface CaptionContract {

}
