/*
 * Builds the app's shared pop-up dialogs from one inflated layout: message dialogs with one
 * button, choice dialogs with two buttons, and a dialog that closes its activity. Every dialog
 * starts from createBuilder and inflates layoutResId. Each one shows a text line only for the
 * messages that are not null, and picks which button row stays visible. A button click closes the
 * dialog first and then reports a ButtonType to the optional ButtonCallback: CENTER_BTN for the
 * single button, LEFT_BTN or RIGHT_BTN for the pair. The two-line and single-message variants pass
 * null for the unused messages to the full methods.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brilalin.banknote.R;

/**
 * @Class Name : CommonDialogs
 * @Description : 공통 알림 보여주기
 */
public class CommonDialogs {
    /**
     * Public, static and mutable, so changing it affects every dialog built afterwards. Any
     * replacement layout must contain every view id looked up below, or findViewById returns null
     * and the dialog code fails.
     */
    public static int layoutResId = R.layout.layout_popup_common;

    /**
     * On API 11 (Honeycomb) and later the builder uses the Holo light theme; older devices get the
     * default theme. cancelable decides whether back or an outside touch can close the dialog.
     */
    public static AlertDialog.Builder createBuilder(Context context, boolean cancelable) {
        AlertDialog.Builder alertDialog ;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            alertDialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        }else {
            alertDialog = new AlertDialog.Builder(context);
        }

        alertDialog.setCancelable(cancelable);

