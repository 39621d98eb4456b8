/*
 * Connects a refresh flow to dialogs and a listener. showRefreshDialog asks the user for
 * confirmation and calls onRetry when they confirm. handleResponse reads the result code from a
 * server response and, one second later, calls onRefreshSuccess only when that code equals "0000".
 * The Context supplies the strings, and the listener receives both outcomes.
 */
package app.ui.dialog;

import android.content.Context;
import android.os.Handler;

import app.bank.dto.ResultResponse;

import com.brilalin.banknote.R;

/**
 * @Class Name : RefreshPresenter
 * @Description : 갱신 알림
 */
public class RefreshPresenter {

    public Context context;
    public RefreshListener listener;
    public static String CONFIRM_FLAG = "Y";

    public interface RefreshListener {
        void onRefreshSuccess();
        void onRetry();
    }

    public RefreshPresenter(Context context, RefreshListener listener) {
        this.context = context;
        this.listener = listener;
    }

    //갱신
    public void showRefreshDialog() {
        // A two-line cancelable choice: the left button is cancel and does nothing, and the right
        // button is confirm and calls onRetry.
        CommonDialogs.showTwoLineChoiceDialog(context, context.getString(R.string.main_dialog_refresh_init_01),
                context.getString(R.string.main_dialog_refresh_init_02),
                context.getString(R.string.comm_dialog_btn_cancel),
                context.getString(R.string.comm_dialog_btn_confirm),
                new CommonDialogs.ButtonCallback() {
                    @Override
                    public void onButtonClick(CommonDialogs.ButtonType type) {
                        if ( type == CommonDialogs.ButtonType.LEFT_BTN) {
                        } else if ( type == CommonDialogs.ButtonType.RIGHT_BTN) {
                            listener.onRetry();
                        }
                    }
                }, true);


    }

    /**
     * Any exception thrown while building ResultResponse or reading the code is printed and
     * swallowed, and no listener is called.
     */
    public void handleResponse(Object object){
        try {
            ResultResponse result = new ResultResponse(object);

            final String rsltCd = result.getRsltCd();
            result.getRsltMsg();
            
            // new Handler() binds to the calling thread's looper, so this method must be called on
            // a thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Any other code is ignored without a callback, so the listener hears nothing
                    // on failure.
                    if(rsltCd.equals("0000")) listener.onRefreshSuccess();
                }
            },1000);

        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
