/*
 * Backs a list of companies in which at most one row shows its check box ticked, the one whose
 * position equals selectedIndex. getView reuses or inflates a row, fills in the company
 * description and ticks the box only for the selected position, while the box's listener bolds and
 * recolours the name. Tapping a row reads its position from the view tag, stores it, reports it to
 * selectionListener and redraws every row. The click handler calls the listener directly, so one
 * has to be set before rows are tapped.
 */
package app.company.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brilalin.banknote.R;
import com.brilalin.banknote.ui.company.model.UserCompany;

import java.util.ArrayList;

public class CompanyAdapter extends BaseAdapter {
	public interface SelectionListener {
		public void onSelected(int selectedIndex);
	}

	public ArrayList<UserCompany> companies;
	public SelectionListener selectionListener = null;

	public int selectedIndex;

	public LayoutInflater inflater = null;

	public CompanyAdapter(Context context,
			ArrayList<UserCompany> companies,
			int selectedIndex) {
		super();
		this.companies = companies;
		this.selectedIndex = selectedIndex;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return companies.size();
	}

	@Override
	public UserCompany getItem(int i) {
		return companies.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the id.
		return i;
	}

	@Override
	public View getView(final int i, View convertView, ViewGroup parent) {
		View rv = convertView;
		if(rv == null) {
			rv = inflater.inflate(R.layout.user_company, null);
		}

		final TextView nameView = rv.findViewById(R.id.tv_company_name);
		final CheckBox checkBox = rv.findViewById(R.id.cb_company);
		nameView.setText(getItem(i).getCompanyDesc());
		// Attached before setChecked so the state change restyles the name; a reused row whose
		// state stays the same keeps its earlier matching style.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					nameView.setTextColor(Color.parseColor("#5d71c5"));
					nameView.setTypeface(null, Typeface.BOLD);
				} else {
					nameView.setTextColor(Color.parseColor("#202024"));
					nameView.setTypeface(null, Typeface.NORMAL);
				}
			}
		});
		checkBox.setChecked(selectedIndex == i);
		// The click handler reads the position back from this tag.
		rv.setTag(Integer.valueOf(i));
		rv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedIndex = (Integer) v.getTag();
				selectionListener.onSelected(selectedIndex);
				// Redrawing unticks the old row, e.g. selected 2, tap row 5: row 2 is unticked and
				// row 5 ticked.
				notifyDataSetChanged();
			}
		});
		return rv;
	}

	public void setSelectionListener(SelectionListener selectionListener) {
		this.selectionListener = selectionListener;
	}

	public void selectIndex(int index) {
		this.selectedIndex = index;
		notifyDataSetChanged();
	}

}
