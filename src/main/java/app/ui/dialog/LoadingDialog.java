/*
 * Shows a full-screen, transparent, non-cancelable dialog that plays a frame animation, with
 * optional text, while work is in progress. The constructor sets up the window and finds the
 * animation. The show methods start the animation before showing, and hideLoading stops it and
 * dismisses.
 */
package app.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilalin.banknote.R;

public class LoadingDialog extends Dialog {
    /**
     * This is the loading image's background. The layout must give that image an animation-list
     * drawable, or the cast in the constructor throws.
     */
    public AnimationDrawable frameAnimation;

    @SuppressLint("ResourceAsColor")
    public LoadingDialog(Context context) {
        super(context);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // requestFeature has to run before setContentView, because Android rejects window features
        // once content has been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        setContentView(R.layout.layout_comm_loading);

        ImageView imageView = findViewById(R.id.iv_loading);
        frameAnimation = (AnimationDrawable) imageView.getBackground();
    }

    /**
     * Any exception from starting or showing is printed and swallowed, so a failed show leaves the
     * caller unaware.
     */
    public void showLoading(){
        try {
            frameAnimation.start();
            this.setCancelable(false);
            show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Null or empty text leaves the text view as it was, so text from an earlier call stays
     * visible.
     */
    public void showLoadingWithText(String text){
        try {
            frameAnimation.start();

            if(text != null && !text.isEmpty()) {
                TextView textView = findViewById(R.id.tv_loading_text);
                textView.setText(text);
                textView.setVisibility(View.VISIBLE);
            }
            this.setCancelable(false);
            show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Safe to call when nothing is shown: the animation stops only when the dialog is actually on
     * screen.
     */
    public void hideLoading(){
        if(isShowing()){
            frameAnimation.stop();
            dismiss();
        }
    }
}
