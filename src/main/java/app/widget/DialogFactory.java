package app.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import h9s2015.bzbbdtdhbdw.R;

/**
 * Builds and shows the app's custom dialogs with a title, message, a positive button and optional
 * item buttons.
 */
public class DialogFactory {
	public DialogFactory() {

	}

	/**
	 * Gets equivalence px value of the given dp value.
	 * 
	 * @param context
	 *            - view context.
	 * @param dp
	 *            - dp number.
	 * @return - equivalence px of the given dp.
	 */
	private static int dpToPx(final Context context, final float dp) {
		float scale = context.getResources().getDisplayMetrics().density;

		// Adding 0.5 rounds to the nearest pixel; for example 44 dp at density 1.5 gives 66.5,
		// which truncates to 66.
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * Shows a modal dialog with text and buttons.
	 * 
	 * @param context
	 *            - The dialog context.
	 * @param title
	 *            - The title of the dialog.
	 * @param message
	 *            - The message of the dialog.
	 * @param positiveText
	 *            - The text of the positive button.
	 * @param positiveAction
	 *            - The callback of the positive button.
	 * @param itemTexts
	 *            - The texts of the item buttons.
	 * @param itemsAction
	 *            - The callbacks of the item buttons.
	 */
	public static Dialog showDialog(final Context context, final String title,
			final String message, final String positiveText,
			final DialogAction positiveAction, final String[] itemTexts,
			final DialogAction[] itemsAction, final Boolean systemAlert) {
		// Returns null instead of throwing when any step below fails, so callers must check the
		// result.
		Dialog dialog = null;

		try {
			// Waits 300 ms on the calling thread before building; an interrupt ends up in the
			// catch and yields null.
			Thread.sleep(300);
			dialog = new Dialog(context, R.style.DialogTheme);
			// systemAlert is a Boolean object, so passing null throws here and the method returns
			// null.
			if (systemAlert) {
				dialog.getWindow().setType(
						WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			}

			LayoutInflater inflater = LayoutInflater.from(context);
			final View view = inflater
					.inflate(R.layout.dialog_common, null);

			TextView titleTextView = (TextView) view
					.findViewById(R.id.txtTitle);
			TextView msgTextView = (TextView) view
					.findViewById(R.id.txtMessage);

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

			Button positiveButton = new Button(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					dpToPx(context, 44.0f), 1.0f);

			positiveButton.setLayoutParams(params);
			positiveButton.setTextColor(Color.argb(255, 0, 121, 255));

			positiveButton.setTextSize(18.0f);

			// Gets the layout for button.
			LinearLayout buttonLayout = (LinearLayout) view
					.findViewById(R.id.buttonLayout);

			// Sets background and orientation.
			if ((itemTexts == null) || (itemTexts.length == 0)) {
				// Only positive button.
				buttonLayout.setOrientation(LinearLayout.VERTICAL);
				positiveButton
						.setBackgroundResource(R.drawable.dialog_btn_bottom);
			} else if ((itemTexts != null) && (itemTexts.length == 1)) {
				// Both positive and item buttons.
				// Sets the orientation of both positive and item buttons to
				// horizontal.
				buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
				positiveButton
						.setBackgroundResource(R.drawable.dialog_btn_left);
			} else {
				// Sets the orientation of both positive and item buttons to
				// vertical.
				buttonLayout.setOrientation(LinearLayout.VERTICAL);
				positiveButton
						.setBackgroundResource(R.drawable.dialog_btn_middle);
			}

			// Sets text.
			positiveButton.setText(positiveText);

			// Sets the click listener.
			positiveButton.setOnClickListener(new DialogButtonClickListener(
					positiveAction, dialog));

			// Adds the buttons into the layout.
			buttonLayout.addView(positiveButton);

			// Adds the item buttons.
			if ((itemTexts != null) && (itemTexts.length > 0)) {
				for (int i = 0; i < itemTexts.length; i++) {
					Button itemButton = new Button(context);

					params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							dpToPx(context, 44.0f), 1.0f);

					itemButton.setLayoutParams(params);
					itemButton.setText(itemTexts[i]);
					itemButton.setTextColor(Color.argb(255, 0, 121, 255));
					itemButton.setTextSize(18.0f);

					// For several items, all but the last take the middle style and the last takes
					// the bottom style.
					if (1 == itemTexts.length) {
						itemButton
								.setBackgroundResource(R.drawable.dialog_btn_right);
					} else if (i < itemTexts.length - 1) {
						itemButton
								.setBackgroundResource(R.drawable.dialog_btn_middle);
					} else {
						itemButton
								.setBackgroundResource(R.drawable.dialog_btn_bottom);
					}

					// Adds the click listener.
					itemButton
							.setOnClickListener(new DialogItemClickListener(
									itemsAction, i, dialog));

					buttonLayout.addView(itemButton);
				}
			}

			// Keeps the dialog at least 250 dp wide even when the text is short.
			view.setMinimumWidth(dpToPx(context, 250.0f));

			// Touching outside never dismisses, so one of the buttons has to be tapped.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setContentView(view);

			// The dialog is already showing when returned.
			dialog.show();
		} catch (Exception e) {
			dialog = null;
		}

		return dialog;
	}

	/**
	 * Shows a modal dialog with text and buttons.
	 * 
	 * @param context
	 *            - The dialog context.
	 * @param title
	 *            - The title of the dialog.
	 * @param message
	 *            - The message of the dialog.
	 * @param positiveText
	 *            - The text of the positive button.
	 * @param positiveAction
	 *            - The callback of the positive button.
	 * @param itemTexts
	 *            - The texts of the item buttons.
	 * @param itemsAction
	 *            - The callbacks of the item buttons.
	 */
	public static Dialog showCancelableDialog(final Context context,
			final String title, final String message,
			final String positiveText, final DialogAction positiveAction,
			final String[] itemTexts, final DialogAction[] itemsAction,
			final Boolean systemAlert, final Boolean cancelable) {
		// Unlike showDialog, this has no delay or catch, so errors reach the caller and the result
		// is never null.
		Dialog dialog = new Dialog(context, R.style.DialogTheme);
		if (systemAlert) {
			dialog.getWindow().setType(
					WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}

		LayoutInflater inflater = LayoutInflater.from(context);
		final View view = inflater.inflate(R.layout.dialog_common, null);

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

		Button positiveButton = new Button(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, dpToPx(context, 44.0f),
				1.0f);

		positiveButton.setLayoutParams(params);
		positiveButton.setTextColor(Color.argb(255, 0, 121, 255));

		positiveButton.setTextSize(18.0f);

		// Gets the layout for button.
		LinearLayout buttonLayout = (LinearLayout) view
				.findViewById(R.id.buttonLayout);

		// Sets background and orientation.
		if ((itemTexts == null) || (itemTexts.length == 0)) {
			// Only positive button.
			buttonLayout.setOrientation(LinearLayout.VERTICAL);
			positiveButton
					.setBackgroundResource(R.drawable.dialog_btn_bottom);
		} else if ((itemTexts != null) && (itemTexts.length == 1)) {
			// Both positive and item buttons.
			// Sets the orientation of both positive and item buttons to
			// horizontal.
			buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
			positiveButton
					.setBackgroundResource(R.drawable.dialog_btn_left);
		} else {
			// Sets the orientation of both positive and item buttons to
			// vertical.
			buttonLayout.setOrientation(LinearLayout.VERTICAL);
			positiveButton.setBackgroundResource(R.drawable.dialog_btn_middle);
		}

		// Sets text.
		positiveButton.setText(positiveText);

		// Sets the click listener.
		positiveButton
				.setOnClickListener(new CancelableDialogButtonClickListener(
						positiveAction, dialog));

		// Adds the buttons into the layout.
		buttonLayout.addView(positiveButton);

		// Adds the item buttons.
		if ((itemTexts != null) && (itemTexts.length > 0)) {
			for (int i = 0; i < itemTexts.length; i++) {
				Button itemButton = new Button(context);

				params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						dpToPx(context, 44.0f), 1.0f);

				itemButton.setLayoutParams(params);
				itemButton.setText(itemTexts[i]);
				itemButton.setTextColor(Color.argb(255, 0, 121, 255));
				itemButton.setTextSize(18.0f);

				if (1 == itemTexts.length) {
					itemButton
							.setBackgroundResource(R.drawable.dialog_btn_right);
				} else if (i < itemTexts.length - 1) {
					itemButton
							.setBackgroundResource(R.drawable.dialog_btn_middle);
				} else {
					itemButton
							.setBackgroundResource(R.drawable.dialog_btn_bottom);
				}

				// Adds the click listener.
				itemButton
						.setOnClickListener(new CancelableDialogItemClickListener(
								itemsAction, i, dialog));

				buttonLayout.addView(itemButton);
			}
		}

		view.setMinimumWidth(dpToPx(context, 250.0f));

		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);
		// cancelable is unboxed here, so a null value throws.
		dialog.setCancelable(cancelable);

		dialog.show();

		return dialog;
	}
}
