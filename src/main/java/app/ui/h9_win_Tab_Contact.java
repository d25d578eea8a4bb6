/*
 * Shows the phone's contacts as a searchable list with an alphabet scroll bar, plus a slide-out
 * menu listing contact groups. onCreate builds the group menu from the Groups provider, inflates
 * the list panel, creates the ContactQueryHandler and starts an unfiltered asynchronous query of
 * phone rows sorted by sort key. showContacts binds a result list to a new adapter and the
 * alphabet bar, and queryContacts reruns the query with a substring filter. onResume starts a
 * background resync when a preference-controlled number of seconds has passed since the stored
 * last-sync time.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import h9s2015.bzbbdtdhbdw.R;
import h9s2015.bzbbdtdhbdw.adp.h9_adp_ContactMenuList;
import h9s2015.bzbbdtdhbdw.adp.h9_adp_Tab_ContactList;
import app.util.h9_application;
import app.util.Prefs;
import h9s2015.bzbbdtdhbdw.pb.GroupItem;
import h9s2015.bzbbdtdhbdw.pb.MenuButtonCallback;
import h9s2015.bzbbdtdhbdw.pb.MenuHorizontalScrollView;
import h9s2015.bzbbdtdhbdw.pb.h9_pb_QuickAlphabeticBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint({ "HandlerLeak", "UseSparseArrays", "DefaultLocale" })
public class h9_win_Tab_Contact extends Activity{
	MenuHorizontalScrollView menuScroll;
	private h9_adp_ContactMenuList menuAdapter;
	private ListView menuList;
	private View contentPanel;
	private Button menuButton;
	private h9_pb_QuickAlphabeticBar alphabetBar;
	private h9_adp_Tab_ContactList contactAdapter;
	private ListView contactList;
	AsyncQueryHandler queryHandler;
	private View[] panels;
	private LayoutInflater inflater; 
	Context context; 
	Map extras=null;
	List groups;
	String filter = "";
	// Wraps the text in % so it matches anywhere in the display name or number; for example "138"
	// matches "13812345678". An empty string gives "%%", which matches every non-null name or
	// number. Uses token 0 and a null cookie, the same as queryAllContacts, so results from both
	// queries arrive in the handler the same way.
	void queryContacts(String where) {
		Uri uri =ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		String[] projection = { ContactsContract.CommonDataKinds.Phone._ID,// 联系人ID
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, // 联系人名
				ContactsContract.CommonDataKinds.Phone.NUMBER, // 号码
				ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY, // 排序key
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID, // 联系人ID
				ContactsContract.CommonDataKinds.Phone.PHOTO_ID,//头像ID
				ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY };
		String like = "%" + where + "%";
		queryHandler.startQuery(0, null, uri, projection,	ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " like ? or "
								+ ContactsContract.CommonDataKinds.Phone.NUMBER + " like ?", new String[] { like, like },"sort_key COLLATE LOCALIZED asc"
						);
	}
	// Builds a new adapter on every call instead of updating the old one, then re-initialises the
	// alphabet bar against the list.
	void showContacts(List cs) {
		// 创建联系人列表适配器
		contactAdapter = new h9_adp_Tab_ContactList(this, cs, alphabetBar);
		contactList.setAdapter(contactAdapter);
		alphabetBar.init(this);
		alphabetBar.setListView(contactList);
		// getHeight is 0 until the bar has been laid out, so the height passed here depends on
		// when this runs.
		alphabetBar.setBarHeight(alphabetBar.getHeight());
		alphabetBar.setVisibility(View.VISIBLE);
		contactList.setOnItemClickListener(new ContactItemClickListener( h9_win_Tab_Contact.this));
	}

	final void queryAllContacts() {
		Uri uri =ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		String[] projection = { ContactsContract.CommonDataKinds.Phone._ID, // 联系人ID
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, // 联系人名
				ContactsContract.CommonDataKinds.Phone.NUMBER, // 号码
				ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY, // 排序key
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID, // 联系人ID
				ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
				ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY
				};						
		queryHandler.startQuery(0, null, uri,projection,null,null,"sort_key COLLATE LOCALIZED asc");
	}
	// The refresh icon spins while ContactSyncTask runs on its own thread; nothing here waits for
	// it to finish.
	private void reloadContacts() {
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
        findViewById(R.id.tab_data_Refresh_img).startAnimation(operatingAnim);	
		h9_application app = (h9_application) getApplication();
		ContactSyncTask syncTask = new ContactSyncTask(this, app); 
		new Thread(new ContactSyncRunnable(this, syncTask)).start();
	}
    public void Do_Refresh(View view ){
    	reloadContacts();
    }
	// The first entry is always the synthetic "全部" group with id 0. It is followed by every
	// provider group whose title is neither null nor empty.
	public List loadGroups() {
		List groups = new ArrayList();
		GroupItem all = new GroupItem();
		all.setId(0);
		all.setTitle("全部");
		groups.add(all);
		ContentResolver resolver = getContentResolver();
		Cursor cursor = resolver.query(ContactsContract.Groups.CONTENT_URI, null, null, null, null);
		// On an empty cursor moveToFirst fails and isAfterLast is true, so the loop is skipped and
		// only "全部" is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Groups.TITLE));
		    if (name != null && !"".equals(name)) {
		    	GroupItem g = new GroupItem();
			    g.setId(cursor.getInt(cursor.getColumnIndex(ContactsContract.Groups._ID)));
		    	g.setTitle(cursor.getString(cursor.getColumnIndex(ContactsContract.Groups.TITLE))); 
			    groups.add(g);
		    }
		    cursor.moveToNext();
		}
		cursor.close();
		return groups;
	}
	public void do_Sclear(View view) {
		filter ="";
		// Replaces queryHandler with a fresh instance before querying, so results go to the new
		// handler.
		queryHandler = new ContactQueryHandler(this, getContentResolver()); 
		queryContacts("");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	       context= this;
	        inflater = LayoutInflater.from(this);
	        final View homeLayout = inflater.inflate(R.layout.h9_win_tab_contact, null);
	        setContentView(homeLayout); 
			// Resetting the last-sync time to 0 makes NowTime - 0 exceed any realistic interval.
			// The first onResume after creation therefore resyncs whenever the feature is enabled.
			Prefs.put(context, "APPSP_Catch_SIPTXL_Last", "0");
			menuScroll =  (MenuHorizontalScrollView) findViewById(R.id.tab_contact_scroll_menu);
			// 生成内容菜单
			menuAdapter = new h9_adp_ContactMenuList(h9_win_Tab_Contact.this,  loadGroups());
			menuList = (ListView) findViewById(R.id.tab_contact_menu_list);
			menuList.setAdapter(menuAdapter);
			// 设置滚动视图
			contentPanel = inflater.inflate(R.layout.h9_win_tab_contact_listview, null); 
			menuButton = (Button) contentPanel.findViewById(R.id.menuButton);
			contactList = (ListView) contentPanel.findViewById(R.id.phone_list); 
			alphabetBar = (h9_pb_QuickAlphabeticBar) contentPanel.findViewById(R.id.fast_scroller);
	        // The handler must exist before queryAllContacts, which calls startQuery on it.
	        queryHandler = new ContactQueryHandler(this, getContentResolver()); 
	        queryAllContacts();
			menuButton.setOnClickListener(new ContactMenuClickListener(this));
			View leftPanel = new View(this);
			leftPanel.setBackgroundColor(Color.TRANSPARENT);
			// A transparent placeholder comes first and the list panel second in the views given
			// to the scroll menu.
			panels = new View[] { leftPanel, contentPanel };
			
			menuScroll.initViews(panels, new MenuButtonCallback(menuButton), menuList); 
			menuScroll.setMenuButton(menuButton);			
			
			EditText editText = (EditText) contentPanel.findViewById(R.id.search_contact);
			editText.addTextChangedListener(new SearchTextWatcher(h9_win_Tab_Contact.this, editText));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();	    
		// Times are in seconds. With the default interval of 300 and a last sync at 1000, NowTime
		// 1250 gives 250 and no resync, while NowTime 1300 gives 300 and a resync.
		if(Prefs.get(context, "APPSP_SipTXLshibie", "false").equals("true")){
			long NowTime=System.currentTimeMillis() / 1000;	 
			long CatchTime= Long.parseLong(Prefs.get(context, "APPSP_Catch_SIPTXL_Last","0"));
			long APPTime= Long.parseLong(Prefs.get(context, "APPSP_SipTXLshibieSec","300")); 
			System.out.println("---MyPhoneList-------------------数据-NT"+NowTime+"CT"+CatchTime+"AT"+APPTime);
		 if(NowTime-CatchTime>=APPTime) reloadContacts();
		}
	}
}
