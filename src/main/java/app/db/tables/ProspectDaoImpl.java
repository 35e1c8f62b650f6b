/*
 * Stores prospect rows in a local SQLite table and builds the SQL text used to read them back,
 * joined with persons, development links and lookup tables. The static strings are fragments that
 * the query methods concatenate, so their '?' placeholders must be bound in the order the
 * fragments appear: whenever devJoinClause is part of the FROM text, the company code and job
 * number come first. createTable and dropTable assign the inherited database field, which every
 * other method then uses. save updates by row id, then by company code plus reference, and
 * otherwise inserts. deleteOrphans removes prospects that have no development link, after first
 * letting services from locator clear their dependent data.
 */
package app.db.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.cache.response.PersonsContract;
import app.cache.response.ProspectsContract;
import app.comm.data.BaseDao;
import app.data.action.Prospect;
import kotlin.collections.ArraysKt;
import app.search.SearchCriteria;
import app.util.DateUtils;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.List;

public final class ProspectDaoImpl extends BaseDao implements ProspectDao {
    /**
     * One placeholder for the company code; it is the prefix of searchNameClause and refClause, so
     * the kco argument always comes first for those.
     */
    public static final String kcoClause = "Prospects.kco= ? ";

    /**
     * Two placeholders, company code then job number; devLevelFilter builds on it and adds a third
     * for the level.
     */
    public static final String devJobClause =
            "ProspectToDevelopment.kco=? AND\n" +
            "                   ProspectToDevelopment.job_num=?";

    /**
     * Correlated subquery that counts development links for the current outer Prospects row, so it
     * only works inside a statement whose FROM or target table is Prospects.
     */
    public final static String devCountSubquery =
            "\n          (SELECT COUNT (*) FROM ProspectToDevelopment\n          " +
            "WHERE ProspectToDevelopment.prospect_id = Prospects._id) ";

    /**
     * SQL query sub clause to return only prospects which are not involved in any development.
     */
    public final static String noDevelopmentFilter =
            "  " + devCountSubquery + "  = 0 ";

    /**
     * Has no placeholders of its own. Used as the WHERE text, it ties each prospect to the link
     * row matched by devJoinClause, whose ON part holds the kco and job placeholders; those
     * placeholders therefore receive the first two arguments.
     */
    public static final String prospectJoinClause =
            "\n                 Prospects._id = ProspectToDevelopment.prospect_id ";

    /**
     * Same join condition, restricted to prospects whose hvi_ref is positive; the table default of
     * -1 and zero are both excluded.
     */
    public final static String prospectJoinRefClause =
            "\n                 " + prospectJoinClause +
            "\n                 AND Prospects.hvi_ref > 0 ";

    // Search on name, phone and postcode with an explicit escape character
    public static final String searchPhonesClause = prospectJoinClause + "\n" +
            "                AND (( (Persons.ppp_title || ' ' ||\n" +
            "                        Persons.ppp_fname || ' ' ||\n" +
            "                        Persons.ppp_sname) LIKE ? ESCAPE ? )\n" +
            "                     OR ( CASE WHEN Persons.ppp_mphone != ''\n" +
            "                               THEN Persons.ppp_mphone LIKE ? ESCAPE ?\n" +
            "                               WHEN Persons.ppp_wphone != ''\n" +
            "                               THEN Persons.ppp_wphone LIKE ? ESCAPE ?\n" +
            "                               WHEN Persons.ppp_hphone != ''\n" +
            "                               THEN Persons.ppp_hphone LIKE ? ESCAPE ?\n" +
            "                          END)\n" +
            "                     OR (Persons.ppp_pcode LIKE ? ESCAPE ?)) ";

    // Search on name, phone and postcode without an escape character
    public static final String searchClause = prospectJoinClause + "\n" +
            "                AND (( (Persons.ppp_title || ' ' ||\n" +
            "                        Persons.ppp_fname || ' ' ||\n" +
            "                        Persons.ppp_sname) LIKE ?  )\n" +
            "                     OR (CASE WHEN Persons.ppp_mphone != ''\n" +
            "                              THEN Persons.ppp_mphone LIKE ?\n" +
            "                              WHEN Persons.ppp_wphone != ''\n" +
            "                              THEN Persons.ppp_wphone LIKE ?\n" +
            "                              WHEN Persons.ppp_hphone != ''\n" +
            "                              THEN Persons.ppp_hphone LIKE ?\n" +
            "                         END)\n" +
            "                     OR (Persons.ppp_pcode LIKE ?)) ";

