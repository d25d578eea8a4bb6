/*
 * Activity that runs one callback call. onCreate marks the app as calling, shows the name and
 * number from the intent, sends the request, starts a one-second timer and plays a sound. The
 * reply from CallBackRequestTask reaches CallResultHandler. IncomingCallListener, registered by
 * placeCall, answers the ringing call, cancels the timer and posts NetworkStopTask once the call
 * ends. timerHandler is shared by all of these, and onDestroy clears it along with the line
 * listener.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import h9s2015.bzbbdtdhbdw.R;
import app.util.ApiConfig;
import app.util.h9_application;

/**
 * Callback call screen: asks the service to call both parties, counts the wait and answers the
 * service's incoming call.
 */
@SuppressLint("HandlerLeak")
public class h9_Win_CallBack_Net extends Activity {
	Context context;
	/**
	 * Static, so each new screen overwrites it with ApiConfig.appKey in onCreate.
	 */
	static String appKey;
	TelephonyManager telephonyManager;
	/**
	 * Wait counter; requestCallBack resets it to 0 for every new attempt.
	 */
	int elapsed = 0;
	int timeoutSeconds = 60;
	int intervalMillis = 1000;
	/**
	 * Created on the UI thread, so every task posted to it runs there, including the timer task
	 * that IncomingCallListener removes when the phone rings.
	 */
	Handler timerHandler = new Handler();
	CallTimerTask timerTask;
	String callNumber;
	private CallResultHandler resultHandler;
	private IncomingCallListener callListener;
	private MediaPlayer player;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.callback_net);
		context = this;
		appKey = ApiConfig.appKey;
		((h9_application) getApplication()).setCalling(true);

		Intent it = getIntent();
		callNumber = it.getStringExtra("CallTopNumber");
		((TextView) findViewById(R.id.call_name)).setText(it.getStringExtra("CallTopName"));
		((TextView) findViewById(R.id.call_number)).setText(callNumber);

		// The result handler must exist before requestCallBack, which passes it to the worker
		// thread.
		resultHandler = new CallResultHandler(this);
		requestCallBack();
		timerTask = new CallTimerTask(this);
		// The first timer tick comes one interval after the request is sent.
		timerHandler.postDelayed(timerTask, intervalMillis);

		player = MediaPlayer.create(this, R.raw.chaoqi);
		// MediaPlayer.create returns null when the sound cannot be prepared, and the screen then
		// runs silently.
		if (player != null) {
			player.setOnCompletionListener(new PlaybackEndListener(this));
			player.start();
		}
	}

	/** Spins the status icon and sends the callback request on a background thread. */
	void requestCallBack() {
		elapsed = 0;
		findViewById(R.id.callback_status_icon).startAnimation(
				AnimationUtils.loadAnimation(this, R.anim.tip));
		new Thread(new CallBackRequestTask(this, resultHandler)).start();
	}

	/** Watches the phone line so the service's call is answered and its end closes the screen. */
	void placeCall() {
		if (callListener == null) {
			callListener = new IncomingCallListener(this);
		}
		telephonyManager.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
	}

	/** The hang-up button. */
	public void Do_HangUp(View view) {
		// Runs inline on the UI thread instead of being posted.
		new NetworkStopTask(this).run();
	}

	@Override
	protected void onDestroy() {
		// The null argument removes every pending timer tick and stop task, so none of them run
		// after the activity is gone.
		timerHandler.removeCallbacksAndMessages(null);
		if (callListener != null && telephonyManager != null) {
			// LISTEN_NONE ends the call-state callbacks for this listener.
			telephonyManager.listen(callListener, PhoneStateListener.LISTEN_NONE);
		}
		if (player != null) {
			player.release();
			player = null;
		}
		super.onDestroy();
	}
}
