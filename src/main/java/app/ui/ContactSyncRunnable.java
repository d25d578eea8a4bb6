package app.ui;

/**
 * Runs the contact sync off the UI thread, then posts the task's UI part (icon, reload).
 */
class ContactSyncRunnable implements Runnable {

    final h9_win_Tab_Contact owner;
    final ContactSyncTask task;

    ContactSyncRunnable(h9_win_Tab_Contact owner, ContactSyncTask task) {
        this.owner = owner;
        this.task = task;
    }

    public void run() {
        try {
            task.sync();
        } catch (Exception e) {
            // A failed write still stops the icon and reloads what the phone holds.
            e.printStackTrace();
        }
        owner.runOnUiThread(task);
    }
}