    /**
     * Three placeholders follow kco for first name, surname and postcode. It reads Persons
     * columns, so the FROM text must include the persons join.
     */
    public final static String searchNameClause = kcoClause +
            "\n                AND ((Persons . ppp_fname LIKE ?  )\n" +
            "                OR (Persons . ppp_sname LIKE ?  )\n" +
            "                OR (Persons . ppp_pcode LIKE ?  )\n                ) ";

    /**
     * Arguments are the company code, then the reference. findId and the reference branch of save
     * use it to locate a row by its external reference.
     */
    public final static String refClause = kcoClause +
            " AND\n" +
            "                 Prospects.hvi_ref= ?";

    /**
     * Compares only the first bedroom column; hvi_beds__2 is not consulted.
     */
    public final static String bedsClause = " Prospects.hvi_beds__1= ?";

    public final static String levelClause = " Prospects.hvi_level= ?";

    /**
     * Carries no placeholder, so appending it adds nothing to the argument array.
     */
    public final static String activeClause = " Prospects.hvi_active= 1";

    /**
     * Applied as a HAVING clause after grouping by Persons._id, so it keeps only groups whose isMy
     * value is nonzero.
     */
    public final static String isMyClause = " isMy <> 0";

    /**
     * The only join here with placeholders. Its ON part tests constants rather than Prospects._id,
     * so without prospectJoinClause in WHERE every prospect would pair with every link row of the
     * job.
     */
    public static final String devJoinClause = " INNER JOIN\n" +
            "                 ProspectToDevelopment ON\n" +
            "                 ProspectToDevelopment.kco = ? AND\n" +
            "                 ProspectToDevelopment.job_num = ?";

    /**
     * A LEFT join, so a prospect without a person still yields a row with null Persons columns. A
     * prospect with several persons yields one row per person, which is why the searches group by
     * Persons._id.
     */
    public static final String personsJoinClause = " LEFT JOIN\n" +
            "                 Persons ON\n" +
            "                 Persons.prospect_id = Prospects._id";

    /**
     * Matches on Persons.ppp_intref, so it must come after personsJoinClause in the FROM text;
     * both join lists place it last.
     */
    public static final String myProspectJoinClause = " LEFT JOIN\n" +
            "                 MyProspect ON\n" +
            "                 MyProspect.kco = Prospects.kco AND\n" +
            "                 MyProspect.ppp_intref = Persons.ppp_intref";

    /**
     * The lookup joins each match on kco plus one code column and are LEFT joins, so a blank or
     * unknown code leaves the lookup columns null instead of dropping the prospect.
     */
    public static final String levelOfInterestJoinClause = " LEFT JOIN LevelOfInterest ON\n" +
            "                 LevelOfInterest.kco = Prospects.kco AND\n" +
            "                 LevelOfInterest.code = Prospects.hvi_level";

    public static final String statusJoinClause = " LEFT JOIN ProspectStatus ON\n" +
            "                 ProspectStatus.kco = Prospects.kco AND\n" +
            "                 ProspectStatus.code = Prospects.hvi_status";

    public static final String parkingJoinClause = " LEFT JOIN ParkingRequired ON\n" +
            "                 ParkingRequired.kco = Prospects.kco AND\n" +
            "                 ParkingRequired.code = Prospects.hvi_parking_1";

    /**
     * ParkingRequired is joined twice, once per parking column, so the second join needs an alias.
     * The Location and PropertyRequired alias joins follow the same pattern.
     */
    public static final String parkingAliasJoinClause = " LEFT JOIN ParkingRequired AS  ParkingRequiredAlias ON\n" +
            "                 ParkingRequiredAlias.kco = Prospects.kco AND\n" +
            "                 ParkingRequiredAlias.code = Prospects.hvi_parking_2";

    public static final String locationJoinClause = " LEFT JOIN Location ON\n" +
            "                 Location.kco = Prospects.kco AND\n" +
            "                 Location.code = Prospects.hvi_location";

    public static final String locationAliasJoinClause = " LEFT JOIN Location AS Location_alias ON\n" +
            "                 Location_alias.kco = Prospects.kco AND\n" +
            "                 Location_alias.code = Prospects.hvi_location2";

