/*
 * Keeps buffered outgoing requests in a local SQLite table, one row per transaction id, behind a
 * single process-wide helper. getInstance builds the helper once from the application context. The
 * constructor opens the writable database at once, which runs the create, upgrade or downgrade
 * callbacks before any query. deleteRequest removes one row inside a transaction, and
 * describeRequests summarizes pending rows by app, operation and tag. Older schema versions are
 * migrated column by column, and a downgrade drops every buffered row.
 */
package m1x.webservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BufferDatabase extends SQLiteOpenHelper {

    public static BufferDatabase instance;
    public SQLiteDatabase database;
    public boolean initialized;
    public Context context;

    public BufferDatabase(Context context) {
        super(context, "M1xLBuffer", null, 12);
        synchronized (this) {
            // getWritableDatabase creates or migrates the file before returning, so schema errors
            // surface from this constructor.
            this.database = getWritableDatabase();
        }

        this.context = context;
        this.initialized = true;
    }

    public static synchronized BufferDatabase getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the long-lived singleton from holding a shorter-lived
            // context passed in.
            instance = new BufferDatabase(context.getApplicationContext());
        }
        return instance;
    }

    public void deleteRequest(String transactionId) {
        // If the delete throws, endTransaction runs without setTransactionSuccessful and rolls the
        // change back. An unknown id deletes nothing.
        this.database.beginTransaction();
        try {
            this.database.delete("Submit_Requests", "transaction_id=?", new String[] { transactionId });
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    public void close() {
        if (this.database != null) {
            this.database.close();
        }
        super.close();
    }

    public String describeRequests() {

        Cursor cursor = null;
        StringBuilder message = new StringBuilder();
        // Each output line reads tag:app:operation - count, leaving out the tag part when the tag
        // is null. App A, operation Send, no tag and 3 rows give "A:Send - 3". An empty table
        // yields an empty string.
        cursor = database.rawQuery("SELECT app_name, operation, tag, COUNT(*) FROM Submit_Requests GROUP BY app_name, operation, tag", new String[0]);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String source = cursor.getString(0);
                String operation = cursor.getString(1);
                String tag = cursor.getString(2);
                long pending = cursor.getLong(3);

                if (tag != null) {
                    message.append(tag);
                    message.append(':');
                }

                message.append(source);
                message.append(':');
                message.append(operation);
                message.append(" - ");
                message.append(pending);
                message.append('\n');
            }
        }
        else {
            message.append("No buffered requests");
            message.append('\n');
        }

        if (cursor != null) {
            cursor.close();
        }

        return message.toString();
    }

    public void finalize() throws Throwable {
        super.finalize();
        this.close();
    }

    public void onCreate(SQLiteDatabase db) {
        // transaction_id is the primary key, so a plain insert of an id that already exists is
        // rejected.
        db.execSQL("CREATE TABLE IF NOT EXISTS Submit_Requests(transaction_id TEXT PRIMARY KEY,app_name TEXT NULL,session_id TEXT NULL,operation TEXT NULL,serialized_header TEXT NULL,serialized_body TEXT NULL,file_type INTEGER DEFAULT -1,file_path TEXT NULL,delete_file_after_send INTEGER DEFAULT 0,request_type INTEGER DEFAULT 1,pass_through INTEGER DEFAULT 0,asynchronous INTEGER DEFAULT 0,tag TEXT NULL,date_time_request TEXT NULL);");
    }

    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A downgrade drops and rebuilds the table, losing every buffered request.
        db.execSQL("DROP TABLE IF EXISTS Submit_Requests");
        db.execSQL("CREATE TABLE IF NOT EXISTS Submit_Requests(transaction_id TEXT PRIMARY KEY,app_name TEXT NULL,session_id TEXT NULL,operation TEXT NULL,serialized_header TEXT NULL,serialized_body TEXT NULL,file_type INTEGER DEFAULT -1,file_path TEXT NULL,delete_file_after_send INTEGER DEFAULT 0,request_type INTEGER DEFAULT 1,pass_through INTEGER DEFAULT 0,asynchronous INTEGER DEFAULT 0,tag TEXT NULL,date_time_request TEXT NULL);");
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Targets up to version 6 are not migrated: the table is dropped and rebuilt empty.
        // Otherwise each step past the old version runs in turn, so a version 8 file runs the
        // steps for 9, 10, 11 and 12.
        if (newVersion > 6) {
            if (oldVersion < 7) {
                db.execSQL("ALTER TABLE Submit_Requests ADD pass_through INTEGER DEFAULT 0");
            }
            if (oldVersion < 8) {
                db.execSQL("ALTER TABLE Submit_Requests ADD asynchronous INTEGER DEFAULT 0");
            }
            if (oldVersion < 9) {
                db.execSQL("ALTER TABLE Submit_Requests ADD session_id TEXT NULL");
            }
            if (oldVersion < 10) {
                // Order matters: mapping 1 to 2 first frees the value 1, so rows then moved from 0
                // to 1 are not carried on to 2.
                db.execSQL("UPDATE Submit_Requests SET request_type=2 WHERE request_type=1");
                db.execSQL("UPDATE Submit_Requests SET request_type=1 WHERE request_type=0");
            }
            if (oldVersion < 11) {
                db.execSQL("ALTER TABLE Submit_Requests ADD delete_file_after_send INTEGER DEFAULT 0");
            }
            if (oldVersion < 12) {
                db.execSQL("ALTER TABLE Submit_Requests ADD tag TEXT NULL");
            }
        } else {
            db.execSQL("DROP TABLE IF EXISTS Submit_Requests");
        }

        // Rebuilds the table after the drop branch. After the migration steps the table already
        // exists and this statement does nothing.
        db.execSQL("CREATE TABLE IF NOT EXISTS Submit_Requests(transaction_id TEXT PRIMARY KEY,app_name TEXT NULL,session_id TEXT NULL,operation TEXT NULL,serialized_header TEXT NULL,serialized_body TEXT NULL,file_type INTEGER DEFAULT -1,file_path TEXT NULL,delete_file_after_send INTEGER DEFAULT 0,request_type INTEGER DEFAULT 1,pass_through INTEGER DEFAULT 0,asynchronous INTEGER DEFAULT 0,tag TEXT NULL,date_time_request TEXT NULL);");
    }
}
