/*
 * Wraps a JavaScript alert's JsResult as a DialogAction whose perform() confirms it, so the
 * waiting page script resumes.
 */
package app.widget;

import android.webkit.JsResult;

class AlertOkAction implements DialogAction {

	final DialogChromeClient chromeClient;

	@Override
	public void perform() {
		this.result.confirm();
	}

	AlertOkAction(DialogChromeClient client, final JsResult jsresult) {
		this.chromeClient = client;
		this.result = jsresult;
	}

	private final JsResult result;
}
