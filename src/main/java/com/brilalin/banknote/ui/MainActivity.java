/*
 * Runs the main dashboard shown after login. On first launch, when APP_IS_INIT is empty, it shows
 * an intro overlay and defers setup until the overlay is closed; otherwise it sets up the screen
 * at once. Setup fills the company selector from the stored login info, saves the chosen company
 * id under USE_INTT_ID and requests "mob_main01_r001". Success fills the summary views and chains
 * "mob_main02_r001", while failure returns to LoginActivity. A sliding layer opened by the title
 * arrow lists the companies, picking one reloads the summary, and the refresh button drives a
 * RefreshPresenter that sends "mob_main01_c001".
 */
package com.brilalin.banknote.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.transaction.ApiCallback;
import app.transaction.TransactionApi;
import app.bank.dto.AccountRegisterRequest;
import app.bank.dto.AccountSummaryResponse;
import app.bank.dto.BusinessInfoResponse;
import app.bank.dto.UserInfoResponse;
import app.bank.dto.UserKeyRequest;
import app.bank.dto.UserRequest;
import app.ui.animation.AlphaHelper;
import app.ui.dialog.CommonDialogs;
import app.ui.dialog.RefreshPresenter;
import app.core.bank.ui.dialog.locale.LocaleHelper;
import app.log.LogUtil;
import app.preference.AppPreferences;
import app.device.MoneyUtils;
import app.device.DateUtils;

import com.brilalin.banknote.R;
import com.brilalin.banknote.ui.account.AccountListActivity;
import com.brilalin.banknote.ui.account.transaction.AllTransactionActivity;
import com.brilalin.banknote.ui.comm.CommTitleBar;
import com.brilalin.banknote.ui.company.UserCompanyView;
import com.brilalin.banknote.ui.company.model.UserCompany;
import com.brilalin.sws.pref.PreferenceDelegator;
import com.wunderlist.slidinglayer.SlidingLayer;

