/*
 * A dialog button action that finishes the h9_Main it was built with.
 */
package app.ui;

import app.widget.DialogAction;

class FinishAction implements DialogAction {
	final h9_Main owner;
    
	FinishAction(h9_Main owner) {
		this.owner = owner;
	}
    
	@Override
	public void perform() {
		owner.finish();
	}
}
