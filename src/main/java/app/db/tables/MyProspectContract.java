package app.db.tables;

/**
 * A list of prospect for the user
 */
@SuppressWarnings({"squid:S1214", "unused"})
public interface MyProspectContract {
}
