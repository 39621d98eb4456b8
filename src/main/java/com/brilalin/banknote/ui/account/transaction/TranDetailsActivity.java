/*
 * Shows one transaction passed in the TRAN extra and lets the user write and save a short memo for
 * it. Tapping the memo label or focusing the field runs startMemoEdit, losing focus runs
 * finishMemoEdit, and the keyboard's Done action drops focus and then sends the memo through the
 * TransactionApi presenter. The reply lands in onSuccess, which stores the memo in the transaction
 * and sets edited, or in onError, which puts the last saved memo back. The transaction's memo is
 * the saved copy that outside taps, the back key and failed saves revert to, and edited decides
 * the result code returned to the list screen.
 */
package com.brilalin.banknote.ui.account.transaction;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import app.transaction.ApiCallback;
import app.transaction.TransactionApi;
import app.bank.dto.TransactionRequest;
import app.bank.dto.UserInfoResponse;
import app.ui.dialog.CommonDialogs;
import app.preference.AppPreferences;
import app.device.MoneyUtils;
import app.device.DateUtils;

import com.brilalin.banknote.R;
import com.brilalin.banknote.ui.BaseActivity;
import com.brilalin.banknote.ui.account.model.Transaction;

public class TranDetailsActivity extends BaseActivity implements View.OnFocusChangeListener, ApiCallback {

    public TransactionApi presenter;

    public TextView accountNumText;
    public TextView briefText;
    public TextView dateTimeText;
    public TextView amountText;
    public TextView remainAmountText;
    public TextView memoText;
    public TextView countText;
    public EditText memoEdit;

    /**
     * Row received from the list screen; its memo is updated only after a successful save, so it
     * holds the last saved text.
     */
    public Transaction transaction;
    public GestureDetector gestureDetector;
    /**
     * Fetched on the first startMemoEdit; finishMemoEdit hides the keyboard only once it has been
     * fetched.
     */
    public InputMethodManager inputMethodManager;

