// STAND-IN, not part of the app: the phone's contacts provider (authority com.android.contacts),
// which Robolectric lacks. An in-memory SQLite database serving only what the app uses:
// raw_contacts (insert, query, delete), data (insert, query, delete; a name row sets the raw
// contact's display_name), data/phones (Phone.CONTENT_URI, a view of the phone rows) and groups
// (query, insert). Register with Robolectric.setupContentProvider(ContactsStubProvider.class,
// "com.android.contacts").
package stub.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

public class ContactsStubProvider extends ContentProvider {
    public static final String AUTHORITY = ContactsContract.AUTHORITY;

    private static final int RAW = 1, RAW_ID = 2, DATA = 3, DATA_ID = 4, PHONES = 5, GROUPS = 6, GROUPS_ID = 7;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        MATCHER.addURI(AUTHORITY, "raw_contacts", RAW);
        MATCHER.addURI(AUTHORITY, "raw_contacts/#", RAW_ID);
        MATCHER.addURI(AUTHORITY, "data", DATA);
        MATCHER.addURI(AUTHORITY, "data/phones", PHONES);
        MATCHER.addURI(AUTHORITY, "data/#", DATA_ID);
        MATCHER.addURI(AUTHORITY, "groups", GROUPS);
        MATCHER.addURI(AUTHORITY, "groups/#", GROUPS_ID);
    }

    private static final String[] SCHEMA = {
        "CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT, sort_key TEXT)",
        "CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL,"
                + " mimetype TEXT, data1 TEXT, data2 TEXT)",
        "CREATE TABLE contact_groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT)",
        // one contact per raw contact: contact_id and lookup are the raw contact's id
        "CREATE VIEW data_view AS SELECT data._id AS _id, raw_contact_id, raw_contact_id AS contact_id,"
                + " mimetype, data1, data2, r.display_name AS display_name, r.sort_key AS sort_key,"
                + " 0 AS photo_id, CAST(raw_contact_id AS TEXT) AS lookup"
                + " FROM data JOIN raw_contacts r ON r._id = data.raw_contact_id",
        "CREATE VIEW phone_view AS SELECT *, data1 AS number FROM data_view"
                + " WHERE mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'",
    };

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // In-memory, so contacts last only as long as this provider instance, unlike the
        // platform's stored contacts.
        db = SQLiteDatabase.create(null);
        for (String sql : SCHEMA) {
            db.execSQL(sql);
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = MATCHER.match(uri);
        String table = table(uri, true);
        if (match == RAW_ID || match == DATA_ID || match == GROUPS_ID) {
            selection = DatabaseUtils.concatenateWhere("_id=?", selection);
            selectionArgs = DatabaseUtils.appendSelectionArgs(new String[] {uri.getLastPathSegment()}, selectionArgs);
        }
        Cursor cursor = db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), ContactsContract.AUTHORITY_URI);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = MATCHER.match(uri);
        long id = db.insert(table(uri, false), "_id", values);
        if (match == DATA && StructuredName.CONTENT_ITEM_TYPE.equals(values.getAsString("mimetype"))) {
            ContentValues name = new ContentValues();
            name.put("display_name", values.getAsString("data1"));
            name.put("sort_key", values.getAsString("data1"));
            db.update("raw_contacts", name, "_id=?", new String[] {values.getAsString("raw_contact_id")});
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        if (match == RAW_ID || match == DATA_ID || match == GROUPS_ID) {
            selection = DatabaseUtils.concatenateWhere("_id=?", selection);
            selectionArgs = DatabaseUtils.appendSelectionArgs(new String[] {uri.getLastPathSegment()}, selectionArgs);
        }
        int count = db.delete(table(uri, false), selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates throw here, while the platform contacts provider accepts them.
        throw new UnsupportedOperationException("the app does not update contacts: " + uri);
    }

    @Override
    public String getType(Uri uri) {
        // Null for every URI, while the platform provider returns MIME types for its contact, data
        // and group URIs.
        return null;
    }

    // The table (or, for queries, the view) behind a URI.
    private static String table(Uri uri, boolean forQuery) {
        switch (MATCHER.match(uri)) {
            case RAW: case RAW_ID: return "raw_contacts";
            case DATA: case DATA_ID: return forQuery ? "data_view" : "data";
            case PHONES: if (forQuery) return "phone_view"; break;
            case GROUPS: case GROUPS_ID: return "contact_groups";
        }
        throw new IllegalArgumentException("not served by the contacts stand-in: " + uri);
    }

    /** Adds a contact with a name row and one phone row per number; returns its (raw) contact id. */
    public static long addContact(Context context, String name, String... numbers) {
        ContentResolver resolver = context.getContentResolver();
        long id = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
        addData(resolver, id, StructuredName.CONTENT_ITEM_TYPE, name);
        for (String number : numbers) {
            addData(resolver, id, Phone.CONTENT_ITEM_TYPE, number);
        }
        return id;
    }

    /** Adds a group with the given contacts as members; returns the group id. */
    public static long addGroup(Context context, String title, long... contactIds) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Groups.TITLE, title);
        long groupId = ContentUris.parseId(resolver.insert(ContactsContract.Groups.CONTENT_URI, values));
        for (long contactId : contactIds) {
            addData(resolver, contactId, GroupMembership.CONTENT_ITEM_TYPE, String.valueOf(groupId));
        }
        return groupId;
    }

    private static void addData(ContentResolver resolver, long rawContactId, String mimetype, String data1) {
        ContentValues values = new ContentValues();
        values.put("raw_contact_id", rawContactId);
        values.put("mimetype", mimetype);
        values.put("data1", data1);
        resolver.insert(ContactsContract.Data.CONTENT_URI, values);
    }
}
