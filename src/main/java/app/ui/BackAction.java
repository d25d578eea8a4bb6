/*
 * Dialog action that clears the application's calling flag, then finishes the screen that owns the
 * given result handler.
 */
package app.ui;

import app.util.h9_application;
import app.widget.DialogAction;

/**
 * "返回": leaves the callback screen.
 */
class BackAction implements DialogAction {
	final CallResultHandler handler;

	BackAction(CallResultHandler handler) {
		this.handler = handler;
	}

	@Override
	public void perform() {
		((h9_application) handler.owner.getApplication()).setCalling(false);
		handler.owner.finish();
	}
}
