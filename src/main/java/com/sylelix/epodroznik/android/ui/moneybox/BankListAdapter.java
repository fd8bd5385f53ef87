package com.sylelix.epodroznik.android.ui.moneybox;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.ViewUtils;
import com.sylelix.epodroznik.android.datamodel.moneybox.MBank;

import java.util.ArrayList;
import java.util.List;

/**
 * The banks a recharge can be paid through: the main banks, then, under a section title, the
 * other ones. Only the bank rows can be chosen.
 */
public class BankListAdapter extends BaseAdapter {

	private static final int TYPE_BANK = 0;
	private static final int TYPE_SECTION = 1;

	private final Context context;
	/**
	 * An MBank for a bank row, a String for the section title.
	 */
	private final List<Object> rows = new ArrayList<Object>();

	public BankListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * @param banks the main banks; null is taken as none
	 * @param others the other banks; null is taken as none
	 */
	public void fill(List<MBank> banks, List<MBank> others) {
		rows.clear();
		if (banks != null) {
			rows.addAll(banks);
		}
		if (others != null && !others.isEmpty()) {
			rows.add(context.getString(R.string.ep_str_moneybox_recharge_other_banks));
			rows.addAll(others);
		}
		notifyDataSetChanged();
	}

	/**
	 * @return the bank of the code among the rows, or null
	 */
	public MBank findBank(String code) {
		for (Object row : rows) {
			if (row instanceof MBank && code != null && code.equals(((MBank) row).getCode())) {
				return (MBank) row;
			}
		}
		return null;
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return rows.get(position) instanceof MBank ? TYPE_BANK : TYPE_SECTION;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) == TYPE_BANK;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) convertView;
		if (row == null) {
			row = new TextView(context);
			int padding = ViewUtils.dp2px(context, 12);
			row.setPadding(padding, padding, padding, padding);
			row.setTextAppearance(context, getItemViewType(position) == TYPE_BANK ? R.style.TextView
					: R.style.SectionTitle);
		}
		Object item = rows.get(position);
		row.setText(item instanceof MBank ? getBankName((MBank) item) : (String) item);
		return row;
	}

	/**
	 * @return the bank's name, or its code when it has no name
	 */
	public static String getBankName(MBank bank) {
		return bank.getName() != null ? bank.getName() : bank.getCode();
	}
}
