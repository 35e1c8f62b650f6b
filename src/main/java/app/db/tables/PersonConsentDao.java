/*
 * Declares the consent operations PersonConsentTable implements: deleting a person's consents and
 * listing them.
 */
package app.db.tables;

import java.util.ArrayList;

import app.data.action.PersonConsent;

@SuppressWarnings("unused")
public interface PersonConsentDao {
    void deleteForPerson(long personId);
    ArrayList<PersonConsent> getConsents(long personId);
}
