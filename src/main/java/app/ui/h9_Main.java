/*
 * A launch activity that decides on every resume whether config data must be loaded before the
 * start activity opens. With a network connection or a stored config version, a version that is
 * not exactly 14 characters starts a ConfigLoadTask thread behind a non-cancelable progress
 * dialog. A 14-character version starts the config service, opens ApiConfig.startActivityName and
 * finishes. With no network and no stored version it shows a dialog that points to the network
 * settings. retryInit counts its calls in backCount.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import h9s2015.bzbbdtdhbdw.R;
import app.util.AdLauncher;
import app.util.ApiConfig;
import app.util.DialogUtil;
import app.util.NetworkUtil;
import app.util.PhoneCallApi;
import app.util.Prefs;
import app.widget.DialogAction;
import app.widget.DialogFactory;
import h9s2015.bzbbdtdhbdw.sv.h9_sv_config;

@SuppressLint({"HandlerLeak"})
public class h9_Main extends Activity {
    Context context;
    int backCount = 0;

    private void checkConfigAndStart() {
        // A stored version alone lets startup go on offline; an empty version with no network
        // falls through to the no-network dialog.
        if (NetworkUtil.isConnected(this.context)
                || !Prefs.getString(this.context, "APPSP_ConfigVcode", "").equals("")) {
            String ver = Prefs.getString(this.context, "APPSP_ConfigVcode", "");
            System.out.println("获取参数ConfigVcode - " + ver);
            // For example, an empty or 10-character version both lead to loading, and only a
            // 14-character one skips it.
            if (ver.length() != 14) {
                ProgressDialog progressDialog = ProgressDialog.show(this, "",
                        "需要加载最新配置数据，请稍后…", true, true);
                // show was called with cancelable true, and this call turns cancel back off.
                progressDialog.setCancelable(false);
                ConfigResultHandler resultHandler = new ConfigResultHandler(this);
                new Thread(new ConfigLoadTask(this, progressDialog, resultHandler)).start();
                // The method returns without finishing, and ConfigResultHandler receives the load
                // result.
                return;
            }
            startService(new Intent(this, h9_sv_config.class));
            AdLauncher.runAction(this, "open_active:" + ApiConfig.startActivityName);
            finish();
            return;
        }
        DialogUtil.showActionDialog(this.context, "无网络",
                "首次使用必须开启网络，点击打开系统网络设置", "打开",
                "取消", "Do_OpenNet", "finish", false);
    }

    // Only from the fourth call onward does it open the start activity whichever way updateConfig
    // returns, though it still calls updateConfig once. Before that, a failed update shows a
    // dialog with a retry action and a cancel button that finishes through FinishAction, and a
    // successful update opens the start activity.
    final void retryInit() {
        this.backCount++;
        if (this.backCount > 3) {
            if (!PhoneCallApi.updateConfig(this.context)) {
                AdLauncher.runAction(this, "open_active:" + ApiConfig.startActivityName);
                finish();
            } else {
                AdLauncher.runAction(this, "open_active:" + ApiConfig.startActivityName);
                finish();
            }
        } else if (!PhoneCallApi.updateConfig(this.context)) {
            DialogFactory.showDialog(this.context, "系统忙...",
                    "初始化数据失败", "重试", new RetryInitAction(this),
                    new String[]{"取消"}, new DialogAction[]{new FinishAction(
                    this)}, false).show();
        } else {
            AdLauncher.runAction(this, "open_active:" + ApiConfig.startActivityName);
            finish();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h9_main);
        this.context = this;
        // backCount starts at zero for each new instance of the activity.
        this.backCount = 0;
    }

    public void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
        // The check runs on every resume, so returning from the network settings runs the check
        // again.
        checkConfigAndStart();
    }
}
