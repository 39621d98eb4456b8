/*
 * Lists the user's transactions from the first day of the current month through today, asking the
 * server for descending order and paging rows in 20 at a time as the list scrolls to its end. Each
 * request goes through the TransactionApi presenter, and the reply comes back to onSuccess or
 * onError, which append rows or empty the list. The paging fields pageNo, totalPages and
 * totalCount and the loading flag are shared between these callbacks and the scroll listener. Tab
 * clicks, pull-to-refresh and an OK result from the search or detail screen all start over through
 * reloadTransactions, and tapping a row opens the detail screen for it.
 */
package com.brilalin.banknote.ui.account.transaction;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.transaction.ApiCallback;
import app.transaction.TransactionApi;
import app.bank.dto.RecordListResponse;
import app.bank.dto.TransactionHistoryRequest;
import app.bank.dto.TransactionRecord;
import app.bank.dto.UserInfoResponse;
import app.account.adapter.TransactionAdapter;
import app.preference.AppPreferences;
import app.device.DateUtils;

import com.brilalin.banknote.R;
import com.brilalin.banknote.ui.BaseActivity;
import com.brilalin.banknote.ui.account.model.Transaction;

import java.util.ArrayList;

public class AllTransactionActivity extends BaseActivity implements ApiCallback,
        SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    public TransactionApi presenter;

    public RelativeLayout tabOne;
    public RelativeLayout tabTwo;
    public RelativeLayout tabThree;
    public RelativeLayout tabFour;

    public ListView listView;
    public TransactionAdapter adapter;
    public SwipeRefreshLayout refreshLayout;

    /**
     * Search type sent as srchGb; onClick sets it, mapping tab1, tab3 and tab2 to 0, 1 and 2.
     */
    public int tabIndex = 0;
    /**
     * Page number for the next request; starts at 1 and is advanced in onSuccess, not when the
     * request is sent.
     */
    public int pageNo = 1;
    /**
     * Rows per page, sent as pgPerCnt and used to derive totalPages.
     */
    public int pageSize = 20;
    public int totalPages = 1;
    /**
     * Row count reported by the server; the scroll listener stops asking for pages once the list
     * holds this many rows.
     */
    public int totalCount = 0;

    /**
     * True while a page request is out, so fast scrolling does not send the same page twice; set
     * in loadTransactions and cleared when a page arrives in onSuccess.
     */
    public boolean loading = false;

    /**
     * Backing list shared with the adapter, so it is cleared and appended in place, each time
     * followed by notifyDataSetChanged, rather than replaced.
     */
    public ArrayList<Transaction> transactions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_transaction);

        presenter = new TransactionApi(this, this);

        View appHeader = findViewById(R.id.toolbar);
        appHeader.setOnClickListener(this);

        initTabs();

        listView = findViewById(R.id.lv_tran);
        refreshLayout = findViewById(R.id.swipe_refresh);

        transactions = new ArrayList<>();
        adapter = new TransactionAdapter(this, transactions);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is allowed only when the first row is both first visible and
                // flush with the top; firstVisibleItem alone is 0 even when that row is half
                // scrolled away.
                refreshLayout.setEnabled(firstVisibleItem == 0 && isListAtTop());

                // An empty list has no end to reach; the first page comes from onCreate or
                // reloadTransactions instead.
                if (totalItemCount == 0) {
                    return;
                }

                // Load the next page once the last row becomes visible
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (loading) {
                        return;
                    }

                    // Example: with totalCount 45 and 20 rows per page, loading stops after the
                    // third page brings the list to 45 rows.
                    int curCount = transactions.size();
                    if (curCount >= totalCount) {
                        return;
                    }

                    loadTransactions();
                }
            }
        });
        refreshLayout.setOnRefreshListener(this);

        // Requests the first page for tab 0, once the adapter and listeners are in place.
        loadTransactions();
    }

    public final void initTabs() {
        tabOne = findViewById(R.id.tab1);
        tabTwo = findViewById(R.id.tab2);
        tabThree = findViewById(R.id.tab3);
        tabFour = findViewById(R.id.tab4);

        tabOne.setOnClickListener(this);
        tabTwo.setOnClickListener(this);
        tabThree.setOnClickListener(this);
        tabFour.setOnClickListener(this);

        // Only the first tab is marked at start, matching tabIndex 0.
        tabOne.setSelected(true);
    }

    /**
     * Returns true for an empty list, so refresh stays enabled when nothing is shown.
     */
    public final boolean isListAtTop() {
        if (listView.getChildCount() == 0) {
            return true;
        }
        return listView.getChildAt(0).getTop() == 0;
    }

    public final void loadTransactions() {
        try {
            UserInfoResponse loginInfo = getLoginInfo();
            if (loginInfo == null) {
                showNotLoggedInDialog();
                return;
            }

            TransactionHistoryRequest request = new TransactionHistoryRequest();
            request.setUseInttId(AppPreferences.getInstance().getString("USE_INTT_ID"));
            request.setFnncUnqNo("");
            // Start date is today's year and month followed by 01, so the range runs from the
            // first day of the current month to today.
            request.setStrDt(DateUtils.formatNow("yyyyMMdd").substring(0, 6) + "01");
            request.setEndDt(DateUtils.formatNow("yyyyMMdd"));
            request.setSrchGb(tabIndex);
            request.setSrchTxt("");
            request.setSrchOrdr("desc");
            request.setPgNo(pageNo);
            request.setPgPerCnt(pageSize);
            request.setUserId(loginInfo.getUserId());

            // Set before the call so the scroll listener blocks another page until this one
            // arrives.
            loading = true;

            // Stops the pull-to-refresh spinner once the request is about to go out.
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }

            // The reply arrives in onSuccess or onError under the same transaction code.
            presenter.request("mob_main05_r001", request.getRequestData(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rows are cleared and paging counters reset before the new first page is requested, so old
     * rows never mix with the new results. A reply still under way goes to the presenter let go
     * here, which drops it.
     */
    public final void reloadTransactions() {
        presenter.listener = null;
        presenter.dismissProgress();
        presenter = new TransactionApi(this, this);
        transactions.clear();
        adapter.notifyDataSetChanged();

        pageNo = 1;
        totalPages = 1;
        totalCount = 0;
        loadTransactions();
    }

    /**
     * Changes only the selection state; callers also set tabIndex and reload.
     */
    public final void selectTab(int tabIndex) {
        tabOne.setSelected(false);
        tabTwo.setSelected(false);
        tabThree.setSelected(false);

        RelativeLayout currentTab = null;

        // Index 1 belongs to the third tab and index 2 to the second one
        switch (tabIndex) {
            case 0:
                currentTab = tabOne;
                break;
            case 1:
                currentTab = tabThree;
                break;
            case 2:
                currentTab = tabTwo;
                break;
        }

        if (currentTab != null) {
            currentTab.setSelected(true);
        }
    }

    @Override
    public void onSuccess(Context context, String tran, Object obj) {
        try {
            // Replies for other transaction codes are ignored.
            if (tran.equalsIgnoreCase("mob_main05_r001")) {
                RecordListResponse response = new RecordListResponse(obj);

                totalCount = response.getTotalCount();
                // Worked example: totalCount 45 with pageSize 20 gives 45 % 20 = 5, so totalPages
                // is 2 + 1 = 3 and pageNo moves from 1 to 2 for the next request. With 20 rows or
                // fewer, the page fields are left unchanged.
                if (totalCount > pageSize) {
                    int totalPageCount;
                    if (totalCount % pageSize == 0) {
                        totalPageCount = totalCount / pageSize;
                    } else {
                        totalPageCount = (totalCount / pageSize) + 1;
                    }

                    totalPages = totalPageCount;
                    // On the last page pageNo is not advanced; the scroll listener then stops
                    // further loads because the list holds totalCount rows.
                    if (pageNo < totalPages) {
                        pageNo++;
                    }
                }

                TransactionRecord records = response.getRecord();
                // The record object works as a cursor. The getters read the current row and
                // moveNext() moves to the following one, so it must stay the last step of each pass.
                for (int i = 0; i < records.getCount(); i++) {
                    Transaction transaction = new Transaction();
                    transaction.setUniqueNo(records.getUniqueNo());
                    transaction.setSerialNo(records.getSerialNo());
                    transaction.setDate(records.getDate());
                    // The record's time value is stored as the reference, which the detail screen
                    // appends to the date.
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

                adapter.notifyDataSetChanged();

                // Lets the scroll listener request the next page again.
                loading = false;
                // Toggles between the empty-state view and the list depending on whether any rows
                // are held.
                if (transactions.size() == 0) {
                    findViewById(R.id.ll_no_tran).setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    findViewById(R.id.ll_no_tran).setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Context context, String tran, Object obj) {
        // Any failure of the list request, even for a later page, drops all rows, puts paging back
        // to the first page and shows the empty-state view.
        if (tran.equals("mob_main05_r001")) {
            transactions.clear();
            adapter.notifyDataSetChanged();

            pageNo = 1;
            totalPages = 1;
            totalCount = 0;

            findViewById(R.id.ll_no_tran).setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.tab1:
                // Clicking the tab that is already selected does nothing, so no reload is sent.
                if (tabIndex == 0) {
                    return;
                }

                selectTab(0);
                tabIndex = 0;

                reloadTransactions();
                break;
            case R.id.tab2:
                if (tabIndex == 2) {
                    return;
                }

                selectTab(2);
                tabIndex = 2;

                reloadTransactions();
                break;
            case R.id.tab3:
                if (tabIndex == 1) {
                    return;
                }

                selectTab(1);
                tabIndex = 1;

                reloadTransactions();
                break;
            // The fourth tab does not filter; it opens the search screen and leaves tabIndex as it
            // was.
            case R.id.tab4:
                Intent searchIntent = new Intent(this, SearchTranActivity.class);
                // Request code 4098 is checked in onActivityResult; REQUEST_TRANSACTION_DETAIL is
                // used for the detail screen.
                startActivityForResult(searchIntent, 4098);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads after the search screen or the detail screen closes with RESULT_OK; the detail
        // screen sends that after a memo was saved.
        if (requestCode == SearchTranActivity.REQUEST_TRANSACTION_DETAIL || requestCode == 4098) {
            if (resultCode == RESULT_OK) {
                reloadTransactions();
            }
        }
    }

    @Override
    public void onRefresh() {
        reloadTransactions();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        Intent detailIntent = new Intent(this, TranDetailsActivity.class);
        // Position i indexes transactions directly, since the adapter shows that same list; the
        // row travels as the TRAN extra that TranDetailsActivity reads.
        detailIntent.putExtra("TRAN", transactions.get(i));
        startActivityForResult(detailIntent, SearchTranActivity.REQUEST_TRANSACTION_DETAIL);
    }
}