    public static final String propertyJoinClause = " LEFT JOIN PropertyRequired ON\n" +
            "                 PropertyRequired.kco = Prospects.kco AND\n" +
            "                 PropertyRequired.code = Prospects.property_required_1";

    public static final String propertyAliasJoinClause = " LEFT JOIN PropertyRequired AS PropertyRequiredAlias ON\n" +
            "                 PropertyRequiredAlias.kco = Prospects.kco AND\n" +
            "                 PropertyRequiredAlias.code = Prospects.property_required_2";

    public static final String leadStatusJoinClause = " LEFT JOIN LeadStatus ON\n" +
            "                 LeadStatus.kco = Prospects.kco AND\n" +
            "                 LeadStatus.hls_status = Prospects.leadStatus";

    /**
     * FROM text for searches scoped to a job. devJoinClause comes first, so its two placeholders
     * are the first in any statement built on this text; trimIndent strips the shared leading
     * indentation.
     */
    public final static String allJoinsQuery =
            StringsKt.trimIndent(new StringBuilder("\n                 Prospects\n                 ")
                    .append(devJoinClause)
                    .append("\n                 ")
                    .append(statusJoinClause)
                    .append("\n                 ")
                    .append(parkingJoinClause)
                    .append("\n                 ")
                    .append(parkingAliasJoinClause)
                    .append("\n                 ")
                    .append(personsJoinClause)
                    .append("\n                 ")
                    .append(levelOfInterestJoinClause)
                    .append("\n                 ")
                    .append(locationJoinClause)
                    .append("\n                 ")
                    .append(locationAliasJoinClause)
                    .append("\n                 ")
                    .append(propertyJoinClause)
                    .append("\n                 ")
                    .append(propertyAliasJoinClause)
                    .append("\n                 ")
                    .append(leadStatusJoinClause)
                    .append("\n                 ")
                    .append(myProspectJoinClause)
                    .toString());

    /**
     * The same joins without the development join, so this text contains no placeholders and can
     * be used without a job number, as getById does.
     */
    public final static String developmentJoinsQuery =
            StringsKt.trimIndent(new StringBuilder("\n                 Prospects\n                 ")
                    .append(statusJoinClause)
                    .append("\n                 ")
                    .append(parkingJoinClause)
                    .append("\n                 ")
                    .append(parkingAliasJoinClause)
                    .append("\n                 ")
                    .append(locationJoinClause)
                    .append("\n                 ")
                    .append(locationAliasJoinClause)
                    .append("\n                 ")
                    .append(personsJoinClause)
                    .append("\n                 ")
                    .append(levelOfInterestJoinClause)
                    .append("\n                 ")
                    .append(propertyJoinClause)
                    .append("\n                 ")
                    .append(propertyAliasJoinClause)
                    .append("\n                 ")
                    .append(leadStatusJoinClause)
                    .append("\n                 ")
                    .append(myProspectJoinClause)
                    .toString());

    public final static String devEventsJoin =
            "ProspectToDevelopment\n" +
            "            INNER JOIN Events ON\n" +
            "            ProspectToDevelopment.prospect_id =\n" +
            "            Events.prospectId";

    public final static String devProspectsJoin =
            "ProspectToDevelopment\n" +
            "            INNER JOIN Prospects ON\n" +
            "            ProspectToDevelopment.prospect_id =\n" +
            "            Prospects._id";

    /**
     * Binds three arguments in order: company code, job number, then level code.
     */
    public final static String devLevelFilter = devJobClause +
            " AND\n" +
            "                   Prospects.hvi_level=?\n                ";

