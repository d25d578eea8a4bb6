/*
 * A self-rescheduling tick that counts up the owner's elapsed field. Once elapsed reaches
 * timeoutSeconds it shows a timeout message and finishes the activity. Otherwise it writes the
 * count as mm:ss into the timer view and reposts itself on timerHandler after intervalMillis.
 */
package app.ui;

import h9s2015.bzbbdtdhbdw.R;
import app.util.DialogUtil;
import app.widget.StrokeTextView;

class CallTimerTask implements Runnable {

    final h9_Win_CallBack_Net owner;

    CallTimerTask(h9_Win_CallBack_Net owner) {
        this.owner = owner;
    }

    public void run() {
        owner.elapsed++;
        // The count is incremented before this check, so with timeoutSeconds 30 the 30th tick
        // finishes the activity and nothing is reposted.
        if (owner.elapsed >= owner.timeoutSeconds) {
            DialogUtil.showMessage(owner.context, false,
                    "呼叫超时，请稍后再试…");
            owner.finish();
        } else {
            // For example, elapsed 75 gives 1 and 15, shown as "01:15"; each part is zero-padded
            // only below 10.
            int minutes = owner.elapsed / 60;
            int seconds = owner.elapsed % 60;
            String minStr = "" + minutes;
            String secStr = "" + seconds;
            if (minutes < 10) {
                minStr = "0" + minutes;
            }
            if (seconds < 10) {
                secStr = "0" + seconds;
            }
            StrokeTextView timerView = (StrokeTextView) owner.findViewById(R.id.callback_timer);
            timerView.setText(minStr + ":" + secStr);
            owner.timerHandler.postDelayed(this, owner.intervalMillis);
        }
    }
}