    /**
     * Becomes true after a successful save and stays so, even if a later save fails. It chooses
     * the result code sent back when the screen closes.
     */
    public boolean edited = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tran_details);

        presenter = new TransactionApi(this, this);

        View appHeader = findViewById(R.id.toolbar);
        appHeader.setOnClickListener(this);

        accountNumText = findViewById(R.id.tv_acc_num);
        briefText = findViewById(R.id.tv_brief);
        dateTimeText = findViewById(R.id.tv_date_time);
        amountText = findViewById(R.id.tv_amount);
        remainAmountText = findViewById(R.id.tv_remain_amt);
        memoText = findViewById(R.id.tv_memo);
        countText = findViewById(R.id.tv_count);
        memoEdit = findViewById(R.id.et_memo);

        memoText.setOnClickListener(this);

        memoEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Shows the clear button while there is text, and updates the counter, e.g. 7
                // characters gives 7/15.
                if (charSequence.length() > 0) {
                    memoEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selector_rcpt_del_btn, 0);
                } else {
                    memoEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                countText.setText(charSequence.length() + "/15");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        memoEdit.setOnFocusChangeListener(this);
        memoEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Dropping focus first runs finishMemoEdit through onFocusChange, hiding the
                    // keyboard and the field if blank, before the save request goes out.
                    memoEdit.clearFocus();

                    saveMemo();

                    return true;
                }

                return false;
            }
        });
        // Tapping the right-hand drawable clears the memo
        memoEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // Index 2 of getCompoundDrawables is the right-hand drawable.
                    if (memoEdit.getCompoundDrawables()[2] != null) {
                        // Only while editing; when unfocused the right slot holds the check icon,
                        // which must not clear the memo.
                        if (memoEdit.isFocused()) {
                            // Hit test example: with a 600 px wide field and a 48 px drawable,
                            // taps at x 552 or more clear the text; returning true keeps the tap
                            // from moving the cursor.
                            if (motionEvent.getX() >= (memoEdit.getWidth() - memoEdit.getCompoundDrawables()[2]
                                    .getBounds().width())) {
                                memoEdit.setText("");
                                return true;
                            }
                        }
                    }
                }

                return false;
            }
        });
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                // A tap outside the focused field abandons the edit: the text goes back to the
                // saved memo and focus is dropped, which runs finishMemoEdit; only Done saves.
                View v = getCurrentFocus();
                if (v instanceof EditText) {
                    Rect r = new Rect();
                    v.getGlobalVisibleRect(r);
                    // Raw coordinates are compared with the global visible rectangle because both
                    // are in screen space.
                    if (!r.contains((int) motionEvent.getRawX(), (int) motionEvent.getRawY())) {
                        ((EditText) v).setText(transaction.getMemo());
                        v.clearFocus();
                        return false;
                    }
                }
                return super.onSingleTapUp(motionEvent);
            }
        });

        View rlContainer = findViewById(R.id.ll_container);
        rlContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true claims the whole gesture from ACTION_DOWN on, so the detector
                // also receives the ACTION_UP that completes a single tap.
                gestureDetector.onTouchEvent(motionEvent);
                return true;
            }
        });

        // Views are filled only when the TRAN extra is present; the other methods read
        // transaction.
        if (getIntent() != null) {
            if (getIntent().hasExtra("TRAN")) {
                transaction = getIntent().getParcelableExtra("TRAN");

                accountNumText.setText(transaction.getBankName() + " " + transaction.getAccountNo());
                briefText.setText(transaction.getSummary());

                String dateTime;
                if (!TextUtils.isEmpty(transaction.getReference())) {
                    // With a reference, date and reference are joined into one string, formatted
                    // and cut to its first 16 characters; otherwise only the date is formatted
                    // with a dot separator.
                    dateTime = DateUtils.formatDateTime(transaction.getDate() + transaction.getReference()).substring(0, 16);
                } else {
                    dateTime = DateUtils.formatDate(transaction.getDate(), ".");
                }
                dateTimeText.setText(dateTime);

                // A nonzero deposit wins over a withdrawal and is shown without a sign, while a
                // withdrawal gets a leading minus; with both zero the amount view keeps its layout
                // text.
                if (transaction.getDepositAmount() != 0) {
                    amountText.setText(MoneyUtils.format(transaction.getDepositAmount()) + " 원");
                    amountText.setTextColor(Color.parseColor("#5d71c5"));
                } else if (transaction.getWithdrawAmount() != 0) {
                    amountText.setText("-" + MoneyUtils.format(transaction.getWithdrawAmount()) + " 원");
                    amountText.setTextColor(Color.parseColor("#202024"));
                }
                remainAmountText.setText(MoneyUtils.format(transaction.getBalance()) + " 원");

                // A saved memo is shown with the check icon and its count; with none, the field
                // stays as laid out until the memo label is tapped.
                if (transaction.getMemo() != null && transaction.getMemo().length() > 0) {
                    memoEdit.setVisibility(View.VISIBLE);
                    memoEdit.setText(transaction.getMemo());
                    memoEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check_icon, 0);

                    countText.setVisibility(View.VISIBLE);
                    countText.setText(memoEdit.getText().length() + "/15");
                }
            }
        }
    }

    public final void saveMemo() {
        try {
            UserInfoResponse loginInfo = getLoginInfo();
            if (loginInfo == null) {
                showNotLoggedInDialog();
                return;
            }

            // Unique number, serial number and date identify the row whose memo is replaced; the
            // text is sent as typed, including an empty one.
            TransactionRequest request = new TransactionRequest();
            request.setUseInttId(AppPreferences.getInstance().getString("USE_INTT_ID"));
            request.setUserId(loginInfo.getUserId());
            request.setFnncUnqNo(transaction.getUniqueNo());
            request.setTrnSrno(transaction.getSerialNo());
            request.setTrnDt(transaction.getDate());
            request.setMemo(memoEdit.getText().toString());

            // The reply arrives in onSuccess or onError under this transaction code.
            presenter.request("mob_main04_c001", request.getRequestData(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void startMemoEdit() {
        countText.setVisibility(View.VISIBLE);
        memoEdit.setVisibility(View.VISIBLE);
        // The clear button appears only for non-empty text, matching the text watcher.
        if (memoEdit.getText().length() > 0) {
            memoEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selector_rcpt_del_btn, 0);
        }
        memoEdit.requestFocus();
        // Puts the cursor after any existing text.
        memoEdit.setSelection(memoEdit.getText().length());
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        inputMethodManager.showSoftInput(memoEdit, InputMethodManager.SHOW_IMPLICIT);
    }

    public final void finishMemoEdit() {
        // Whitespace-only text counts as empty: the field is hidden but keeps its space
        // (INVISIBLE) while the counter is removed from layout (GONE).
        if (memoEdit.getText().toString().trim().length() == 0) {
            memoEdit.setVisibility(View.INVISIBLE);

            countText.setVisibility(View.GONE);
            memoEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            memoEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check_icon, 0);
        }

        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(memoEdit.getWindowToken(), 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Taps that reach the activity rather than a view still feed the detector, so they can
        // also end an edit.
        gestureDetector.onTouchEvent(motionEvent);

        return super.onTouchEvent(motionEvent);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.tv_memo:
                startMemoEdit();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While editing, back reverts to the saved memo and ends the edit instead of closing; a
        // second back closes the screen.
        if (memoEdit.isFocused()) {
            memoEdit.setText(transaction.getMemo());
            memoEdit.clearFocus();
        } else {
            // RESULT_OK makes the list screen reload when at least one save succeeded.
            setResult(edited ? RESULT_OK : RESULT_CANCELED);
            finish();
        }
    }

    public final void showSavedToast() {
        View layout = LayoutInflater.from(this).inflate(R.layout.custom_toast_layout, null);

        Toast toast = new Toast(getApplicationContext());
        // Spans the screen width at the bottom and shows the inflated custom layout instead of a
        // text message.
        toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    @Override
    public void onSuccess(Context context, String tran, Object obj) {
        if (tran.equals("mob_main04_c001")) {
            // The memo is stored as typed, untrimmed, and becomes the copy that later reverts go
            // back to.
            transaction.setMemo(memoEdit.getText().toString());

            edited = true;

            // With notifications turned off for the app, a dialog confirms the save instead of the
            // toast.
            if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                showSavedToast();
            } else {
                CommonDialogs.showMessageDialog(context,
                        getString(R.string.saved),
                        context.getResources().getString(R.string.confirm),
                        new CommonDialogs.ButtonCallback() {
                            @Override
                            public void onButtonClick(CommonDialogs.ButtonType button) {

                            }
                        }, true);
            }
        }
    }

    @Override
    public void onError(Context context, String tran, Object obj) {
        // Trimmed saved memo is shown and counted, e.g. a saved memo of " abc " comes back as abc
        // with 3/15.
        if (tran.equals("mob_main04_c001")) {
            // Restore the last saved memo
            if (transaction.getMemo() != null && transaction.getMemo().trim().length() > 0) {
                memoEdit.setText(transaction.getMemo().trim());
                memoEdit.setVisibility(View.VISIBLE);

                countText.setVisibility(View.VISIBLE);

                memoEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check_icon, 0);
                countText.setText(transaction.getMemo().trim().length() + "/15");
            } else {
                memoEdit.setText("");
                memoEdit.setVisibility(View.INVISIBLE);
                memoEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                countText.setText("0/15");
                countText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onFocusChange(View view, boolean focus) {
        // Focus changes drive the edit state, so every path that drops focus (Done, an outside
        // tap, back) runs finishMemoEdit.
        if (!focus) {
            finishMemoEdit();
        } else {
            startMemoEdit();
        }
    }
}
