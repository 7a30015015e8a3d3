/*
 * Builds support-library alert dialogs whose body is an inflated layout and whose two buttons
 * forward to a listener. The class holds no state and cannot be instantiated.
 */
package a2z.Mobile.BaseMultiEvent.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AlertDialog;

public final class DialogHelper
{
	public interface DialogListener
	{
		void onPositive(DialogInterface dialog);

		void onNegative(DialogInterface dialog);
	}

	private DialogHelper()
	{
	}

	/**
	 * @return a dialog showing the layout above two buttons that report to the listener
	 */
	public static Dialog createDialog(Context context, @LayoutRes int layout, String positiveText,
			String negativeText, DialogListener listener)
	{
		// The dialog is created, not shown, so the caller must call show(). The button index is
		// dropped because the listener method already tells the buttons apart.
		return new AlertDialog.Builder(context)
				.setView(layout)
				.setPositiveButton(positiveText, (dialog, which) -> listener.onPositive(dialog))
				.setNegativeButton(negativeText, (dialog, which) -> listener.onNegative(dialog))
				.create();
	}
}
