/*
 * Lists the user's accounts and opens the transaction list for an account in normal status. On
 * creation the list is filled from the reply cached under MAIN02_R001_RES, or fetched with
 * mob_main02_r001 when nothing is cached; onSuccess caches each new reply and passes it to
 * populateAccounts. A swipe refresh, or a successful refresh dialog, clears the list and fetches
 * it again. Tapping ll_not_yet_process on a row stores that account in selectedAccount and opens a
 * RefreshPresenter, whose retry sends mob_main01_c001 for that account and receives its reply. The
 * accounts list is shared with the adapter, so each change is followed by notifyDataSetChanged.
 */
package com.brilalin.banknote.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.transaction.ApiCallback;
import app.transaction.TransactionApi;
import app.bank.dto.AccountDetailResponse;
import app.bank.dto.AccountListResponse;
import app.bank.dto.AccountRegisterRequest;
import app.bank.dto.UserInfoResponse;
import app.bank.dto.UserKeyRequest;
import app.account.adapter.AccountAdapter;
import app.ui.dialog.RefreshPresenter;
import app.ui.message.MessageUtil;
import app.preference.AppPreferences;

import com.brilalin.banknote.R;
import com.brilalin.banknote.ui.BaseActivity;
import com.brilalin.banknote.ui.account.model.Account;
import com.brilalin.banknote.ui.account.transaction.TranListByAccActivity;

import java.util.ArrayList;

import org.json.JSONException;

/**전체계좌조회
 * 이 클래스의 책임은 리스트 출력 및 리스트 아이템 클릭.
 * 리스트는 커스텀 Adapter인 AccountAdapter을 이용하여 출력한다.
 */
public class AccountListActivity extends BaseActivity implements ApiCallback, SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, RefreshPresenter.RefreshListener {

