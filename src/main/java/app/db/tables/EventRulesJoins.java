/*
 * Builds the SQL pieces that EventRulesTable shares across its rule queries: a filter for reopen
 * rules, a FROM clause that joins each rule to one prospect's events and one user's developments,
 * and a run of ? placeholders for IN lists. Each left join attaches rows only when the rule turns
 * its check on, so the grouped counts stay at zero otherwise.
 */
package app.db.tables;

import com.braletix.mobile.msales.models.EventType;

public final class EventRulesJoins {
    /**
     * The reopen code is written straight into the SQL text, leaving kco as the only placeholder.
     */
    public static final String REOPEN_SELECTION =
            "EventRules.kco=? AND EventRules.hev_syscode='" + EventType.REOPEN + '\'';

    /**
     * prospectId is a long, so it is concatenated as digits with no quoting. A null userId becomes
     * the text "null" through String.valueOf.
     */
    public static final String buildProspectJoin(long prospectId, String userId) {
        // Quotes are doubled so the id stays inside the SQL string literal
        String quotedUserId = String.valueOf(userId).replace("'", "''");
        // Code lists are wrapped in commas on both sides so only whole codes match. For
        // hev_previous "A,B" the test is ",A,B," LIKE "%,B,%", which event code B satisfies and BB
        // does not. Several joins fan out rows per rule, so callers count with DISTINCT.
        return ("EventRules\n       LEFT OUTER JOIN Events ON\n            Events.kco=EventRules.kco AND\n            Events.eventCode=EventRules.hev_code AND\n            Events.prospectId=" + prospectId + " AND\n            EventRules.hev_duplicate=0\n       LEFT OUTER JOIN Events AS ProspectPreviousEventsAlias ON\n            ProspectPreviousEventsAlias.kco=EventRules.kco AND\n            ProspectPreviousEventsAlias.prospectId=" + prospectId + " AND\n            EventRules.hev_previous!='' AND\n            ',' || EventRules.hev_previous || ','\n                                     LIKE '%,' || ProspectPreviousEventsAlias.eventCode || ',%'\n       LEFT OUTER JOIN Developments ON\n            Developments.kco=EventRules.kco AND\n            Developments.user_id='") + quotedUserId + "' AND\n            EventRules.hev_onesite=1\n       LEFT OUTER JOIN Events AS ProspectEventsDevelopmentAlias ON\n            ProspectEventsDevelopmentAlias.kco=EventRules.kco AND\n            ProspectEventsDevelopmentAlias.eventCode=EventRules.hev_code AND\n            ProspectEventsDevelopmentAlias.prospectId=" + prospectId + " AND\n            ProspectEventsDevelopmentAlias.job_num=Developments.job_num\n       LEFT OUTER JOIN Events AS ProspectStopEventsAlias ON\n            ProspectStopEventsAlias.kco=EventRules.kco AND\n            ProspectStopEventsAlias.prospectId=" + prospectId + " AND\n            EventRules.hev_stopevent!='' AND\n            ',' || EventRules.hev_stopevent || ','\n                                     LIKE '%,' || ProspectStopEventsAlias.eventCode || ',%'\n       ";
    }

    /**
     * Returns count question marks joined by commas, so 3 gives "?,?,?", and returns "" for zero
     * or less. The builder capacity 2*count-1 is exactly the result length.
     */
    public static final String buildPlaceholders(int count) {
        if (count < 1) {
            return "";
        }
        StringBuilder sb = new StringBuilder((count * 2) - 1);
        sb.append("?");
        int i = 1;
        // After the first ?, the loop appends ",?" count-1 times.
        if (1 < count) {
            while (true) {
                i++;
                sb.append(",?");
                if (i >= count) {
                    break;
                }
            }
        }
        String placeholders = sb.toString();
        return placeholders;
    }
}
