/*
 * Binds a list of Account objects to rows of the account_layout layout, recycling each row's view
 * lookups through a ViewHolder stored in the view's tag. For each row, getView fills in the bank
 * name and alias, a date or date-time, the account type and a status-dependent section. Accounts
 * whose status equals the localized "normal" string show a formatted balance. Every other account
 * shows the not-yet-processed section instead, and tapping it goes to the listener set with
 * setItemClickListener.
 */
package app.account.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilalin.banknote.R;
import com.brilalin.banknote.ui.account.model.Account;

import app.device.DateUtils;
import app.device.MoneyUtils;

import java.util.ArrayList;

public class AccountAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Account> accounts;
    /**
     * Package-private and null until setItemClickListener is called. It is attached only to the
     * not-yet-processed section of non-normal rows, so it should be set before the list is first
     * drawn.
     */
    View.OnClickListener itemClickListener;

    public AccountAdapter(Context context, ArrayList<Account> accounts) {
        this.context = context;
        this.accounts = accounts;
    }

    public void setItemClickListener(View.OnClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int i) {
        return accounts.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row's position doubles as its id, so ids are not stable when the list changes.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;

        // A null view means no row is available for reuse. The new row's holder is kept in its
        // tag, so a recycled row can skip the findViewById calls.
        if (view == null) {
            viewHolder = new ViewHolder(view = LayoutInflater.from(context).inflate(R.layout.account_layout, viewGroup, false));
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        Account account = accounts.get(position);

        // The alias is added in parentheses only when there is one and it differs from the bank
        // name, ignoring case, e.g. "Bank(My savings)".
        ViewHolder.getBankNameView(viewHolder).setText( account.getBankName() + (TextUtils.isEmpty(account.getAccountName()) || account.getBankName().equalsIgnoreCase(account.getAccountName()) ? "" : ("(" + account.getAccountName() + ")")) );

        // Account numbers longer than 8 characters go through formatDateTime and are cut to their
        // first 16 characters. Shorter ones go through formatDate with "." as separator. The
        // substring throws if the formatted text has fewer than 16 characters.
        ViewHolder.getDateTimeView(viewHolder).setText(
                account.getAccountNo().length()>8?
                DateUtils.formatDateTime(account.getAccountNo()).substring(0,16):
                DateUtils.formatDate(account.getAccountNo(),".")
        );

        // The view named for the account number shows the account type.
        ViewHolder.getAccountNumberView(viewHolder).setText(account.getAccountType());

        // Status is compared with a string resource, so the match depends on the current locale's
        // value of R.string.normal.
        if(account.getStatus().equals(context.getString(R.string.normal))) {
            ViewHolder.getNormalLayout(viewHolder).setVisibility(View.VISIBLE);

            ViewHolder.getNotYetProcessLayout(viewHolder).setVisibility(View.GONE);

            // The balance is formatted by MoneyUtils and followed by a space and 원.
            ViewHolder.getAmountView(viewHolder).setText(MoneyUtils.format(account.getBalance()) + " 원");

        } else {
            ViewHolder.getNormalLayout(viewHolder).setVisibility(View.GONE);

            ViewHolder.getNotYetProcessLayout(viewHolder).setVisibility(View.VISIBLE);
            // The listener and tag are set again on every bind because the row may be recycled
            // from another position.
            ViewHolder.getNotYetProcessLayout(viewHolder).setOnClickListener(itemClickListener);
            // The position is stored as a String, so the click listener must read the tag back as
            // text to find the tapped account.
            ViewHolder.getNotYetProcessLayout(viewHolder).setTag(String.valueOf(position));
        }

        return view;
    }

    /**
     * Holds the row's child views, looked up once when the row is inflated.
     */
    private class ViewHolder {

        private TextView bankNameView;
        private TextView dateTimeView;
        private TextView accountNumberView;
        private LinearLayout normalLayout;
        private LinearLayout notYetProcessLayout;

        private TextView amountView;

        public ViewHolder(View view) {

            this.bankNameView = view.findViewById(R.id.tv_bank_name);
            this.dateTimeView = view.findViewById(R.id.tv_date_time);
            this.accountNumberView = view.findViewById(R.id.tv_acc_num);
            this.amountView = view.findViewById(R.id.tv_amount);

            this.normalLayout = view.findViewById(R.id.ll_normal);
            this.notYetProcessLayout = view.findViewById(R.id.ll_not_yet_process);

        }

        private static TextView getBankNameView(ViewHolder viewHolder) {
            return viewHolder.bankNameView;
        }

        private static TextView getDateTimeView(ViewHolder viewHolder) {
            return viewHolder.dateTimeView;
        }

        private static TextView getAccountNumberView(ViewHolder viewHolder) {
            return viewHolder.accountNumberView;
        }

        private static LinearLayout getNormalLayout(ViewHolder viewHolder) {
            return viewHolder.normalLayout;
        }

        private static LinearLayout getNotYetProcessLayout(ViewHolder viewHolder) {
            return viewHolder.notYetProcessLayout;
        }

        private static TextView getAmountView(ViewHolder viewHolder) {
            return viewHolder.amountView;
        }
    }
}
