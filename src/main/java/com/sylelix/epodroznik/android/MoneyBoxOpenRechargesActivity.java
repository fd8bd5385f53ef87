package com.sylelix.epodroznik.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylelix.epodroznik.android.common.MoneyBoxUtils;
import com.sylelix.epodroznik.android.datamodel.moneybox.MRechargeDetails;
import com.sylelix.epodroznik.android.datamodel.moneybox.MTransaction;
import com.sylelix.epodroznik.android.synchronization.MoneyBoxSyncWatch;
import com.sylelix.epodroznik.android.synchronization.SyncUtils;
import com.sylelix.epodroznik.android.ui.activityBases.MainStateActivity;
import com.sylelix.epodroznik.android.ui.moneybox.TransactionListAdapter;

import java.util.List;

/**
 * The recharges begun and not paid yet (registered users only). A recharge is paid by its row:
 * the bank transfer is made for it. The list follows the money-box sync: a paid recharge leaves it
 * once a sync has brought it committed.
 */
public class MoneyBoxOpenRechargesActivity extends MainStateActivity {

	private TransactionListAdapter adapter;
	private TextView emptyView;
	private View refreshButton;
	private final MoneyBoxSyncWatch syncWatch = new MoneyBoxSyncWatch(this::fill);

	public MoneyBoxOpenRechargesActivity() {
		super(true, false);
	}

	@Override
	public boolean userAccountRequired() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moneybox_open_recharges);
		emptyView = (TextView) findViewById(R.id.activity_moneybox_open_recharges_empty);
		adapter = new TransactionListAdapter(this);
		ListView list = (ListView) findViewById(R.id.activity_moneybox_open_recharges_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				pay(adapter.getItem(position));
			}
		});
		refreshButton = findViewById(R.id.activity_moneybox_open_recharges_refresh_button);
		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SyncUtils.synchronizeMoneyBox(MoneyBoxOpenRechargesActivity.this);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		fill();
		syncWatch.start();
	}

	@Override
	protected void onPause() {
		syncWatch.stop();
		super.onPause();
	}

	private void fill() {
		if (isFinishing()) {
			return;
		}
		syncWatch.shown();
		refreshButton.setVisibility(MoneyBoxUtils.needMoneyDataRefresh(this) ? View.VISIBLE : View.GONE);
		List<MTransaction> openRecharges = MoneyBoxUtils.filterOpenRecharges(EPApplication.getDataStore()
				.getMoneyBoxTransations());
		adapter.clear();
		adapter.addAll(openRecharges);
		emptyView.setText(MoneyBoxUtils.isBeforeFirstSync() ? R.string.ep_str_moneybox_before_first_sync
				: R.string.ep_str_moneybox_open_recharges_empty);
		emptyView.setVisibility(openRecharges.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Makes the transfer of the recharge; its bank is chosen on the transfer's page.
	 */
	private void pay(MTransaction recharge) {
		MRechargeDetails details = new MRechargeDetails();
		details.setAmount(recharge.getAmount());
		Intent intent = new Intent(this, MoneyBoxBankTransferActivity.class);
		intent.putExtra(MoneyBoxBankTransferActivity.RECHARGE_DETAILS, details);
		intent.putExtra(MoneyBoxBankTransferActivity.TRANSACTION_ID, recharge.getIdentity());
		startActivity(intent);
	}
}
