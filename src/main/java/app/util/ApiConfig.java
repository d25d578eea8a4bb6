package app.util;

/** Where the app's configuration and SMS-code script lives, and the reply a failed request gives. */
public class ApiConfig {
    public static String apiUrl = "http://203.0.113.18:8080/api_oem_dhbdw_android/appconfig.jsp";
    public static String appKey = "h9dhbdw2015";
    /**
     * Shaped like a server reply, so JSON readers see retCode -500 (not 0) and an exception text.
     */
    public static String failResult = "{\"retCode\":-500,\"exception\":\"网络连接失败，请检查网络后重试\"}";
    public static String startActivityName = "[pkname].ui.h9_win_Tab_Host";
}
