package app.util;

import android.content.Context;
import android.widget.Toast;

import app.widget.DialogAction;
import app.widget.DialogFactory;

/** Short forms of the app's dialogs and notices. */
public class DialogUtil {
    /** Two buttons that run the named actions through AdLauncher.runAction. */
    public static void showActionDialog(final Context ctx, String title, String msg, String okText,
                                        String cancelText, final String okAction,
                                        final String cancelAction, Boolean systemAlert) {
        // Both buttons go through AdLauncher.runAction, so a null action makes that button run
        // nothing.
        DialogFactory.showDialog(ctx, title, msg, okText, new DialogAction() {
            public void perform() { AdLauncher.runAction(ctx, okAction); }
        }, new String[]{cancelText}, new DialogAction[]{new DialogAction() {
            public void perform() { AdLauncher.runAction(ctx, cancelAction); }
        }}, systemAlert);
    }

    /** One button that closes the dialog. */
    public static void showAlert(Context ctx, String title, String msg, String button) {
        // A single button with no action and no extra buttons.
        DialogFactory.showDialog(ctx, title, msg, button, null, null, null, false);
    }

    public static void show(Context ctx, String title, String msg, String button) {
        showAlert(ctx, title, msg, button);
    }

    /** A short notice that outlives a screen finishing right after it. */
    public static void showMessage(Context ctx, Boolean longTime, String msg) {
        // The application context keeps the toast from holding the screen. A null longTime gives
        // the short length.
        Toast.makeText(ctx.getApplicationContext(), msg,
                Boolean.TRUE.equals(longTime) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