        return alertDialog;
    }


    /**
     * message, message2 and message3 fill the three information lines in order. A null message
     * leaves its line at whatever visibility the layout gives it. A null yn_btn hides the
     * single-button row; the click listener is still attached, but the user cannot reach it. The
     * returned dialog is already showing, so the caller can dismiss it later.
     */
    public static AlertDialog showInfoDialog(Context context, CharSequence message, CharSequence message2, CharSequence message3,
                                String yn_btn, final ButtonCallback callback, boolean isCancelable) {

        final AlertDialog.Builder alertDialog = createBuilder(context, isCancelable);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(layoutResId, null);
        alertDialog.setView(layout);

        if(message != null ) {
            TextView msg1_tv = layout.findViewById(R.id.tv_information_1);
            msg1_tv.setVisibility(View.VISIBLE);
            msg1_tv.setText(message);
        }
        if(message2 != null ) {
            TextView msg2_tv = layout.findViewById(R.id.tv_information_2);
            msg2_tv.setVisibility(View.VISIBLE);
            msg2_tv.setText(message2);
        }
        if(message3 != null ) {
            TextView msg3_tv = layout.findViewById(R.id.tv_information_3);
            msg3_tv.setVisibility(View.VISIBLE);
            msg3_tv.setText(message3);
        }

        (layout.findViewById(R.id.ll_cancel_confirm)).setVisibility(View.GONE);

        // The dialog is created before the listeners are attached so the click handler can capture
        // it and close it.
        final AlertDialog dialog = alertDialog.create();
        Button confirmTv = layout.findViewById(R.id.tv_long_confirm);
        View confirmLayout = layout.findViewById(R.id.ll_confirm);

        // Controls whether the single-button row shows: for example, showInfoDialog(ctx, "A",
        // null, null, "OK", cb, true) shows line one and an "OK" button, while passing null
        // instead of "OK" leaves only the text.
        if(yn_btn==null){
            confirmLayout.setVisibility(View.GONE);
        } else {
            confirmLayout.setVisibility(View.VISIBLE);
            confirmTv.setText(yn_btn);
        }

        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the callback runs, so a callback that opens another
                // dialog does not stack on top of this one.
                dialog.cancel();
                dialog.dismiss();

                if (callback != null) {
                    callback.onButtonClick(ButtonType.CENTER_BTN);
                }
            }
        });


        dialog.show();

        return dialog;
    }


    /**
     * Same as showInfoDialog with the third line left out.
     */
    public static void showTwoLineDialog(Context context, CharSequence message, CharSequence message2,
                      String yn_btn, ButtonCallback callback , boolean isCancelable) {
        showInfoDialog(context, message, message2,  null, yn_btn , callback , isCancelable );
    }


    /**
     * Single-line form of showInfoDialog.
     */
    public static void showMessageDialog(Context context, CharSequence message,
                                         String yn_btn, ButtonCallback callback , boolean isCancelable) {
        showInfoDialog(context, message, null,  null, yn_btn , callback , isCancelable );
    }


    /**
     * Always not cancelable, so the only way out is the OK button, which closes the dialog and
     * then finishes the given activity.
     */
    public static void showFinishDialog(final Activity activity, String message) {
        final AlertDialog.Builder alertDialog = createBuilder(activity, false);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(layoutResId, null);
        alertDialog.setView(layout);

        TextView titleTv = layout.findViewById(R.id.tv_information_1);
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(message);

        (layout.findViewById(R.id.ll_confirm)).setVisibility(View.VISIBLE);
        (layout.findViewById(R.id.ll_cancel_confirm)).setVisibility(View.GONE);

        final AlertDialog dialog = alertDialog.create();
        TextView tv_confirm = layout.findViewById(R.id.tv_long_confirm);
        // Uses the platform's own "OK" string rather than an app resource.
        tv_confirm.setText(activity.getString(android.R.string.ok));
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                dialog.dismiss();
                activity.finish();
            }
        });
        dialog.show();
    }

    /**
     * btn1 labels the left button and reports LEFT_BTN; btn2 labels the right button and reports
     * RIGHT_BTN. Only the two-button row is shown. Unlike showInfoDialog, this method does not
     * return the dialog.
     */
    public static void showChoiceDialog(Context context, CharSequence message1, CharSequence message2,  CharSequence message3,
                                         String btn1, String btn2, final ButtonCallback callback, boolean isCancelable) {

        final AlertDialog.Builder alertDialog = createBuilder(context, isCancelable);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(layoutResId, null);
        alertDialog.setView(layout);

        if(message1 != null ) {
            TextView msg1_tv = layout.findViewById(R.id.tv_information_1);
            msg1_tv.setVisibility(View.VISIBLE);
            msg1_tv.setText(message1);
        }
        if(message2 != null ) {
            TextView msg2_tv = layout.findViewById(R.id.tv_information_2);
            msg2_tv.setVisibility(View.VISIBLE);
            msg2_tv.setText(message2);
        }
        if(message3 != null ) {
            TextView msg3_tv = layout.findViewById(R.id.tv_information_3);
            msg3_tv.setVisibility(View.VISIBLE);
            msg3_tv.setText(message3);
        }

        (layout.findViewById(R.id.ll_confirm)).setVisibility(View.GONE);
        (layout.findViewById(R.id.ll_cancel_confirm)).setVisibility(View.VISIBLE);

        final AlertDialog dialog = alertDialog.create();

        Button cancelTv = layout.findViewById(R.id.btn_cancel);
        cancelTv.setText(btn1);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                dialog.dismiss();

                if (callback != null) {
                    callback.onButtonClick(ButtonType.LEFT_BTN);
                }
            }
        });

        Button confirmTv = layout.findViewById(R.id.btn_confirm);
        confirmTv.setText(btn2);
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                dialog.dismiss();

                if (callback != null) {
                    callback.onButtonClick(ButtonType.RIGHT_BTN);
                }
            }
        });

        dialog.show();
    }


    /**
     * nBtn becomes the left (LEFT_BTN) button and yBtn the right (RIGHT_BTN) one.
     */
    public static void showTwoLineChoiceDialog(Context context, CharSequence message1, CharSequence message2,
                                                String nBtn, String yBtn, final ButtonCallback callback, boolean isCancelable) {
        showChoiceDialog(context, message1, message2, null, nBtn, yBtn, callback, isCancelable);
    }


    public interface ButtonCallback {
        void onButtonClick(ButtonType type);
    }

    public enum ButtonType {
        LEFT_BTN,
        CENTER_BTN,
        RIGHT_BTN,
    }
}
