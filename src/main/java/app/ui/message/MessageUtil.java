/*
 * Shows a message as a long toast when the app's notifications are enabled, and otherwise as a
 * dialog with a confirm button. showMessage always passes confirm as true.
 */
package app.ui.message;

import android.content.Context;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.brilalin.banknote.R;

import app.ui.dialog.CommonDialogs;

public class MessageUtil {

	public static void showMessage(Context context, String message) {
		showMessageWithConfirm(context, message, true);
	}

	public static void showMessageWithConfirm(final Context context, String message, boolean confirm) {
		if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		} else {
			CommonDialogs.showMessageDialog(context, message, context.getResources().getString(R.string.confirm), new CommonDialogs.ButtonCallback() {

				// Nothing extra happens on the click, since the dialog itself only needs a
				// callback to be given.
				@Override
				public void onButtonClick(CommonDialogs.ButtonType buttonType) {
				}
			}, confirm);
		}
	}

}
