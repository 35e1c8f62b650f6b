/*
 * Manages the Terminology table, which holds one text per code within a case-insensitive domain,
 * and clears it on event 3. The clear deletes all rows and then calls the registered IndexMapper
 * for this kco in one transaction. The transaction commits only if both calls return normally.
 */
package app.comm.data;

import android.database.sqlite.SQLiteDatabase;

import app.log.Logger;
import app.login.BaseApplication;
import app.search.api.IndexMapper;
import app.search.api.SearchOptions;

public class TerminologyDao extends BaseDao implements SearchOptions, TableHandler {
	
	public final int kco;
	
	public TerminologyDao(final int kco) {
		super(SearchOptions.class, BaseApplication.restrictionsEnabled && false);
		this.kco = kco;
	}
	
	@Override
	public int clearForEvent(final int event) {
		int rowsProcessed = 0;
		if (event != 3) {
			return rowsProcessed;
		}
		if (this.enabled) {
			// The mapper is looked up only when enabled, before the transaction opens.
			final IndexMapper mapper = this.locator.get(IndexMapper.class);
			this.database.beginTransaction();
			try {
				rowsProcessed = this.database.delete("Terminology", "1", null);
				// Unlike the delete count, the mapper's return value is not added to the result.
				mapper.mapIndex(kco);
				this.database.setTransactionSuccessful();
			} finally {
				this.database.endTransaction();
			}
			return rowsProcessed;
		}
		Logger.debug("TerminologyDAO", "Terminology is not enabled");
		return rowsProcessed;
	}
	
	@Override
	public void dropTable(final SQLiteDatabase database) {
		this.database = database;
		this.database.execSQL("DROP TABLE IF EXISTS Terminology");
	}
	
	@Override
	public void createTable(final SQLiteDatabase database) {
		this.database = database;
		// The primary key (domain, code) allows one text per code per domain.
		this.database.execSQL(
						"CREATE TABLE IF NOT EXISTS Terminology (" + 
								"domain TEXT NOT NULL COLLATE NOCASE," +
										"code TEXT NOT NULL," +
											"text TEXT NOT NULL," +
												"PRIMARY KEY (domain, code));");
	}
	
}