    /**
     * IF NOT EXISTS makes repeated createTable calls harmless. hvi_ref defaults to -1, the value
     * save treats as having no reference. NOCASE on text columns makes equality tests such as
     * levelClause ignore letter case.
     */
    public final static String createTableSql = "CREATE TABLE IF NOT EXISTS  Prospects\n" +
            "                    (_id INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
            "                     kco INTEGER NOT NULL,\n" +
            "                     hvi_ref INTEGER NOT NULL DEFAULT  -1,\n" +
            "                     hre_ref INTEGER NOT NULL DEFAULT  -1,\n" +
            "                     hvi_active INTEGER DEFAULT 0 ,\n" +
            "                     hvi_advisor TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n" +
            "                     RO_hvi_reqDevDesc TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n" +
            "                     hvi_pxplot TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n" +
            "                     RO_hvi_propertyDesc TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n" +
            "                     property_required_1 TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n" +
            "                     property_required_2 TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n" +
            "                     hvi_area TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n" +
            "                     hvi_beds__1 INTEGER DEFAULT NULL,\n" +
            "                     hvi_beds__2 INTEGER DEFAULT NULL,\n" +
            "                     hvi_built INTEGER DEFAULT NULL,\n" +
            "                     hvi_cdesc TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n" +
            "                     hvi_cmix TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n" +
            "                     hvi_cvalue INTEGER DEFAULT NULL,\n" +
            "                     hvi_sdate INTEGER,\n" +
            "                     hvi_edate INTEGER,\n" +
            "                     hvi_sprice INTEGER DEFAULT NULL,\n" +
            "                     hvi_eprice INTEGER DEFAULT NULL,\n" +
            "                     hvi_garage INTEGER DEFAULT 0 ,\n" +
            "                     hvi_level TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n" +
            "                     hvi_location TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n" +
            "                     hvi_location2 TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n" +
            "                     hvi_manager TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n" +
            "                     hvi_movemth__1 INTEGER DEFAULT NULL,\n" +
            "                     hvi_movemth__2 INTEGER DEFAULT NULL,\n" +
            "                     hvi_moveyr__1 INTEGER DEFAULT NULL,\n" +
            "                     hvi_moveyr__2 INTEGER DEFAULT NULL,\n" +
            "                     hvi_notes TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n" +
            "                     hvi_spaces INTEGER DEFAULT NULL,\n" +
            "                     hvi_parking_1 TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n" +
            "                     hvi_parking_2 TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n" +
            "                     hvi_reasonmove TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n" +
            "                     hvi_specreq TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n" +
            "                     hvi_status TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n" +
            "                     RO_hvi_eventDesc TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n" +
            "                     temp INTEGER DEFAULT 0,\n" +
            "                     hvi_toreview INTEGER DEFAULT 0,\n" +
            "                     inserting INTEGER NOT NULL DEFAULT 0,\n" +
            "                     updated INTEGER NOT NULL DEFAULT 0,\n" +
            "                     leadStatus TEXT NOT NULL DEFAULT '' COLLATE NOCASE\n" +
            "                     );";

    /**
     * An instance field, unlike the other SQL strings. The index on (kco, hvi_ref) serves the
     * refClause lookups in findId and save.
     */
    public final String createIndexSql = "CREATE INDEX IF NOT EXISTS\n" +
            "            kcoUserJobRef ON Prospects\n            (" +
            "kco  ,\n            hvi_ref  ) ";

    public ProspectDaoImpl() {
        super(ProspectDao.class, true);
    }

    /**
     * Event 2 deletes only prospects without development links. Event 3 deletes every row; passing
     * "1" as the WHERE makes SQLite report the deleted count. Any other code deletes nothing and
     * returns 0.
     */
    @Override
    public int clearForEvent(int event) {
        switch (event) {
            case 2:
                return deleteOrphans();
            case 3:
                return database.delete("Prospects", "1", null);
            default://do nothing
        }
        return 0;
    }

    @Override
    public void dropTable(SQLiteDatabase db) {
        // Replaces the shared connection, so later calls on this object use db.
        database = db;
        database.execSQL("DROP TABLE IF EXISTS Prospects");

    }

    @Override
    public void createTable(SQLiteDatabase db) {
        database = db;
        // The table must exist before the index statement that refers to it runs.
        database.execSQL(createTableSql);
        database.execSQL(createIndexSql);
    }

    public void setActive(long prospectId, boolean active) {
        ContentValues cv = new ContentValues();
        // ContentValues stores the boolean as 1 or 0, which is the form activeClause tests for. An
        // unknown id updates nothing, and no error is raised.
        cv.put("hvi_active", active);
        database.update("Prospects", cv,
                "Prospects._id= ? ",
                new String[]{String.valueOf(prospectId)});
    }

    public void setRef(long prospectId, long ref) {
        ContentValues cv = new ContentValues();
        cv.put("hvi_ref", ref);
        // The reference and the cleared inserting flag are written in the same update, so the row
        // never holds the new reference while still marked as inserting.
        cv.put("inserting", false);
        database.update("Prospects", cv,
                "Prospects._id= ? ",
                new String[]{String.valueOf(prospectId)});
    }

