/*
 * Interface that PersonTable implements for saving persons and listing their references by
 * prospect.
 */
package app.db.tables;

import app.data.action.Person;

import java.util.List;

public interface PersonDao {
    long savePerson(Person person, long prospectId);

    List<Long> getIntrefsByProspect(long prospectId);
}
