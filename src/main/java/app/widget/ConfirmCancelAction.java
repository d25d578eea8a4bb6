/*
 * Wraps a confirm dialog's JsResult so perform() cancels it, making the page's confirm() call
 * return false.
 */
package app.widget;

import android.webkit.JsResult;

class ConfirmCancelAction implements DialogAction {

	final DialogChromeClient chromeClient;

	@Override
	public void perform() {
		this.result.cancel();
	}

	ConfirmCancelAction(DialogChromeClient client, final JsResult jsresult) {
		this.chromeClient = client;
		this.result = jsresult;
	}

	private final JsResult result;
}
