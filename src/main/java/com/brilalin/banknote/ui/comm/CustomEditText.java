/*
 * An EditText that turns the back key into the activity's back action even while the soft keyboard
 * is open, instead of letting the keyboard close first.
 */
package com.brilalin.banknote.ui.comm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

@SuppressLint("AppCompatCustomView")
public class CustomEditText extends EditText {
    public Context context;

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 한 번 누르면 DOWN과 UP이 함께 오므로 UP에서만 뒤로가기 처리
            if (keyEvent.getAction() == KeyEvent.ACTION_UP) ((Activity)context).onBackPressed();
            // Both DOWN and UP are consumed, so the keyboard never sees the back key; the context
            // must be an Activity for the cast.
            return true;
        }
        return super.onKeyPreIme(keyCode, keyEvent);
    }
}
