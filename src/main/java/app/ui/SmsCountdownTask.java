/*
 * A countdown shown on the owner's get-code button, reposted every second on the owner's handler
 * until elapsedSeconds reaches totalSeconds.
 */
package app.ui;

class SmsCountdownTask implements Runnable {

    final h9_win_reg_free_sms owner;

    SmsCountdownTask(h9_win_reg_free_sms owner) {
        this.owner = owner;
    }

    public void run() {
        owner.elapsedSeconds++;
        // For example, with totalSeconds 60 the first tick shows 59 seconds left. The 60th tick
        // resets elapsedSeconds to 0, relabels the button and posts nothing further.
        owner.getCodeButton.setText("已发送.." + (owner.totalSeconds - owner.elapsedSeconds) + " s");
        if (owner.elapsedSeconds >= owner.totalSeconds) {
            owner.elapsedSeconds = 0;
            owner.getCodeButton.setText("重新获取");
        } else {
            owner.handler.postDelayed(this, 1000L);
        }
    }
}
