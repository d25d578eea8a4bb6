/*
 * Wraps the app's HTTP calls to a calling-service backend, plus some local Contacts and preference
 * handling, all as static methods. The static apiVersion string picks one of three backends for
 * callBack, isBindedE164, login, payByPhoneCard and register. V40 and V24 return the server's body
 * as-is, while Astgo gets XML, reads tags through getXmlValue and rebuilds a JSON string in the
 * same retCode/moreinfo/exception shape, so callers parse one format. Account state flows through
 * Prefs: saveAccountInfo stores the fields of a response, and the agentid and accountid it stores
 * are later sent by fetchConfigVcode, updateConfig and the list fetchers. checkConfig compares
 * config versions and calls updateConfig when they differ.
 */
package app.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.baidu.android.pushservice.PushManager;

import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.Iterator;

import kz.baidu.push.PushUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static and shared process-wide; the URL fields and apiVersion are public and
 * mutable, so assigning them changes every later request.
 */
public class PhoneCallApi {
    /**
     * Each branching method compares this with equals against exactly "V40", "V24" and "Astgo";
     * any other value makes them return ApiConfig.failResult without sending a request.
     */
    public static String apiVersion = "V40";//V40、V24 或 Astgo 接口
    /**
     * Ends in "dotype=", so V40 calls append the operation name and then "&name=value" pairs
     * directly.
     */
    public static String apiUrl;
    /**
     * V24 calls build this base plus a "pro_" operation name, ".jsp" and "?".
     */
    public static String proApiUrl;
    /**
     * Astgo calls build this base plus an operation name, ".php" and "?".
     */
    public static String phpApiUrl;
    public static String serverHost;
    public static int sipPort;
    private static final String[] CONTACT_PROJECTION = {"display_name", "data1", "photo_id", "contact_id"};

    static {
        // Runs once when the class loads; values assigned to these fields afterwards replace the
        // defaults for all later calls.
        PhoneCallApi.apiUrl = "http://203.0.113.18:8080/api_oem_dhbdw_android/api.jsp?dotype=";
        PhoneCallApi.proApiUrl = "http://8.8.8.8/chs/images/h9api/";
        PhoneCallApi.phpApiUrl = "http://203.0.113.18/api/";
        PhoneCallApi.serverHost = "203.0.113.18";
        PhoneCallApi.sipPort = 5060;
    }

    /**
     * Null passes through, and MessageFormat then renders it as the text "null" in the URL.
     * Otherwise the one-argument URLEncoder.encode is used, so "a b" becomes "a+b".
     */
    private static String encodeParam(String value) {
        return value == null ? null : URLEncoder.encode(value);
    }

