/*
 * Wraps a confirm dialog's JsResult so perform() confirms it, making the page's confirm() call
 * return true.
 */
package app.widget;

import android.webkit.JsResult;

class ConfirmOkAction implements DialogAction {

	final DialogChromeClient chromeClient;

	@Override
	public void perform() {
		this.result.confirm();
	}

	ConfirmOkAction(DialogChromeClient client, final JsResult jsresult) {
		this.chromeClient = client;
		this.result = jsresult;
	}

	private final JsResult result;
}
