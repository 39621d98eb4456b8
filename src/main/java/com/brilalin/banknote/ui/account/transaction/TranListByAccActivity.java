/*
 * Shows one account's transactions for the current month as a paged list, below a header with the
 * account's bank, type and balance. onCreate wires the list, adapter and swipe refresh, reads the
 * account from the ACCOUNT extra and requests page one. fetchTransactions sends the request
 * through TransactionApi, and the reply comes back to onSuccess, which appends rows, or to
 * onError, which clears them. The fields loading, currentPage, totalPages and totalCount are
 * shared by the scroll listener, the request and the reply. resetAndFetch sets them back before
 * starting again from page one.
 */
package com.brilalin.banknote.ui.account.transaction;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.account.adapter.CompactTransactionAdapter;
import app.bank.dto.RecordListResponse;
import app.bank.dto.TransactionHistoryRequest;
import app.bank.dto.TransactionRecord;
import app.bank.dto.UserInfoResponse;
import app.device.MoneyUtils;
import app.device.DateUtils;

import app.transaction.ApiCallback;
import app.transaction.TransactionApi;
import app.preference.AppPreferences;

import com.brilalin.banknote.R;
import com.brilalin.banknote.ui.BaseActivity;
import com.brilalin.banknote.ui.account.model.Account;
import com.brilalin.banknote.ui.account.model.Transaction;

import java.util.ArrayList;

