/*
 * Key listener for the prompt dialog that logs each key code and event.
 */
package app.widget;

import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;

class PromptKeyListener implements DialogInterface.OnKeyListener {

	final DialogChromeClient chromeClient;

	PromptKeyListener(DialogChromeClient client) {
		this.chromeClient = client;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		Log.v("onJsPrompt", "keyCode==" + keyCode + "event=" + event);
		// Returning true consumes every key, Back included, so the dialog can only be closed with
		// its buttons.
		return true;
	}
}
