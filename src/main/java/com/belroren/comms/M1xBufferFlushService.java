/*
 * Flushes buffered web-service requests from the Submit_Requests table in the order they were
 * stored, submitting and deleting each one that may be sent, and reports whether the buffer was
 * emptied. Work arrives either as an intent with the flush action or as a direct call to
 * flushPendingRequests, and a class-wide lock keeps those calls from overlapping. A row left
 * behind with an unrecoverable handler holds back later rows with the same key. A row with a
 * recoverable handler holds back later rows of its session. The static bufferMode and
 * flushThreshold are read from BufferConfig once per process, and scheduleFlushJob and
 * cancelFlushJob start or stop a BufferFlushJob through the job library.
 */
package com.belroren.comms;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import app.comm.util.CursorHelper;
import m1x.webservice.BufferConfig;
import m1x.webservice.BufferDatabase;
import m1x.webservice.BufferFlushJob;
import m1x.webservice.WebServiceHelper;
import m1x.webservice.model.ServiceException;
import m1x.webservice.model.message.ServiceRequest;

import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

/**
 * The M1xBufferFlushService flushes the in-app buffer to the web-service.
 *
 */
public class M1xBufferFlushService extends IntentService
{
    /**
     * Set once in the static initializer: value 1 makes a flush stop at the first row left in the
     * buffer, and values 2 and 3 choose how resolveRequestKey groups untagged rows.
     */
    public static int bufferMode;
    /**
     * A warning is logged on every flushThreshold-th consecutive flush that ends with
     * unrecoverable rows left behind.
     */
    public final static int flushThreshold;
    /**
     * Counts consecutive flushes that left unrecoverable rows; it is only changed inside the class
     * lock in flushPendingRequests.
     */
    public static int warnCounter;
    static {
        BufferConfig bufferSettings = BufferConfig.getInstance();

        bufferMode = bufferSettings.bufferMode;
        flushThreshold = bufferSettings.flushThreshold;

        warnCounter = 0;
    }

    public M1xBufferFlushService() {
        super("M1xBufferFlushService");
        // With redelivery off, an intent cut short by process death is not restarted, and its rows
        // simply stay in the database for the next flush.
        setIntentRedelivery(false);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if("com.belroren.comms.m1xbuffer.flush".equals(intent.getAction())) {
            if(WebServiceHelper.isBufferEnabled())
                flushPendingRequests(this);
        }
    }

