// STAND-IN, not part of the app: the dial service's API server (V40 api.jsp, reg.aspx, adduser.aspx,
// sjk.jsp, the config/SMS-code script named by ApiConfig.apiUrl, and the ad images), run on
// 127.0.0.1 for the launcher and tests. HttpUtil sends every request here when the system property
// api.host is hostPort(). Accounts and SMS codes are in-memory state; a "sent" SMS code is printed.
// Card and bank payments are billing: they answer unpaid unless a test adds a paying card.
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApiStubServer {

    /** A registered account of the service; the phone number is also its account id. */
    static class Account {
        final String phone;
        final String password;
        double money;

        Account(String phone, String password) {
            this.phone = phone;
            this.password = password;
        }
    }

    private final HttpServer server;
    private final String config;
    private final byte[] adImage;
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, Double> payingCards = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    private ApiStubServer(HttpServer server) throws JSONException {
        this.server = server;
        JSONObject data = new JSONObject(new String(resource("config.json"), StandardCharsets.UTF_8));
        data.remove("_note"); // the data file's own comment
        this.config = data.toString();
        this.adImage = resource("ad.png");
    }

    public static ApiStubServer start() {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            ApiStubServer stub = new ApiStubServer(http);
            http.createContext("/", stub::handle);
            http.start();
            return stub;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalStateException("stub/server/config.json: " + e.getMessage(), e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String hostPort() {
        return "127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    /** The last code "sent" by SMS to phone, or null. */
    public String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Test hook: a phone card (pin, password) that pays amount once. */
    public void addPayingCard(String pin, String password, double amount) {
        payingCards.put(pin + "\n" + password, amount);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT);
        Map<String, String> q = parseQuery(exchange.getRequestURI().getRawQuery());
        byte[] body;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try {
            if (name.endsWith(".png") || name.endsWith(".jpg")) {
                body = adImage;
                type = "image/png";
            } else {
                String text;
                switch (name) {
                    case "api.jsp": text = api(q); break;
                    case "reg.aspx": text = register(q); break;
                    case "adduser.aspx": text = addUser(q); break;
                    case "sjk.jsp": text = reply(-1, "支付未完成，请稍后查询到账情况"); break;
                    default: text = script(q); break;
                }
                body = text.getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException e) {
            status = 500;
            body = e.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // api.jsp?dotype=...
    private String api(Map<String, String> q) throws JSONException {
        String dotype = q.getOrDefault("dotype", "");
        Account account = accounts.get(q.getOrDefault(dotype.equals("callback") ? "calla" : "uphone", ""));
        if (!dotype.matches("callback|login_zb|isbindede164|pay_paybyphonecard")) {
            return reply(-1, "未知操作：" + dotype);
        }
        if (account == null) {
            return reply(-1, "业务未开通，请先注册！");
        }
        switch (dotype) {
            case "callback":
                System.out.println("callback: ring " + account.phone + ", then connect "
                        + q.getOrDefault("callb", "") + " (tc=" + q.getOrDefault("tc", "") + ")");
                return reply(0, "呼叫成功，请注意接听来电");
            case "login_zb":
                if (!passwordMatches(account, q.getOrDefault("upwd", ""))) {
                    return reply(-1, "密码错误，请核对后重新登录");
                }
                return accountReply(account, "登录成功");
            case "isbindede164":
                return accountReply(account, "号码已绑定");
            default: // pay_paybyphonecard
                Double amount = payingCards.remove(q.getOrDefault("pin", "") + "\n" + q.getOrDefault("password", ""));
                if (amount == null) {
                    return reply(-1, "充值失败，请检查卡号密码是否正确");
                }
                account.money += amount;
                return new JSONObject().put("retCode", 0)
                        .put("infoPay", new JSONObject().put("payMoney", money(amount)))
                        .put("exception", "充值成功！").toString();
        }
    }

    // reg.aspx?uphone&upwd&tjr&vocode&os
    private String register(Map<String, String> q) throws JSONException {
        String phone = q.getOrDefault("uphone", "");
        String password = q.getOrDefault("upwd", "");
        if (!phone.matches("\\d{5,20}")) {
            return reply(-1, "手机号码格式不正确");
        }
        if (password.isEmpty()) {
            return reply(-1, "请输入密码");
        }
        Account account = new Account(phone, password);
        if (accounts.putIfAbsent(phone, account) != null) {
            return reply(-1, "该号码已注册，请直接登录");
        }
        return accountReply(account, "注册成功");
    }

    // adduser.aspx?userid&mobile&psw: the partner's copy of a new user
    private String addUser(Map<String, String> q) throws JSONException {
        Account account = accounts.get(q.getOrDefault("mobile", ""));
        if (account == null || !passwordMatches(account, q.getOrDefault("psw", ""))) {
            return reply(-1, "用户不存在或密码错误");
        }
        return reply(0, "添加成功");
    }

    // ApiConfig's script: ?AppKey&class=...; no class gives the config
    private String script(Map<String, String> q) throws JSONException {
        String phone = q.getOrDefault("uphone", "");
        switch (q.getOrDefault("class", "")) {
            case "":
                return config;
            case "getregvcode":
                if (!phone.matches("\\d{5,20}")) {
                    return reply(-1, "手机号码格式不正确");
                }
                String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
                smsCodes.put(phone, code);
                System.out.println("sms to " + phone + ": " + code);
                return reply(0, "验证码已发送，请注意查收短信");
            case "checkregvcode":
                String sent = smsCodes.get(phone);
                if (sent == null || !sent.equals(q.getOrDefault("vcode", ""))) {
                    return reply(-1, "验证码错误，请重新输入");
                }
                return reply(0, "验证成功");
            case "getconfigvcode":
                return new JSONObject().put("retCode", 0)
                        .put("ConfigVcode", new JSONObject(config).getString("ConfigVcode")).toString();
            case "taocanlist":
                JSONArray list = new JSONArray()
                        .put(new JSONObject().put("id", "1").put("name", "月租套餐").put("price", "30").put("minutes", "500"))
                        .put(new JSONObject().put("id", "2").put("name", "季度套餐").put("price", "80").put("minutes", "1600"));
                return new JSONObject().put("retCode", 0).put("taocanlist", list).put("exception", "").toString();
            case "uca":
                Account account = accounts.get(q.getOrDefault("accountid", ""));
                return account == null ? reply(-1, "账号不存在") : accountReply(account, "");
            default:
                return reply(-1, "未知请求");
        }
    }

    private static String reply(int retCode, String exception) throws JSONException {
        return new JSONObject().put("retCode", retCode).put("exception", exception).toString();
    }

    private static String accountReply(Account a, String exception) throws JSONException {
        JSONObject info = new JSONObject()
                .put("accountid", a.phone)
                .put("umoney", money(a.money))
                .put("agentid", "1")
                .put("sipon", "1")
                .put("endtime", "2099-12-31")
                .put("yutime", "0")
                .put("taocan", "")
                .put("feeRateGroup", "标准资费");
        return new JSONObject().put("retCode", 0).put("moreinfo", info).put("exception", exception).toString();
    }

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    // upwd is the password as registered or its MD5 (HttpUtil.encodePassword), either way round
    private static boolean passwordMatches(Account a, String given) {
        return given.equals(a.password) || given.equals(md5(a.password)) || md5(given).equals(a.password);
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> q = new HashMap<>();
        if (rawQuery == null) {
            return q;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static byte[] resource(String name) {
        try (InputStream in = ApiStubServer.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IllegalStateException("missing resource stub/server/" + name);
            }
            return in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