	/**
	 * The three services are looked up before the transaction starts. If any callback or delete
	 * throws, setTransactionSuccessful is skipped and endTransaction rolls back the database
	 * changes made in this transaction. Side effects of the listeners outside the database are not
	 * undone.
	 */
	public int deleteOrphans() {
        ProspectNoteDAO prospectNoteDao =
                (ProspectNoteDAO) locator.get(ProspectNoteDAO.class);
        RowIdListener rowIdListener =
                (RowIdListener) locator.get(RowIdListener.class);
        ProspectIdListener prospectIdListener =
                (ProspectIdListener) locator.get(ProspectIdListener.class);
        database.beginTransaction();
        try {
            int count = 0;
            try (Cursor prospectsWithoutDevelopments =
                    database.query("Prospects", new String[]{"Prospects._id"},
                            noDevelopmentFilter,
                            null, null,
                            null, null)) {
                // Remove the dependent rows of every prospect about to be deleted
                while (prospectsWithoutDevelopments.moveToNext()) {
                    final long id = prospectsWithoutDevelopments.getLong(prospectsWithoutDevelopments.getColumnIndex("_id"));
                    prospectNoteDao.deleteNotesByProspect(id);
                    rowIdListener.onRowId(id);
                    prospectIdListener.onProspectId(id);
                }
            }

            // Reuses the same correlated filter against the delete target table, so it removes
            // exactly the prospects that still have no link when the delete runs. The returned
            // count comes from this delete alone.
            count += database.delete("Prospects", noDevelopmentFilter, null);
            database.setTransactionSuccessful();
            return count;
        } finally {
            database.endTransaction();
        }
	}

	public boolean deleteById(long prospectId) {
		return database.delete("Prospects",
				"Prospects._id= ? ",
				new String[] { String.valueOf(prospectId)}) > 0;
	}

	/**
	 * Uses the join text without the development join, so only the id is bound. When several
	 * persons match, only the first joined row is read. Returns null when no prospect has this id;
	 * otherwise it also attaches the reasons-to-move map for the prospect's company.
	 */
	public Prospect getById(long id) {
		try (Cursor cursor =
                database.query(developmentJoinsQuery,
                        ProspectsContract.JOINED_PROJECTION,
                        "Prospects._id= ? ",
                        new String[] { String.valueOf(id)},
                        null,
                        null,
						null)) {
            if (cursor.moveToFirst()) {
                Prospect prospect = new Prospect(cursor);
                ReasonToMoveDao reasonsToMoveDao =
                        (ReasonToMoveDao) locator.get(ReasonToMoveDao.class);
                prospect.reasonsToMoveMap = reasonsToMoveDao.reasonsByKco(prospect.kcoCode);
                return prospect;
            }
            return null;
        }
	}

	/**
	 * Returns -1 when no row matches. If several rows share the company code and reference, the id
	 * of the first row returned is used.
	 */
	public long findId(int kcoCode, long reference) {
		Cursor prospects = null;
		try {
			prospects = database.query("Prospects",
                    new String[] { "_id"},
                    refClause,
					new String[] { String.valueOf(kcoCode),
							String.valueOf(reference)}, null, null, null);
			if (prospects.moveToNext())
				return prospects.getLong(prospects.getColumnIndex("_id"));
		} finally {
			closeQuietly(prospects);
		}
		return -1;
	}

