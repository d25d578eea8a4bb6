package app.ui;

import app.util.AdLauncher;
import app.util.JsonUtil;
import app.util.PhoneCallApi;
import app.util.Prefs;
import app.widget.DialogAction;
import h9s2015.bzbbdtdhbdw.sip0000publiccs.SipHelper;

/**
 * Runs after a successful registration: stores credentials, loads account data, logs in to SIP and
 * opens the main tab screen.
 */
class SmsRegisterAction implements DialogAction {

    final h9_win_reg_free_sms owner;
	private final String smsBody;

    SmsRegisterAction(h9_win_reg_free_sms owner, String smsBody) {
        this.owner = owner;
        this.smsBody = smsBody;
    }

    @Override
    public void perform() {
        Prefs.putString(owner.context, "APPSP_UserID", owner.userInput.getText().toString().trim());
        Prefs.putString(owner.context, "APPSP_UsePWD", owner.password);
        // A missing "moreinfo" field yields an empty string, which is still passed on to
        // saveAccountInfo.
        String moreInfo = JsonUtil.getString(smsBody, "moreinfo", "");
        PhoneCallApi.saveAccountInfo(owner.context, moreInfo);
        PhoneCallApi.updateConfig(owner.context);
        // Prefs are reloaded after the config update so the account id read below comes from fresh
        // values.
        Prefs.reload(owner.context);
        PhoneCallApi.addUser(owner.context);
        SipHelper.login(owner.context, PhoneCallApi.serverHost,
                PhoneCallApi.sipPort,
                Prefs.getString(owner.context, "UINF_Yue_accountid", owner.userInput.getText().toString().trim()),
                owner.password, 6);
        AdLauncher.runAction(owner.context, "open_active:[pkname].ui.h9_win_Tab_Host");
        owner.finish();
    }
}
