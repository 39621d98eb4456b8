/*
 * Binds a list of Transaction objects to rows of transaction_item_layout, recycling each row's
 * view lookups through a ViewHolder kept in the view's tag. Each row shows the trimmed summary and
 * a date or date-time chosen by whether a reference is present. It also shows a signed, colored
 * amount and a receipt icon that appears only when the transaction has a memo.
 */
package app.account.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilalin.banknote.R;
import com.brilalin.banknote.ui.account.model.Transaction;

import app.device.DateUtils;
import app.device.MoneyUtils;

import java.util.ArrayList;

public class CompactTransactionAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Transaction> transactions;

    public CompactTransactionAdapter(Context context, ArrayList<Transaction> transactions) {
        this.context = context;
        this.transactions = transactions;
    }

    @Override
    public int getCount() {
        return transactions.size();
    }

    @Override
    public Object getItem(int i) {
        return transactions.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is the id, so ids shift when items are inserted or removed.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;

        if (view == null) {
            viewHolder = new ViewHolder(view = LayoutInflater.from(context).inflate(R.layout.transaction_item_layout, viewGroup, false));
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        Transaction transaction = transactions.get(position);

        // The summary is converted with toString and trimmed, so a null summary throws here.
        ViewHolder.getCompanyNameView(viewHolder).setText(transaction.getSummary().toString().trim());

        // With no reference only the date is formatted, with "." as separator. Otherwise the date
        // and reference are joined into one string, passed to formatDateTime and cut to 16
        // characters, which throws if the result is shorter.
        ViewHolder.getDateTimeView(viewHolder).setText(
                TextUtils.isEmpty(transaction.getReference())?
                DateUtils.formatDate(transaction.getDate(),"."):
                DateUtils.formatDateTime(transaction.getDate()+transaction.getReference()).substring(0,16)
        );

        // A withdrawal is shown negative and takes priority. When both amounts are 0 the amount
        // is left empty in the layout's color, so a recycled row keeps no stale text.
        if(transaction.getWithdrawAmount()!=0){
            ViewHolder.getAmountView(viewHolder).setText("-"+MoneyUtils.format(transaction.getWithdrawAmount()) + " 원");

            // Withdrawals use the dark text color and deposits the blue one. Both are set
            // explicitly because a recycled row may carry the other color.
            ViewHolder.getAmountView(viewHolder).setTextColor(Color.parseColor("#202024"));

        }else if(transaction.getDepositAmount()!=0){

                    ViewHolder.getAmountView(viewHolder).setText(MoneyUtils.format(transaction.getDepositAmount()) + " 원");

                    ViewHolder.getAmountView(viewHolder).setTextColor(Color.parseColor("#5d71c5"));
        }else{
            ViewHolder.getAmountView(viewHolder).setText("");
            ViewHolder.getAmountView(viewHolder).setTextColor(Color.parseColor("#202024"));
        }

        // The receipt icon is hidden for an empty or null memo and shown otherwise.
        ViewHolder.getReceiptImageView(viewHolder).setVisibility(TextUtils.isEmpty(transaction.getMemo())? View.GONE: View.VISIBLE);

        return view;
    }

    /**
     * Holds the row's child views, looked up once when the row is inflated.
     */
    private class ViewHolder {

        private TextView companyNameView;
        private TextView dateTimeView;

        private TextView amountView;
        private ImageView receiptImageView;

        public ViewHolder(View view) {

            this.companyNameView = view.findViewById(R.id.tv_company_name);
            this.dateTimeView = view.findViewById(R.id.tv_date_time);
            this.amountView = view.findViewById(R.id.tv_amount);
            this.receiptImageView = view.findViewById(R.id.img_recpt);

        }

        private static TextView getCompanyNameView(ViewHolder viewHolder) {
            return viewHolder.companyNameView;
        }

        private static TextView getDateTimeView(ViewHolder viewHolder) {
            return viewHolder.dateTimeView;
        }

        private static TextView getAmountView(ViewHolder viewHolder) {
            return viewHolder.amountView;
        }

        private static ImageView getReceiptImageView(ViewHolder viewHolder) {
            return viewHolder.receiptImageView;
        }
    }
}
