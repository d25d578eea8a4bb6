/*
 * A dialog action that completes an SMS registration for h9_win_reg_free_sms. Its static
 * completeRegistration holds the steps after a successful registration reply and is also reachable
 * from other activities.
 */
package app.ui;

import android.app.Activity;

import app.util.AdLauncher;
import app.util.JsonUtil;
import app.util.PhoneCallApi;
import app.util.Prefs;
import app.widget.DialogAction;
import h9s2015.bzbbdtdhbdw.sip0000publiccs.SipHelper;

class SmsRegisterAction implements DialogAction {

    final h9_win_reg_free_sms owner;
	private final String smsBody;

    SmsRegisterAction(h9_win_reg_free_sms owner, String smsBody) {
        this.owner = owner;
        this.smsBody = smsBody;
    }

    @Override
    public void perform() {
        // The phone number is read from the owner's input box when the button is pressed; smsBody
        // is the reply the action was built with.
        completeRegistration(owner, owner.userInput.getText().toString().trim(), owner.password, smsBody);
    }

    /**
     * Shared with RegFreeResultHandler: the steps after a registration reply with retCode 0.
     */
    static void completeRegistration(Activity owner, String phone, String password, String reply) {
        // The steps run in this order: store credentials, store the reply's moreinfo data, update
        // config, reload prefs, add the user, log in over SIP, then open the tab host and finish.
        Prefs.putString(owner, "APPSP_UserID", phone);
        Prefs.putString(owner, "APPSP_UsePWD", password);
        String moreInfo = JsonUtil.getString(reply, "moreinfo", "");
        PhoneCallApi.saveAccountInfo(owner, moreInfo);
        PhoneCallApi.updateConfig(owner);
        Prefs.reload(owner);
        PhoneCallApi.addUser(owner);
        // The SIP account id is read after Prefs.reload and falls back to the phone number when
        // that preference is absent.
        SipHelper.login(owner, PhoneCallApi.serverHost,
                PhoneCallApi.sipPort,
                Prefs.getString(owner, "UINF_Yue_accountid", phone),
                password, 6);
        AdLauncher.runAction(owner, "open_active:[pkname].ui.h9_win_Tab_Host");
        owner.finish();
    }
}
