/*
 * Drives the dialer tab: keypad digit entry, the recent call log, a top marquee and ad banner, the
 * balance display and a SIP on/off indicator. onCreate wires the views, sound pool and text
 * watchers and posts InitDelayTask after 200 ms. Each onResume reloads the call log, rebuilds the
 * top banner and re-checks the SIP status. updateSipStatus, Do_Sip_ZhuangTai, unregisterSip,
 * relogSip and the blink task share the fields sipStatus, blinking, autoRestart and refreshCount.
 * Banner and border styles come from preference strings split on ⊙, and ad lists come from
 * preference JSON arrays.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import h9s2015.bzbbdtdhbdw.R;
import h9s2015.bzbbdtdhbdw.adp.h9_adp_Tab_Dial_CallLog;
import h9s2015.bzbbdtdhbdw.adp.h9_adp_Tab_Dial_ContactList;
import app.util.AdLauncher;
import app.util.CallRouter;
import app.util.HttpUtil;
import app.util.Prefs;
import app.util.h9_application;
import app.widget.DialogFactory;
import h9s2015.bzbbdtdhbdw.pb.h9_AutoScrollText;
import h9s2015.bzbbdtdhbdw.sip0000api.SipProfile;
import h9s2015.bzbbdtdhbdw.sip0000publiccs.AccountDbHelper;
import h9s2015.bzbbdtdhbdw.sip0000utils.SipAccountInfo;
import h9s2015.bzbbdtdhbdw.sip0000utils.SipAccountUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "SimpleDateFormat", "HandlerLeak", "NewApi" })
public class h9_win_Tab_Dial extends Activity 
{
	Context context; 
	  ListView callLogList;
	  ListView dialContactList;
	  private RelativeLayout suggestPanel;
	  ImageView adImage;
	  h9_AutoScrollText marquee;
	  List dialContacts;
	  List callLogs;
	  h9_adp_Tab_Dial_ContactList dialContactAdapter;
	  h9_adp_Tab_Dial_CallLog callLogAdapter;
	  Button numberField;
	  private AsyncQueryHandler callLogHandler;
	  private Button clearButton; 
	  int pending=0;
	  String selectedNumber="***";
	  String selectedName="***";
	  private SoundPool soundPool;
	  h9_application app;
	  ImageButton sipToggle;
	  // Replaces the adapter on every call and attaches click, long-click and scroll listeners
	  // that all hold this activity.
	  void showCallLogs(List cs) {
		  callLogAdapter = new h9_adp_Tab_Dial_CallLog(h9_win_Tab_Dial.this, cs);
		  callLogList.setAdapter(callLogAdapter);
		  callLogList.setOnItemClickListener(new CallLogItemClickListener(h9_win_Tab_Dial.this));
		  callLogList.setOnItemLongClickListener(new CallLogItemLongClickListener(h9_win_Tab_Dial.this));
		  callLogList.setOnScrollListener(new CallLogScrollListener(h9_win_Tab_Dial.this));
	  }
void loadCallLog() {
	
	// Removes call-log rows whose number is -1, -2 or empty before each query, so they never reach
	// the list.
	getContentResolver().delete(CallLog.Calls.CONTENT_URI,  " NUMBER='-1' or  NUMBER='-2' or  NUMBER='' ", null);
    Uri uri = CallLog.Calls.CONTENT_URI; 
    String[] projection = new String[] {CallLog.Calls.DATE, CallLog.Calls.NUMBER,CallLog.Calls.TYPE, CallLog.Calls.CACHED_NAME, CallLog.Calls._ID };
    // Keeps only numbers that start with a digit; for example, a number starting with + is not
    // shown.
    String selection = " NUMBER like'1%' or NUMBER like'2%' or NUMBER like'3%'  or NUMBER like'4%'  or NUMBER like'5%'  or NUMBER like'6%'  or NUMBER like'7%'  or NUMBER like'8%'  or NUMBER like'9%'  or NUMBER like'0%'  ";
    // 按照时间逆序排列，最近打的电话排在最前面
    String sortOrder = " date DESC  limit 200 offset 0  ";
	// The sort clause also carries "limit 200", so at most the 200 newest calls come back.
	callLogHandler.startQuery(0, null, uri, projection, selection, null, sortOrder);	  
	updateBalance();
	// The user setting USET_ARYUE decides the automatic balance refresh. When it is unset, its
	// default comes from APPSP_ARYUE, which counts as true unless it is stored as something other
	// than "true".
	Boolean refreshByDefault=false;
	if(Prefs.get(context, "APPSP_ARYUE", "true").equals("true")) refreshByDefault=true;
	Boolean refresh = Prefs.getBoolean(context, "USET_ARYUE", refreshByDefault);	 
	if(refresh) refreshBalance();
}
  // Calls are placed only when the field holds at least 5 characters, so "1234" does nothing.
  public void Do_CallOut_phone_view(View view) {	if(numberField.getText().toString().length() >=5){String number= numberField.getText().toString(); 
	  CallRouter.placeRoutedCall(context, "", number, 0, false);	}
  }
  // Appends the pressed key's tag; any exception, such as a key without a tag, is swallowed and
  // leaves the field unchanged.
  public void Do_DialNum(View view) {
	try {
		  String no = numberField.getText().toString();
		  numberField.setText(no + view.getTag().toString());
		  updateSendState();
	  } catch (Exception e) {}
}
  // Deleting from an empty field leaves it empty, but the send state is still refreshed.
  public void Do_DialNumDel(View view) {
	  String no = numberField.getText().toString();
	  if(no.length()>0) numberField.setText(no.substring(0, no.length()-1));
	  updateSendState();
  }
  public void Do_DialTopAD(View view) { AdLauncher.open(context, view.getTag().toString());}
  public void Do_Dial_HideKEY(View view) { 		app.setKeyboardShown(false);}

  public void Do_Dial_TopRight_Yue_Refresh(View view) { refreshBalance(); }
 
  public void Do_PaoMaDeng(View view) { AdLauncher.open(context, view.getTag().toString());}
  // With SIP disabled by the user, only the callback icon and label are shown. Otherwise an
  // offline account is logged in again and set blinking, and an online one first asks for
  // confirmation before going offline. The offline branch uses sipToggle, which must already have
  // been looked up by updateSipStatus.
  public void Do_Sip_ZhuangTai(View view) { 
		if(Prefs.get(context, "USET_SipSet", "true").equals("false")){
			sipToggle = (ImageButton) findViewById(R.id.tab_dial_sip_status);
			sipToggle.setImageResource(R.drawable.sip_on);
			 TextView sipLabel =  (TextView) findViewById(R.id. tab_dial_sip_status_lb);	sipLabel.setText("回拨启用");
		}
		else if(!Prefs.get(context, "APPSP_Setting_SiPisOn","true").equals("false")){
		  if(sipStatus.equals(context.getString(R.string.sip_account_status_offline))){ 
			 relogSip();	
			 sipToggle.setImageResource(R.drawable.sip_off);
			 autoRestart=false;		
			 blinking=true;
			 blinkHandler.post(blinkTask);
		  }
		  else{				  
			 DialogFactory.showDialog(context, "确认离线？", "点击确定直拨服务暂时离线", "离线", new LogoutClickListener(this), new String[]{"取消"}, null,false).show();					
		  }
		}
  }
  // The style string needs at least 5 fields: show flag, text size, background colour, text colour
  // and speed digits. The speed is read as "0." plus the fifth field, so "8" becomes 0.8. The
  // marquee is hidden and reset to white at 0.8 before the style is applied.
  public void refreshTopAd() {
		String[] atts =Prefs.get(h9_win_Tab_Dial.this, "APPSP_SRC_DialTop_Style","").split("⊙"); 
		marquee = (h9_AutoScrollText)  findViewById(R.id.tab_dial_topmsg);
		marquee.setVisibility(View.GONE);
		marquee.setup(getWindowManager(), Color.parseColor("#ffffff"), 0.8f);
		 if(atts.length >=5){
		Boolean hidden = atts[0].equals("false");
		boolean inputing = numberField.getText().toString().length() > 0;
		 // The banner is hidden when its flag is "false" or while digits are being entered.
		 if (hidden||inputing) {
			 findViewById(R.id.tab_dial_topad).setVisibility(View.GONE); 
		} else {
			String adJson = Prefs.get(h9_win_Tab_Dial.this, "APPSP_SRC_DialTop_List", "");
			try {
				JSONArray ads = new JSONArray(adJson);
				if (ads.length() > 0) {
					// Math.random() times the length, truncated, gives a random index from 0 to
					// length - 1; a length of 3 gives 0, 1 or 2.
					JSONObject ad = (JSONObject) ads.get((int) (Math.random() * ads.length()));
					
	/*------------------------------------------------位置文字(跑马灯)-------*/

					 marquee.setVisibility(View.VISIBLE);
					 marquee.setText(ad.getString("txts")); 
					 marquee.setTextSize(Integer.parseInt(atts[1]));
					 marquee.setBackgroundColor(Color.parseColor(atts[2])); 
					 marquee.setTag(ad.getString("fdo"));	
					 marquee.setup(getWindowManager(), Color.parseColor(atts[3]), Float.parseFloat("0."+atts[4]) );	
					 marquee.start();
	        /*------------------------------------------------- 位置背景-------*/
					findViewById(R.id.tab_dial_topad).setVisibility(View.VISIBLE);
					 findViewById(R.id.tab_dial_topad).setBackgroundColor(Color.parseColor(atts[2]));
				}
				else {
					findViewById(R.id.tab_dial_topad).setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				 findViewById(R.id.tab_dial_topad).setVisibility(View.GONE);
			}
		 }
	  } 
  }
  
  // Acts only on a change of visibility, so the ad image is reloaded only when the panel becomes
  // visible.
  public void showSuggest() {
	if (suggestPanel.getVisibility() != View.VISIBLE) {
		suggestPanel.setVisibility(View.VISIBLE);
			loadDialAd();
	}}
  public void hideSuggest() {		 
	if (suggestPanel.getVisibility() != View.GONE) {
		 findViewById(R.id.tab_dial_tocall).setVisibility(View.GONE);
		suggestPanel.setVisibility(View.GONE);
	}}
 // Switches between the call button and the banner, then broadcasts sentTXT "0" when digits are
 // present and "1" when the field is empty.
 public void updateSendState() {
	if (numberField.getText().length() > 0) {
		findViewById(R.id.tab_dial_tocall).setVisibility(View.VISIBLE); 
		findViewById(R.id.tab_dial_topad).setVisibility(View.GONE);
		adImage.setVisibility(View.GONE);
		Intent intent=new Intent(); 	intent.setAction("h9s2015.bzbbdtdhbdw.callsip_TabDo_Input");		intent.putExtra("sentTXT","0"); 	sendBroadcast(intent);
		
	} else {
		findViewById(R.id.tab_dial_topad).setVisibility(View.VISIBLE);
		adImage.setVisibility(View.VISIBLE); 
		findViewById(R.id.tab_dial_tocall).setVisibility(View.GONE);
		Intent intent=new Intent(); 	intent.setAction("h9s2015.bzbbdtdhbdw.callsip_TabDo_Input");		intent.putExtra("sentTXT","1"); 	sendBroadcast(intent);
		
	}}  
	private Map soundIds = new HashMap(); 
	private AudioManager audioManager = null;
	 public void updateBalance() {
		 String yuemoney="余额："+Prefs.get(context, "UINF_Yue_Money_FM", "");
		 TextView bal = (TextView) findViewById(R.id.tab_dial_topright_yue_txt);
		 bal.setText(yuemoney);
	 }
	 // The "正在刷新…" label doubles as the in-progress flag. A tap during a refresh stops the spinner
	 // and restores the cached balance instead of starting a second fetch.
	 public void refreshBalance() {	
		 TextView info = (TextView) findViewById(R.id. tab_dial_topright_yue_txt);  
		 String infostr="正在刷新…"; 
		 if(info.getText().equals(infostr)){ findViewById(R.id.tab_data_Refresh_img).clearAnimation(); updateBalance();}
		 else{ 
			 info.setText(infostr);
			 Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
		     findViewById(R.id.tab_data_Refresh_img).startAnimation(operatingAnim);	
			 BalanceCallback c = new BalanceCallback(this);
			 // BalanceFetchTask runs on its own thread and reports through BalanceCallback, which
			 // holds this activity.
			 new Thread(new BalanceFetchTask(this, c)).start();			 
		 }	 
	 }
	 public void loadDialAd() {
		   // The ad image shows only when APPSP_Media_DialTop_Show is set. Its tag receives the
		   // ad's "fdo" value, which Do_DialTopAD passes to AdLauncher.
		   if(!Prefs.getBoolean(context, "APPSP_Media_DialTop_Show",false)){adImage.setVisibility(View.GONE);}
		   else{ 
		   String adJson = Prefs.get(h9_win_Tab_Dial.this, "APPSP_Style_DialTopAdList", "");
		   try { 
		    	JSONArray ads = new JSONArray(adJson); 
		    	if(ads.length()>0){
		    	JSONObject ad = (JSONObject) ads.get((int) (Math.random() * ads.length()));
			    adImage.setTag(ad.getString("fdo"));
			    ImageLoader.getInstance().displayImage(HttpUtil.buildUrl(context,ad.getString("Furl")), adImage, app.displayOptions());		    	
		    	}else adImage.setVisibility(View.GONE);
		   } catch (JSONException e) {
			   adImage.setVisibility(View.GONE);
		   }
		   
		   }	   
	}

	 public void applyDialBorder(){
			String[] style = Prefs.get(h9_win_Tab_Dial.this, "APPSP_Style_DialBord", "").split("⊙");
			if (style.length >= 3) {
				if(style[2].startsWith("#")){
				findViewById(R.id.tab_dial_lbbg).setBackgroundColor(Color.parseColor(style[2]));	
				}else if(style[2].startsWith("http://")){
			     ImageLoader.getInstance().displayImage(HttpUtil.buildUrl(context,style[2]), ((ImageView) findViewById(R.id.tab_dial_lbbg)), app.displayOptions());
				}		
			}
		 
	 }
	 public void updateSipStatus() {
		 // A sipon value of "0" hides both the SIP button and its label; the other branches leave
		 // them visible.
		 if ( Prefs.get(context, "UINF_Yue_sipon", "1").equals("0")){
			 sipToggle = (ImageButton) findViewById(R.id.tab_dial_sip_status);
			 sipToggle.setVisibility(View.GONE);
			 findViewById(R.id.tab_dial_sip_status_lb).setVisibility(View.GONE);
         }else if(Prefs.get(context, "USET_SipSet", "true").equals("false")){
			 sipToggle = (ImageButton) findViewById(R.id.tab_dial_sip_status);
			 sipToggle.setImageResource(R.drawable.sip_on);
			 ((TextView) findViewById(R.id.tab_dial_sip_status_lb)).setText("回拨启用");
	}else{
		// The first call starts the blink task after 100 ms. Later calls check the first account
		// and log it in again when it is offline, unless autoRestart is set.
		refreshCount++;
		if(refreshCount==1){
			  sipToggle = (ImageButton) findViewById(R.id.tab_dial_sip_status);
			blinking=true;
			blinkHandler.postDelayed(blinkTask, 100);
		}else{
				String[] accStatusColProj = new String[] {
					"id",
					"acc_id", "active",
					"display_name", "wizard", };
				// Only the columns in this projection are loaded for each profile, and just the
				// first profile is checked.
				ArrayList accounts = SipProfile.getProfiles(context, false, accStatusColProj);
				// With no SIP profile there is no account to log in again.
				if (accounts.isEmpty()) return;
				SipProfile acc = (SipProfile) accounts.get(0);
				SipAccountInfo accInfo = SipAccountUtils.getAccount(context, (int) acc.accountId);
				// The account counts as offline when its status name equals the offline string. A
				// relog is skipped while autoRestart is set.
				if( context.getString(R.string.sip_account_status_offline).equals(accInfo.name) && !autoRestart){relogSip();	 sipToggle.setImageResource(R.drawable.sip_off);}
			 
			
			}
		
		
	}
		
		 
	  }
	 // Marks every account inactive, asks the SIP service to restart and sends an unregister
	 // request naming this activity, then records the status as "离线".
	 public void unregisterSip() {
			SQLiteDatabase db = new AccountDbHelper(context, getString(R.string.sip_account_dbfile_name), 34).getReadableDatabase();
			db.execSQL("update accounts set  active='0' ");
			db.close();
			sendBroadcast(new Intent("h9s2015.bzbbdtdhbdw.sip0000service.ACTION_SIP_REQUEST_RESTART"));
			Intent intent = new Intent("h9s2015.bzbbdtdhbdw.sip0000service.ACTION_OUTGOING_UNREGISTER");
			intent.putExtra("outgoing_activity", new ComponentName(context, context.getClass()));
			context.sendBroadcast(intent);
			sipStatus ="离线";
	    }
	    // Runs unregisterSip first, so the service gets two restart requests: the first with every
	    // account inactive and the second after they are all set active again. The "audio"
	    // preferences are cleared in between.
	    public void relogSip() {
	    	this. unregisterSip();
	    	 sipStatus ="登录中...";	
	 		SharedPreferences preferences = context.getSharedPreferences("audio", Context.MODE_PRIVATE); 
			preferences.edit().clear().commit();	
			SQLiteDatabase db = new AccountDbHelper(context, getString(R.string.sip_account_dbfile_name), 34).getReadableDatabase();
			db.execSQL("update accounts set  active='1' ");
			db.close(); 
			 
			sendBroadcast(new Intent("h9s2015.bzbbdtdhbdw.sip0000service.ACTION_SIP_REQUEST_RESTART"));
	    }	 
	
	final Handler handler = new Handler();
	// Posted 200 ms after onCreate through handler.
	private final Runnable initTask = new InitDelayTask(this);
	private BroadcastReceiver statusReceiver = new SipStatusReceiver(this);
		 
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.h9_win_tab_dial);
	    context = this;
	    app = (h9_application) getApplication();
	    app.setKeypad(findViewById(R.id.dial_keypad));
	    dialContactList = (ListView) findViewById(R.id.dialed_contacts); 
	    suggestPanel = ((RelativeLayout) findViewById(R.id.number_field_container));
	    callLogList = (ListView) findViewById(R.id.call_log_entry_list);
	    callLogHandler = new CallLogQueryHandler(this, getContentResolver()); 
		findViewById(R.id.tab_dial_tocall).setVisibility(View.GONE);

	    adImage = ((ImageView) findViewById(R.id.tab_dial_button));

	    isLogoShown = true; 
	    handler.postDelayed(initTask, 200);
	    
						
			audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
			// Allows up to 11 streams on the system stream; only one sound is loaded, under key 0.
			soundPool = new SoundPool(11, AudioManager.STREAM_SYSTEM, 5);
			soundIds.put(0, soundPool.load(this, R.raw.chaoqi, 0));
			numberField =  (Button)findViewById(R.id.digits);		 
			numberField.addTextChangedListener(new DialTextWatcher(h9_win_Tab_Dial.this));
			clearButton = (Button)findViewById(R.id.deleteButton);
			clearButton.setOnLongClickListener( new ClearLongClickListener(h9_win_Tab_Dial.this));
			
		loadDialAd();
	    applyDialBorder();
	  }
	   @Override
	   protected void onPause() { super.onPause();}
	   @Override
	   protected void onResume() {super.onResume();
	   // Runs on every return to the tab, in this order: call log and balance, banner, then SIP
	   // status.
	   loadCallLog();
	   refreshTopAd();
	   updateSipStatus();	   
	   }
	   boolean isLogoShown = false;
	    
	  @Override
	  protected void onStart() {
		  super.onStart();
		  // The receiver is registered on the first start only and unregistered in onDestroy.
		  if (receiverRegistered) return;
		  receiverRegistered = true;
		  IntentFilter filter = new IntentFilter();
		  filter.addAction("h9s2015.bzbbdtdhbdw.callout_tabfootbtn");
		  filter.addAction("h9s2015.bzbbdtdhbdw.tab_foot_addcontect");
	        this.registerReceiver(statusReceiver, filter);    
	  }
	  // Set on the first onStart, and checked both there and in onDestroy.
	  private boolean receiverRegistered = false;
	  @Override
	  protected void onDestroy() {
		  // Unregistering a receiver that was never registered throws IllegalArgumentException, so
		  // the flag guards the call.
		  if (receiverRegistered) unregisterReceiver(statusReceiver);
		  soundPool.release();
		  super.onDestroy();
	  }
	   // Counts updateSipStatus calls in the SIP branch; only the first one starts the blink task.
	   private int refreshCount = 0;


   private void updateCount(int count){ }
   final Handler blinkHandler = new Handler();
   boolean blinking = false;
   // Set to "离线" or "登录中..." by unregisterSip and relogSip, and compared with the offline string
   // in Do_Sip_ZhuangTai.
   String sipStatus="";
   // While true, updateSipStatus does not relog an offline account; Do_Sip_ZhuangTai clears it
   // when relogging.
   boolean autoRestart=false;
   int blinkCount=0;
   final Runnable blinkTask = new BlinkTask(this);
    	
}
