/*
 * Stand-in for pl.allelin.p24lib.bank.BankListAdapter of the Przelewy24 mobile library (not served by
 * any registry): the rows of BankListActivity, one per bank with stored login data.
 */
package pl.allelin.p24lib.bank;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import pl.allelin.p24lib.util.PaymentUtils;

public class BankListAdapter extends BaseAdapter {

    private final BankListActivity activity;

    public BankListAdapter(BankListActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.configList == null ? 0 : activity.configList.size();
    }

    @Override
    public IBankConfig getItem(int position) {
        return activity.configList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        int padding = PaymentUtils.dpToPx(activity, 10);
        row.setPadding(padding, padding, padding, padding);
        row.setText(getItem(position).getName());
        return row;
    }
}
