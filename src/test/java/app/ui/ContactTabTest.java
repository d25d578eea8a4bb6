/*
 * Checks the contacts tab against contacts and groups seeded into ContactsStubProvider, with every
 * test seeding its data before start. start runs the activity through setup and keeps the
 * controller so a later test can pause and resume the same instance. rows flattens phone_list's
 * adapter maps into a space-separated name:number string, which every assertion compares. Placed
 * calls are seen through SipServiceStub.lastCallNumber.
 */
package app.ui;

import static org.junit.Assert.*;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import app.host.AppHost;
import app.util.PhoneCallApi;
import app.util.Prefs;
import java.util.Map;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import stub.provider.ContactsStubProvider;
import stub.sip.SipServiceStub;

public class ContactTabTest extends AppHost {
	/**
	 * Kept so resumeInterval can pause and resume the same activity.
	 */
	ActivityController<h9_win_Tab_Contact> c;
	h9_win_Tab_Contact a;

	void start() throws Exception {
		c = Robolectric.buildActivity(h9_win_Tab_Contact.class).setup();
		a = c.get();
		settle(300);
	}

	long add(String n, String... nums) {
		return ContactsStubProvider.addContact(app, n, nums);
	}

	void tap(String id) throws Exception {
		view(a, id).performClick();
		settle(300);
	}

	ListView list(String id) {
		return (ListView) view(a, id);
	}

	/**
	 * Two rows give " alice:111 Bob:222" before trim; an empty list gives "".
	 */
	String rows() {
		String s = "";
		ListView l = list("phone_list");
		for (int i = 0; i < l.getCount(); i++) {
			Map r = (Map) l.getItemAtPosition(i);
			s += " " + r.get("name") + ":" + r.get("number");
		}
		return s.trim();
	}

	// Job: sorted list of contacts with a number, tap calls via CallRouter, refresh syncs the service contact
	@Test
	public void contactsJob() throws Exception {
		// The config must load first; after the refresh, the final assertion expects 回拨专线's own
		// 999 to be replaced by three numbers.
		assertTrue(PhoneCallApi.updateConfig(app));
		// Cleared so the later assertion sees only the tap's call.
		SipServiceStub.lastCallNumber = null;
		add("Bob", "222");
		add("alice", "111");
		// A contact without a number is left out of the list.
		add("Empty", "");
		add("回拨专线", "999");
		start();
		// Sorting ignores case, so alice comes before Bob, with the Chinese name last.
		assertEquals("alice:111 Bob:222 回拨专线:999", rows());
		// Position 1 is Bob, so the tap calls 222.
		list("phone_list").performItemClick(null, 1, 1);
		settle(200);
		assertEquals("222", SipServiceStub.lastCallNumber);
		View img = view(a, "tab_data_Refresh_img");
		img.performClick();
		// The refresh icon animates while syncing and stops once the sync ends.
		assertNotNull(img.getAnimation());
		settle(600);
		assertNull(img.getAnimation());
		assertEquals("alice:111 Bob:222 回拨专线:02066668888 回拨专线:075588886666 回拨专线:4006668888", rows());
	}

	// Search by name (any case) or number part, no match empties, blank or clear button lists all
	@Test
	public void search() throws Exception {
		add("alice", "13800001111");
		add("Bob", "02088");
		start();
		EditText e = (EditText) view(a, "search_contact");
		String all = "alice:13800001111 Bob:02088";
		// LIC matches alice in any case; 0208 is part of Bob's number; zz matches nothing; a blank
		// lists all; bo finds Bob.
		String[][] cases = { { "LIC", "alice:13800001111" }, { "0208", "Bob:02088" }, { "zz", "" }, { " ", all },
				{ "bo", "Bob:02088" } };
		for (String[] k : cases) {
			e.setText(k[0]);
			settle(300);
			// k[0] is the failure message, naming the failing case.
			assertEquals(k[0], k[1], rows());
		}
		tap("contact_clear_button");
		assertEquals(all, rows());
	}

	// Menu button slides the group menu; a group lists its members, an empty one none, 全部 all; untitled groups hidden
	@Test
	public void groupFilter() throws Exception {
		long al = add("alice", "111");
		long b = add("Bob", "222");
		ContactsStubProvider.addGroup(app, "朋友", b);
		ContactsStubProvider.addGroup(app, "空组");
		// A group with an empty title is hidden, so the menu has three entries: 朋友, 空组 and 全部.
		ContactsStubProvider.addGroup(app, "", al);
		start();
		View m = view(a, "tab_contact_menu_list"), btn = view(a, "menuButton");
		// The menu list is not in the view tree until the menu button is tapped.
		assertNull(m);
		String[][] cases = { { "朋友", "Bob:222" }, { "空组", "" }, { "全部", "alice:111 Bob:222" } };
		for (String[] k : cases) {
			tap("menuButton");
			assertTrue(btn.isSelected());
			assertEquals(3, list("tab_contact_menu_list").getCount());
			tap(k[0]);
			assertFalse(btn.isSelected());
			assertEquals(k[0], k[1], rows());
		}
	}

	// Letter bar jumps to the first row of a letter (sort key upper-cased, non-letters under #)
	@Test
	public void letterIndex() throws Exception {
		// Rows 0–19 are aa…at, row 20 is bob, row 21 is Carl and rows 22–41 are the 张 names, filed
		// under #.
		for (int i = 0; i < 20; i++) add("a" + (char) ('a' + i), "1" + i);
		add("bob", "2");
		add("Carl", "3");
		for (int i = 0; i < 20; i++) add("张" + (char) ('一' + i), "4" + i);
		start();
		View bar = view(a, "fast_scroller");
		// The bar has 27 equal slots; slots 0, 1 and 2 reach rows 0, 20 and 21, while slots 25 and
		// 26 both reach row 22.
		int[][] cases = { { 1, 20 }, { 2, 21 }, { 26, 22 }, { 25, 22 }, { 0, 0 } };
		for (int[] k : cases) {
			// Touches the middle of slot k: for k = 2 on a 270 px bar, y = 270 × 2.5 / 27 = 25.
			float y = bar.getHeight() * (k[0] + 0.5f) / 27;
			bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
			bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
			settle(100);
			assertEquals(k[1], list("phone_list").getFirstVisiblePosition());
		}
	}

	// Resume syncs only with APPSP_SipTXLshibie "true" and once APPSP_SipTXLshibieSec seconds have passed
	@Test
	public void resumeInterval() throws Exception {
		Prefs.put(app, "APPSP_SipTXLname", "专线");
		Prefs.put(app, "APPSP_SipTXLnumbers", "1");
		Prefs.put(app, "APPSP_SipTXLshibieSec", "100");
		start();
		// With APPSP_SipTXLshibie unset, resume does not sync, so the list stays empty.
		assertEquals("", rows());
		Prefs.put(app, "APPSP_SipTXLshibie", "true");
		String[] nums = { "1", "2", "3" };
		// The first resume syncs 1; the second falls inside 100 s and keeps 1; the third syncs 3.
		String[] want = { "专线:1", "专线:1", "专线:3" };
		for (int i = 0; i < 3; i++) {
			Prefs.put(app, "APPSP_SipTXLnumbers", nums[i]);
			if (i == 2)
				Prefs.put(app, "APPSP_Catch_SIPTXL_Last", "" + (System.currentTimeMillis() / 1000 - 100));
			c.pause().resume();
			settle(400);
			assertEquals(want[i], rows());
		}
	}
}