    public ListView listView;
    public SwipeRefreshLayout refreshLayout;
    /**
     * The same list instance is given to the adapter, so it has to be changed in place; assigning
     * a new list would leave the adapter showing the old one.
     */
    public ArrayList<Account> accounts;
    public AccountAdapter adapter;
    public TransactionApi requester;
    /**
     * Only created when ll_not_yet_process is tapped; onSuccess hands the mob_main01_c001 reply to
     * it.
     */
    public RefreshPresenter loader;
    /**
     * Set in onClick and read by onRetry to choose which account is sent with mob_main01_c001.
     */
    public Account selectedAccount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_list);

        requester = new TransactionApi(this, this);

        findViewById(R.id.toolbar).setOnClickListener(this);
        listView = findViewById(R.id.lv_acc);
        refreshLayout = findViewById(R.id.swipe_refresh);

        accounts = new ArrayList<>();
        adapter = new AccountAdapter(this, accounts);
        adapter.setItemClickListener(this);

        listView.setAdapter(adapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pulling to refresh is allowed only when the first row is visible and its top
                // edge sits at 0, so a downward drag in a scrolled list scrolls it instead of
                // refreshing.
                refreshLayout.setEnabled(firstVisibleItem == 0 && isListAtTop());
            }
        });

        listView.setOnItemClickListener(this);
        refreshLayout.setOnRefreshListener(this);

        try {
            // Any exception while reading or parsing the cached reply is only printed, which
            // leaves the list empty.
            Object accountListData = AppPreferences.getInstance().getObject("MAIN02_R001_RES");

            if(accountListData!=null) {
                AccountListResponse response = new AccountListResponse(accountListData);
                populateAccounts(response);
            } else {
                requestData("mob_main02_r001", null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 정상 계좌만 거래 내역 조회가 되게 한다.
        if ((accounts.get(position).getStatus()).equals(this.getString(R.string.normal))) {
            Intent intent = new Intent(this, TranListByAccActivity.class);
            intent.putExtra("ACCOUNT", accounts.get(position));
            startActivity(intent);
        }else{
            MessageUtil.showMessage(this, accounts.get(position).getErrorMessage());
        }
    }

    @Override
    public void onRefresh() {
        // The list is emptied before the request because populateAccounts appends rows; without
        // this the new reply would be added after the old rows.
        accounts.clear();
        adapter.notifyDataSetChanged();

        requestData("mob_main02_r001", null, null);
    }

    // 리스트 최상단 체크
    public final boolean isListAtTop() {
        // An empty list counts as being at the top, so a refresh can still be pulled.
        if (listView.getChildCount() == 0) return true;
        return listView.getChildAt(0).getTop() == 0;
    }

    public final void requestData(String code, String bankCode, String fnncUnqNo) {
        try {
            UserInfoResponse login = getLoginInfo();

            // With no login info, a dialog is shown and no request is sent.
            if (login == null) {
                showNotLoggedInDialog();
                return;
            }

            switch (code) {
                case "mob_main01_c001": {
                    AccountRegisterRequest request = new AccountRegisterRequest();

                    request.setUseInttId(AppPreferences.getInstance().getString("USE_INTT_ID")) ;
                    request.setUserId(login.getUserId());
                    request.setTotAcctYn("N");
                    request.setBankCd(bankCode);
                    request.setFnncUnqNo(fnncUnqNo);

                    // Only this request shows a progress message; the list query passes an empty
                    // one.
                    requester.request(code, request.getRequestData(), true, getString(R.string.main_dialog_refresh_progress));
                    break;
                }

                case "mob_main02_r001": {
                    UserKeyRequest request = new UserKeyRequest();

                    request.setUserId(login.getUserId());
                    request.setUseInttId(AppPreferences.getInstance().getString("USE_INTT_ID")) ;
                    requester.request(code, request.getRequestData(), true, "");
                    break;
                }
            }

            // The refresh spinner is stopped once the request has been sent, not when its reply
            // arrives.
            if (refreshLayout.isRefreshing()) refreshLayout.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.ll_not_yet_process:
                // The row's tag holds its position as text, e.g. "2" selects the third account.
                selectedAccount = accounts.get(Integer.parseInt((String) v.getTag()));
                loader = new RefreshPresenter(this, this);
                loader.showRefreshDialog();
                break;
        }
    }

    @Override
    public void onSuccess(Context ctx, String code, Object response) {
        try {
            switch (code) {
                case "mob_main01_c001":
                    loader.handleResponse(response);
                    break;

                case "mob_main02_r001": {
                    // The raw reply is cached before it is parsed, so the next onCreate can build
                    // the list without a request.
                    AppPreferences.getInstance().put("MAIN02_R001_RES", response);
                    AccountListResponse res = new AccountListResponse(response);
                    populateAccounts(res);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Context ctx, String code, Object response) {
        switch (code) {
            // Only a failed list query changes the screen: the list is hidden and ll_no_tran
            // shown, which populateAccounts reverses on the next good reply.
            case "mob_main02_r001":
                accounts.clear();
                adapter.notifyDataSetChanged();
                findViewById(R.id.ll_no_tran).setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onRefreshSuccess() {
        accounts.clear();
        adapter.notifyDataSetChanged();

        // The flag below is written right after the request is sent, before its reply arrives.
        requestData("mob_main02_r001", null, null);

        //조회결과 새로고침 처리Mode를 세팅한다.
        AppPreferences.getInstance().put("ACCONTLIST_REFRESH", "Y");
    }

    @Override
    public void onRetry() {
        // Sends the bank code and unique number of the account that was tapped in onClick.
        requestData("mob_main01_c001", selectedAccount.getBankCode(), selectedAccount.getUniqueNo());
    }

    /**
     * Appends one Account per row of the reply. Rows are read by advancing a cursor with moveNext,
     * so each getter returns the current row. Ends by undoing a failed query's no-transaction view
     * and toggling the no-account view based on the final count.
     */
    public final void populateAccounts(AccountListResponse response) throws JSONException {
        if (!response.getTotCnt().equals("")) {
            int code = Integer.parseInt(response.getTotCnt());
        }

        AccountDetailResponse list = response.getAcctRec();

        for (int i = 0; i < list.getCount(); i++) {
            Account acc = new Account();
            acc.setUniqueNo(list.getFnncUnqNo());
            acc.setBankCode(list.getBankCd());
            acc.setBankName(list.getBankNm());
            acc.setAccountName(list.getAcctNickNm());
            acc.setAccountNo(list.getLagtDt());
            acc.setStatus(list.getLagtRslt());
            acc.setAccountType(list.getAcctNo());
            acc.setErrorMessage(list.getDtlRslt());
            // An empty amount becomes 0, otherwise the text is parsed, e.g. "15000" gives 15000.0;
            // a non-numeric value throws, and rows already appended stay in the list without
            // notifyDataSetChanged.
            acc.setBalance(list.getCurAmt().equals("") ? 0 : Double.parseDouble(list.getCurAmt()));
            acc.setAvailableAmount(list.getRealAmt().equals("") ? 0 : Double.parseDouble(list.getRealAmt()));
            accounts.add(acc);
            list.moveNext();
        }

        adapter.notifyDataSetChanged();

        findViewById(R.id.ll_no_tran).setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        // With no accounts, the whole refresh layout is hidden along with the list, so the swipe
        // gesture is no longer available.
        if (accounts.size() == 0) {
            findViewById(R.id.ll_no_acc).setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        } else{
            findViewById(R.id.ll_no_acc).setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }
}