public class MainActivity extends BaseActivity implements
        ApiCallback,
        UserCompanyView.OnCompanySelectedListener,
        SlidingLayer.OnInteractListener,
        SlidingLayer.OnScrollListener {

    /**
     * Built with this activity as callback, so responses to all three request ids return to
     * onSuccess or onError here.
     */
    public TransactionApi mainPresenter;

    public CommTitleBar titleBar;
    /**
     * arrowCheckBox stays null until setupCompanySelector runs. That call is skipped behind the
     * first-launch overlay and while ACCONTLIST_REFRESH is "Y", which is why onBackPressed checks
     * for null.
     */
    public CheckBox arrowCheckBox;
    public UserCompanyView companyView;
    public SlidingLayer slidingLayer;

    /**
     * Holds the position of the selected company in the list; it is passed to companyView on each
     * arrow toggle so the list opens at the current choice.
     */
    public int selectedCompanyIndex = 0;
    /**
     * Assigned only when the refresh button is pressed. "mob_main01_c001" is requested only from
     * its listener, so it is set by the time that response arrives.
     */
    public RefreshPresenter refreshPopup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mainPresenter = new TransactionApi(this, this);
        mainPresenter.resetSiteUrl();
        String isInit = PreferenceDelegator.getInstance(this).getString("APP_IS_INIT");
        LogUtil.logDebug( "devlog","isInit ::    " + isInit);
        // An empty APP_IS_INIT means first launch. The intro overlay and its close button are set
        // up, and the flag is set to "Y" right away so later launches skip the overlay;
        // initMainScreen then runs from the close click.
        if (isInit.isEmpty()) {
            findViewById(R.id.ll_app_init).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_app_init_close).setOnClickListener(this);
            PreferenceDelegator.getInstance(this).put("APP_IS_INIT", "Y");
        } else {
            initMainScreen();
        }

        // The sliding layer is wired on both paths, since its callbacks drive the arrow checkbox
        // and the background fade.
        slidingLayer = findViewById(R.id.slide_layer);
        slidingLayer.setOnInteractListener(this);
        slidingLayer.setOnScrollListener(this);

        LocaleHelper.setLocale(this, "ko");

    }

    @Override
    public void onNewIntent(Intent intent) {
        // IS_FINISH_APP exits through exitToMain. IS_LOGOUT opens LoginActivity in a cleared new
        // task and finishes this screen. Any other new intent, such as the one from
        // LoginActivity's goToMain, rebuilds the screen and reloads its data. Each extra is
        // removed from the delivered intent once read.
        if (intent.hasExtra("IS_FINISH_APP")) {
            intent.removeExtra("IS_FINISH_APP");
            exitToMain();
        } else {
            if (intent.hasExtra("IS_LOGOUT")) {
                intent.removeExtra("IS_LOGOUT");

                Intent logoutIntent = new Intent(getApplicationContext(), LoginActivity.class);
                // CLEAR_TASK with NEW_TASK empties the whole task, so pressing back on the login
                // screen cannot return to this screen.
                logoutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(logoutIntent);
                this.finish();
            } else {
                initMainScreen();
            }
        }
    }

    /**
     * 메인 화면 초기화
     */
    public final void initMainScreen() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setOnClickListener(this);

        findViewById(R.id.iv_main_refresh).setOnClickListener(this);
        findViewById(R.id.btn_main_total_acct_view).setOnClickListener(this);
        findViewById(R.id.btn_main_total).setOnClickListener(this);

        // While ACCONTLIST_REFRESH is "Y", the company selector is left as it is and only the
        // summary is reloaded. onActivityResult relies on this and clears the flag after calling
        // here.
        if (!AppPreferences.getInstance().getString("ACCONTLIST_REFRESH").equals("Y")) {
            // 회사 정보 설정
            setupCompanySelector();
        }

        // 메인 데이터 조회
        requestService("mob_main01_r001");
    }

    /**
     * 회사 선택 설정
     */
    public final void setupCompanySelector() {
        companyView = findViewById(R.id.ll_com_view);
        companyView.setOnCompanySelectedListener(this);

        arrowCheckBox = findViewById(R.id.up_down_arr);

        try {
            UserInfoResponse res = getLoginInfo();
            BusinessInfoResponse bsns = res.getUseInttRec();

            // With more than one company, the arrow is shown and the record flagged main becomes
            // the selection. The loop runs getCount() times, checking the current record before
            // moveNext, so if several are flagged the last one wins. For example, three records
            // with only the second flagged give selectedCompanyIndex 1.
            if (bsns.getCount() > 1) {
                titleBar.setArrowVisible(true);

                for (int i = 0; i < bsns.getCount(); i++) {
                    if (bsns.getMainYn().equals("Y")) {
                        selectedCompanyIndex = i;
                        saveCompanyIntId(bsns.getUseInttId());
                        titleBar.setTitle(bsns.getBsnnNm());
                    }
                    bsns.moveNext();
                }
            } else {
                // A single company hides the arrow and becomes the selection directly.
                titleBar.setArrowVisible(false);
                saveCompanyIntId(bsns.getUseInttId());
                titleBar.setTitle(bsns.getBsnnNm());
            }

        } catch (Exception e) {
            // A failure here is only logged, and the title and USE_INTT_ID keep their previous
            // values.
            e.printStackTrace();
        }

        // Each toggle first places the list at the current company, then opens or closes the layer
        // with animation. onClosed unchecks the box, which keeps the two in step.
        arrowCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                companyView.setDefaultPosition(selectedCompanyIndex);
                if (isChecked) {
                    slidingLayer.openLayer(true);
                } else {
                    slidingLayer.closeLayer(true);
                }
            }
        });
    }

    /**
     * Each service id builds its request from the logged-in user id and the company id saved under
     * USE_INTT_ID, so saveCompanyIntId must run before a request for a newly chosen company. With
     * no login info, a not-logged-in dialog is shown and nothing is sent; unknown ids do nothing.
     */
    public final void requestService(String serviceID) {
        if (serviceID.equals("mob_main01_r001")) {
            try {
                UserInfoResponse res = getLoginInfo();
                if(res == null) {
                    showNotLoggedInDialog();
                    return;
                }
                String userId = res.getUserId();
                String useIntId = AppPreferences.getInstance().getString("USE_INTT_ID");

                UserRequest req = new UserRequest();
                req.setUserId(userId);
                req.setUseInttId(useIntId);

                mainPresenter.request("mob_main01_r001", req.getRequestData(), true);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (serviceID.equals("mob_main02_r001")) {
            try {
                UserInfoResponse res = getLoginInfo();
                if(res == null) {
                    showNotLoggedInDialog();
                    return;
                }
                String userId = res.getUserId();
                String useIntId = AppPreferences.getInstance().getString("USE_INTT_ID");

                UserKeyRequest req = new UserKeyRequest();
                req.setUserId(userId);
                req.setUseInttId(useIntId);

                // This request passes false as the third argument, where the other two pass true.
                mainPresenter.request("mob_main02_r001", req.getRequestData(), false);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (serviceID.equals("mob_main01_c001")) {
            try {
                UserInfoResponse res = getLoginInfo();
                if(res == null) {
                    showNotLoggedInDialog();
                    return;
                }
                String userId = res.getUserId();
                String useIntId = AppPreferences.getInstance().getString("USE_INTT_ID");

                AccountRegisterRequest req = new AccountRegisterRequest();
                req.setUserId(userId);
                req.setUseInttId(useIntId);
                // The refresh request sets TotAcctYn to RefreshPresenter.CONFIRM_FLAG and passes a
                // progress message string with the call.
                req.setTotAcctYn(RefreshPresenter.CONFIRM_FLAG);

                mainPresenter.request("mob_main01_c001",
                        req.getRequestData(),
                        true,
                        getString(R.string.main_dialog_refresh_progress)
                );

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The company id is written under USE_INTT_ID, which every request here reads; both branches
     * end with the new id stored.
     */
    public final void saveCompanyIntId(String compoanyIntId) {
        try {
            if (AppPreferences.getInstance().contains("USE_INTT_ID")) {
                AppPreferences.getInstance().remove("USE_INTT_ID");
                AppPreferences.getInstance().put("USE_INTT_ID", compoanyIntId);
            } else {
                AppPreferences.getInstance().put("USE_INTT_ID", compoanyIntId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScroll(int percent) {
        // The transparent overlay's background alpha follows the scroll percent the layer reports.
        AlphaHelper.setBackgroundAlpha(findViewById(R.id.transparent_view), percent);
    }

    @Override
    public void onOpen() {

    }

    @Override
    public void onClosed() {
        // When the layer finishes closing by any means, the arrow is unchecked, and its listener
        // then calls closeLayer again.
        arrowCheckBox.setChecked(false);
    }

    @Override
    public void onOpened() {

    }

    @Override
    public void onClose() {

    }

    @Override
    public void onShowPreview() {

    }

    @Override
    public void onPreviewShowed() {

    }

    @Override
    public void onBackPressed() {

        // Back closes an open company layer by unchecking the arrow; only when the layer is not
        // open does the exit dialog appear.
        if (arrowCheckBox != null && arrowCheckBox.isChecked()) {
            arrowCheckBox.setChecked(false);
        } else {
            showExitDialog();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 4096 is the code used to launch AccountListActivity, and resultCode is not checked. If
        // ACCONTLIST_REFRESH is "Y" on return, the screen is rebuilt while the flag is still set,
        // so setupCompanySelector is skipped. The flag is cleared afterwards in every case.
        switch (requestCode) {
            case 4096:

                if (AppPreferences.getInstance().getString("ACCONTLIST_REFRESH").equals("Y")) {
                    initMainScreen();
                }
                AppPreferences.getInstance().put("ACCONTLIST_REFRESH", "");
        }
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first; ids not listed below fall to the default case.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.btn_main_total_acct_view:
                startActivityForResult(new Intent(this, AccountListActivity.class), 4096);
                break;
            case R.id.btn_main_total:
                startActivity(new Intent(this, AllTransactionActivity.class));
                break;
            case R.id.iv_main_refresh:
                // A fresh RefreshPresenter is made on each click. A retry resends mob_main01_c001,
                // and a successful refresh reloads the summary with mob_main01_r001.
                refreshPopup = new RefreshPresenter(
                        this,
                        new RefreshPresenter.RefreshListener() {
                            @Override
                            public void onRetry() {
                                requestService("mob_main01_c001");
                            }

                            @Override
                            public void onRefreshSuccess() {
                                requestService("mob_main01_r001");
                            }
                        }
                );
                refreshPopup.showRefreshDialog();

                break;
            // Closing the first-launch overlay is what runs the first initMainScreen on that path.
            case R.id.ll_app_init_close:
                findViewById(R.id.ll_app_init).setVisibility(View.GONE);
                initMainScreen();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(Context context, String requestID, Object result) {

        try {
            if (requestID.equals("mob_main01_r001")) {
                AccountSummaryResponse res = new AccountSummaryResponse(result);

                TextView date = findViewById(R.id.tv_main_date);
                String updateDateString = res.getNwhsIqdt();
                // Values of 12 or more characters are read as yyyyMMddHHmm and cut into
                // "yyyy.MM.dd HH:mm", and anything past the twelfth character is dropped. Shorter
                // values go to DateUtils.formatDate with "." as the separator.
                if (updateDateString.length() >= 12) {
                    updateDateString = updateDateString.substring(0, 4) + "."
                            + updateDateString.substring(4, 6) + "."
                            + updateDateString.substring(6, 8) + " "
                            + updateDateString.substring(8, 10) + ":"
                            + updateDateString.substring(10, 12);
                } else {
                    updateDateString = DateUtils.formatDate(updateDateString, ".");
                }
                date.setText(updateDateString);

                TextView totalAccount = findViewById(R.id.tv_main_total_acct);
                String count = res.getTotAcctCnt();
                totalAccount.setText("총 " + count + "계좌");

                // A count that is null, empty or "0" after trimming hides the refresh button and
                // shows the no-registered-accounts dialog; " 0 ", for example, counts as zero.
                if (count == null || count.equals("") || count.trim().equals("0")) {

                    findViewById(R.id.iv_main_refresh).setVisibility(View.GONE);
                    CommonDialogs.showMessageDialog(
                            MainActivity.this,
                            getString(R.string.comm_dialog_no_registered_accounts),
                            getString(R.string.comm_dialog_btn_confirm),
                                new CommonDialogs.ButtonCallback() {
                                    @Override
                                    public void onButtonClick(CommonDialogs.ButtonType buttonType) {
                                    }
                                }, false
                    );
                } else {
                    findViewById(R.id.iv_main_refresh).setVisibility(View.VISIBLE);
                }

                TextView totalAmount = findViewById(R.id.tv_main_total_amt);
                // Balances and amounts are formatted by MoneyUtils, while counts are shown as
                // received.
                totalAmount.setText(MoneyUtils.format(res.getTotAcctBalance()));

                TextView dpsCnt = findViewById(R.id.tv_dps_cnt);
                dpsCnt.setText(res.getTotDpsCnt());
                TextView dpsAmount = findViewById(R.id.tv_dps_amt);
                dpsAmount.setText(MoneyUtils.format(res.getTotDpsAmt()));

                TextView wdrCnt = findViewById(R.id.tv_wdr_cnt);
                wdrCnt.setText(res.getTotWdrCnt());
                TextView wdrAmount = findViewById(R.id.tv_wdr_amt);
                wdrAmount.setText(MoneyUtils.format(res.getTotWdrAmt()));

                String noProc = res.getNoProcTxt();
                // A non-empty NoProcTxt is shown in an info dialog between two fixed text lines.
                if(!noProc.isEmpty()) {
                    CommonDialogs.showInfoDialog(MainActivity.this,
                            getString(R.string.main_dialog_info_1),
                            getString(R.string.main_dialog_info_2),
                            noProc,
                            getString(R.string.comm_dialog_btn_confirm),
                            new CommonDialogs.ButtonCallback() {
                                @Override
                                public void onButtonClick(CommonDialogs.ButtonType buttonType) {

                                }
                            },
                            false
                    );
                }

                // NtfyYn "y" in either case shows the badge and stores SHOW_BADGE as "true" for
                // other screens; any other value hides the badge and stores "false".
                if (res.getNtfyYn().equalsIgnoreCase("y")) {
                    findViewById(R.id.iv_badge).setVisibility(View.VISIBLE);
                    AppPreferences.getInstance().put("SHOW_BADGE", "true");
                } else {
                    findViewById(R.id.iv_badge).setVisibility(View.GONE);
                    AppPreferences.getInstance().put("SHOW_BADGE", "false");
                }

                // The second main request goes out only after the summary succeeds, and its raw
                // result is stored under MAIN02_R001_RES.
                requestService("mob_main02_r001");

            } else if (requestID.equals("mob_main02_r001")) {
                AppPreferences.getInstance().put("MAIN02_R001_RES", result);
            } else if (requestID.equals("mob_main01_c001")) {
                refreshPopup.handleResponse(result);
            }
        } catch (Exception e) {
            // An exception midway keeps the views filled so far and skips the rest, including the
            // chained request.
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Context context, String requestID, Object result) {
        try {
            // Only a failed summary load acts here: it returns to LoginActivity and finishes this
            // screen, and errors for the other ids are ignored.
            if (requestID.equals("mob_main01_r001")) {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                this.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCompanySelected(UserCompany company, int position) {
        try {
            // The new id is saved before the reload because requestService reads USE_INTT_ID, and
            // unchecking the arrow closes the layer.
            titleBar.setTitle(company.getCompanyDesc());
            selectedCompanyIndex = position;

            saveCompanyIntId(company.getCompanyCode());

            arrowCheckBox.setChecked(false);

            requestService("mob_main01_r001");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
