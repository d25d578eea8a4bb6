/*
 * Decides how an outgoing call is placed: a system tel: call, the callback activity, or one of two
 * SIP broadcasts. placeRoutedCall reads provider and user preferences plus network state. It then
 * dials at once, calls dialWithCallback, dialViaSip or dialViaSipHome, or shows a choice dialog
 * whose action objects call those methods. Each of those three may first show a confirm dialog,
 * ruled by APPSP_CallYN and USET_CallYN, unless directConfirm is true. Before each system tel:
 * call, PUS_RecvieOutCallSafe is set false and a task sets it back to true 3.2 seconds later.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import app.ui.h9_Win_CallBack_Net;
import app.widget.ChoiceAction;
import app.widget.DialogFactory;
import app.widget.ExtendedOptionDialogFactory;
import app.widget.OptionAction;
import app.widget.OptionDialogFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 外呼路由中心。根据用户偏好、网络状况选择最合适的呼出通道：
 * 直拨 / 回拨 / SIP / 内线。
 */
public class CallRouter {

    /** 直拨：先重置 outgoing-call 安全锁，3.2 秒后再恢复。 */
    public static void placeCall(Context ctx, String number, String callerName) {
        // The flag is cleared and applied before the call starts. new Handler() binds to the
        // calling thread's Looper, so this must run on a thread that has one, such as the main
        // thread.
        Prefs.put(ctx, "PUS_RecvieOutCallSafe", false);
        Prefs.apply(ctx);
        new Handler().postDelayed(new CallSafeRestoreTask(ctx), 3200L);

        Uri uri = null;
        try {
            // URLEncoder percent-encodes symbols, so "+123#" becomes "tel:%2B123%23". UTF-8 is
            // always supported by Java, so the catch does not run in practice.
            uri = Uri.parse("tel:" + URLEncoder.encode(number, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // ACTION_CALL dials without asking the user and needs the CALL_PHONE permission.
        Intent intent = new Intent("android.intent.action.CALL", uri);
        ctx.startActivity(intent);
    }

    /**
     * 按用户偏好与网络状况选择呼叫通道的核心调度函数。
     * */
    public static void placeRoutedCall(Context ctx, String phoneName, String phoneNum,
                                       int routeType, Boolean directConfirm) {
        // Builds the dialog label: the bare number when the name equals the number, otherwise the
        // number followed by the name in full-width parentheses. phoneName must not be null, or
        // equals throws.
        String displayText;
        if (phoneName.equals(phoneNum)) {
            displayText = phoneNum;
        } else {
            displayText = phoneNum + " （" + phoneName + "）";
            // An empty name would leave "123 （）"; this replace turns it into "123 ".
            displayText = displayText.replace("（）", "");
        }
        Boolean isSupportSipCall = false;
        String userID = Prefs.get(ctx, "APPSP_UserID", "");
        // With no network, a user ID starting with any prefix listed in isChinaMobile, or with
        // 187, is dialled at once as a system call with a fixed digit prefix. This skips all SIP
        // and callback logic. Other IDs fall through to the checks below.
        if (!NetworkUtil.isNetworkAvailable(ctx)) {
            Boolean isChinaMobile=userID.startsWith("134")|userID.startsWith("135")|userID.startsWith("136")|userID.startsWith("137")|
                    userID.startsWith("138")|userID.startsWith("139")| userID.startsWith("150")|userID.startsWith("151")|
                    userID.startsWith("152")|userID.startsWith("157")|userID.startsWith("158")|
                    userID.startsWith("159")|userID.startsWith("182")|userID.startsWith("183")|userID.startsWith("188");
            if ( userID.startsWith("138")| userID.startsWith("187")|userID.startsWith("188")|isChinaMobile) {
                Prefs.put(ctx, "PUS_RecvieOutCallSafe", false);
                Prefs.apply(ctx);
                new Handler().postDelayed(new CallSafeReset(ctx), 3200L);

                Uri uri = null;
                try {
                    // Unlike placeCall, only phoneNum is URL-encoded; the fixed prefix is
                    // prepended as is.
                    uri = Uri.parse("tel:" + "5550100" +URLEncoder.encode(phoneNum, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent("android.intent.action.CALL", uri);
                ctx.startActivity(intent);
                return;
            }
        }
        String strSipValue = Prefs.get(ctx, "APPSP_Setting_UseSip", "");
        // The expected format is "flag⊕type". Index 0 gives the provider default for SIP, and
        // index 1 is read below only when SIP stays enabled; without it the type is 0.
        String[] arrProviderSipParam = strSipValue.split("⊕");
        Boolean providerIsSupportSipCall = true;
        // Only the exact string "false" in the first part turns the provider default off.
        if (arrProviderSipParam[0].equals("false")) {
            providerIsSupportSipCall = false;//如果管理后台设置是不启用SIP
        }
        // The user's USET_SipSet value is read with the provider value as its default. The two
        // checks below can still force SIP off whatever the user chose.
        isSupportSipCall = Prefs.get(ctx, "USET_SipSet", providerIsSupportSipCall);
        String sipDataYN = Prefs.get(ctx, "APPSP_Setting_SiPisOn", "true");
        if (sipDataYN.equals("false")) {//如果管理后台设置是不启用SIP
            isSupportSipCall = false;
        }
        String accountSipOn = Prefs.get(ctx, "UINF_Yue_sipon", "1");
        if (accountSipOn.equals("0")) {
            isSupportSipCall = false;
        }
        // sipCallSet picks the mode: 3 uses a dialog or a stored choice, 2 uses SIP on Wi-Fi, 4G
        // or 3G, 1 only on Wi-Fi, and 0 on Wi-Fi or 4G. Any other value places no call.
        if (isSupportSipCall) {
            // A non-numeric second part makes parseInt throw NumberFormatException; "true⊕2" gives
            // 2 before the user's USET_UseSipType override.
            int sipCallSet = arrProviderSipParam.length > 1 ? Integer.parseInt(arrProviderSipParam[1]) : 0;
            sipCallSet = Prefs.get(ctx, "USET_UseSipType", sipCallSet);//用户配置的呼出类型
            if (sipCallSet == 3) {
                // 0 offers direct, callback and internal line; 1 offers direct or callback; 2
                // offers direct or internal line; 3 goes straight to dialViaSipHome. Any other
                // value does nothing.
                int callChoise = Prefs.get(ctx, "APPSP_SipCallChoise", 0);
                if (callChoise == 0) {

                    // Each action here passes directConfirm true, so a pick is not followed by a
                    // second confirm dialog; the last option does nothing.
                    ExtendedOptionDialogFactory.showExtendedOptionDialog(
                            ctx,
                            "请选择呼叫方式",
                            displayText,
                            "直拨",
                            new DirectSipChoiceAction(ctx, phoneName, phoneNum, routeType),
                            new String[]{"回拨", "内线", "取消"},
                            new ChoiceAction[]{
                                    new CallBackChoiceAction(ctx, phoneName,
                                            phoneNum, routeType),
                                    new SipHomeChoiceAction(ctx, phoneName,
                                            phoneNum, routeType),
                                    new EmptyChoiceAction()
                            },
                            false
                    ).show();
                } else if (callChoise == 1) {
                    OptionDialogFactory.showOptionDialog(
                            ctx,
                            "请选择呼叫方式",
                            displayText,
                            "直拨",
                            new DirectSipRedialAction(ctx, phoneName, phoneNum, routeType),
                            new String[]{"回拨", "取消"},
                            new OptionAction[]{
                                    new CallBackRedialAction(ctx, phoneName,
                                            phoneNum, routeType),
                                    new EmptyRedialAction()
                            },
                            false
                    ).show();
                } else if (callChoise == 2) {
                    OptionDialogFactory.showOptionDialog(
                            ctx,
                            "请选择呼叫方式",
                            displayText,
                            "直拨",
                            new DirectSipRedialAction(ctx, phoneName, phoneNum, routeType),
                            new String[]{"内线", "取消"},
                            new OptionAction[]{
                                    new SipHomeOptionAction(ctx, phoneName, phoneNum, routeType),
                                    new EmptyRedialAction()
                            },
                            false
                    ).show();
                } else if (callChoise == 3) {

                    // directConfirm comes from the caller here, so a confirm dialog may still
                    // appear.
                    dialViaSipHome(ctx, phoneName, phoneNum, routeType, directConfirm);
                }

            } else if (sipCallSet == 2) {
                // wlan、4G、3G 走 SIP，其余网络回拨
                String networkName = NetworkUtil.getNetworkType(ctx);
                // Names are compared as exact strings from NetworkUtil.getNetworkType; any other
                // name falls to callback.
                Boolean wifiOr4G = networkName.equals("Wi-Fi") | networkName.equals("4G");
                if (networkName.equals("3G") | wifiOr4G) {
                    dialViaSip(ctx,phoneName,phoneNum, routeType, directConfirm);
                } else {

                    dialWithCallback(ctx,phoneName,phoneNum, routeType,directConfirm);
                }
            } else if (sipCallSet == 1) {
                // 仅 wlan 走 SIP，其余网络回拨
                String networkName = NetworkUtil.getNetworkType(ctx);
                if (networkName.equals("Wi-Fi")) {

                    dialViaSip(ctx,phoneName,phoneNum,routeType,directConfirm);
                } else {

                    dialWithCallback(ctx,phoneName,phoneNum,routeType,directConfirm);
                }
            } else if (sipCallSet == 0) {
                // wlan、4G 走 SIP，其余网络回拨
                String networkName = NetworkUtil.getNetworkType(ctx);
                Boolean wifiOr4G = networkName.equals("Wi-Fi") | networkName.equals("4G");
                // With type 0, SIP is used on Wi-Fi or 4G. The extra 4G check repeats what
                // wifiOr4G already covers.
                if (networkName.equals("4G") | wifiOr4G) {
                    dialViaSip(ctx,phoneName,phoneNum,routeType,directConfirm);
                } else {
                    dialWithCallback(ctx,phoneName,phoneNum,routeType,directConfirm);
                }
            }
        } else {

            // SIP is off by one of the three checks, so the call always goes through
            // dialWithCallback.
            dialWithCallback(ctx,phoneName,phoneNum,routeType,directConfirm);
        }
    }

    /**
     * If APPSP_Setting_CBisOn is "false", only a maintenance notice is shown. Otherwise this
     * either shows a confirm dialog whose button runs CallBackConfirmAction, or dispatches now: a
     * callsip broadcast when APPSP_Setting_CB2SIP is "true", else the callback activity.
     */
    public static void  dialWithCallback(Context ctx,String phoneName,String phoneNum,int routeType,Boolean directConfirm){
        String callbackOn = Prefs.get(ctx, "APPSP_Setting_CBisOn", "true");
        if (callbackOn.equals("false")) {//如果管理后台设置是不启用回拨
            DialogUtil.show(ctx, "温馨提示", "电话服务维护中，请稍后再试！", "确定");
            return;
        } else {
            String displayText ;
            if (phoneName.equals(phoneNum)) {
                displayText = phoneNum;
            } else {
                displayText = phoneNum + " （" + phoneName + "）";
                displayText = displayText.replace("（）", "");
            }
            // Confirm rule: provider "true" sets the default, USET_CallYN overrides it, and
            // directConfirm true suppresses the dialog. For example, provider "true" with
            // USET_CallYN false shows no dialog. directConfirm must not be null, since unboxing it
            // would throw.
            String provideSet = Prefs.get(ctx, "APPSP_CallYN", "false");
            Boolean callyn = provideSet.equals("true");
            callyn = Prefs.get(ctx, "USET_CallYN", callyn);
            if (directConfirm) {
                callyn = false;
            }
            if (callyn) {
                DialogFactory.showDialog(ctx, "确认呼叫？", displayText
                        , "呼叫", new CallBackConfirmAction(ctx, phoneNum,phoneName,routeType), new String[]{"取消"}, null, false).show();
            } else {
                String CB2SIP = Prefs.get(ctx, "APPSP_Setting_CB2SIP", "false");
                if (CB2SIP.equals("true")) {
                    Intent intent = new Intent();
                    intent.setAction("h9s2015.bzbbdtdhbdw.callsip");
                    intent.putExtra("callnumber", phoneNum);
                    ctx.sendBroadcast(intent);
                } else {
                    // The same extra keys are used by CallBackConfirmAction and
                    // startCallBackActivity.
                    Intent it = new Intent(ctx, h9_Win_CallBack_Net.class);
                    it.putExtra("CallTopNumber", phoneNum);
                    it.putExtra("CallTopName", phoneName);
                    it.putExtra("calltouchuantype", routeType);
                    ctx.startActivity(it);
                }
            }
        }
    }

    /**
     * Dispatches like dialWithCallback's no-dialog branch, but returns silently when callback is
     * off and never asks for confirmation.
     */
    public static void  startCallBackActivity(Context ctx,String phoneName,String phoneNum,int routeType,Boolean directConfirm){
        String callbackOn = Prefs.get(ctx, "APPSP_Setting_CBisOn", "true");
        if (callbackOn.equals("false")) {//如果管理后台设置是不启用回拨
            return;
        } else {
                String CB2SIP = Prefs.get(ctx, "APPSP_Setting_CB2SIP", "false");
                if (CB2SIP.equals("true")) {
                    Intent intent = new Intent();
                    intent.setAction("h9s2015.bzbbdtdhbdw.callsip");
                    intent.putExtra("callnumber", phoneNum);
                    ctx.sendBroadcast(intent);
                } else {
                    Intent it = new Intent(ctx, h9_Win_CallBack_Net.class);
                    it.putExtra("CallTopNumber", phoneNum);
                    it.putExtra("CallTopName", phoneName);
                    it.putExtra("calltouchuantype", routeType);
                    ctx.startActivity(it);
                }
        }
    }
    /**
     * Sends the call as a SIP broadcast under the same confirm rule as dialWithCallback. The
     * dialog button runs SipHomeConfirmAction, which repeats the choice below. With
     * APPSP_Setting_SiP2home "true" the action is callsiphome, otherwise callsip, and the number
     * is the only extra.
     */
    public static void  dialViaSip(Context ctx,String phoneName,String phoneNum,int routeType,Boolean directConfirm) {
        String displayText;
        if (phoneName.equals(phoneNum)) {
            displayText = phoneNum;
        } else {
            displayText = phoneNum + " （" + phoneName + "）";
            displayText = displayText.replace("（）", "");
        }
        String provideSet = Prefs.get(ctx, "APPSP_CallYN", "false");
        Boolean callyn = provideSet.equals("true");
        callyn = Prefs.get(ctx, "USET_CallYN", callyn);
        if (directConfirm) {
            callyn = false;
        }
        if (callyn) {
            DialogFactory.showDialog(ctx, "确认呼叫？", displayText
                    , "呼叫", new SipHomeConfirmAction(ctx,phoneNum), new String[]{"取消"}, null, false).show();
        } else {
            String SiP2home = Prefs.get(ctx, "APPSP_Setting_SiP2home", "false");
            if (SiP2home.equals("true")) {
                Intent intent = new Intent();
                intent.setAction("h9s2015.bzbbdtdhbdw.callsiphome");
                intent.putExtra("callnumber", phoneNum);
                ctx.sendBroadcast(intent);
            }else {
                Intent intent = new Intent();
                intent.setAction("h9s2015.bzbbdtdhbdw.callsip");
                intent.putExtra("callnumber", phoneNum);
                ctx.sendBroadcast(intent);
            }

        }
    }
    /**
     * Always sends the callsiphome broadcast, either now or from the confirm dialog through
     * SipHomeBroadcastAction, under the same confirm rule.
     */
    public static void  dialViaSipHome(Context ctx,String phoneName,String phoneNum,int routeType,Boolean directConfirm) {
        String displayText;
        if (phoneName.equals(phoneNum)) {
            displayText = phoneNum;
        } else {
            displayText = phoneNum + " （" + phoneName + "）";
            displayText = displayText.replace("（）", "");
        }
        String provideSet = Prefs.get(ctx, "APPSP_CallYN", "false");
        Boolean callyn = provideSet.equals("true");
        callyn = Prefs.get(ctx, "USET_CallYN", callyn);
        if (directConfirm) {
            callyn = false;
        }
        if (callyn) {
            DialogFactory.showDialog(ctx, "确认呼叫？", displayText
                    , "呼叫", new SipHomeBroadcastAction(phoneNum,ctx), new String[]{"取消"}, null, false).show();
        } else {
            Intent intent = new Intent();
            intent.setAction("h9s2015.bzbbdtdhbdw.callsiphome");
            intent.putExtra("callnumber", phoneNum);
            ctx.sendBroadcast(intent);
        }
    }
}
