package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/** Runs the actions named by config values, ads and dialog buttons. */
public class AdLauncher {
    // [pkname] stands for the package that holds the app's classes.
    private static final String CLASS_PACKAGE = "app";

    public static void runAction(Context ctx, String action) {
        // A null action does nothing. Unknown actions, and "finish" from a non-activity context,
        // are ignored too.
        if (action == null) return;
        // E.g. "open_active:[pkname].ui.h9_win_Tab_Host" opens app.ui.h9_win_Tab_Host in this
        // app's package.
        if (action.startsWith("open_active:")) {
            String name = action.substring("open_active:".length()).replace("[pkname]", CLASS_PACKAGE);
            Intent intent = new Intent();
            intent.setClassName(ctx, name);
            // Starting an activity from a context that is not an activity needs a new task, or
            // startActivity throws.
            if (!(ctx instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        } else if (action.equals("Do_OpenNet")) {
            Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            if (!(ctx instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        } else if (action.equals("finish") && ctx instanceof Activity) {
            ((Activity) ctx).finish();
        }
    }

    /** An ad's or banner's tag is such an action. */
    public static void open(Context ctx, String tag) {
        runAction(ctx, tag);
    }
}
