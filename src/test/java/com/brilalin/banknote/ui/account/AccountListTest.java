/*
 * Robolectric tests for AccountListActivity, opened from the main screen once the summary reply is
 * stored. The static helpers are shared with TransactionsTest. mainWithAccounts starts the main
 * screen as a first run and closes the guide; openList follows the total-accounts button and
 * launches the list from the intent that was started; row builds a fresh row view. The tests cover
 * the rows and their clicks, the per-account refresh of an account not yet processed, and the
 * no-account, failed-fetch and recovered states.
 */
package com.brilalin.banknote.ui.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.preference.AppPreferences;


import com.brilalin.banknote.AppTestBase;
import com.brilalin.banknote.R;
import com.brilalin.banknote.ui.MainActivity;
import com.brilalin.banknote.ui.account.model.Account;
import com.brilalin.banknote.ui.account.transaction.TranListByAccActivity;

import java.time.Duration;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class AccountListTest extends AppTestBase {

    /** The main screen as the app opens it (first-run notice closed), once it kept the account list. */
    public static MainActivity mainWithAccounts() {
        MainActivity main = startMain();
        // APP_IS_INIT is not set, so the guide shows and the summary loads only after it is
        // closed.
        main.findViewById(R.id.ll_app_init_close).performClick();
        idleUntil(() -> AppPreferences.getInstance().getObject("MAIN02_R001_RES") != null);
        return main;
    }

    public static AccountListActivity openList(MainActivity main) {
        main.findViewById(R.id.btn_main_total_acct_view).performClick();
        // The list is started for a result with request code 4096, and the test launches it from
        // that intent.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(4096, started.requestCode);
        // Also takes one entry off the plain started-activity queue, so later reads of that queue
        // see only newer starts.
        shadowOf(main).getNextStartedActivity();
        return launch(AccountListActivity.class, started.intent);
    }

    public static View row(AccountListActivity list, int i) {
        // A null convertView makes the adapter inflate a new row on each call.
        return list.adapter.getView(i, null, list.listView);
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsAccountsOpensNormalOnesAndRefreshesWithoutDoubling() {
        AccountListActivity list = openList(mainWithAccounts());
        assertEquals(4, list.listView.getCount());
        View first = row(list, 0);
        assertEquals("국민은행(운영자금)", text(first, R.id.tv_bank_name));
        assertTrue(text(first, R.id.tv_date_time).matches("\\d{4}\\.\\d\\d\\.\\d\\d \\d\\d:\\d\\d"));
        assertEquals("123401-04-567890", text(first, R.id.tv_acc_num));
        assertEquals("58,420,000 원", text(first, R.id.tv_amount));
        // Normal rows hide the not-processed panel. Row 2, whose account has an expired
        // certificate, shows the panel and hides the normal part.
        assertEquals(View.GONE, first.findViewById(R.id.ll_not_yet_process).getVisibility());
        View broken = row(list, 2);
        assertEquals(View.VISIBLE, broken.findViewById(R.id.ll_not_yet_process).getVisibility());
        assertEquals(View.GONE, broken.findViewById(R.id.ll_normal).getVisibility());

        list.listView.performItemClick(first, 0, 0);
        Intent tran = shadowOf(list).getNextStartedActivity();
        assertEquals(TranListByAccActivity.class.getName(), tran.getComponent().getClassName());
        assertEquals("F0001", ((Account) tran.getParcelableExtra("ACCOUNT")).getUniqueNo());
        // Clicking a not-processed row starts nothing and shows the account's error as a toast.
        list.listView.performItemClick(broken, 2, 2);
        assertNull(shadowOf(list).getNextStartedActivity());
        assertEquals("인증서 유효기간이 만료되었습니다.", latestToast());

        // Removing the stored reply lets the wait catch the refresh's reply. Still having four
        // rows afterwards shows that the refresh replaces the list rather than appending to it.
        AppPreferences.getInstance().remove("MAIN02_R001_RES");
        list.onRefresh();
        idleUntil(() -> AppPreferences.getInstance().getObject("MAIN02_R001_RES") != null);
        assertEquals(4, list.listView.getCount());
    }

    @Test
    public void notProcessedButtonRefreshesThatAccountAndTheMainScreenReloads() {
        MainActivity main = mainWithAccounts();
        AccountListActivity list = openList(main);
        String checked = list.accounts.get(0).getAccountNo();
        // The not-processed panel asks for confirmation first; confirming sends a refresh for that
        // account.
        row(list, 2).findViewById(R.id.ll_not_yet_process).performClick();
        clickDialog(R.id.btn_confirm);
        // the refresh reply is acted on one second later
        idleUntil(() -> {
            // Advances the clock in 100 ms steps until the one-second delay has passed and
            // ACCONTLIST_REFRESH is set to Y.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return AppPreferences.getInstance().getString("ACCONTLIST_REFRESH").equals("Y");
        });
        idleUntil(() -> list.accounts.size() == 4);
        // Row 2 is now normal and shows its balance, and the first row is unchanged, so the reload
        // keeps the row order.
        assertEquals("정상", list.accounts.get(2).getStatus());
        assertEquals(checked, list.accounts.get(0).getAccountNo());
        assertEquals("3,000,000 원", text(row(list, 2), R.id.tv_amount));

        TextView date = main.findViewById(R.id.tv_main_date);
        date.setText("");
        // When the list returns to the main screen, the main screen clears the flag and reloads
        // its summary, which shows as the cleared date filling in again.
        shadowOf(main).receiveResult(new Intent(main, AccountListActivity.class), Activity.RESULT_CANCELED, null);
        assertEquals("", AppPreferences.getInstance().getString("ACCONTLIST_REFRESH"));
        idleUntil(() -> date.length() > 0);
    }

    @Test
    public void noAccountsShowsNoAccountViewAFailedFetchTheEmptyViewAndALaterFetchTheList() throws Exception {
        // Keeps only the accounts of other companies, so C001, the selected company, has none.
        restartBank(data -> {
            JSONArray kept = new JSONArray();
            JSONArray accounts = data.getJSONArray("accounts");
            for (int i = 0; i < accounts.length(); i++) {
                if (!accounts.getJSONObject(i).getString("USE_INTT_ID").equals("C001")) kept.put(accounts.get(i));
            }
            data.put("accounts", kept);
        });

        AccountListActivity list = openList(mainWithAccounts());
        // With no accounts, the no-account view shows instead of the list.
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_no_acc).getVisibility());
        assertEquals(View.GONE, list.refreshLayout.getVisibility());

        server.stop();
        list.onRefresh();
        // With the server down, the refresh shows the T003 error, and after confirming it the list
        // is replaced by the empty view.
        idleUntil(() -> dialogText(R.id.tv_information_1).contains("T003"));
        clickDialog(R.id.tv_long_confirm);
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_no_tran).getVisibility());
        assertEquals(View.GONE, list.listView.getVisibility());

        // Restarting with unchanged data lets the next refresh show all four accounts again.
        restartBank(data -> {});
        list.onRefresh();
        idleUntil(() -> list.accounts.size() == 4);
        assertEquals(View.GONE, list.findViewById(R.id.ll_no_tran).getVisibility());
        assertEquals(View.VISIBLE, list.listView.getVisibility());
    }
}
