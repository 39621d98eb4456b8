package com.brilalin.banknote.ui.company;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.bank.dto.BusinessInfoResponse;
import app.bank.dto.UserInfoResponse;
import app.company.adapter.CompanyAdapter;
import app.preference.AppPreferences;

import com.brilalin.banknote.ui.company.model.UserCompany;

import java.util.ArrayList;

/**
 * Company list shown in the main screen's sliding layer (ll_com_view). The rows are the logged-in
 * user's companies (USE_INTT_REC of the login reply); a row click reports the company and its index.
 */
public class UserCompanyView extends LinearLayout implements CompanyAdapter.SelectionListener {

    public interface OnCompanySelectedListener {
        public void onCompanySelected(UserCompany company, int position);
    }

    public ArrayList<UserCompany> companies = new ArrayList<UserCompany>();
    public CompanyAdapter adapter;
    public ListView listView;
    public OnCompanySelectedListener companySelectedListener;

    public UserCompanyView(Context context) {
        super(context);
        initView(context);
    }

    public UserCompanyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);

        listView = new ListView(context);
        // The adapter holds this same list object. loadCompanies must refill it in place, because
        // assigning a new list would leave the adapter showing the old one.
        adapter = new CompanyAdapter(context, companies, 0);
        adapter.setSelectionListener(this);
        listView.setAdapter(adapter);
        addView(listView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Runs before any listener is set. If nothing is logged in yet, the list stays empty until
        // setOnCompanySelectedListener reloads it.
        loadCompanies();
    }

    /**
     * The main screen sets its listener once the user is logged in, so the list is read again here.
     */
    public void setOnCompanySelectedListener(OnCompanySelectedListener listener) {
        this.companySelectedListener = listener;
        // Rebuilds the rows from whatever login reply is stored now.
        loadCompanies();
    }

    /**
     * Checks the row at position (the company the main screen shows) without reporting it.
     */
    public void setDefaultPosition(int position) {
        adapter.selectIndex(position);
    }

    @Override
    public void onSelected(int selectedIndex) {
        // Indexes outside the list, and selections made before a listener exists, are ignored.
        if (companySelectedListener != null && selectedIndex >= 0 && selectedIndex < companies.size()) {
            companySelectedListener.onCompanySelected(companies.get(selectedIndex), selectedIndex);
        }
    }

    /**
     * Fills the list from the stored login reply; without one (not logged in) the list stays empty.
     */
    private void loadCompanies() {
        // Cleared first, so repeated loads do not duplicate rows.
        companies.clear();
        Object loginInfoData = AppPreferences.getInstance().getObject("LOGIN_RES_INFO_DATA");
        if (loginInfoData != null) {
            try {
                BusinessInfoResponse bsns = new UserInfoResponse(loginInfoData).getUseInttRec();
                // The count is read up front. The getters read the current row, so moveNext must
                // come after the row is added.
                for (int i = 0; i < bsns.getCount(); i++) {
                    companies.add(new UserCompany(bsns.getUseInttId(), bsns.getBsnnNm()));
                    bsns.moveNext();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        adapter.notifyDataSetChanged();
    }
}
