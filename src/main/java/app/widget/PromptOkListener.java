/*
 * Handles the prompt's OK button by confirming the JsPromptResult with the EditText's text, which
 * becomes the return value of the page's prompt() call.
 */
package app.widget;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.widget.EditText;

class PromptOkListener implements DialogInterface.OnClickListener {

	final DialogChromeClient chromeClient;

	PromptOkListener(DialogChromeClient client, JsPromptResult jsresult,
			EditText editText) {
		this.chromeClient = client;
		this.result = jsresult;
		this.input = editText;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The text is read at click time, so edits made while the dialog was open are included.
		result.confirm(input.getText().toString());
	}

	private final JsPromptResult result;
	private final EditText input;
}
