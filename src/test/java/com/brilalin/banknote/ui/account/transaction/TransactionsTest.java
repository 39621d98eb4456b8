/*
 * Robolectric tests for the transaction screens: one account's list, all transactions with the
 * deposit and withdrawal tabs, the search screen with its keyword and filter panel, and the detail
 * screen with its memo. The lists load 20 rows at a time and fetch the next page when the last row
 * is shown. The tests read the screens' loading, transactions and totalCount fields and wait on
 * them. Lists open detail with request code 4097 and search with 4098, and reload when the started
 * screen returns RESULT_OK. replies counts the requests finished on NetworkClient's shared queue,
 * so a test can check that a reload started while another reply is pending still ends with one
 * page, not two.
 */
package com.brilalin.banknote.ui.account.transaction;

import static com.brilalin.banknote.ui.account.AccountListTest.mainWithAccounts;
import static com.brilalin.banknote.ui.account.AccountListTest.openList;
import static com.brilalin.banknote.ui.account.AccountListTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import app.device.DateUtils;
import app.network.NetworkClient;

import com.android.volley.RequestQueue;

import com.brilalin.banknote.AppTestBase;
import com.brilalin.banknote.R;
import com.brilalin.banknote.ui.MainActivity;
import com.brilalin.banknote.ui.account.AccountListActivity;
import com.brilalin.banknote.ui.account.model.Account;
import com.brilalin.banknote.ui.account.model.Transaction;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TransactionsTest extends AppTestBase {

    /** The spinner selects as on a device: after layout, with its row view (not at once with none). */
    @BeforeClass
    public static void realSpinner() {
        // Set for the whole class and cleared afterwards, so other test classes keep Robolectric's
        // default spinner behaviour.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @AfterClass
    public static void shadowSpinner() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Shows the last row, as scrolling to the bottom does, and waits for what that loads. */
    static void scrollToEnd(ListView list, BooleanSupplier loading) {
        // Showing the last row makes the list's scroll handling start the next page once the main
        // looper runs. The wait then lasts until that page is in.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        idleUntil(() -> !loading.getAsBoolean());
    }

    /** Counts the replies and errors that the app is handed from now on. */
    static int[] replies() {
        // An array so the listener lambda can change the count. Only requests finished after this
        // call are counted.
        int[] count = {0};
        NetworkClient.requestQueue.addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) count[0]++;
        });
        return count;
    }

    static ShadowActivity.IntentForResult nextForResult(Activity a) {
        // A start for a result is also queued as a plain start, so that entry is dropped first and
        // then the for-result entry is returned.
        shadowOf(a).getNextStartedActivity();
        return shadowOf(a).getNextStartedActivityForResult();
    }

    static String thisMonth() {
        // Takes the first six characters of the yyyyMMdd form, year and month, which every
        // yyyyMMdd date of the current month starts with.
        return DateUtils.formatNow("yyyyMMdd").substring(0, 6);
    }

    public static AllTransactionActivity openAll(MainActivity main) {
        main.findViewById(R.id.btn_main_total).performClick();
        AllTransactionActivity all = launch(AllTransactionActivity.class, nextStarted(main));
        idleUntil(() -> !all.loading);
        return all;
    }

    @Test
    public void oneAccountPagesItsRowsHidesTheHeaderAndReloadsAfterASave() {
        AccountListActivity accounts = openList(mainWithAccounts());
        // Row 0 of the account list is F0001; its screen loads only that account's rows for this
        // month.
        accounts.listView.performItemClick(null, 0, 0);
        TranListByAccActivity screen = launch(TranListByAccActivity.class, shadowOf(accounts).getNextStartedActivity());
        idleUntil(() -> !screen.loading);
        // The header shows the bank without the nickname the account list adds, and the balance
        // without the unit.
        assertEquals("국민은행", text(screen.headerView, R.id.tv_bank_name));
        assertEquals("123401-04-567890", text(screen.headerView, R.id.tv_acc_num));
        assertEquals("58,420,000", text(screen.headerView, R.id.tv_amount));
        // There are 45 rows, loaded 20 at a time: 20, then 40, then 45, after which another scroll
        // starts no load.
        assertEquals(20, screen.transactions.size());
        assertEquals(45, screen.totalCount);
        for (Transaction t : screen.transactions) {
            assertEquals("F0001", t.getUniqueNo());
            assertTrue(t.getDate().startsWith(thisMonth()));
        }
        // Rebinding the recycled view with both amounts at zero must empty the amount text left
        // from the first bind.
        View recycled = screen.adapter.getView(0, null, screen.listView);
        screen.transactions.get(0).setWithdrawAmount(0);
        screen.transactions.get(0).setDepositAmount(0);
        assertEquals("", text(screen.adapter.getView(0, recycled, screen.listView), R.id.tv_amount));
        scrollToEnd(screen.listView, () -> screen.loading);
        assertEquals(40, screen.transactions.size());
        scrollToEnd(screen.listView, () -> screen.loading);
        assertEquals(45, screen.transactions.size());
        scrollToEnd(screen.listView, () -> false);
        assertFalse(screen.loading);

        // Tapping the account info removes the header, so list position 1 is transactions index 1.
        screen.findViewById(R.id.rl_acc_info).performClick();
        assertEquals(0, screen.listView.getHeaderViewsCount());
        screen.listView.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult detail = nextForResult(screen);
        assertEquals(4097, detail.requestCode);
        assertEquals(screen.transactions.get(1).getSerialNo(), ((Transaction) detail.intent.getParcelableExtra("TRAN")).getSerialNo());

        int[] replies = replies();
        // RESULT_OK from the detail screen starts a reload at once. The refresh sent while that
        // reply is pending must still end with 20 rows, not two pages added together.
        shadowOf(screen).receiveResult(detail.intent, Activity.RESULT_OK, null);
        assertTrue(screen.loading);
        screen.onRefresh(); // while the reload's reply is under way
        idleUntil(() -> replies[0] == 2);
        assertEquals(20, screen.transactions.size());
    }

    @Test
    public void allTransactionsTabsPagesRefreshesOpensAndEmptiesOnError() {
        AllTransactionActivity all = openAll(mainWithAccounts());
        // There are 50 rows across all accounts; two scrolls load 20, then 40, then 50.
        assertEquals(50, all.totalCount);
        // The screen keeps this same list object across reloads, so rows follows every tab change
        // and refresh.
        ArrayList<Transaction> rows = all.transactions;
        scrollToEnd(all.listView, () -> all.loading);
        scrollToEnd(all.listView, () -> all.loading);
        assertEquals(50, rows.size());
        int pay = -1;
        for (int i = 0; i < rows.size(); i++) {
            // Rows are sorted newest first by date and then by reference.
            if (i > 0) assertTrue((rows.get(i - 1).getDate() + rows.get(i - 1).getReference()).compareTo(rows.get(i).getDate() + rows.get(i).getReference()) >= 0);
            if (rows.get(i).getSummary().equals("직원급여")) pay = i;
        }
        View row = all.adapter.getView(pay, null, all.listView);
        // A withdrawal shows as a negative amount with the unit, and the account line joins the
        // bank name and the account number.
        assertEquals("-3,200,000 원", text(row, R.id.tv_amount));
        assertEquals("신한은행 110-234-567890", text(row, R.id.tv_acc_num));
        rows.get(pay).setWithdrawAmount(0); // neither amount, bound to the recycled row
        assertEquals("", text(all.adapter.getView(pay, row, all.listView), R.id.tv_amount));

        // The deposit tab lists only deposits, 17 in total.
        all.findViewById(R.id.tab2).performClick();
        idleUntil(() -> !all.loading);
        assertTrue(all.tabTwo.isSelected());
        assertFalse(all.tabOne.isSelected());
        assertEquals(17, all.totalCount);
        for (Transaction t : rows) assertTrue(t.getDepositAmount() > 0 && t.getWithdrawAmount() == 0);
        int[] replies = replies();
        // Tab 1 and then tab 3 at once: after both replies, the list holds only tab 3's
        // withdrawals, so the earlier reply neither overwrites the list nor adds to it.
        all.findViewById(R.id.tab1).performClick();
        all.findViewById(R.id.tab3).performClick(); // while tab 1's reply is under way
        idleUntil(() -> replies[0] == 2);
        assertTrue(all.tabThree.isSelected());
        assertEquals(33, all.totalCount);
        assertEquals(20, rows.size());
        for (Transaction t : rows) assertTrue(t.getWithdrawAmount() > 0);
        all.findViewById(R.id.tab1).performClick();
        idleUntil(() -> !all.loading);
        // One scroll loads a second page, and the refresh then goes back to the first 20 rows.
        scrollToEnd(all.listView, () -> all.loading);
        all.onRefresh();
        idleUntil(() -> !all.loading);
        assertEquals(20, rows.size());

        // This screen has no header, so position 3 is rows index 3.
        all.listView.performItemClick(null, 3, 3);
        ShadowActivity.IntentForResult detail = nextForResult(all);
        assertEquals(4097, detail.requestCode);
        assertEquals(rows.get(3).getSerialNo(), ((Transaction) detail.intent.getParcelableExtra("TRAN")).getSerialNo());
        // The search tab starts SearchTranActivity for a result instead of loading rows.
        all.findViewById(R.id.tab4).performClick();
        ShadowActivity.IntentForResult search = nextForResult(all);
        assertEquals(4098, search.requestCode);
        assertEquals(SearchTranActivity.class.getName(), search.intent.getComponent().getClassName());

        // A failed refresh shows the T003 error and, once confirmed, empties the list and shows
        // the empty view.
        server.stop();
        all.onRefresh();
        idleUntil(() -> dialogText(R.id.tv_information_1).contains("T003"));
        clickDialog(R.id.tv_long_confirm);
        assertTrue(rows.isEmpty());
        assertEquals(View.VISIBLE, all.findViewById(R.id.ll_no_tran).getVisibility());
        assertEquals(View.GONE, all.listView.getVisibility());
    }

    /** The search screen as the 검색 tab opens it, with a keyword submitted from the keyboard. */
    static SearchTranActivity search(AllTransactionActivity all, String keyword) {
        // The search screen opens with all 50 rows. The search icon opens the box, and the
        // keyboard's search action submits the keyword.
        all.findViewById(R.id.tab4).performClick();
        SearchTranActivity search = launch(SearchTranActivity.class, nextForResult(all).intent);
        idleUntil(() -> !search.loading);
        assertEquals(50, search.totalCount);
        search.findViewById(R.id.img_search).performClick();
        assertEquals(View.VISIBLE, search.searchBoxLayout.getVisibility());
        search.searchEditText.setText(keyword);
        search.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> !search.loading);
        return search;
    }

    @Test
    public void searchByKeywordAndByTheFilterPanel() {
        SearchTranActivity search = search(openAll(mainWithAccounts()), "대한상사");
        assertEquals("대한상사", search.searchedTextView.getText().toString());
        // Eight rows match the keyword, each with the keyword as its summary.
        assertEquals(8, search.transactions.size());
        for (Transaction t : search.transactions) assertEquals("대한상사", t.getSummary());
        int[] replies = replies();
        // Tapping the shown keyword clears it and reloads. A refresh sent meanwhile must still end
        // with one page of 20 out of the 50 rows.
        search.searchedTextView.performClick();
        assertEquals("", search.searchedTextView.getText().toString());
        search.onRefresh(); // while the reload's reply is under way
        idleUntil(() -> replies[0] == 2);
        assertEquals(50, search.totalCount);
        assertEquals(20, search.transactions.size());

        search.findViewById(R.id.ll_show_filter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Five entries, 전체 (all) followed by the accounts; index 2 is chosen.
        assertEquals(5, search.accountSpinner.getCount());
        assertEquals("전체", ((Account) search.accountSpinner.getItemAtPosition(0)).getAccountName());
        search.accountSpinner.setSelection(2);
        // The real spinner applies the selection only after layout, so the looper runs first.
        shadowOf(Looper.getMainLooper()).idle();
        // Chooses three months, withdrawals only and oldest first; confirming closes the panel and
        // shows the choices as labels.
        search.findViewById(R.id.ll_3months).performClick();
        search.findViewById(R.id.ll_just_withdraw).performClick();
        search.findViewById(R.id.ll_oldest).performClick();
        search.findViewById(R.id.tv_confirm).performClick();
        assertEquals(View.GONE, search.filterContainer.getVisibility());
        assertEquals("3개월 출금 과거순", text(search.getWindow().getDecorView(), R.id.tv_period) + " " + text(search.getWindow().getDecorView(), R.id.tv_tran) + " " + text(search.getWindow().getDecorView(), R.id.tv_sort));
        idleUntil(() -> !search.loading);
        // Three rows, oldest first, so the first row is not from this month, and all from the
        // chosen bank.
        assertEquals(3, search.transactions.size());
        assertFalse(search.transactions.get(0).getDate().startsWith(thisMonth()));
        for (Transaction t : search.transactions) assertEquals("신한은행", t.getBankName());

        search.findViewById(R.id.ll_show_filter).performClick();
        // Direct setting shows the date fields, and the start date is then set two days back in
        // the picker.
        search.findViewById(R.id.ll_direct_set).performClick();
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_edit_period).getVisibility());
        search.startDateView.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -2);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String from = new SimpleDateFormat("yyyyMMdd").format(day.getTime());
        // The field shows the date as DateUtils formats it. Confirming stores the date as yyyyMMdd
        // in startDate and labels the period 직접 설정.
        assertEquals(DateUtils.formatDate(from), search.startDateView.getText().toString());
        search.findViewById(R.id.tv_confirm).performClick();
        assertEquals(from, search.startDate);
        assertEquals("직접 설정", text(search.getWindow().getDecorView(), R.id.tv_period));
        idleUntil(() -> !search.loading);
        // yyyyMMdd strings compare in date order, so this checks that no row is older than the
        // start date.
        for (Transaction t : search.transactions) assertTrue(t.getDate().compareTo(from) >= 0);

        search.findViewById(R.id.ll_show_filter).performClick();
        search.findViewById(R.id.ll_just_deposit).performClick();
        search.findViewById(R.id.ll_cur_month).performClick();
        // Choices made in the panel and then left with back are discarded: the earlier withdrawal
        // and direct-set chips stay selected, and confirming again keeps tranType 1 and the chosen
        // start date.
        search.onBackPressed();
        assertEquals(View.GONE, search.filterContainer.getVisibility());
        assertTrue(search.withdrawTypeChip.isSelected());
        assertFalse(search.depositTypeChip.isSelected());
        assertTrue(search.directSetChip.isSelected());
        search.findViewById(R.id.ll_show_filter).performClick();
        search.findViewById(R.id.tv_confirm).performClick();
        assertEquals(1, search.tranType);
        assertEquals(from, search.startDate);
    }

    static TranDetailsActivity openDetail(Activity list, ListView rows, int position) {
        // performItemClick with a null view still reaches the list's item listener.
        rows.performItemClick(null, position, position);
        ShadowActivity.IntentForResult started = nextForResult(list);
        assertEquals(4097, started.requestCode);
        return launch(TranDetailsActivity.class, started.intent);
    }

    static void saveMemo(TranDetailsActivity detail, String memo) {
        detail.memoText.performClick();
        assertTrue(detail.memoEdit.isFocused());
        detail.memoEdit.setText(memo);
        // The counter shows the length over the 15-character limit, for example 3/15 for 회식비.
        assertEquals(memo.length() + "/15", detail.countText.getText().toString());
        // The keyboard's done action saves the memo.
        detail.memoEdit.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void detailShowsTheRowAndASavedMemoShowsInTheReloadedList() {
        SearchTranActivity search = search(openAll(mainWithAccounts()), "국민건강보험");
        assertEquals(1, search.transactions.size());
        TranDetailsActivity detail = openDetail(search, search.transactionList, 0);
        View screen = detail.getWindow().getDecorView();
        assertEquals("농협은행 301-0123-4567-81", text(screen, R.id.tv_acc_num));
        assertEquals("국민건강보험", text(screen, R.id.tv_brief));
        // The date is DateUtils.formatDate with "." as separator, followed by the row's time.
        assertEquals(DateUtils.formatDate(detail.transaction.getDate(), ".") + " 09:30", text(screen, R.id.tv_date_time));
        // A withdrawal is shown negative, and the balance shown is the one left after this row.
        assertEquals("-129,500 원", text(screen, R.id.tv_amount));
        assertEquals("870,500 원", text(screen, R.id.tv_remain_amt));

        saveMemo(detail, "회식비");
        // edited is set once the save reply arrives, and a toast confirms the save.
        idleUntil(() -> detail.edited);
        assertNotNull(ShadowToast.getLatestToast());
        // Back after a successful save returns RESULT_OK, and the search screen reloads on it,
        // showing the memo and the receipt icon.
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        shadowOf(search).receiveResult(new Intent(search, TranDetailsActivity.class), Activity.RESULT_OK, null);
        idleUntil(() -> !search.loading);
        assertEquals("회식비", search.transactions.get(0).getMemo());
        assertEquals(View.VISIBLE, search.transactionAdapter.getView(0, null, search.transactionList).findViewById(R.id.img_recpt).getVisibility());
        // The search screen passes RESULT_OK back in turn.
        search.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
    }

    @Test
    public void memoEditsAreRestoredWhenAbandonedOrRefused() {
        AllTransactionActivity all = openAll(mainWithAccounts());
        int deposit = 0;
        while (all.transactions.get(deposit).getDepositAmount() == 0) deposit++;
        TranDetailsActivity detail = openDetail(all, all.listView, deposit);
        assertFalse(detail.amountText.getText().toString().startsWith("-"));
        assertEquals(Color.parseColor("#5d71c5"), detail.amountText.getCurrentTextColor());

        detail.memoText.performClick();
        detail.memoEdit.setText("임시");
        // one back press on the field (down and up) only abandons the edit
        detail.memoEdit.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        detail.memoEdit.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(detail.isFinishing());
        // Abandoning the edit restores the saved memo, which is empty here.
        assertEquals("", detail.memoEdit.getText().toString());

        // With notifications turned off, the save is confirmed in a dialog instead of a toast.
        shadowOf(app().getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        saveMemo(detail, "입금확인");
        idleUntil(() -> detail.edited);
        assertEquals("저장되었습니다.", dialogText(R.id.tv_information_1));
        clickDialog(R.id.tv_long_confirm);

        // A failed save shows T003 and restores the field and the counter to the last saved memo,
        // 입금확인, which is 4 characters long.
        server.stop();
        saveMemo(detail, "변경");
        idleUntil(() -> dialogText(R.id.tv_information_1).contains("T003"));
        clickDialog(R.id.tv_long_confirm);
        assertEquals("입금확인", detail.memoEdit.getText().toString());
        assertEquals("4/15", detail.countText.getText().toString());
        // Back still returns RESULT_OK because one save succeeded.
        detail.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }
}