public class TranListByAccActivity extends BaseActivity
        implements ApiCallback, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener
{
    /**
     * Sends the history requests and reports back to this activity through onSuccess and onError;
     * resetAndFetch replaces it with a fresh instance.
     */
    public TransactionApi presenter;

    public SwipeRefreshLayout refreshLayout;
    public ListView listView;
    public ArrayList<Transaction> transactions;
    public CompactTransactionAdapter adapter;
    public View headerView;
    /**
     * True while headerView is attached as list row 0; onItemClick uses it to shift positions by
     * one, and onClick clears it when the header is removed.
     */
    public boolean headerShown = true;
    public Account account;

    /**
     * Set just before a request goes out and cleared after a reply is parsed, so the scroll
     * listener does not start a second fetch while one is pending.
     */
    public boolean loading = false;
    /**
     * Page to ask for next, starting at 1; onSuccess advances it only while pages remain.
     */
    public int currentPage = 1;
    public int pageSize = 20;
    public int totalPages = 1;
    /**
     * Server's row count for the whole date range; compared with the rows held, it decides whether
     * scrolling fetches more, and totalPages is derived from it in onSuccess.
     */
    public int totalCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tran_list_by_acc);

        presenter = new TransactionApi(this, this);

        findViewById(R.id.toolbar).setOnClickListener(this);

        listView = findViewById(R.id.lv_tran);
        refreshLayout = findViewById(R.id.swipe_refresh);

        transactions = new ArrayList<Transaction>();
        adapter = new CompactTransactionAdapter(this, transactions);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {}

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // Swipe-to-refresh is enabled only when the first row is visible and flush with
                // the top, so pulling down in the middle of the list scrolls instead of
                // refreshing.
                if(firstVisibleItem == 0 && isListAtTop())
                    refreshLayout.setEnabled(true);
                else
                    refreshLayout.setEnabled(false);

                // load the next page once the bottom of the list is reached
                if(totalItemCount != 0)
                {
                    if ((firstVisibleItem + visibleItemCount == totalItemCount) && !loading)
                    {
                        // Fewer rows held than the server reported means pages remain: with 45
                        // reported and 40 held the third page is fetched, and once 45 are held
                        // scrolling fetches nothing more.
                        if(transactions.size() < totalCount)
                            fetchTransactions();
                    }
                }
            }
        });
        refreshLayout.setOnRefreshListener(this);

        // Inflated with the list as parent but not attached, so its layout params suit a list row;
        // addHeaderView below adds it as row 0.
        headerView = LayoutInflater.from(this).inflate(R.layout.tran_listview_header_layout, listView, false);

        // Without the ACCOUNT extra the header keeps its layout text and account stays null, so
        // building the request in fetchTransactions throws and the exception is only printed.
        if(getIntent() != null && getIntent().hasExtra("ACCOUNT"))
        {
            account = getIntent().getParcelableExtra("ACCOUNT");

            ((TextView)headerView.findViewById(R.id.tv_bank_name)).setText(account.getBankName());
            ((TextView)headerView.findViewById(R.id.tv_acc_num)).setText(account.getAccountType());

            ((TextView)headerView.findViewById(R.id.tv_amount)).setText(
                    MoneyUtils.format(account.getBalance()));
        }
        listView.addHeaderView(headerView);
        // Tapping the account info area removes the header; see onClick.
        findViewById(R.id.rl_acc_info).setOnClickListener(this);

        this.fetchTransactions();
    }

    public final boolean isListAtTop()
    {
        // With no rows laid out, the list counts as at the top, so refresh stays possible on an
        // empty list.
        if(listView.getChildCount() == 0)
            return true;

        return listView.getChildAt(0).getTop() == 0;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // the header row has no transaction behind it
        if (headerShown && position == 0)
            return;

        // With the header shown, list position 1 is transactions index 0; once the header is
        // removed, positions map straight to indexes.
        Transaction tran = headerShown
                ?   transactions.get(position - 1) :transactions.get(position);
        Intent intent = new Intent(this, TranDetailsActivity.class);
        intent.putExtra("TRAN", tran);

        // The details screen may return RESULT_OK, which onActivityResult answers by reloading the
        // list.
        this.startActivityForResult(intent, SearchTranActivity.REQUEST_TRANSACTION_DETAIL);
    }

    public final void fetchTransactions()
    {
        try
        {
            UserInfoResponse info = getLoginInfo();
            // Without login info a dialog is shown and no request is sent, and loading stays
            // false, so a later scroll can try again.
            if(info == null)
            {
                showNotLoggedInDialog();
                return;
            }

            TransactionHistoryRequest request = new TransactionHistoryRequest();
            request.setUseInttId( AppPreferences.getInstance().getString("USE_INTT_ID") );
            request.setFnncUnqNo(account.getUniqueNo());
            // The range runs from the first day of the current month to today: the yyyyMMdd string
            // for now is cut to its year and month, and "01" is appended.
            request.setStrDt(DateUtils.formatNow("yyyyMMdd").substring(0, 6) + "01");
            request.setEndDt(DateUtils.formatNow("yyyyMMdd"));
            request.setSrchGb(0);
            request.setSrchTxt("");
            request.setSrchOrdr("desc");
            request.setPgNo(currentPage);   // 페이지 순번
            request.setPgPerCnt(pageSize);    // 페이지 당 거래내역 수
            request.setUserId(info.getUserId());

            // Stops the pull-to-refresh spinner once the request is sent, rather than waiting for
            // the reply.
            if(refreshLayout.isRefreshing())
                refreshLayout.setRefreshing(false);

            loading = true;
            // onSuccess and onError compare against this tag to recognise the reply.
            presenter.request("mob_main05_r001", request.getRequestData(), true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void resetAndFetch()
    {
        // a reply still under way goes to the presenter let go here, which drops it
        presenter.listener = null;
        // Closes any progress shown for the abandoned request before the new presenter is made.
        presenter.dismissProgress();
        presenter = new TransactionApi(this, this);
        // Held rows and paging state go back to their start, so the refetch asks for page 1 and
        // the list shows only fresh rows.
        transactions.clear();
        adapter.notifyDataSetChanged();
        currentPage = 1;
        totalPages = 1;
        totalCount = 0;
        fetchTransactions();
    }

    @Override
    public void onRefresh()
    {
        resetAndFetch();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // reload the list after returning from the details screen with a result
        if (requestCode == SearchTranActivity.REQUEST_TRANSACTION_DETAIL)
        {
            if(resultCode == RESULT_OK)
            {
                resetAndFetch();
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);

        if(v.getId() == R.id.rl_acc_info)
        {
            // Removing the header shifts every row up by one, so headerShown must be cleared with
            // it for onItemClick to index correctly.
            listView.removeHeaderView(headerView);
            headerShown = false;
        }
    }

    @Override
    public void onSuccess(Context context, String requestTag, Object resultData)
    {
        try
        {
            if (requestTag.equalsIgnoreCase("mob_main05_r001"))
            {
                RecordListResponse res = new RecordListResponse(resultData);
                totalCount = res.getTotalCount();
                if(totalCount > pageSize)
                {
                    // totalCount divided by pageSize, rounded up: 45 rows at 20 per page gives
                    // 45/20 = 2 with remainder 5, so 3 pages. At or below pageSize this branch is
                    // skipped and both page values keep their current values, which are 1 after a
                    // reset.
                    totalPages = totalCount % pageSize == 0
                            ?   totalCount/pageSize
                            :   totalCount/pageSize + 1;

                    // After each reply currentPage already points at the next page to request; on
                    // the last page it is left unchanged, and the row-count check in the scroll
                    // listener stops further fetches.
                    if(currentPage < totalPages)
                    {
                        currentPage++;
                    }
                }

                // The record works as a cursor: the getters read the current row and moveNext
                // steps on, so each loop pass copies one row into a new Transaction.
                TransactionRecord tranRecord = res.getRecord();
                Transaction tran;

                for(int i = 0; i < tranRecord.getCount(); i++)
                {
                    tran = new Transaction();
                    tran.setSerialNo(tranRecord.getSerialNo());
                    tran.setDate(tranRecord.getDate());
                    tran.setReference(tranRecord.getTime());
                    tran.setDescription(tranRecord.getDescription());
                    tran.setBankCode(tranRecord.getBankCode());
                    tran.setBankName(tranRecord.getBankName());
                    tran.setAccountNo(tranRecord.getAccountNo());
                    tran.setAccountName(tranRecord.getAccountName());
                    tran.setWithdrawAmount(tranRecord.getWithdrawAmount());
                    tran.setDepositAmount(tranRecord.getDepositAmount());
                    tran.setBalance(tranRecord.getBalance());
                    tran.setSummary(tranRecord.getAbstract());
                    tran.setTransactionType(tranRecord.getTransactionType());
                    tran.setPostStatus(tranRecord.getPosting());
                    tran.setMemo(tranRecord.getMemo());
                    tran.setUniqueNo(tranRecord.getUniqueNo());

                    // Rows are appended after those already held, so pages build up in the order
                    // they arrive.
                    transactions.add(tran);

                    tranRecord.moveNext();
                }

                adapter.notifyDataSetChanged();

                // Cleared only after the rows are added and the adapter is notified, which lets
                // the scroll listener fetch the next page again.
                loading = false;

                // The empty view shows only when no rows are held at all, not when a later page
                // comes back empty.
                if(transactions.size() == 0)
                    findViewById(R.id.ll_no_tran).setVisibility(View.VISIBLE);
                else
                    findViewById(R.id.ll_no_tran).setVisibility(View.GONE);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Context context, String apiName, Object errorData)
    {
        if(apiName.equals("mob_main05_r001"))
        {
            // A failed history request discards everything held and resets paging, so the next
            // fetch starts at page 1 and the empty view is shown.
            transactions.clear();
            adapter.notifyDataSetChanged();
            currentPage = 1;
            totalPages = 1;
            totalCount = 0;

            findViewById(R.id.ll_no_tran).setVisibility(View.VISIBLE);
        }
    }
}
