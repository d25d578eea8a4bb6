package h9s2015.bzbbdtdhbdw.sip0000publiccs;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import h9s2015.bzbbdtdhbdw.R;

public class SipHelper {

    public static final String ACTION_SIP_REQUEST_RESTART =
            "h9s2015.bzbbdtdhbdw.sip0000service.ACTION_SIP_REQUEST_RESTART";

    /**
     * Stores the account (active, replacing an earlier one of the same user) and asks the SIP
     * service to restart, which registers the active accounts. The last argument (the caller
     * passes 6) has no use in this account layer.
     */
    public static void login(Context context, String host, int port, String user, String password,
                             int unused) {
        ContentValues values = new ContentValues();
        // For example, user "100", host "h" and port 5060 give acc_id "sip:100@h" and reg_uri
        // "sip:h:5060".
        values.put("acc_id", "sip:" + user + "@" + host);
        values.put("active", 1);
        values.put("display_name", user);
        values.put("wizard", "BASIC");
        values.put("reg_uri", "sip:" + host + ":" + port);
        values.put("proxy", "sip:" + host + ":" + port);
        values.put("username", user);
        values.put("data", password);
        // The starting status text, kept until the SIP service writes its own.
        values.put("status", "登录中...");
        SQLiteDatabase db = new AccountDbHelper(context,
                context.getString(R.string.sip_account_dbfile_name), 34).getWritableDatabase();
        // Deleting first keeps one row per username; the new row gets a new id.
        db.delete(AccountDbHelper.ACCOUNTS_TABLE, "username=?", new String[] {user});
        db.insert(AccountDbHelper.ACCOUNTS_TABLE, null, values);
        db.close();
        // Sent after the database is closed, so the service reads the row already written.
        context.sendBroadcast(new Intent(ACTION_SIP_REQUEST_RESTART));
    }
}
