/*
 * Builds and shows AlertDialogs: a one-button confirm dialog, an alert that finishes its activity,
 * and two-button choice dialogs. Each goes through createBuilder, which picks the theme by API
 * level. Clicks are reported through DialogCallback with a request code and the ButtonType
 * pressed, and a null callback is allowed. showAlertAndFinish is the only method here that sets
 * the static currentActivity read by getCurrentActivity.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Gravity;
import android.widget.TextView;

import app.res.StringIds;

public class DialogUtils {

    public static Activity currentActivity = null;

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static AlertDialog.Builder createBuilder(Context context) {
        AlertDialog.Builder alertDialogBuilder;
        // Below API 23 the Holo light theme is forced. From 23 on, the context's own dialog theme
        // is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            alertDialogBuilder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        } else {
            alertDialogBuilder = new AlertDialog.Builder(context);
        }
        return alertDialogBuilder;
    }

    public static void showConfirmDialog(Context context, String title, String msg, boolean isCancelable,
                                         final DialogCallback callback) {
        AlertDialog.Builder alertDialogBuilder = createBuilder(context);
        alertDialogBuilder.setCancelable(isCancelable);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(msg);
        alertDialogBuilder.setPositiveButton(context.getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            // The single OK button always reports request code -9 with CENTER_BTN.
                            // Dismissing the dialog without the button calls nothing.
                            callback.onButtonClick(-9, ButtonType.CENTER_BTN);
                        }
                    }
                });
        alertDialogBuilder.show();
    }

    public static void showAlertDialog(Context context, String msg, boolean isCancelable,
                                       final DialogCallback callback) {
        showConfirmDialog(context, context.getString(StringIds.lib_dlg_alert_title), msg, isCancelable, callback);
    }

    public static void showAlertAndFinish(final Activity activity, String msg) {
        currentActivity = activity;
        final AlertDialog.Builder alertDialogBuilder = createBuilder(activity);
        // The alert is cancelable, so back closes it without finishing the activity. Only OK
        // finishes it.
        alertDialogBuilder.setTitle(StringIds.lib_dlg_alert_title);
        alertDialogBuilder.setMessage(msg);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setPositiveButton(activity.getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                });
        alertDialogBuilder.show();
    }

    public static void showChoiceDialog(Context context, String msg, int requestCode,
                                        final DialogCallback callback) {
        // Left is cancel and right is OK, and the dialog is always cancelable.
        showTwoButtonDialog(context, context.getString(StringIds.lib_dlg_alert_title), msg, requestCode,
                context.getString(android.R.string.cancel), context.getString(android.R.string.ok), callback,
                true);
    }

    public static void showDefaultChoiceDialog(Context context, String msg, final DialogCallback callback) {
        // Uses -9, the same code the confirm dialog reports.
        DialogUtils.showChoiceDialog(context, msg, -9, callback);
    }

    /**
     * @param context      컨서스트
     * @param title        타이틀
     * @param msg          메시지
     * @param requestCode  콜백에 전달할 코드
     * @param leftBtnMsg   왼쪽 버튼 제목
     * @param rightBtnMsg  오른쪽 버튼 제목
     * @param callback     콜백 리스너
     * @param isCancelable 취소 가능 여부
     */
    public static void showTwoButtonDialog(Context context, String title, String msg, final int requestCode,
                                           String leftBtnMsg, String rightBtnMsg, final DialogCallback callback,
                                           boolean isCancelable) {
        final AlertDialog.Builder alertDialogBuilder = createBuilder(context);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(msg);
        alertDialogBuilder.setCancelable(isCancelable);
        // The right label goes on the positive button and the left label on the negative one. They
        // are reported as RIGHT_BTN and LEFT_BTN with the caller's requestCode.
        alertDialogBuilder.setPositiveButton(rightBtnMsg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onButtonClick(requestCode, ButtonType.RIGHT_BTN);
                }
            }
        });
        alertDialogBuilder.setNegativeButton(leftBtnMsg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onButtonClick(requestCode, ButtonType.LEFT_BTN);
                }
            }
        });
        AlertDialog dialog = alertDialogBuilder.show();
        // The message view exists only after show() builds the dialog, so this lookup must follow
        // show() in order to center the text.
        TextView txtMsg = dialog.findViewById(android.R.id.message);
        txtMsg.setGravity(Gravity.CENTER);
    }

    /**
     * Tells which dialog button was clicked. CENTER_BTN comes only from the confirm dialog.
     */
    public enum ButtonType {
        LEFT_BTN, CENTER_BTN, RIGHT_BTN
    }

    ;

    /**
     * Receives clicks from every dialog here. requestCode is the caller's value for two-button
     * dialogs and -9 for the confirm dialog.
     */
    public interface DialogCallback {
        public void onButtonClick(int requestCode, ButtonType btnType);
    }
}
