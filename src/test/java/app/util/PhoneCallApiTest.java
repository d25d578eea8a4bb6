/*
 * Calls PhoneCallApi against the AppHost test server and checks the JSON replies by their retCode
 * and moreinfo fields, the preferences its save methods write, the push tags PushManager recorded,
 * payment outcomes, failure handling, contact rows and the XML helper.
 */
package app.util;

import static org.junit.Assert.*;

import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import app.host.AppHost;
import com.baidu.android.pushservice.PushManager;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.Arrays;
import org.junit.Test;

public class PhoneCallApiTest extends AppHost {
	static final String P = "13800000001";

	static int rc(String json) {
		// Gives -9 when retCode is missing, so a missing code never passes as 0 or -1.
		return JsonUtil.getInt(json, "retCode", -9);
	}

	static String info(String json, String k) {
		// Reads field k from the JSON held in moreinfo, with the empty string as default at both
		// steps.
		return JsonUtil.getString(JsonUtil.getString(json, "moreinfo", ""), k, "");
	}

	String pref(String k) {
		return Prefs.get(app, k, "");
	}

	// a user's account: register, bound, login, callback, saved info and tags, then uca/taocan/config
	@Test public void account() {
		assertEquals(0, rc(PhoneCallApi.register(P, "pw", "", "")));
		assertEquals(0, rc(PhoneCallApi.isBindedE164(P, "pw", true, true)));
		String login = PhoneCallApi.login(P, "pw", true, true);
		assertEquals(P, info(login, "accountid"));
		Prefs.put(app, "APPSP_UserID", P);
		assertEquals(0, rc(PhoneCallApi.callBack(app, "", "10086", null)));
		PhoneCallApi.saveAccountInfo(app, JsonUtil.getString(login, "moreinfo", ""));
		assertEquals("0.0元", pref("UINF_Yue_Money_FM"));
		assertEquals("2099-12-31", pref("UINF_Yue_EndDate"));
		// tags() holds only the last setTags call, so saveAccountInfo set these together.
		assertTrue(PushManager.tags().containsAll(Arrays.asList("UINF_Yue_Money_0.00", "UINF_UserID_" + P)));
		assertEquals("1", info(PhoneCallApi.fetchUca(app, ""), "sipon"));
		assertTrue(PhoneCallApi.fetchTaocanList(app, "").contains("月租套餐"));
		assertTrue(PhoneCallApi.checkConfig(app));
		// checkConfig has stored the server's version, so a fresh fetch matches it.
		assertEquals(PhoneCallApi.fetchConfigVcode(app), pref("APPSP_ConfigVcode"));
		assertEquals("回拨专线", pref("APPSP_SipTXLname"));
	}

	// billing: bank and card payments answer unpaid; an added card pays once
	@Test public void billing() {
		PhoneCallApi.register(P, "pw", "", "");
		assertEquals(-1, rc(PhoneCallApi.payByYeepay(P, "c", "p", "50", "1")));
		assertEquals(-1, rc(PhoneCallApi.payByPhoneCard(P, "9", "8")));
		// The card is worth 30 and the first payment uses it up, since the second returns -1.
		server.addPayingCard("9", "8", 30);
		assertEquals(0, rc(PhoneCallApi.payByPhoneCard(P, "9", "8")));
		assertEquals(-1, rc(PhoneCallApi.payByPhoneCard(P, "9", "8")));
		assertEquals("30.00", info(PhoneCallApi.login(P, "pw", true, true), "umoney"));
	}

	// balance decimals and unit; a failed request gives failResult
	@Test public void rules() {
		PhoneCallApi.saveAccountInfo(app, "{\"umoney\":\"12.345\"}");
		// Default formatting: two decimals, rounded, with the unit 元.
		assertEquals("12.35元", pref("UINF_Yue_Money_FM"));
		Prefs.put(app, "APPSP_ApSetYueXSD", "0");
		Prefs.put(app, "APPSP_ApSetYueDW", "点");
		PhoneCallApi.saveAccountInfo(app, "{\"umoney\":7.2}");
		// With ApSetYueXSD 0 and unit 点, the JSON number 7.2 loses its decimals.
		assertEquals("7", pref("UINF_Yue_Money"));
		assertEquals("7点", pref("UINF_Yue_Money_FM"));
		server.stop();
		// With the server stopped, login returns the shared failResult string and updateConfig
		// reports false.
		assertEquals(ApiConfig.failResult, PhoneCallApi.login(P, "pw", true, true));
		assertFalse(PhoneCallApi.updateConfig(app));
	}

	// registering sends the SMS code
	@Test public void registerSendsCode() throws Exception {
		String[] q = {""};
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Records the query of the request and answers 200 with no body; port 0 lets the system
		// pick a free port.
		s.createContext("/", x -> { q[0] = x.getRequestURI().getQuery(); x.sendResponseHeaders(200, -1); x.close(); });
		s.start();
		// api.host points the next request at this server.
		System.setProperty("api.host", "127.0.0.1:" + s.getAddress().getPort());
		PhoneCallApi.register(P, "pw", "123456", "");
		s.stop(0);
		assertTrue(q[0], q[0].contains("vocode=123456"));
	}

	// contacts written and deleted by name; xml values
	@Test public void contactsAndXml() {
		// The comma-separated numbers become two phone rows under one name.
		PhoneCallApi.addContact(app, "Ann", "1,2");
		assertEquals(2, phones());
		PhoneCallApi.deleteContact(app, "Ann");
		assertEquals(0, phones());
		assertEquals("0", PhoneCallApi.getXmlValue("<R><Ret>0</Ret></R>", "<Ret>", "</Ret>", "-1"));
		assertEquals("-1", PhoneCallApi.getXmlValue("<R/>", "<Ret>", "</Ret>", "-1"));
	}

	int phones() {
		// Counts phone rows of contacts named Ann; try-with-resources closes the cursor.
		try (Cursor c = app.getContentResolver().query(Phone.CONTENT_URI, null, "display_name='Ann'", null, null)) {
			return c.getCount();
		}
	}
}
