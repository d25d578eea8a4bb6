package app.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import h9s2015.bzbbdtdhbdw.R;

/**
 * Like the option dialog, but with three tappable option areas and a third layout.
 */
public class ExtendedOptionDialogFactory {
  public ExtendedOptionDialogFactory() {

  }

  /**
   * Gets equivalence px value of the given dp value.
   * 
   * @param context
   *          - view context.
   * @param dp
   *          - dp number.
   * @return - equivalence px of the given dp.
   */
  private static int dpToPx(final Context context, final float dp) {
    float scale = context.getResources().getDisplayMetrics().density;

    // Adding 0.5 rounds to the nearest pixel; for example 50 dp at density 3 gives 150.
    return (int) (dp * scale + 0.5f);
  }

  /**
   * Shows a modal dialog with text and buttons.
   * 
   * @param context
   *          - The dialog context.
   * @param title
   *          - The title of the dialog.
   * @param message
   *          - The message of the dialog.
   * @param thirdText
   *          - Not used.
   * @param positiveAction
   *          - The callback of the first option.
   * @param itemTexts
   *          - The texts of the item buttons.
   * @param itemsAction
   *          - The callbacks of the item buttons.
   */
  public static Dialog showExtendedOptionDialog(final Context context,
      final String title, final String message, final String thirdText,
      final ChoiceAction positiveAction, final String[] itemTexts,
      final ChoiceAction[] itemsAction, final Boolean systemAlert) {
    // Returns null on any failure, including an interrupted sleep or a null systemAlert.
    Dialog dialog = null;

    try {
      Thread.sleep(300);
      dialog = new Dialog(context, R.style.DialogTheme);
      if (systemAlert) {
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
      }

      LayoutInflater inflater = LayoutInflater.from(context);
      final View view = inflater.inflate(R.layout.dialog_option_ext, null);

      TextView titleTextView = (TextView) view.findViewById(R.id.txtTitle);
      TextView msgTextView = (TextView) view.findViewById(R.id.txtMessage);

      // Sets title.
      if ((title != null) && (!title.equalsIgnoreCase(""))) {
        titleTextView.setText(title);
      } else {
        titleTextView.setVisibility(View.GONE);
      }

      // Sets message.
      if ((message != null) && (!message.equalsIgnoreCase(""))) {
        msgTextView.setText(message);
      } else {
        msgTextView.setVisibility(View.GONE);
      }

      RelativeLayout firstLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout1);
      RelativeLayout secondLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout2);
      RelativeLayout thirdLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout3);
      LinearLayout buttonLayout = (LinearLayout) view.findViewById(R.id.dialog_button_row);
      // Sets the click listener.
      firstLayout.setOnClickListener(new ThreeOptionFirstClickListener(positiveAction, dialog));
      // The second and third areas run itemsAction[0] and [1] when there are such.
      secondLayout
          .setOnClickListener(new ThreeOptionSecondClickListener(itemsAction,
              dialog));
      thirdLayout.setOnClickListener(new ThreeOptionThirdClickListener(itemsAction,
          dialog));

      // Adds the item buttons; only the last one is placed in the layout.
      if ((itemTexts != null) && (itemTexts.length > 0)) {
        // Only the last text gets a visible button; the others are built and dropped.
        for (int i = 0; i < itemTexts.length; i++) {
          Button itemButton = new Button(context);

          LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
              LinearLayout.LayoutParams.FILL_PARENT, dpToPx(context, 50.0f), 1.0f);

          itemButton.setLayoutParams(params);
          itemButton.setText(itemTexts[i]);
          itemButton.setTextColor(Color.argb(255, 0, 121, 255));
          itemButton.setTextSize(18.0f);

          itemButton.setBackgroundResource(R.drawable.dialog_btn_bottom);

          // Adds the click listener.
          itemButton.setOnClickListener(new ThreeOptionItemClickListener(itemsAction, i, dialog));
          if (i == itemTexts.length - 1) {
            buttonLayout.addView(itemButton);
          }

        }
      }

      // Keeps the dialog at least 250 dp wide.
      view.setMinimumWidth(dpToPx(context, 250.0f));

      dialog.setCanceledOnTouchOutside(false);
      dialog.setContentView(view);

      dialog.show();
    } catch (Exception e) {
      dialog = null;
    }

    return dialog;
  }
}
