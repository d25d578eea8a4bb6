// STAND-IN, not part of the app: the phone's call log provider (authority call_log), which
// Robolectric lacks. An in-memory SQLite table `calls` serving CallLog.Calls.CONTENT_URI query,
// insert and delete; selection and sort order go to SQLite as given (the app's order clause
// carries "limit 200 offset 0"). Register with
// Robolectric.setupContentProvider(CallLogStubProvider.class, "call_log").
package stub.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;

public class CallLogStubProvider extends ContentProvider {
    public static final String AUTHORITY = CallLog.AUTHORITY;

    private static final int CALLS = 1, CALLS_ID = 2;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        MATCHER.addURI(AUTHORITY, "calls", CALLS);
        MATCHER.addURI(AUTHORITY, "calls/#", CALLS_ID);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // An in-memory database, so records last only as long as this provider instance, unlike
        // the platform call log, which is stored on disk.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, date INTEGER,"
                + " duration INTEGER DEFAULT 0, type INTEGER, name TEXT, new INTEGER DEFAULT 1)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (match(uri) == CALLS_ID) {
            selection = DatabaseUtils.concatenateWhere("_id=?", selection);
            selectionArgs = DatabaseUtils.appendSelectionArgs(new String[] {uri.getLastPathSegment()}, selectionArgs);
        }
        Cursor cursor = db.query("calls", projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), CallLog.Calls.CONTENT_URI);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        match(uri);
        long id = db.insert("calls", "number", values);
        getContext().getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
        return ContentUris.withAppendedId(CallLog.Calls.CONTENT_URI, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (match(uri) == CALLS_ID) {
            selection = DatabaseUtils.concatenateWhere("_id=?", selection);
            selectionArgs = DatabaseUtils.appendSelectionArgs(new String[] {uri.getLastPathSegment()}, selectionArgs);
        }
        int count = db.delete("calls", selection, selectionArgs);
        getContext().getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates throw here, while the platform call log provider accepts them.
        throw new UnsupportedOperationException("the app does not update the call log: " + uri);
    }

    @Override
    public String getType(Uri uri) {
        // Null for every URI, while the platform provider returns the MIME type of the call list
        // or a single call.
        return null;
    }

    private static int match(Uri uri) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("not served by the call log stand-in: " + uri);
        }
        return match;
    }

    /** Adds a call record (type is CallLog.Calls.INCOMING_TYPE, OUTGOING_TYPE, MISSED_TYPE, ...). */
    public static void addCall(Context context, String number, String name, int type, long date) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.CACHED_NAME, name);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.DATE, date);
        context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }
}