    public static boolean flushPendingRequests(Context context) {
        // Locking on the class serializes the intent path and every direct caller, so two flushes
        // never submit or delete rows at the same time.
        synchronized(M1xBufferFlushService.class) {
            BufferDatabase buffer = BufferDatabase.getInstance(context);
            // A disabled buffer counts as a successful flush: callers get true and no rows are
            // read.
            if(!WebServiceHelper.isBufferEnabled())
                return true;

            // The case-insensitive order lets the SubmitLog check below match app:operation names
            // whatever their letter case.
            Set<String> requestNames = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
            // Keys from resolveRequestKey whose row met an unrecoverable handler; later rows with
            // the same key are skipped so they are not sent ahead of it.
            Set<String> locationRequests = new HashSet<String>();
            // Sessions whose row met a recoverable handler; later rows from these sessions are
            // skipped in this pass.
            Set<String> sessionRequests = new HashSet<String>();

            // Sorting by request time, with rowid to break ties, sends rows in the order they were
            // buffered, and the key and session blocking depends on that order.
            Cursor cursor = buffer.database.rawQuery("SELECT * FROM Submit_Requests ORDER BY date_time_request, rowid", new String[0]);
            if(cursor == null)
                return true;

            try {
                if(cursor.isAfterLast())
                    return true;

                cursor.getCount();

                int columnRequestId, columnAppName, columnSessionId, columnRequestType, columnType, columnHeader, columnBody;
                int columnFileType, columnFilePath, columnPass, columnAsync, columnDeleteAfterSend;

                columnAppName = cursor.getColumnIndex("app_name");
                columnSessionId = cursor.getColumnIndex("session_id");
                columnRequestType = cursor.getColumnIndex("request_type");
                columnRequestId = cursor.getColumnIndex("transaction_id");
                columnType = cursor.getColumnIndex("operation");
                columnHeader = cursor.getColumnIndex("serialized_header");
                columnBody = cursor.getColumnIndex("serialized_body");
                columnFileType = cursor.getColumnIndex("file_type");
                columnFilePath = cursor.getColumnIndex("file_path");
                columnDeleteAfterSend = cursor.getColumnIndex("delete_file_after_send");
                columnPass = cursor.getColumnIndex("pass_through");
                columnAsync = cursor.getColumnIndex("asynchronous");
                int columnTag = cursor.getColumnIndex("tag");
                ServiceRequest request;

                boolean pending = false;
                // The total row count, compared with currentCount after the loop; rows skipped by
                // the blocking sets, held back or failed all count as left in the buffer.
                int pendingCount = cursor.getCount();
                int currentCount = 0;

                // The try sits inside the loop, so an IllegalStateException is logged for one row
                // and the loop goes on with the next row.
                while(cursor.moveToNext()) try {
                    String appName = cursor.getString(columnAppName);
                    String sessionId = cursor.getString(columnSessionId);
                    int requestType = cursor.getInt(columnRequestType);
                    String operation = cursor.getString(columnType);
                    // An explicit tag takes priority. Otherwise the key depends on bufferMode, and
                    // a null key means the row is never held back by key.
                    String tag = resolveRequestKey(appName, operation, cursor.getString(columnTag));

                    // Requests sharing the tag of a held-back request are skipped
                    if(tag != null && locationRequests.contains(tag))
                        continue;

                    // Requests of a held-back session are skipped
                    if (sessionRequests.contains(sessionId))
                        continue;

                    String transactionId = cursor.getString(columnRequestId);
                    String header = cursor.getString(columnHeader);
                    String body = cursor.getString(columnBody);
                    int fileType = cursor.getInt(columnFileType);
                    String file = cursor.getString(columnFilePath);
                    boolean deleteAfterSend = cursor.getInt(columnDeleteAfterSend) > 0;
                    boolean pass = cursor.getInt(columnPass) > 0;
                    boolean async = cursor.getInt(columnAsync) > 0;

                    // The request object is built for every row that gets past the blocking
                    // checks, including rows that then stay in the buffer.
                    request = WebServiceHelper.createServiceRequest(transactionId, appName, operation, header, body, fileType, file, requestType, false, pass, async);

                    // Requests that are neither local nor ignored stay in the buffer
                    boolean isLocalRequest = WebServiceHelper.isLocalRequest(transactionId);
                    if (!isLocalRequest
                            && !WebServiceHelper.isIgnoredApp(transactionId)
                            && !WebServiceHelper.isIgnoredRequest(appName, operation, transactionId)) {

                        String requestName = appName + ":" + operation;

                        // The handler decides how a held row affects later ones. An unrecoverable
                        // handler blocks its key and marks the flush as pending. A recoverable
                        // handler with a session blocks that session. No handler blocks nothing.
                        ServiceException handler = WebServiceHelper.findHandler(transactionId);
                        if (handler != null && !handler.isRecoverable()) {
                            locationRequests.add(tag);
                            requestNames.add(requestName);
                            pending = true;
                        } else if (handler != null && sessionId != null) {
                            sessionRequests.add(sessionId);
                        }

                        // Buffer mode 1 stops at the first request that stays in the buffer
                        if (bufferMode == 1)
                            break;
                        continue;
                    }

                    // Asynchronous rows skip submitRequest here but are still counted and deleted
                    // as flushed.
                    if (!async)
                        WebServiceHelper.submitRequest(transactionId, appName, operation, request, fileType, file, deleteAfterSend, requestType);

                    currentCount++;
                    // The delete runs only after submitRequest returns, so if it throws
                    // IllegalStateException the row stays for the next flush.
                    buffer.deleteRequest(transactionId);

                } catch(IllegalStateException exception) {
                    Log.e("M1xBufferFlushService", "Invalid buffer state", exception);
                }

                // Example: with 5 rows, of which 3 are sent and 2 held back, the error log reports
                // 2 pending requests.
                if(pendingCount != currentCount) {
                    Log.e("M1xBufferFlushService", "Pending requests in app buffer: " + (pendingCount - currentCount));

                    // If rows were left only by recoverable handlers, session blocking, missing
                    // handlers or row errors, the flush still returns true and warnCounter stays
                    // unchanged.
                    if(!pending) {
                        return true;
                    }

                    warnCounter++;
                    // With flushThreshold 3, the warning goes out on the third consecutive flush
                    // that leaves unrecoverable rows, and the count then starts again from zero.
                    if(warnCounter == flushThreshold) {

                        // Do not log while the log submission itself is pending.
                        if(!requestNames.contains("M1xLogging:SubmitLog")) {
                            WebServiceHelper.logEvent(
                                "M1xBufferFlushService",
                                "WARN",
                                "Data is pending in the local buffer",
                                buffer.describeRequests());
                        }

                        warnCounter = 0;
                    }

                    // False tells callers that unrecoverable requests are still in the buffer.
                    return false;
                }

                // A fully emptied buffer ends the warning streak.
                warnCounter = 0;
                return true;

            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Example: for a row with no tag, app M1xLogging and operation SubmitLog, mode 3 returns
     * CursorHelper.concat of the app name, ":" and the operation, mode 2 returns M1xLogging, and
     * any other mode returns null.
     */
    public static String resolveRequestKey(String appName, String operation, String tag) {
        if(tag != null) {
            return tag;
        }

        switch (bufferMode) {
            case 3:
                return CursorHelper.concat(appName, ":", operation);
            case 2:
                return appName;
        }

        return null;
    }

    public static void scheduleFlushJob (Context context) {
        try {
            // JobManager.create runs before the request is built and scheduled. Any failure, such
            // as the job library being absent, is logged and swallowed.
            JobManager.create(context);
            JobRequest.Builder requestBuilder = BufferFlushJob.buildRequest();
            // The window starts and ends at 500 ms, so the job should run about half a second
            // after scheduling.
            requestBuilder.setExecutionWindow(500L, 500L);
            requestBuilder.build().schedule();

        } catch(Exception e) {
            Log.e("M1xBufferFlushService", "Job Manager implementation missing", e);
        }
    }

    public static void cancelFlushJob (Context context) {
        try {
            JobManager.create(context);
            // This is the same tag that M1xBufferFlushJobCreator maps to BufferFlushJob, so every
            // job with that tag is cancelled.
            JobManager.instance().cancelAllForTag("com.belroren.comms.M1xBufferFlushJob");

        } catch(Exception e) {
            Log.e("M1xBufferFlushService", "Job Manager implementation missing", e);
        }
    }
}
