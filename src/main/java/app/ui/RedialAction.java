package app.ui;

import app.widget.DialogAction;

/**
 * "重呼": asks for the callback again.
 */
class RedialAction implements DialogAction {
	final CallResultHandler handler;

	RedialAction(CallResultHandler handler) {
		this.handler = handler;
	}

	@Override
	public void perform() {
		handler.owner.requestCallBack();
	}
}
