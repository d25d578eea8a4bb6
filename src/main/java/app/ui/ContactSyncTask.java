package app.ui;

import h9s2015.bzbbdtdhbdw.R;

import app.util.PhoneCallApi;
import app.util.Prefs;
import app.util.h9_application;

/**
 * The contact sync of the contacts tab. sync() (background) writes the service's own contact into
 * the phone's contacts and stores the time; run() (UI thread) stops the refresh icon and reloads.
 */
class ContactSyncTask implements Runnable {

    final h9_win_Tab_Contact owner;
    final h9_application app;

    ContactSyncTask(h9_win_Tab_Contact owner, h9_application app) {
        this.owner = owner;
        this.app = app;
    }

    void sync() {
        String name = Prefs.get(app, "APPSP_SipTXLname", "SIP通讯录识别");
        String numbers = Prefs.get(app, "APPSP_SipTXLnumbers", "");
        PhoneCallApi.deleteContact(app, name);
        if (numbers.length() > 0) {
            PhoneCallApi.addContact(app, name, numbers);
        }
        Prefs.put(app, "APPSP_Catch_SIPTXL_Last", String.valueOf(System.currentTimeMillis() / 1000));
        Prefs.commit(app);
    }

    public void run() {
        owner.findViewById(R.id.tab_data_Refresh_img).clearAnimation();
        owner.queryAllContacts();
    }
}
