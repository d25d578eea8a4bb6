package h9s2015.bzbbdtdhbdw.sip0000utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import h9s2015.bzbbdtdhbdw.R;
import h9s2015.bzbbdtdhbdw.sip0000publiccs.AccountDbHelper;

public class SipAccountUtils {

    /**
     * The account's status text: the row's status while it is active, offline when it is inactive,
     * missing or has no status yet.
     */
    public static SipAccountInfo getAccount(Context context, int id) {
        SipAccountInfo info = new SipAccountInfo();
        // The offline text stays unless the row exists, is active and has a status.
        info.name = context.getString(R.string.sip_account_status_offline);
        SQLiteDatabase db = new AccountDbHelper(context,
                context.getString(R.string.sip_account_dbfile_name), 34).getReadableDatabase();
        Cursor c = db.rawQuery("select active, status from " + AccountDbHelper.ACCOUNTS_TABLE
                + " where id=?", new String[] {String.valueOf(id)});
        // Columns follow the select order: 0 is active, 1 is status.
        if (c.moveToFirst() && c.getInt(0) == 1 && c.getString(1) != null) {
            info.name = c.getString(1);
        }
        c.close();
        db.close();
        return info;
    }
}
