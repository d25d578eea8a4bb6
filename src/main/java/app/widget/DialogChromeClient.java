/*
 * Replaces the WebView's built-in JavaScript alert, confirm and prompt dialogs with the app's own
 * dialogs, settling each JsResult through small action and listener objects. Alert and confirm go
 * through DialogFactory, whose buttons run a DialogAction and then dismiss. Prompt builds an
 * AlertDialog around an EditText whose OK listener confirms with the typed text. Each of these
 * handlers returns true to tell the WebView the dialog is handled here; the other overrides pass
 * straight to the base class.
 */
package app.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Message;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

/**
 * WebView的ChromeClient
 *
 */
public class DialogChromeClient extends WebChromeClient {
	/**
	 * 当js执行alert()时会调用此方法
	 */
	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			final JsResult result) {
		// Null item arrays give a single OK button whose action confirms the result; showDialog
		// waits 300 ms before building the dialog and shows it itself.
		DialogFactory.showDialog(view.getContext(), "提示", message, "确定",
				new AlertOkAction(this, result), null, null, false);

		return true;
	}

	/**
	 * 当js执行confirm窗口时会调用此方法
	 */
	@Override
	public boolean onJsConfirm(WebView view, String url, String message,
			final JsResult result) {
		// One OK button confirms and one cancel item cancels the same result, so whichever is
		// pressed settles it; the final false turns off back-key cancelling.
		Dialog dialog = DialogFactory.showCancelableDialog(view.getContext(),
				"提示", message, "确定", new ConfirmOkAction(this, result),
				new String[] { "取消" }, new DialogAction[] { new ConfirmCancelAction(this,
						result) }, false, false);
		dialog.show();
		return true;
	}

	/**
	 * 当js执行prompt对话框时会调用此方法
	 */
	@Override
	public boolean onJsPrompt(WebView view, String url, String message,
			String defaultValue, final JsPromptResult result) {
		AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
		builder.setTitle("对话框").setMessage(message);

		final EditText input = new EditText(view.getContext());
		input.setSingleLine();
		input.setText(defaultValue);

		builder.setView(input)
				.setPositiveButton("确定", new PromptOkListener(this, result, input))
				.setNeutralButton("取消", new PromptCancelListener(this, result));

		// This listener consumes every key, Back included, so the prompt closes only through its
		// two buttons.
		builder.setOnKeyListener(new PromptKeyListener(this));
		builder.create().show();

		return true;
	}

	/**
	 * 当js执行beforeunload对话框时会调用此方法
	 */
	@Override
	public boolean onJsBeforeUnload(WebView view, String url, String message,
			JsResult result) {
		return super.onJsBeforeUnload(view, url, message, result);
	}

	@Override
	public void onRequestFocus(WebView view) {
		super.onRequestFocus(view);
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
	}

	@Override
	public boolean onCreateWindow(WebView view, boolean isDialog,
			boolean isUserGesture, Message resultMsg) {
		return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
	}

	@Override
	public void onCloseWindow(WebView window) {
		super.onCloseWindow(window);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
	}

	@Override
	public void onReceivedIcon(WebView view, Bitmap icon) {
		super.onReceivedIcon(view, icon);
	}

}
