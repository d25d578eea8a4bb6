/*
 * Tab activity that hosts the dial and contacts tabs above a footer with two layouts, which it
 * switches on broadcasts from the dial tab. Its buttons broadcast back to the dial tab or ask the
 * application to show the keypad. The receiver registered in onCreate is unregistered in
 * onDestroy.
 */
package app.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import app.util.Prefs;
import h9s2015.bzbbdtdhbdw.R;

/**
 * The start activity: the dial and contacts tabs above a footer. A user without an account is
 * sent to the SMS registration first.
 */
@SuppressWarnings("deprecation")
public class h9_win_Tab_Host extends TabActivity {
    View plainFooter;
    View inputFooter;
    private TabInputReceiver inputReceiver;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty stored user ID means there is no account. The activity then finishes before any
        // layout or receiver is set up, which is why onDestroy checks the receiver for null.
        if (Prefs.get(this, "APPSP_UserID", "").equals("")) {
            startActivity(new Intent(this, h9_win_reg_free_sms.class));
            finish();
            return;
        }
        setContentView(R.layout.h9_win_tab_host);
        TabHost tabHost = getTabHost();
        // Each tab runs its own activity, so the tabs and this host exchange state through
        // broadcasts instead of direct calls.
        tabHost.addTab(tabHost.newTabSpec("dial").setIndicator("拨号")
                .setContent(new Intent(this, h9_win_Tab_Dial.class)));
        tabHost.addTab(tabHost.newTabSpec("contact").setIndicator("通讯录")
                .setContent(new Intent(this, h9_win_Tab_Contact.class)));

        plainFooter = findViewById(R.id.host_footer_plain);
        inputFooter = findViewById(R.id.host_footer_input);
        findViewById(R.id.host_btn_keypad).setOnClickListener(new ShowKeypadClickListener(this));
        findViewById(R.id.host_btn_call).setOnClickListener(
                new FooterBroadcastClickListener(this, "h9s2015.bzbbdtdhbdw.callout_tabfootbtn"));
        findViewById(R.id.host_btn_addcontact).setOnClickListener(
                new FooterBroadcastClickListener(this, "h9s2015.bzbbdtdhbdw.tab_foot_addcontect"));

        inputReceiver = new TabInputReceiver(this);
        // Registered only after the footer views are found, because showInputFooter uses them.
        registerReceiver(inputReceiver, new IntentFilter("h9s2015.bzbbdtdhbdw.callsip_TabDo_Input"));
    }

    // Digits typed: the call and add-contact buttons; none: the plain footer.
    void showInputFooter(boolean typing) {
        // The two footers are always set to opposite states, so exactly one of them is visible.
        inputFooter.setVisibility(typing ? View.VISIBLE : View.GONE);
        plainFooter.setVisibility(typing ? View.GONE : View.VISIBLE);
    }

    protected void onDestroy() {
        if (inputReceiver != null) {
            unregisterReceiver(inputReceiver);
        }
        super.onDestroy();
    }
}