	/**
	 * Returns an open cursor that the caller must close. When no text, sort, grouping, flag or
	 * filter is set, it takes a short path that binds only the company code and job number to
	 * devJoinClause and applies no ordering.
	 */
	public Cursor searchProspects(int kcoCode, String jobNum,
			SearchCriteria searchCriteria) {
		final boolean noFilter = searchCriteria.textQuery.isEmpty() &&
                searchCriteria.getSortFields().isEmpty() &&
                searchCriteria.groupBy.isNameEmpty() &&
                !searchCriteria.anotherBooleanFilter &&
                !searchCriteria.booleanFilter &&
                searchCriteria.filters.isEmpty();
		if (noFilter) {
			return database.query(allJoinsQuery,
                    ArraysKt.plus(ProspectsContract.JOINED_PROJECTION,
                            PersonsContract.EMAIL_CONSENT_PROJECTION),
                    prospectJoinClause,
					new String[] { String.valueOf(kcoCode), jobNum},
                            "Persons._id", null, null);
		}
		String where, havingClause = null;
		String orderBy = DateUtils.flatAsDescriptiveString(searchCriteria);
		final String searchValue = searchCriteria.textQuery;
		String[] whereArgs = null;
		// When the text contains no % or _, it is wrapped as a contains pattern: "smi" becomes
		// "%smi%" and fills five LIKE slots (name, three phone columns, postcode), giving 7
		// arguments with kco and job. Text containing LIKE wildcards goes through
		// toContainsPattern and the ESCAPE variant instead.
		if (searchValue.length()>0) {
			if (!searchValue.contains("%") && !searchValue.contains("_")) {
                final String searchParam = "%" + searchValue + "%";
                where = searchClause;
                whereArgs = new String[]{String.valueOf(kcoCode), jobNum, searchParam, searchParam, searchParam, searchParam, searchParam};
			} else {
                final String escapedSearch = DateUtils.toContainsPattern(searchValue);
                where = searchPhonesClause;
                // Each pattern is followed by a single backslash escape character, matching the
                // LIKE ? ESCAPE ? pairs in order, for 12 arguments in all.
                whereArgs = new String[]{String.valueOf(kcoCode), jobNum, escapedSearch, "\\", escapedSearch, "\\", escapedSearch, "\\", escapedSearch, "\\", escapedSearch, "\\"};
			}
		} else {
            where = prospectJoinClause;
            // Without search text, only the job link restricts the rows, and the two arguments
            // bind to devJoinClause.
            whereArgs = new String[] { String.valueOf(kcoCode), jobNum };
		}
        // An entry under the empty key does not count as a filter. For example, {"": x} gives
        // false, while {"": x, "num_of_bedrooms": "3"} gives true.
        if (searchCriteria.filters.containsKey("") ? searchCriteria.filters.size() > 1 : !searchCriteria.filters.isEmpty()) {
			// Clauses and their arguments are appended in the same order: kco, job, any search
			// patterns, then bedrooms, then level. That keeps each placeholder aligned with its
			// value.
			String beds = searchCriteria.findFilterValue("num_of_bedrooms");
			if (beds != null && beds.length() > 0) {
				where += " AND " + bedsClause;
                whereArgs = ArraysKt.plus(whereArgs,beds);
			}
            String levelOfInterest = searchCriteria.findFilterValue("level_of_interest");
            // A blank level value is ignored, so a whitespace-only selection adds no condition.
            if ((levelOfInterest != null && !StringsKt.isBlank(levelOfInterest))) {
				where += " AND " + levelClause;
                whereArgs = ArraysKt.plus(whereArgs,levelOfInterest);
			}
		}
        // Adds a condition without an argument, so whereArgs is left unchanged.
        if (searchCriteria.anotherBooleanFilter) {
			where += " AND " + activeClause;
		}
        if (searchCriteria.booleanFilter) {
			// The ownership test is applied after grouping, as HAVING rather than WHERE.
			havingClause = isMyClause;
		}

		return database.query(
                allJoinsQuery,
                ArraysKt.plus(ProspectsContract.JOINED_PROJECTION,
                        PersonsContract.EMAIL_CONSENT_PROJECTION),
                where,
				whereArgs,
                "Persons._id",
				havingClause,
				orderBy);
	}

	/**
	 * Binds the company code and job number to devJoinClause and returns hvi_ref for every linked
	 * prospect, including -1 defaults. The result is an empty list when nothing is linked. The
	 * alias gives the column a name that getColumnIndex can find.
	 */
	public List<Long> getRefs(int kcoCode, String jobNum) {
		List<Long> res = new ArrayList<Long>();
		String tables = "Prospects" + ProspectDaoImpl.devJoinClause;
		try (Cursor c = database.query(tables,
				new String[] { "Prospects.hvi_ref AS Prospects_hvi_ref" },
				 ProspectDaoImpl.prospectJoinClause,
				new String[] { String.valueOf(kcoCode), jobNum },
				null, null, null)) {
            while (c.moveToNext()) {
                res.add(c.getLong(c.getColumnIndex("Prospects_hvi_ref")));
            }
        }

		return res;
	}

