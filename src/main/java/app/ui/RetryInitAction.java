package app.ui;

import app.widget.DialogAction;

/**
 * Dialog action ("重试") that tries the config load of h9_Main again.
 */
class RetryInitAction implements DialogAction {
	final h9_Main owner;

	RetryInitAction(h9_Main context) {
		this.owner = context;
	}

	@Override
	public void perform() {
		owner.retryInit();
	}
}
