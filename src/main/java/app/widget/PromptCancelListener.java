/*
 * Handles the prompt's cancel button by cancelling the JsPromptResult, so the page's prompt() call
 * returns null; the AlertDialog closes itself after the click.
 */
package app.widget;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

class PromptCancelListener implements DialogInterface.OnClickListener {

	final DialogChromeClient chromeClient;

	PromptCancelListener(DialogChromeClient client, JsPromptResult jsresult) {
		this.chromeClient = client;
		this.result = jsresult;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		result.cancel();
	}

	private final JsPromptResult result;
}
