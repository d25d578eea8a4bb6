/*
 * Reads SIP accounts from the accounts table into plain objects: getProfiles opens the database,
 * runs one query and closes the cursor and the database before returning, and fromCursor copies
 * only the columns the projection asked for.
 */
package h9s2015.bzbbdtdhbdw.sip0000api;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import h9s2015.bzbbdtdhbdw.R;
import h9s2015.bzbbdtdhbdw.sip0000publiccs.AccountDbHelper;

/**
 * A SIP account as stored in the accounts table; only the columns of the projection are read.
 */
public class SipProfile {
    /**
     * Stays -1 when the query did not read the id column.
     */
    public long accountId = -1;
    public String accId;
    public boolean active;
    public String displayName;
    public String wizard;

    // The accounts in id order, only the active ones when onlyActive is set.
    public static ArrayList<SipProfile> getProfiles(Context context, boolean onlyActive,
                                                    String[] projection) {
        ArrayList<SipProfile> profiles = new ArrayList<SipProfile>();
        SQLiteDatabase db = new AccountDbHelper(context,
                context.getString(R.string.sip_account_dbfile_name), 34).getReadableDatabase();
        // A null projection reads every column; with onlyActive the rows are filtered on active =
        // 1, and rows come back sorted by id.
        Cursor c = db.query(AccountDbHelper.ACCOUNTS_TABLE, projection,
                onlyActive ? "active=?" : null, onlyActive ? new String[] {"1"} : null,
                null, null, "id");
        while (c.moveToNext()) {
            profiles.add(fromCursor(c));
        }
        c.close();
        db.close();
        return profiles;
    }

    private static SipProfile fromCursor(Cursor c) {
        SipProfile p = new SipProfile();
        int i = c.getColumnIndex("id");
        // getColumnIndex gives -1 for a column not in the projection, so that field keeps its
        // default.
        if (i >= 0) p.accountId = c.getLong(i);
        i = c.getColumnIndex("acc_id");
        if (i >= 0) p.accId = c.getString(i);
        i = c.getColumnIndex("active");
        // Only the value 1 counts as active; 0 or any other number reads as false.
        if (i >= 0) p.active = c.getInt(i) == 1;
        i = c.getColumnIndex("display_name");
        if (i >= 0) p.displayName = c.getString(i);
        i = c.getColumnIndex("wizard");
        if (i >= 0) p.wizard = c.getString(i);
        return p;
    }
}
