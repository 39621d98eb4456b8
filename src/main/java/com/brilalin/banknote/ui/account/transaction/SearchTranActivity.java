/*
 * Shows a paged, filterable list of bank transactions that the user can search by keyword,
 * account, period, transaction type and sort order. Filter choices are held in pending fields
 * while the filter panel is open. Confirming copies them into the confirmed fields that
 * loadTransactions sends, and closing resets the panel to the confirmed values. Each request asks
 * for one page: onSuccess appends its rows, stores the total count and moves currentPage forward,
 * and the scroll listener asks for the next page when the last row comes into view.
 * reloadTransactions clears the list and paging state and then asks for page one again; swipe
 * refresh, confirm, clearing the keyword and a changed detail screen all call it.
 */
package com.brilalin.banknote.ui.account.transaction;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.preference.AppPreferences;
import app.device.DateUtils;
import app.transaction.ApiCallback;
import app.transaction.TransactionApi;
import app.bank.dto.AccountDetailResponse;
import app.bank.dto.AccountListResponse;
import app.bank.dto.RecordListResponse;
import app.bank.dto.TransactionHistoryRequest;
import app.bank.dto.TransactionRecord;
import app.bank.dto.UserInfoResponse;
import app.account.adapter.AccountSpinnerAdapter;
import app.account.adapter.TransactionAdapter;