    /**
     * Inserts an empty raw contact to get an id, then one name data row and one phone data row per
     * comma-separated number, all linked by raw_contact_id. For phones "111,222" that is three
     * Data inserts: one name row and two phone rows.
     */
    public static void addContact(Context context, String name, String phones) {
        ContentValues values = new ContentValues();
        // parseId reads the trailing numeric segment of the Uri returned by insert.
        long rawContactId = ContentUris.parseId(context.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values));
        // Cleared so the name row carries no keys from the raw-contact insert.
        values.clear();
        values.put("raw_contact_id", rawContactId);
        values.put("mimetype", "vnd.android.cursor.item/name");
        values.put("data1", name);
        context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        values.clear();
        // An empty phones string splits into one empty element, so one phone row with an empty
        // number is still inserted. Inside the loop each pass overwrites the same three keys, so
        // no clear is needed between rows.
        String[] numbers = phones.split(",");
        for(int i = 0; i < numbers.length; ++i) {
            values.put("raw_contact_id", rawContactId);
            values.put("mimetype", "vnd.android.cursor.item/phone_v2");
            values.put("data1", numbers[i]);
            context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        }
    }

    /**
     * Returns true when the versions match. Otherwise it returns updateConfig's result.
     * fetchConfigVcode falls back to the stored code when the response is not JSON with
     * ConfigVcode, so a failed fetch compares equal and counts as up to date.
     */
    public static Boolean checkConfig(Context context) {
        String localVcode = Prefs.getString(context, "APPSP_ConfigVcode", "0");
        String remoteVcode = PhoneCallApi.fetchConfigVcode(context);
        Boolean result = true;
        if(localVcode.equals(remoteVcode)) {
            System.out.println("ConfigVcode - 配置文件版本一致：" + localVcode);
        }
        else {
            System.out.println("ConfigVcode - 配置需要更新：" + remoteVcode + "(Old-)" + localVcode);
            result = PhoneCallApi.updateConfig(context);
        }
        return result;
    }

    /**
     * Sends caller and callee to the backend chosen by apiVersion. tc is 1 or 0 from the
     * ShowSelfNumber preference or the explicit flag. Both strings must be non-null because their
     * length is read.
     */
    public static String callBack(Context context, String caller, String callee, Boolean showNumber) {
        int tc;
        // An empty caller is replaced by the stored user id.
        if(caller.length() < 1) {
            caller = Prefs.getString(context, "APPSP_UserID", "");
        }

        // A 7- or 8-character callee gets the stored area prefix prepended, e.g. "5551234" with
        // prefix "010" becomes "0105551234". Other lengths pass unchanged.
        if(callee.length() == 7 | callee.length() == 8) {
            callee = Prefs.getString(context, "USET_QuHao", "") + callee;
        }

        // With no explicit flag, the mode is 2 only when CallDefIsTC is "2". The mode only picks
        // the default used when ShowSelfNumber was never stored: true for mode 1, false for mode
        // 2. A stored value wins in both modes.
        if(showNumber == null) {
            String callDef = Prefs.getString(context, "APPSP_CallDefIsTC", "1");
            System.out.println("系统参数" + callDef);
            int callMode = callDef.equals("2") ? 2 : 1;
            tc = (callMode == 1 ? Prefs.getBoolean(context, "USET_ShowSelfNumber", true) : Prefs.getBoolean(context, "USET_ShowSelfNumber", false)) ? 1 : 0;
        }
        else {
            tc = showNumber ? 1 : 0;
        }

        System.out.println("呼叫参数" + tc);
        // Produces e.g. apiUrl + "callback&calla=...&callb=...&tc=1".
        if(PhoneCallApi.apiVersion.equals("V40")) {
            return HttpUtil.doGet(MessageFormat.format(PhoneCallApi.apiUrl + "callback" + "&calla={0}&callb={1}&tc={2}", encodeParam(caller), encodeParam(callee), tc), ApiConfig.failResult);
        }

        if(PhoneCallApi.apiVersion.equals("V24")) {
            return HttpUtil.doGet(MessageFormat.format(PhoneCallApi.proApiUrl + "pro_callback" + ".jsp" + "?" + "calla={0}&callb={1}&tc={2}", encodeParam(caller), encodeParam(callee), tc), ApiConfig.failResult);
        }

        if(PhoneCallApi.apiVersion.equals("Astgo")) {
            // The Astgo branch does not send tc. The fallback XML carries Ret -1, so a failed
            // request is reported like any non-zero Ret, as retCode -1. Only Ret "0" gives retCode
            // 0.
            return PhoneCallApi.getXmlValue(HttpUtil.doGet(MessageFormat.format(PhoneCallApi.phpApiUrl + "subcalltask" + ".php" + "?" + "caller={0}&called={1}", encodeParam(caller), encodeParam("" + callee)), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><OperRet><Ret>-1</Ret></OperRet>"), "<Ret>", "</Ret>", "-1").equals("0") ? "{\"retCode\":0,\"exception\":\"呼叫成功！\"}" : "{\"retCode\":-1,\"exception\":\"系统忙，请稍后再试\"}";
        }

        // Reached only for an unrecognised apiVersion.
        return ApiConfig.failResult;
    }

    /**
     * Uses ApiConfig.apiUrl and appKey whatever apiVersion is set to.
     */
    public static String checkRegVcode(String phone, String vcode) {
        return HttpUtil.doGet(MessageFormat.format(ApiConfig.apiUrl + "?AppKey={0}&class=checkregvcode&uphone={1}&from=android&vcode={2}", ApiConfig.appKey, encodeParam(phone), encodeParam(vcode)), ApiConfig.failResult);
    }

    /**
     * Looks up raw contacts by exact display name. If any match, it deletes every raw contact with
     * that name, but the data-row cleanup uses only the id of the first match.
     */
    public static void deleteContact(Context context, String name) {
        Uri uri = Uri.parse("content://com.android.contacts/raw_contacts");
        ContentResolver resolver = context.getContentResolver();
        String[] projection = new String[] {"_id"};
        Cursor cursor = resolver.query(uri, projection, "display_name=?", new String[] {name}, null);
        if(cursor.moveToFirst()) {
            int contactId = cursor.getInt(0);
            resolver.delete(uri, "display_name=?", new String[] {name});
            // The id is passed as a string selection argument, e.g. 42 becomes "42".
            resolver.delete(Uri.parse("content://com.android.contacts/data"), "raw_contact_id=?", new String[] {contactId + ""});
        }
        cursor.close();
    }

    /**
     * Sends the agentid and accountid that saveAccountInfo stored. Before any account is saved,
     * both go as empty strings.
     */
    public static String fetchConfigVcode(Context context) {
        String response = HttpUtil.doGet(MessageFormat.format(ApiConfig.apiUrl + "?" + "AppKey={0}&AgentTag={1}&accountid={2}&class=getconfigvcode", ApiConfig.appKey, URLEncoder.encode(Prefs.getString(context, "UINF_Yue_agentid", "")), URLEncoder.encode(Prefs.getString(context, "UINF_Yue_accountid", ""))), ApiConfig.failResult);
        try {
            return new JSONObject(response).getString("ConfigVcode");
        }
        catch(JSONException ex) {
            // Returning the stored code here makes checkConfig treat a bad response as "no change"
            // rather than triggering updateConfig.
            return Prefs.getString(context, "APPSP_ConfigVcode", "0");
        }
    }

    public static String fetchTaocanList(Context context, String unused) {
        // Sends class=taocanlist with the stored agent and account ids and returns the body
        // unparsed, with ApiConfig.failResult given to doGet as its default.
        return HttpUtil.doGet(MessageFormat.format(ApiConfig.apiUrl+"?AppKey={0}&AgentTag={1}&class=taocanlist&accountid={2}", ApiConfig.appKey, URLEncoder.encode(Prefs.getString(context, "UINF_Yue_agentid", "")), URLEncoder.encode(Prefs.getString(context, "UINF_Yue_accountid", ""))), ApiConfig.failResult);
    }

    public static String fetchUca(Context context, String unused) {
        // Same request shape as fetchTaocanList, with class=uca instead.
        return HttpUtil.doGet(MessageFormat.format(ApiConfig.apiUrl + "?AppKey={0}&AgentTag={1}&class=uca&accountid={2}", ApiConfig.appKey, URLEncoder.encode(Prefs.getString(context, "UINF_Yue_agentid", "")), URLEncoder.encode(Prefs.getString(context, "UINF_Yue_accountid", ""))), ApiConfig.failResult);
    }

    public static String getRegVcode(String phone) {
        // Uses ApiConfig.apiUrl regardless of apiVersion and always sends from=android.
        return HttpUtil.doGet(MessageFormat.format(ApiConfig.apiUrl + "?AppKey={0}&class=getregvcode&uphone={1}&from=android", ApiConfig.appKey, encodeParam(phone)), ApiConfig.failResult);
    }

    // Returns the text between startTag and endTag, or defValue if it is not found
    public static String getXmlValue(String xml, String startTag, String endTag, String defValue) {
        // Both tags become the same ↑ marker before splitting, so the result is the piece after
        // the first marker. "<a><Ret>0</Ret></a>" splits into ["<a>","0","</a>"] and gives "0".
        // "<Ret>0</Ret>" becomes "↑0↑", split gives ["","0"], so parts[1] is still "0".
        String result = defValue;
        try {
            String[] parts = xml.replace(startTag, "↑").replace(endTag, "↑").split("↑");
            // An empty element such as "<Ret></Ret>" becomes "↑↑", which splits into zero parts,
            // so the default is returned. If only the end tag is present, the text after it comes
            // back, e.g. "x</Ret>y" gives "y".
            if(parts.length > 1) {
                System.out.println("doURL-GETXML--" + parts[1]);
                result = parts[1];
            }
            else {
                System.out.println("doURL-GETXML--DefValue--" + defValue);
            }
        }
        catch(Exception ex) {
            // A null xml lands here through the replace call and yields defValue.
            System.out.println("doURL-GETXML--catch DefValue--" + defValue);
        }

        return result;
    }

    /**
     * Queries the account for a phone number. In every branch the request URL is built from phone
     * alone.
     */
    public static String isBindedE164(String phone, String password, Boolean flag, Boolean encodePwd) {
        if(PhoneCallApi.apiVersion.equals("V40")) {
            if(encodePwd.booleanValue() && password.length() > 0) {
                HttpUtil.encodePassword(password);
            }

            return HttpUtil.doGet(MessageFormat.format(PhoneCallApi.apiUrl + "isbindede164" + "&uphone={0}", encodeParam(phone)), ApiConfig.failResult);
        }

        if(PhoneCallApi.apiVersion.equals("V24")) {
            if(encodePwd.booleanValue() && password.length() > 0) {
                HttpUtil.encodePassword(password);
            }

            return HttpUtil.doGet(MessageFormat.format(PhoneCallApi.proApiUrl + "pro_isbindede164" + ".jsp" + "?" + "uphone={0}", encodeParam(phone)), ApiConfig.failResult);
        }

        if(PhoneCallApi.apiVersion.equals("Astgo")) {
            // The fallback XML carries Ret -1, so a failed request falls through to the busy
            // message below.
            String accountXml = HttpUtil.doGet(MessageFormat.format(PhoneCallApi.phpApiUrl + "queryaccount_pro" + ".php" + "?" + "regnum={0}", encodeParam(phone)), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><OperRet><Ret>-1</Ret></OperRet>");
            if(PhoneCallApi.getXmlValue(accountXml, "<Ret>", "</Ret>", "-1").equals("0")) {
                // The -name- placeholders are replaced one by one. Missing tags use the fallbacks
                // given: accountid becomes the phone number, money and remaining time "0", agentid
                // empty, sipon "1", and endtime a fixed fallback date.
                String ret1 = "{\"retCode\":-retCode-,\"moreinfo\":{\"accountid\":\"-accountid-\",\"umoney\":\"-umoney-\",\"agentid\":\"-agentid-\",\"sipon\":\"-sipon-\",\"todayconsumption\":\"0\",\"endtime\":\"-endtime-\",\"yutime\":\"-yutime-\",\"feeRateGroup\":\"\",\"shownumber\":\"\"},\"exception\":\"登录成功\",\"exceptionen\":\"Login successful\"}";
                ret1 = ret1.replace("-retCode-", "0");
                ret1 = ret1.replace("-accountid-", PhoneCallApi.getXmlValue(accountXml, "<AcctName>", "</AcctName>", phone));
                ret1 = ret1.replace("-umoney-", PhoneCallApi.getXmlValue(accountXml, "<Val>", "</Val>", "0"));
                ret1 = ret1.replace("-endtime-", PhoneCallApi.getXmlValue(accountXml, "<Date>", "</Date>", "2088-8-8"));
                ret1 = ret1.replace("-yutime-", PhoneCallApi.getXmlValue(accountXml, "<TimeLong>", "</TimeLong>", "0"));
                ret1 = ret1.replace("-agentid-", PhoneCallApi.getXmlValue(accountXml, "<agent_id>", "</agent_id>", ""));
                ret1 = ret1.replace("-sipon-", PhoneCallApi.getXmlValue(accountXml, "<sipon>", "</sipon>", "1"));
                System.out.println("doURL-RT_UP_Value--" + ret1);
                return ret1;
            }

            // Each Ret check re-parses the same XML. Ret 1 and Ret 2 map to two distinct Chinese
            // error messages.
            if(PhoneCallApi.getXmlValue(accountXml, "<Ret>", "</Ret>", "-1").equals("1")) {
                return "{\"retCode\":-1,\"exception\":\"业务未开通，请先注册！\"}";
            }

            if(PhoneCallApi.getXmlValue(accountXml, "<Ret>", "</Ret>", "-1").equals("2")) {
                return "{\"retCode\":-1,\"exception\":\"密码错误，请核对后重新登录\"}";
            }

            // Any other Ret, including the -1 fallback, gives the generic busy message.
            return "{\"retCode\":-1,\"exception\":\"系统忙，请稍后再试\"}";
        }

        return ApiConfig.failResult;
    }

    /**
     * Logs in on the backend chosen by apiVersion and returns a JSON string: the server's own for
     * V40 and V24, one rebuilt from XML for Astgo.
     */
    public static String login(String phone, String password, Boolean flag, Boolean encodePwd) {
        if(PhoneCallApi.apiVersion.equals("V40")) {
            // Only a non-empty password is replaced by HttpUtil.encodePassword's result, and only
            // when encodePwd is true. encodePwd must be non-null because it is unboxed.
            if(encodePwd.booleanValue() && password.length() > 0) {
                password = HttpUtil.encodePassword(password);
            }

            return HttpUtil.doGet(MessageFormat.format(PhoneCallApi.apiUrl + "login_zb" + "&uphone={0}&upwd={1}", encodeParam(phone), encodeParam(password)), ApiConfig.failResult);
        }

        if(PhoneCallApi.apiVersion.equals("V24")) {
            if(encodePwd.booleanValue() && password.length() > 0) {
                password = HttpUtil.encodePassword(password);
            }

            return HttpUtil.doGet(MessageFormat.format(PhoneCallApi.proApiUrl + "pro_login" + ".jsp" + "?" + "uphone={0}&upwd={1}", encodeParam(phone), encodeParam(password)), ApiConfig.failResult);
        }

        if(PhoneCallApi.apiVersion.equals("Astgo")) {
            // The Astgo branch sends the password as given; encodePwd is not applied here.
            String loginUrl = MessageFormat.format(PhoneCallApi.phpApiUrl + "userlogin" + ".php" + "?" + "regnum={0}&regpwd={1}", encodeParam(phone), encodeParam(password));
            String accountUrl = MessageFormat.format(PhoneCallApi.phpApiUrl + "queryaccount_pro" + ".php" + "?" + "regnum={0}", encodeParam(phone));
            String loginXml = HttpUtil.doGet(loginUrl, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><OperRet><Ret>-1</Ret></OperRet>");
            if(PhoneCallApi.getXmlValue(loginXml, "<Ret>", "</Ret>", "-1").equals("0")) {
                String ret = "{\"retCode\":-retCode-,\"moreinfo\":{\"accountid\":\"-accountid-\",\"umoney\":\"-umoney-\",\"agentid\":\"-agentid-\",\"sipon\":\"-sipon-\",\"todayconsumption\":\"0\",\"endtime\":\"-endtime-\",\"yutime\":\"-yutime-\",\"feeRateGroup\":\"\",\"shownumber\":\"\"},\"exception\":\"登录成功\",\"exceptionen\":\"Login successful\"}";
                // The account query is sent only after the login XML reports Ret 0. Balance,
                // expiry, remaining time and agentid come from this second response.
                String result = HttpUtil.doGet(accountUrl, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><OperRet><Ret>-1</Ret></OperRet>");
                ret = ret.replace("-retCode-", "0");
                ret = ret.replace("-accountid-", PhoneCallApi.getXmlValue(result, "<AcctName>", "</AcctName>", phone));
                ret = ret.replace("-umoney-", PhoneCallApi.getXmlValue(result, "<Val>", "</Val>", "0"));
                ret = ret.replace("-endtime-", PhoneCallApi.getXmlValue(result, "<Date>", "</Date>", "2088-8-8"));
                ret = ret.replace("-yutime-", PhoneCallApi.getXmlValue(result, "<TimeLong>", "</TimeLong>", "0"));
                ret = ret.replace("-agentid-", PhoneCallApi.getXmlValue(result, "<agent_id>", "</agent_id>", ""));
                // Unlike the other fields, sipon is read from the login response, not from the
                // account query.
                ret = ret.replace("-sipon-", PhoneCallApi.getXmlValue(loginXml, "<sipon>", "</sipon>", "1"));
                System.out.println("doURL-RT_UP_Value--" + ret);
                return ret;
            }

            // Ret 1 and Ret 2 map to the same two messages as in isBindedE164.
            if(PhoneCallApi.getXmlValue(loginXml, "<Ret>", "</Ret>", "-1").equals("1")) {
                return "{\"retCode\":-1,\"exception\":\"业务未开通，请先注册！\"}";
            }

            if(PhoneCallApi.getXmlValue(loginXml, "<Ret>", "</Ret>", "-1").equals("2")) {
                return "{\"retCode\":-1,\"exception\":\"密码错误，请核对后重新登录\"}";
            }

            return "{\"retCode\":-1,\"exception\":\"系统忙，请稍后再试\"}";
        }

        return ApiConfig.failResult;
    }

    public static String payByPhoneCard(String phone, String pin, String cardPassword) {
        if(PhoneCallApi.apiVersion.equals("V40")) {
            // V40 and V24 send the phone, card pin and card password and return the server's body
            // unchanged.
            return HttpUtil.doGet(MessageFormat.format(PhoneCallApi.apiUrl + "pay_paybyphonecard" + "&uphone={0}&pin={1}&password={2}", encodeParam(phone), encodeParam(pin), encodeParam(cardPassword)), ApiConfig.failResult);
        }

        if(PhoneCallApi.apiVersion.equals("V24")) {
            return HttpUtil.doGet(MessageFormat.format(PhoneCallApi.proApiUrl + "pro_pay_paybyphonecard" + ".jsp" + "?" + "uphone={0}&pin={1}&password={2}", encodeParam(phone), encodeParam(pin), encodeParam(cardPassword)), ApiConfig.failResult);
        }

        if(PhoneCallApi.apiVersion.equals("Astgo")) {
            // cardtype is always 3 in this request.
            String payXml = HttpUtil.doGet(MessageFormat.format(PhoneCallApi.phpApiUrl + "addaccount" + ".php" + "?" + "regnum={0}&cardno={1}&addpwd={2}&cardtype=3", encodeParam(phone), encodeParam(pin), encodeParam(cardPassword)), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><OperRet><Ret>-1</Ret></OperRet>");
            if(PhoneCallApi.getXmlValue(payXml, "<Ret>", "</Ret>", "-1").equals("0")) {
                String ret1 = "{\"retCode\":0,\"infoPay\":{\"payMoney\":\"-payMoney-\"},\"exception\":\"充值成功！\"}";
                // The paid amount comes from the Val tag and is "0" when the tag is absent.
                ret1 = ret1.replace("-payMoney-", PhoneCallApi.getXmlValue(payXml, "<Val>", "</Val>", "0"));
                return ret1;
            }

            // Every non-zero Ret, including the -1 fallback, gives this single card-failure
            // message.
            return "{\"retCode\":-1,\"exception\":\"充值失败，请检查卡号密码是否正确\"}";
        }

        return ApiConfig.failResult;
    }

    public static String payByYeepay(String uPhone, String uCardID, String uCardPWD, String PayMoney, String uCardType) {
        // Arguments fill placeholders by index, so PayMoney fills {1} and appears second in the
        // URL although it is the fourth parameter. The request goes to a fixed host, independent
        // of apiVersion and the URL fields.
        return HttpUtil.doGet(MessageFormat.format("http://8.8.8.8:9088/yeepay_json/sjk.jsp?uPhone={0}&PayMoney={1}&khd=android&uCardID={2}&uCardPWD={3}&uCardType={4}", encodeParam(uPhone), encodeParam(PayMoney), encodeParam(uCardID), encodeParam(uCardPWD), encodeParam(uCardType)), ApiConfig.failResult);
    }

    public static String addUser(Context context){
        // Sends the stored user id as mobile and the stored password as psw. An unset preference
        // is sent as an empty value.
        return HttpUtil.doGet(MessageFormat.format("http://api.example:55/adduser.aspx?userid=62&mobile={0}&psw={1}"
                , encodeParam(Prefs.getString(context, "APPSP_UserID",""))
                , encodeParam(Prefs.getString(context, "APPSP_UsePWD","")))
                , ApiConfig.failResult);
    }

    public static String register(String phone, String password, String vcode, String referrer) {
        if(PhoneCallApi.apiVersion.equals("V40")) {
            // V40 registration uses its own fixed host, not apiUrl. The vcode argument goes out
            // under the parameter name vocode.
            return HttpUtil.doGet(MessageFormat.format("http://203.0.113.63:88/api/reg.aspx?uphone={0}&upwd={1}&tjr={2}&vocode={3}&os=android", encodeParam(phone), encodeParam(password), encodeParam(referrer), encodeParam(vcode)), ApiConfig.failResult);
        }

        if(PhoneCallApi.apiVersion.equals("V24")) {
            return HttpUtil.doGet(MessageFormat.format(PhoneCallApi.proApiUrl + "pro_reg_free" + ".jsp" + "?" + "uphone={0}&upwd={1}&from=android&tjr={2}&vocode={3}", encodeParam(phone), encodeParam(password), encodeParam(referrer), encodeParam(vcode)), ApiConfig.failResult);
        }

        if(PhoneCallApi.apiVersion.equals("Astgo")) {
            String airPassword = "AIRPWD_PLACEHOLDER";
            // The acct value is a fixed literal, URL-encoded here. The text after airpwd= is
            // appended without encoding.
            String registerXml = HttpUtil.doGet(MessageFormat.format(PhoneCallApi.phpApiUrl + "userregister" + ".php" + "?" + "regnum={0}&regpwd={1}&acct={2}&airpwd=" + airPassword, encodeParam(phone), encodeParam(password), URLEncoder.encode("测试公司")), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><OperRet><Ret>-1</Ret></OperRet>");
            if(PhoneCallApi.getXmlValue(registerXml, "<Ret>", "</Ret>", "-1").equals("0")) {
                // This template has no sipon field and an empty agentid. accountid defaults to
                // "0". Balance and expiry come from the Balance and Expireddate tags, not Val and
                // Date. yutime is always "0".
                String ret1 = "{\"retCode\":-retCode-,\"moreinfo\":{\"accountid\":\"-accountid-\",\"umoney\":\"-umoney-\",\"todayconsumption\":\"0\",\"endtime\":\"-endtime-\",\"agentid\":\"\",\"yutime\":\"-yutime-\",\"feeRateGroup\":\"\",\"shownumber\":\"\"},\"exception\":\"登录成功\",\"exceptionen\":\"Login successful\"}";
                ret1 = ret1.replace("-retCode-", "0");
                ret1 = ret1.replace("-accountid-", PhoneCallApi.getXmlValue(registerXml, "<AcctName>", "</AcctName>", "0"));
                ret1 = ret1.replace("-umoney-", PhoneCallApi.getXmlValue(registerXml, "<Balance>", "</Balance>", "0"));
                ret1 = ret1.replace("-endtime-", PhoneCallApi.getXmlValue(registerXml, "<Expireddate>", "</Expireddate>", "2088-8-8"));
                ret1 = ret1.replace("-yutime-", "0");
                return ret1;
            }

            // The non-zero Ret values map to the same messages as in login.
            if(PhoneCallApi.getXmlValue(registerXml, "<Ret>", "</Ret>", "-1").equals("1")) {
                return "{\"retCode\":-1,\"exception\":\"业务未开通，请先注册！\"}";
            }

            if(PhoneCallApi.getXmlValue(registerXml, "<Ret>", "</Ret>", "-1").equals("2")) {
                return "{\"retCode\":-1,\"exception\":\"密码错误，请核对后重新登录\"}";
            }

            return "{\"retCode\":-1,\"exception\":\"系统忙，请稍后再试\"}";
        }

        return ApiConfig.failResult;
    }

    public static void saveAccountInfo(Context context, String json) {
        // The decimal-places preference must be an integer string, or Integer.parseInt throws
        // NumberFormatException. It is passed to JsonUtil.getDouble and read again below.
        Double umoney = JsonUtil.getDouble(json, "umoney", 0.0, Integer.parseInt(Prefs.getString(context, "APPSP_ApSetYueXSD", "2")));
        String fmYue = umoney.toString() + Prefs.getString(context, "APPSP_ApSetYueDW", "元");
        String accountid = JsonUtil.getString(json, "accountid", "");
        String endtime = JsonUtil.getString(json, "endtime", "");
        // With zero decimals the balance is floored before storing, e.g. 12.7 with unit pref "元"
        // stores "12" and "12元". Otherwise Double.toString is used, e.g. "12.7".
        if (Integer.parseInt(Prefs.getString(context, "APPSP_ApSetYueXSD", "2")) == 0){
            Prefs.putString(context, "UINF_Yue_Money", String.valueOf((int)Math.floor(umoney)));
            fmYue = ((int)Math.floor(umoney)) + Prefs.getString(context, "APPSP_ApSetYueDW", "元");
        }else{
            Prefs.putString(context, "UINF_Yue_Money", umoney.toString());
        }
        String yutime = JsonUtil.getString(json, "yutime", "");
        String taocan = JsonUtil.getString(json, "taocan", "");
        String feeRateGroup = JsonUtil.getString(json, "feeRateGroup", "");
        String agentid = JsonUtil.getString(json, "agentid", "");
        String sipOn = JsonUtil.getString(json, "sipon", "");
        // These ids are the values later sent by fetchConfigVcode, updateConfig, fetchTaocanList
        // and fetchUca.
        Prefs.putString(context, "UINF_Yue_accountid", accountid);
        Prefs.putString(context, "UINF_Yue_Money_FM", fmYue);
        Prefs.putString(context, "UINF_Yue_EndDate", endtime);
        Prefs.putString(context, "UINF_Yue_TimeLong", yutime);
        Prefs.putString(context, "UINF_Yue_TaoCanName", taocan);
        Prefs.putString(context, "UINF_Yue_FeiLvName", feeRateGroup);
        Prefs.putString(context, "UINF_Yue_agentid", agentid);
        Prefs.putString(context, "UINF_Yue_sipon", sipOn);

        // All puts above are committed together before the push tags are built.
        Prefs.commit(context);

        String moneyTag = HttpUtil.formatValue(context, umoney);
        double timeLong = 0;
        // A missing or non-numeric yutime leaves timeLong at 0.
        try{timeLong = Double.parseDouble(yutime);}catch(Exception ignored) {
        }
        String timeLongTag = HttpUtil.formatValue(context, timeLong);

        // Push tags describing the account state
        String tags = "";
        // Tags are comma-joined "UINF_" strings. An empty field still yields a tag that ends in
        // its underscore, e.g. "UINF_Yue_EndDate_".
        tags = tags + "UINF_" + "Yue_Money_" + moneyTag;
        tags = tags + ",UINF_" + "Yue_EndDate_" + endtime;
        tags = tags + ",UINF_" + "Yue_TimeLong_" + timeLongTag;
        tags = tags + ",UINF_" + "Yue_TaoCanName_" + taocan;
        tags = tags + ",UINF_" + "Yue_FeiLvName_" + feeRateGroup;
        tags = tags + ",UINF_" + "Yue_agentid_" + agentid;
        tags = tags + ",UINF_" + "UserID_" + Prefs.getString(context, "APPSP_UserID", "0");

        PackageInfo packageInfo = HttpUtil.getPackageInfo(context);
        // Appends one more tag holding the app's versionCode before handing the list to the push
        // service.
        PushManager.setTags(context, PushUtils.toTagList(tags + ",AINF_" + "V_" + packageInfo.versionCode));
    }

    /**
     * Requests the full config with the same parameters as fetchConfigVcode but without a class.
     * Each top-level key is stored as APPSP_<key>, e.g. {"CallDefIsTC":"2"} becomes
     * APPSP_CallDefIsTC = "2", which callBack reads.
     */
    public static Boolean updateConfig(Context context) {
        String getStr = HttpUtil.doGet( MessageFormat.format(ApiConfig.apiUrl+"?"+"AppKey={0}&AgentTag={1}&accountid={2}",
                ApiConfig.appKey,
                URLEncoder.encode(Prefs.getString(context, "UINF_Yue_agentid","")),
                URLEncoder.encode(Prefs.getString(context, "UINF_Yue_accountid",""))),
                ApiConfig.failResult);
        // A response equal to ApiConfig.failResult returns false before any preference is written.
        if (getStr.equals(ApiConfig.failResult)){return false;}
        try {
            JSONObject jsonObject = new JSONObject(getStr);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // getString also turns numeric and boolean values into text, so every stored value
                // is a string.
                Prefs.putString(context, "APPSP_"+key, jsonObject.getString(key));
            }
            // Commit runs only after every key has been put.
            Prefs.commit(context);
        }
        catch (Exception ex) {
            // A response that is not a JSON object ends up here and returns false.
            System.out.println("ConfigVcode - Exception："+ex.toString());
            return false;
        }
        return true;
    }
}
