/*
 * Adapts a list of Account objects for a spinner, showing each account's name in a caller-supplied
 * layout. The closed spinner and its dropdown rows are built by the same getView, which recycles
 * view lookups through a ViewHolder in the view's tag. It also hides the layout's dropdown icon on
 * every row.
 */
package app.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilalin.banknote.R;
import com.brilalin.banknote.ui.account.model.Account;

import java.util.ArrayList;

public class AccountSpinnerAdapter extends ArrayAdapter<Account> {
    private Context context;
    private ArrayList<Account> accounts;
    /**
     * Must contain a tv_title TextView and an img_dropdown ImageView, or the holder's fields stay
     * null and binding throws.
     */
    private int layoutResId;

    public AccountSpinnerAdapter(Context context, int layoutResId, ArrayList<Account> accounts) {
        super(context, layoutResId, accounts);

        this.context = context;
        this.accounts = accounts;
        this.layoutResId = layoutResId;
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup viewGroup) {
        // Dropdown rows use the same layout and binding as the closed spinner.
        return getView(position, view, viewGroup);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;

        if (view == null) {
            viewHolder = new ViewHolder(view = LayoutInflater.from(context).inflate(layoutResId, viewGroup, false));
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        ViewHolder.getTitleView(viewHolder).setText(accounts.get(position).getAccountName());

        // Hidden on every row, including the closed spinner itself.
        ViewHolder.getDropdownIconView(viewHolder).setVisibility(View.GONE);

        return view;
    }

    private class ViewHolder {

        private TextView titleView;
        private ImageView dropdownIconView;

        public ViewHolder(View view) {

            this.titleView = view.findViewById(R.id.tv_title);
            this.dropdownIconView = view.findViewById(R.id.img_dropdown);

        }

        private static TextView getTitleView(ViewHolder viewHolder) {
            return viewHolder.titleView;
        }

        private static ImageView getDropdownIconView(ViewHolder viewHolder) {
            return viewHolder.dropdownIconView;
        }
    }
}