import com.brilalin.banknote.R;
import com.brilalin.banknote.ui.BaseActivity;
import com.brilalin.banknote.ui.account.model.Account;
import com.brilalin.banknote.ui.account.model.Transaction;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class SearchTranActivity extends BaseActivity implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, ApiCallback {
    /**
     * Request code for the detail screen. Only a RESULT_OK reply to it marks the list as changed
     * and reloads it.
     */
    public static final int REQUEST_TRANSACTION_DETAIL = 0x1001;
    public ListView transactionList;
    public SwipeRefreshLayout refreshLayout;
    public ArrayList<Transaction> transactions;
    public TransactionAdapter transactionAdapter;
    public TransactionApi transactionApi;
    /**
     * currentPage is the page the next request asks for, and onSuccess moves it forward.
     * totalCount comes from the server and is compared with the rows already held to decide
     * whether scrolling fetches more.
     */
    public int currentPage = 1, pageSize = 20, totalPages = 1, totalCount = 0;

    public EditText searchEditText;
    public TextView searchedTextView;
    public LinearLayout showFilterButton;
    public LinearLayout showFilterContainer;
    public RelativeLayout searchBoxLayout;
    public LinearLayout filterContainer;
    public InputMethodManager inputMethodManager;

    public ImageView closeButton;
    public TextView confirmButton;
    public Spinner accountSpinner;
    public ArrayList<Account> accounts;
    public AccountSpinnerAdapter accountAdapter;
    public LinearLayout currentMonthChip;
    public LinearLayout previousMonthChip;
    public LinearLayout threeMonthsChip;
    public LinearLayout directSetChip;
    public TextView startDateView;
    public TextView endDateView;
    public LinearLayout allTypeChip;
    public LinearLayout depositTypeChip;
    public LinearLayout withdrawTypeChip;
    public LinearLayout latestSortChip;
    public LinearLayout oldestSortChip;

    /**
     * Fields with the pending prefix hold what is chosen in the open filter panel, and their
     * counterparts without it are the confirmed values that requests use. An empty accountUniqueNo
     * matches the "all" entry at spinner index 0.
     */
    public String accountUniqueNo = "";
    public String pendingAccountUniqueNo = "";
    /**
     * The custom dates keep a confirmed direct-set range as yyyyMMdd, so reopening direct set
     * shows that range again. They are emptied when another period type is confirmed.
     */
    public String startDate, customStartDate = "";
    public String endDate, customEndDate = "";
    public String pendingStartDate, pendingEndDate;
    /**
     * Only "desc" and "asc" move the sort chips, and updateFilterLabels shows the latest label
     * only for "desc".
     */
    public String sortOrder = "desc", pendingSortOrder = "desc";
    public int periodType = 0; // 0: 당월, 1: 전월, 2: 최근 3개월, 3: 직접 설정
    public int pendingPeriodType = 0;
    public int tranType = 0; // 0: 전체, 1: 출금, 2: 입금
    public int pendingTranType = 0;
    public int accountIndex = 0;
    public int pendingAccountIndex = 0;
    /**
     * Set when the detail screen returns RESULT_OK, and reported back to the caller when this
     * screen is left.
     */
    public boolean resultChanged = false;
    public boolean loading = false;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_tran);
        // The toolbar sends its clicks through onClick, which first passes every view to
        // BaseActivity.onClick.
        findViewById(R.id.toolbar).setOnClickListener(this);

        // The search views must be found first, because initFilterViews registers a listener on
        // filterContainer, which initSearchViews looks up. initTransactionList runs last because
        // it marks chips found by initFilterViews and then sends the first request.
        initSearchViews();
        initFilterViews();
        initTransactionList();
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A reply to any other request, or a detail screen closed without RESULT_OK, leaves the
        // list as it is.
        if ((requestCode == REQUEST_TRANSACTION_DETAIL) && (resultCode == RESULT_OK)) {
            resultChanged = true;
            reloadTransactions();
        }
    }

    /* 초기화 */
    public final void initTransactionList() {
        // The activity is passed as both the context and the callback, so replies arrive in
        // onSuccess or onError.
        transactionApi = new TransactionApi(this, this);
        transactionList = findViewById(R.id.lv_tran);
        refreshLayout = findViewById(R.id.swipe_refresh);
        getIntent();
        transactions = new ArrayList<>();
        transactionAdapter = new TransactionAdapter(this, transactions);
        transactionList.setAdapter(transactionAdapter);
        refreshLayout.setOnRefreshListener(this);
        transactionList.setOnItemClickListener(this);
        transactionList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 스크롤이 최상단일 때만 스와이프 리프레쉬 활성화
                refreshLayout.setEnabled((firstVisibleItem == 0) && isListAtTop());

                // 리스트가 비어있거나 마지막 아이템이 아닌 경우 처리하지 않음
                if ((totalItemCount == 0) || (firstVisibleItem + visibleItemCount != totalItemCount)) {
                    return;
                }
                // 로딩 중이거나 현재 수신된 거래내역이 총 거래내역 개수에 도달한 경우 처리하지 않음
                if (loading || (transactions.size() >= totalCount)) {
                    return;
                }

                // 다음 거래내역 요청
                loadTransactions();
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}
        });

        // At startup both types are 0, so the current-month chip is cleared and selected again and
        // the pending dates are set to the current month. Then the first page is requested with
        // the default confirmed filters.
        selectPeriod(pendingPeriodType, periodType);
        selectTranType(pendingTranType, tranType);
        selectSort(sortOrder);
        loadTransactions();
    }

    public final void initFilterViews() {
        // 필터 화면
        filterContainer.setOnClickListener(this);

        // 헤더
        closeButton = findViewById(R.id.img_close);
        confirmButton = findViewById(R.id.tv_confirm);
        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // 계좌 스피너
        accountSpinner = findViewById(R.id.spn_acc);
        accounts = new ArrayList<>();
        // One try block covers everything from reading the stored account list to sizing the
        // popup. A failure partway leaves out the remaining accounts, or the adapter, or only the
        // popup height, and the rest of the panel is still set up below.
        try {
            AccountListResponse accountList = new AccountListResponse(AppPreferences.getInstance().getObject("MAIN02_R001_RES"));
            // The account detail object works as a cursor: each getter reads the current row and
            // moveNext advances it, so every getter in a pass must run before moveNext.
            AccountDetailResponse item = accountList.getAcctRec();
            {
                // The first entry is an "all" choice with an empty unique number, so choosing it
                // sends an empty account filter.
                Account all = new Account();
                all.setAccountNo("");
                all.setAccountName(getString(R.string.all));
                all.setUniqueNo("");
                accounts.add(all);
            }
            for (int i = 0; i < item.getCount(); i++) {
                Account account = new Account();
                account.setUniqueNo(item.getFnncUnqNo());
                account.setAccountName(item.getAcctNickNm());
                account.setAccountNo(item.getLagtDt());
                accounts.add(account);
                item.moveNext();
            }

            accountAdapter = new AccountSpinnerAdapter(this, R.layout.spinner_item_layout, accounts);
            accountSpinner.setAdapter(accountAdapter);

            accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // The selected account number goes into pendingAccountUniqueNo. It is sent as
                    // the account filter (setFnncUnqNo) only after confirm copies it to
                    // accountUniqueNo.
                    pendingAccountUniqueNo = accounts.get(position).getUniqueNo();
                    pendingAccountIndex = position;
                    View dropdownIcon = view.findViewById(R.id.img_dropdown);
                    dropdownIcon.setVisibility(View.VISIBLE);
                    view.setBackgroundColor(Color.parseColor("#00ffffff"));
                }

                @Override public void onNothingSelected(AdapterView<?> adapterView) {}
            });
            // With more than three entries, the "all" entry included, the dropdown is capped at
            // three rows of 49 dp. The popup is reached through the spinner's private mPopup field
            // by reflection, and if it is not a ListPopupWindow the cast throws into the catch
            // below.
            if (accounts.size() > 3) {
                Field popup = Spinner.class.getDeclaredField("mPopup");
                popup.setAccessible(true);
                ListPopupWindow popupWindow = (ListPopupWindow) popup.get(accountSpinner);
                popupWindow.setHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 49*3, getResources().getDisplayMetrics()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 조회기간
        currentMonthChip = findViewById(R.id.ll_cur_month);
        previousMonthChip = findViewById(R.id.ll_pre_month);
        threeMonthsChip = findViewById(R.id.ll_3months);
        directSetChip = findViewById(R.id.ll_direct_set);
        currentMonthChip.setOnClickListener(this);
        previousMonthChip.setOnClickListener(this);
        threeMonthsChip.setOnClickListener(this);
        directSetChip.setOnClickListener(this);
        // The first six characters of yyyyMMdd are the year and month, so adding "01" gives the
        // first day of the month. Both the confirmed range and the pending range start as the
        // first of this month through today.
        endDate = new SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().getTime());
        pendingStartDate = startDate = endDate.substring(0, 6) + "01";
        pendingEndDate    = endDate;
        startDateView = findViewById(R.id.tv_start_date);
        endDateView   = findViewById(R.id.tv_end_date);
        startDateView.setText(DateUtils.formatDate(startDate));
        endDateView.setText(DateUtils.formatDate(endDate));
        startDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);

        // 거래 유형
        allTypeChip = findViewById(R.id.ll_all);
        depositTypeChip = findViewById(R.id.ll_just_deposit);
        withdrawTypeChip = findViewById(R.id.ll_just_withdraw);
        allTypeChip.setOnClickListener(this);
        depositTypeChip.setOnClickListener(this);
        withdrawTypeChip.setOnClickListener(this);

        // 정렬
        latestSortChip = findViewById(R.id.ll_latest);
        oldestSortChip = findViewById(R.id.ll_oldest);
        latestSortChip.setOnClickListener(this);
        oldestSortChip.setOnClickListener(this);
    }

    public final void initSearchViews() {
        searchedTextView = findViewById(R.id.tv_searched_text);
        searchEditText = findViewById(R.id.et_search);
        showFilterButton = findViewById(R.id.ll_show_filter);
        showFilterContainer = findViewById(R.id.ll_show_filter_container);
        searchBoxLayout = findViewById(R.id.rl_search_box);
        filterContainer = findViewById(R.id.ll_filter_container);
        searchedTextView.setOnClickListener(this);
        findViewById(R.id.img_search).setOnClickListener(this);
        findViewById(R.id.ll_cancel).setOnClickListener(this);
        showFilterButton.setOnClickListener(this);
        showFilterContainer.setOnClickListener(this);
        // The clear icon is shown only while the field has text, and the touch listener below acts
        // only when that icon is present.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    searchEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rcpt_del_btn, 0);
                } else {
                    searchEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }
            @Override public void afterTextChanged(Editable editable) {}
        });
        searchEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View view, MotionEvent motionEvent) {
                if ((motionEvent.getAction() == MotionEvent.ACTION_UP) &&
                        (searchEditText.getCompoundDrawables()[2] != null)) {
                    // The clear icon is the right compound drawable. A release whose X in the field
                    // falls within its width from the field's right edge empties the text instead of
                    // moving the cursor.
                    if (motionEvent.getX() >= (searchEditText.getWidth() - searchEditText.getCompoundDrawables()[2].getBounds().width())) {
                        searchEditText.setText("");
                        return true;
                    }
                }
                return false;
            }
        });
        // The keyboard's search key hides the box and shows the submitted keyword as a clearable
        // label, or as an empty label that cannot be clicked. Then it restarts paging at page one;
        // loadTransactions reads the keyword from the field itself.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchEditText.clearFocus();
                    inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                    searchBoxLayout.setVisibility(View.GONE);
                    showFilterContainer.setVisibility(View.VISIBLE);

                    if (!TextUtils.isEmpty(searchEditText.getText())) {
                        searchedTextView.setClickable(true);
                        searchedTextView.setText(searchEditText.getText());
                        searchedTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rcpt_del_btn, 0);
                    } else {
                        searchedTextView.setText("");
                        searchedTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        searchedTextView.setClickable(false);
                    }
                    // Paging state is reset here directly rather than through reloadTransactions,
                    // so the current TransactionApi is kept.
                    transactions.clear();
                    transactionAdapter.notifyDataSetChanged();
                    currentPage = 1;
                    totalPages = 1;
                    totalCount = 0;
                    loadTransactions();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * A press outside the focused text field abandons the edit: the field gets back the last
     * submitted keyword and the search box closes.
     */
    @Override public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View focusView = getCurrentFocus();
            if (focusView instanceof EditText) {
                Rect outRect = new Rect();
                focusView.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    ((EditText) focusView).setText(searchedTextView.getText());
                    cancelSearch();
                    // Returning false without calling super keeps this press from reaching any
                    // view, so the tap only closes the search box.
                    return false;
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /* 동적 View 메소드 */
    // 스크롤이 최상단인지 확인하는 메소드
    public final boolean isListAtTop() {
        // An empty list counts as being at the top. Otherwise the first child's top must be
        // exactly 0, so a partly scrolled first row still blocks refresh.
        return (transactionList.getChildCount() == 0) || (transactionList.getChildAt(0).getTop() == 0);
    }

    // 검색 모드 취소
    public final void cancelSearch() {
        searchEditText.clearFocus();
        // The label's text is put back because loadTransactions reads the keyword from this field.
        // Otherwise an edit that was never submitted would be sent with the next page or reload.
        searchEditText.setText(searchedTextView.getText());
        inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        searchBoxLayout.setVisibility(View.GONE);
        showFilterContainer.setVisibility(View.VISIBLE);
    }

    // 키워드 검색을 열고 포커스 및 키보드 표시
    public final void openSearch() {
        // The cursor goes to the end of any kept keyword. cancelSearch and the keyboard search
        // action use the input manager fetched here.
        searchBoxLayout.setVisibility(View.VISIBLE);
        showFilterContainer.setVisibility(View.GONE);
        searchEditText.requestFocus();
        searchEditText.setSelection(searchEditText.getText().length());
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    /* 거래내역 요청 및 처리 */
    // 거래내역 추가 요청
    public final void loadTransactions() {
        try {
            UserInfoResponse loginInfo = getLoginInfo();
            // Without a login record a dialog is shown and no request is sent, so loading is not
            // set.
            if (loginInfo == null) {
                showNotLoggedInDialog();
                return;
            }

            // Every confirmed filter goes into one request, together with the keyword in the field
            // and the current page.
            TransactionHistoryRequest request = new TransactionHistoryRequest();
            request.setUseInttId(AppPreferences.getInstance().getString("USE_INTT_ID"));
            request.setUserId(loginInfo.getUserId());
            request.setFnncUnqNo(accountUniqueNo);
            request.setStrDt(startDate);
            request.setEndDt(endDate);
            request.setSrchGb(tranType);
            request.setSrchTxt(searchEditText.getText().toString().trim());
            request.setSrchOrdr(sortOrder);
            request.setPgNo(currentPage);
            request.setPgPerCnt(pageSize);

            // loading stays true until onSuccess, which prevents further paging requests in the
            // meantime. The swipe spinner is stopped as soon as the request goes out.
            loading = true;
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            // onSuccess and onError pick out replies by this same transaction code.
            transactionApi.request("mob_main05_r001", request.getRequestData(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 거래내역 목록 초기화 후 재요청
    public final void reloadTransactions() {
        // A reply still under way goes to the presenter let go here, which drops it.
        transactionApi.listener = null;
        // The progress indicator of the abandoned request is dismissed, and a new TransactionApi
        // bound to this activity replaces it.
        transactionApi.dismissProgress();
        transactionApi = new TransactionApi(this, this);
        transactions.clear();
        transactionAdapter.notifyDataSetChanged();
        // The list is emptied and paging starts again at page one, so onSuccess fills the list
        // with the new results only.
        currentPage = 1;
        totalPages = 1;
        totalCount = 0;
        loadTransactions();
    }

    /* 조회기간 */
    public final void selectPeriod(int oldType, int newType) {
        // The first switch clears the chip of the type that was pending before. Leaving type 3
        // also hides the row for editing dates.
        switch(oldType) {
            case 0: currentMonthChip.setSelected(false); break;
            case 1: previousMonthChip.setSelected(false); break;
            case 2: threeMonthsChip.setSelected(false); break;
            case 3:
                directSetChip.setSelected(false);
                findViewById(R.id.ll_edit_period).setVisibility(View.GONE);
                break;
            default: break;
        }
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        // The second switch marks the new chip and writes the pending range as yyyyMMdd strings.
        switch(newType) {
            case 0:
                currentMonthChip.setSelected(true);
                pendingEndDate = sdf.format(calendar.getTime());
                pendingStartDate = pendingEndDate.substring(0, 6) + "01";
                break;
            case 1:
                previousMonthChip.setSelected(true);
                // Previous month: one month is subtracted from today, the start is that month's
                // first day, and the end day is the month's actual length. For example, a 30-day
                // month gives yyyyMM01 to yyyyMM30. Month lengths are at least 28, so the
                // zero-padding branch adds nothing in practice.
                calendar.add(Calendar.MONTH, -1);
                pendingStartDate = sdf.format(calendar.getTime()).substring(0, 6) + "01";
                pendingEndDate = pendingStartDate.substring(0, 6) + ((calendar.getActualMaximum(Calendar.DAY_OF_MONTH) <= 9)
                                    ? ("0" + calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
                                    : calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                break;
            case 2:
                threeMonthsChip.setSelected(true);
                pendingEndDate = sdf.format(calendar.getTime());
                // Last three months: the start takes the same day of the month three months back.
                // If today's day is past the end of that earlier month, the month's last day is
                // used instead; for example, a today ending in 31 with a 30-day earlier month
                // gives a start day of 30.
                calendar.add(Calendar.MONTH, -3);
                pendingStartDate = sdf.format(calendar.getTime()).substring(0, 6);
                if (Integer.parseInt(pendingEndDate.substring(6, pendingEndDate.length())) > (calendar.getActualMaximum(Calendar.DAY_OF_MONTH))) {
                    pendingStartDate += calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                } else {
                    pendingStartDate += pendingEndDate.substring(6, pendingEndDate.length());
                }
                break;
            case 3:
                // Direct set changes only the two date labels and leaves the pending dates alone,
                // because confirm reads the range back from the labels. With no confirmed custom
                // range, the labels show the first of this month through today.
                directSetChip.setSelected(true);
                if (TextUtils.isEmpty(customStartDate) && TextUtils.isEmpty(customEndDate)) {
                    endDateView.setText(DateUtils.formatDate(sdf.format(calendar.getTime())));
                    startDateView.setText(DateUtils.formatDate(sdf.format(calendar.getTime()).substring(0, 6) + "01"));
                } else {
                    startDateView.setText(DateUtils.formatDate(customStartDate));
                    endDateView.setText(DateUtils.formatDate(customEndDate));
                }
                findViewById(R.id.ll_edit_period).setVisibility(View.VISIBLE);
                break;
            default: break;
        }
        // Storing the new type lets the next call know which chip to clear.
        pendingPeriodType = newType;
    }

    /**
     * date must be yyyyMMdd. The month is reduced by 1 because the dialog counts months from 0.
     */
    public final void showDatePicker(View view, String date) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // The chosen date is written only to the label of the clicked view, rebuilt as
                // yyyyMMdd with a zero-padded month and day. For example, month index 2 and day 5
                // give "03" and "05". Nothing else changes until confirm.
                switch (view.getId()) {
                    case R.id.tv_start_date:
                        String startDate = datePicker.getYear() + "" + ((datePicker.getMonth() + 1 < 10) ? ("0" + (datePicker.getMonth() + 1)) : (datePicker.getMonth() + 1)) + "" +
                                            ((datePicker.getDayOfMonth() < 10) ? ("0" + datePicker.getDayOfMonth()) : datePicker.getDayOfMonth());
                        startDateView.setText(DateUtils.formatDate(startDate));
                        break;
                    case R.id.tv_end_date:
                        String endDate = datePicker.getYear() + "" + ((datePicker.getMonth() + 1 < 10) ? ("0" + (datePicker.getMonth() + 1)) : (datePicker.getMonth() + 1)) + "" +
                                ((datePicker.getDayOfMonth() < 10) ? ("0" + datePicker.getDayOfMonth()) : datePicker.getDayOfMonth());
                        endDateView.setText(DateUtils.formatDate(endDate));
                        break;
                    default: break;
                }
            }
        }, Integer.parseInt(date.substring(0, 4)), (Integer.parseInt(date.substring(4, 6)) - 1), Integer.parseInt(date.substring(6, date.length())));
        // Tapping outside the dialog does not dismiss it; the user must set or cancel.
        datePickerDialog.setCanceledOnTouchOutside(false);
        datePickerDialog.show();
    }

    /* 정렬 */
    public final void selectSort(String sort) {
        // Any string other than "desc" or "asc" changes no chip, but it is still stored as the
        // pending order.
        switch (sort) {
            case "desc":
                latestSortChip.setSelected(true);
                oldestSortChip.setSelected(false);
                break;
            case "asc":
                latestSortChip.setSelected(false);
                oldestSortChip.setSelected(true);
                break;
            default: break;
        }
        pendingSortOrder = sort;
    }

    /* 거래 유형 */
    public final void selectTranType(int oldType, int newType) {
        // Type 1 maps to the withdraw chip and type 2 to the deposit chip. The click handlers
        // follow this, passing 1 for withdraw and 2 for deposit.
        switch(oldType) {
            case 0: allTypeChip.setSelected(false); break;
            case 1: withdrawTypeChip.setSelected(false); break;
            case 2: depositTypeChip.setSelected(false); break;
            default: break;
        }
        switch(newType) {
            case 0: allTypeChip.setSelected(true); break;
            case 1: withdrawTypeChip.setSelected(true); break;
            case 2: depositTypeChip.setSelected(true); break;
            default: break;
        }
        pendingTranType = newType;
    }

    /* 필터 */
    public final void updateFilterLabels() {
        // The labels follow the confirmed values only, so they are refreshed after confirm. Any
        // period type outside 0 to 2 shows the direct-change text, and any transaction type other
        // than 0 or 1 shows the deposit text.
        TextView periodText = findViewById(R.id.tv_period); {
            switch(periodType) {
                case 0: periodText.setText(getString(R.string.curr_month)); break;
                case 1: periodText.setText(getString(R.string.previous_month)); break;
                case 2: periodText.setText(getString(R.string.three_months)); break;
                default:
                    periodText.setText(getString(R.string.direct_change));
                    break;
            }
        }
        TextView typeText = findViewById(R.id.tv_tran); {
            switch(tranType) {
                case 0: typeText.setText(getString(R.string.all)); break;
                case 1: typeText.setText(getString(R.string.just_withdraw)); break;
                default: typeText.setText(getString(R.string.just_deposit)); break;
            }
        }
        TextView sortText = findViewById(R.id.tv_sort); {
            sortText.setText(getString(sortOrder.equals("desc") ? R.string.latest : R.string.oldest));
        }
    }

    /* 클릭 이벤트 */

    @Override public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.img_search:
                openSearch();
                break;
            case R.id.tv_searched_text:
                // Tapping the submitted-keyword label clears both the label and the field, then
                // reloads without a keyword.
                searchedTextView.setText("");
                searchedTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                searchedTextView.setClickable(false);
                searchEditText.setText("");
                reloadTransactions();
                break;
            case R.id.ll_cancel:
                cancelSearch();
                break;
            case R.id.ll_show_filter:
                // Opening the panel leaves the pending values as they are; after any close or
                // confirm they match the confirmed ones.
                filterContainer.setVisibility(View.VISIBLE);
                break;
            case R.id.img_close:
                filterContainer.setVisibility(View.GONE);

                // Closing throws away unconfirmed choices. Moving the spinner back lets its
                // selection listener put the confirmed account back into the pending fields.
                accountSpinner.setSelection(accountIndex);
                // selectPeriod with the confirmed type recomputes the pending dates, and the two
                // assignments below then replace them with the confirmed range.
                selectPeriod(pendingPeriodType, periodType);
                selectTranType(pendingTranType, tranType);
                selectSort(sortOrder);

                pendingStartDate = startDate;
                pendingEndDate = endDate;

                break;
            case R.id.tv_confirm:
                // For direct set, the labels with their dots removed become the yyyyMMdd range and
                // are kept as the custom range. Other types take the pending dates from
                // selectPeriod and drop any custom range.
                if (pendingPeriodType == 3) { // 직접 설정
                    customStartDate = startDateView.getText().toString().replace(".", "");
                    customEndDate = endDateView.getText().toString().replace(".", "");
                    startDate = customStartDate;
                    endDate = customEndDate;
                } else {
                    customStartDate = "";
                    customEndDate = "";
                    startDate = pendingStartDate;
                    endDate = pendingEndDate;
                }
                periodType = pendingPeriodType;
                tranType = pendingTranType;

                sortOrder = pendingSortOrder;

                accountUniqueNo = pendingAccountUniqueNo;
                accountIndex = pendingAccountIndex;
                updateFilterLabels();

                filterContainer.setVisibility(View.GONE);
                // The panel closes and the list restarts at page one under the new filters.
                reloadTransactions();
                break;
            case R.id.ll_cur_month:
                // Each period chip passes the type that is pending now, so selectPeriod can clear
                // that type's chip.
                selectPeriod(pendingPeriodType, 0);
                break;
            case R.id.ll_pre_month:
                selectPeriod(pendingPeriodType, 1);
                break;
            case R.id.ll_3months:
                selectPeriod(pendingPeriodType, 2);
                break;
            case R.id.ll_direct_set:
                selectPeriod(pendingPeriodType, 3);
                break;
            case R.id.tv_start_date:
                // The picker opens on the date shown: the confirmed one until another is
                // picked.
                showDatePicker(view, startDateView.getText().toString().replace(".", ""));
                break;
            case R.id.tv_end_date:
                showDatePicker(view, endDateView.getText().toString().replace(".", ""));
                break;
            case R.id.ll_latest:
                selectSort("desc");
                break;
            case R.id.ll_oldest:
                selectSort("asc");
                break;
            case R.id.ll_all:
                selectTranType(pendingTranType, 0);
                break;
            case R.id.ll_just_deposit:
                selectTranType(pendingTranType, 2);
                break;
            case R.id.ll_just_withdraw:
                selectTranType(pendingTranType, 1);
                break;
            default: break;
        }
    }

    @Override public void onBackPressed() {
        // Back while the panel is open acts like its close button and throws away unconfirmed
        // choices. Otherwise the caller gets RESULT_OK only if a detail screen reported a change.
        if (filterContainer.getVisibility() == View.VISIBLE) {
            closeButton.performClick();
        } else {
            setResult(resultChanged ? RESULT_OK : RESULT_CANCELED);
            finish();
        }
    }

    /* 거래내역 목록 클릭, 새로고침 */
    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes transactions directly, because the adapter was built on that same list.
        Transaction selected = transactions.get(position);
        Intent intent = new Intent(SearchTranActivity.this, TranDetailsActivity.class); {
            intent.putExtra("TRAN", selected);
        }
        // Waiting for a result lets a change made on the detail screen trigger a reload through
        // onActivityResult.
        startActivityForResult(intent, REQUEST_TRANSACTION_DETAIL);
    }
    /**
     * Pull to refresh starts over at page one, and loadTransactions stops the spinner once the
     * request is sent.
     */
    @Override public void onRefresh() { reloadTransactions(); }

    // 서버 통신 성공 시
    @Override public void onSuccess(Context context, String tranCode, Object response) {
        try {
            // Only replies with the transaction-history code are handled here; others are ignored.
            if (tranCode.equalsIgnoreCase("mob_main05_r001")) {
                RecordListResponse res = new RecordListResponse(response);
                totalCount = res.getTotalCount();
                // Example: 45 rows with a page size of 20 give 45 % 20 = 5, so totalPages is 2 + 1
                // = 3, and after page 1 arrives currentPage becomes 2. When totalCount is 20 or
                // less, both stay at 1, and the scroll check against totalCount stops further
                // requests.
                if (totalCount > pageSize) {
                    totalPages = (totalCount % pageSize == 0) ? (totalCount / pageSize) : ((totalCount / pageSize) + 1);
                    if (currentPage < totalPages) {
                        currentPage++;
                    }
                }

                // The records are read row by row like a cursor. Each row becomes a Transaction
                // appended after those already shown, so pages build up in the order they arrive.
                TransactionRecord records = res.getRecord();
                for (int i = 0; i < records.getCount(); i++) {
                    Transaction transaction = new Transaction();
                    transaction.setUniqueNo(records.getUniqueNo());
                    transaction.setSerialNo(records.getSerialNo());
                    transaction.setDate(records.getDate());
                    transaction.setReference(records.getTime());
                    transaction.setDescription(records.getDescription());
                    transaction.setBankCode(records.getBankCode());
                    transaction.setBankName(records.getBankName());
                    transaction.setAccountNo(records.getAccountNo());
                    transaction.setAccountName(records.getAccountName());
                    transaction.setWithdrawAmount(records.getWithdrawAmount());
                    transaction.setDepositAmount(records.getDepositAmount());
                    transaction.setBalance(records.getBalance());
                    transaction.setSummary(records.getAbstract());
                    transaction.setTransactionType(records.getTransactionType());
                    transaction.setPostStatus(records.getPosting());
                    transaction.setMemo(records.getMemo());
                    transactions.add(transaction);
                    records.moveNext();
                }

                transactionAdapter.notifyDataSetChanged();

                loading = false;

                // The empty view replaces the list only when no row has been loaded at all. A
                // later page with no rows keeps the earlier ones visible.
                if (transactions.size() == 0) {
                    findViewById(R.id.ll_no_tran).setVisibility(View.VISIBLE);
                    transactionList.setVisibility(View.GONE);
                } else {
                    findViewById(R.id.ll_no_tran).setVisibility(View.GONE);
                    transactionList.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 서버 통신 실패 시
    @Override public void onError(Context context, String tranCode, Object errorData) {
        // A failed history request empties the list, resets paging to page one and shows the empty
        // view. Failures for other codes are ignored.
        if (tranCode.equals("mob_main05_r001")) {
            transactions.clear();
            transactionAdapter.notifyDataSetChanged();
            currentPage = 1;
            totalPages = 1;
            totalCount = 0;
            findViewById(R.id.ll_no_tran).setVisibility(View.VISIBLE);
            transactionList.setVisibility(View.GONE);
        }
    }
}
