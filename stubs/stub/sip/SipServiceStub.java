// STAND-IN: this file stands in for the device's SIP service (the SIP stack that registers the
// accounts and places voice calls). It is part of the host, not of the app: it only prints what
// the service would do and marks registered accounts online.
package stub.sip;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import h9s2015.bzbbdtdhbdw.R;
import h9s2015.bzbbdtdhbdw.sip0000publiccs.AccountDbHelper;

public class SipServiceStub extends BroadcastReceiver {

    public static final String ACTION_SIP_REQUEST_RESTART =
            "h9s2015.bzbbdtdhbdw.sip0000service.ACTION_SIP_REQUEST_RESTART";
    public static final String ACTION_OUTGOING_UNREGISTER =
            "h9s2015.bzbbdtdhbdw.sip0000service.ACTION_OUTGOING_UNREGISTER";
    public static final String ACTION_CALL_SIP = "h9s2015.bzbbdtdhbdw.callsip";
    public static final String ACTION_CALL_SIP_HOME = "h9s2015.bzbbdtdhbdw.callsiphome";

    /** The number of the last call asked for (either action), for tests. */
    public static volatile String lastCallNumber;

    public static SipServiceStub register(Context ctx) {
        SipServiceStub receiver = new SipServiceStub();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SIP_REQUEST_RESTART);
        filter.addAction(ACTION_OUTGOING_UNREGISTER);
        filter.addAction(ACTION_CALL_SIP);
        filter.addAction(ACTION_CALL_SIP_HOME);
        Context app = ctx.getApplicationContext();
        if (Build.VERSION.SDK_INT >= 33) {
            app.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            app.registerReceiver(receiver, filter);
        }
        return receiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_SIP_REQUEST_RESTART.equals(action)) {
            registerActiveAccounts(context);
        } else if (ACTION_OUTGOING_UNREGISTER.equals(action)) {
            System.out.println("sip: unregister");
        } else if (ACTION_CALL_SIP.equals(action)) {
            lastCallNumber = intent.getStringExtra("callnumber");
            System.out.println("sip: calling " + lastCallNumber);
        } else if (ACTION_CALL_SIP_HOME.equals(action)) {
            lastCallNumber = intent.getStringExtra("callnumber");
            System.out.println("sip: internal call " + lastCallNumber);
        }
    }

    // What a real stack does on restart: register every active account; here that always succeeds.
    private static void registerActiveAccounts(Context context) {
        SQLiteDatabase db = new AccountDbHelper(context,
                context.getString(R.string.sip_account_dbfile_name), 34).getWritableDatabase();
        // acc_id is "sip:<user>@<host>" (SipHelper.login).
        Cursor c = db.rawQuery("select id, acc_id from " + AccountDbHelper.ACCOUNTS_TABLE
                + " where active=?", new String[] {"1"});
        while (c.moveToNext()) {
            System.out.println("sip: registering " + c.getString(1).replaceFirst("^sip:", ""));
            ContentValues values = new ContentValues();
            values.put("status", "在线");
            db.update(AccountDbHelper.ACCOUNTS_TABLE, values, "id=?",
                    new String[] {String.valueOf(c.getLong(0))});
        }
        c.close();
        db.close();
    }
}