	public long save(Prospect prospect) {
        final ContentValues cv = new ContentValues();
        cv.put("kco", prospect.kcoCode);
        cv.put("hvi_ref", prospect.reference);
        cv.put("hre_ref", prospect.hreRef);
        cv.put("hvi_active", prospect.active);
        cv.put("hvi_advisor", prospect.advisor);
        cv.put("RO_hvi_reqDevDesc", prospect.requiredDevelopment);
        cv.put("hvi_pxplot", prospect.propertyType);
        cv.put("RO_hvi_propertyDesc", prospect.propertyDesc);
        cv.put("hvi_area", prospect.area);
        cv.put("hvi_beds__1", prospect.numberOfBeds1);
        cv.put("hvi_beds__2", prospect.numberOfBeds2);
        cv.put("hvi_built", prospect.builtYear);
        cv.put("hvi_cdesc", prospect.currentPropertyDesc);
        cv.put("property_required_1", prospect.propertyRequired1);
        cv.put("property_required_2", prospect.propertyRequired2);
        cv.put("hvi_cmix", prospect.currentPropertyType);
        cv.put("hvi_cvalue", prospect.currentPropertyCost);
        cv.put("hvi_sdate", prospect.moveStartDate);
        cv.put("hvi_edate", prospect.moveEndDate);
        cv.put("hvi_sprice", prospect.startPrice);
        cv.put("hvi_eprice", prospect.endPrice);
        cv.put("hvi_garage", prospect.garageRequired);
        cv.put("hvi_level", prospect.levelOfInterest);
        cv.put("hvi_location", prospect.desiredLocation);
        cv.put("hvi_location2", prospect.desiredLocation2);
        cv.put("hvi_manager", prospect.manager);
        cv.put("hvi_movemth__1", prospect.moveMonthNumStart);
        cv.put("hvi_movemth__2", prospect.moveMonthNumEnd);
        cv.put("hvi_moveyr__1", prospect.moveYearNumStart);
        cv.put("hvi_moveyr__2", prospect.moveYearNumEnd);
        cv.put("hvi_notes", prospect.prospectNotes);
        cv.put("hvi_spaces", prospect.parkingSpacesRequired);
        cv.put("hvi_parking_1", prospect.parkingRequired1);
        cv.put("hvi_parking_2", prospect.parkingRequired2);
        cv.put("hvi_reasonmove", prospect.reasonToMove);
        cv.put("hvi_specreq", prospect.specialRequirements);
        cv.put("hvi_status", prospect.prospectStatus);
        cv.put("RO_hvi_eventDesc", prospect.lastEventDesc);
        cv.put("leadStatus", prospect.leadStatus);
        cv.put("temp", prospect.temp ? 1 : 0);
        cv.put("hvi_toreview", prospect.temp ? 1 : 0);
        cv.put("inserting", prospect.inserting);
        cv.put("updated", prospect.updated);
        // The update or insert and any findId lookup run in one transaction, so findId sees the
        // row just updated.
        long id;
        database.beginTransaction();
		try {
			// With an id, it updates by primary key and returns that id without checking that a
			// row was changed.
			if (prospect.hasId()) {
				database.update("Prospects", cv,
                        "Prospects._id= ? ",
						new String[] { String.valueOf(prospect.prospectId)});
                database.setTransactionSuccessful();
				id = prospect.prospectId;
			} else if (prospect.reference != -1
					&& database.update(
							"Prospects", cv,
							ProspectDaoImpl.refClause,
							new String[] {
                                    String.valueOf(prospect.kcoCode),
									String.valueOf(prospect.reference)}) > 0) {
				// Reached only when the reference is not -1 and the update by company code and
				// reference changed at least one row. When no row changed, control falls through
				// to the insert.
				id = findId(prospect.kcoCode, prospect.reference);
                database.setTransactionSuccessful();
			} else {
			    // SQLiteDatabase.insert returns -1 on failure, and that value is returned as the
			    // id.
			    id = database.insert("Prospects", null, cv);
                database.setTransactionSuccessful();
			}
		} finally {
            database.endTransaction();
		}

		return id;
	}

	/**
	 * Resets the temp flag on every row that has it set; hvi_toreview, which save writes from the
	 * same flag, is left unchanged.
	 */
	public void clearTemp() {
		ContentValues cv = new ContentValues();
        cv.put("temp", 0);
        database.update("Prospects", cv,
                "Prospects.temp= 1 ",
				null);
	}
}
