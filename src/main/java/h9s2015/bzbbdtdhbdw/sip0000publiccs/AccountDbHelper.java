package h9s2015.bzbbdtdhbdw.sip0000publiccs;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SIP accounts database: one row per account in the "accounts" table. "data" holds the
 * password, "status" the registration state text the SIP service writes.
 */
public class AccountDbHelper extends SQLiteOpenHelper {

    public static final String ACCOUNTS_TABLE = "accounts";

    /**
     * Every caller passes version 34; raising it drops all stored accounts through onUpgrade.
     */
    public AccountDbHelper(Context context, String dbName, int version) {
        super(context, dbName, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps a deleted row's id from being reused, so a re-login gets a new id.
        db.execSQL("CREATE TABLE " + ACCOUNTS_TABLE + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "acc_id TEXT, active INTEGER, display_name TEXT, wizard TEXT, "
                + "reg_uri TEXT, proxy TEXT, username TEXT, data TEXT, status TEXT)");
    }

    // Older versions are dropped: the account is stored again at the next login.
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + ACCOUNTS_TABLE);
        onCreate(db);
    }
}
