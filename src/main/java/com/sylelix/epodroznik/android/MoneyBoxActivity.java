package com.sylelix.epodroznik.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sylelix.epodroznik.android.common.MoneyBoxUtils;
import com.sylelix.epodroznik.android.common.PriceUtils;
import com.sylelix.epodroznik.android.datamodel.moneybox.MAccount;
import com.sylelix.epodroznik.android.datamodel.moneybox.MTransaction;
import com.sylelix.epodroznik.android.datastore.IEPDataStore;
import com.sylelix.epodroznik.android.synchronization.MoneyBoxSyncWatch;
import com.sylelix.epodroznik.android.synchronization.SyncUtils;
import com.sylelix.epodroznik.android.ui.activityBases.MainStateActivity;
import com.sylelix.epodroznik.android.ui.moneybox.TransactionListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The user's money box (header "money box", registered users only): the balance and the limit,
 * the operations newest first, the recharge and the open recharges. The data come from the
 * money-box sync; the screen shows them again whenever a sync ends.
 */
public class MoneyBoxActivity extends MainStateActivity {

	private static final String EXPANDED_ITEMS_KEY = "EXPANDED_ITEMS";

	private View accountView;
	private TextView balanceView;
	private TextView limitView;
	private View beforeFirstSyncView;
	private View emptyView;
	private Button refreshButton;
	private Button openRechargesButton;
	private TransactionListAdapter adapter;
	/**
	 * The expanded rows to show again after a recreation; null once shown.
	 */
	private List<Integer> expandedItemsToRestore;
	private final MoneyBoxSyncWatch syncWatch = new MoneyBoxSyncWatch(this::fill);

	public MoneyBoxActivity() {
		super(true, false);
	}

	@Override
	public boolean userAccountRequired() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moneybox);
		accountView = findViewById(R.id.activity_moneybox_account);
		balanceView = (TextView) findViewById(R.id.activity_moneybox_balance);
		limitView = (TextView) findViewById(R.id.activity_moneybox_limit);
		beforeFirstSyncView = findViewById(R.id.activity_moneybox_before_first_sync);
		emptyView = findViewById(R.id.activity_moneybox_transactions_empty);
		adapter = new TransactionListAdapter(this);
		((ListView) findViewById(R.id.activity_moneybox_transactions)).setAdapter(adapter);

		refreshButton = (Button) findViewById(R.id.activity_moneybox_refresh_button);
		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SyncUtils.synchronizeMoneyBox(MoneyBoxActivity.this);
			}
		});
		findViewById(R.id.activity_moneybox_recharge_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MoneyBoxActivity.this, MoneyBoxRechargeActivity.class));
			}
		});
		openRechargesButton = (Button) findViewById(R.id.activity_moneybox_open_recharges_button);
		openRechargesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MoneyBoxActivity.this, MoneyBoxOpenRechargesActivity.class));
			}
		});

		if (savedInstanceState != null) {
			expandedItemsToRestore = savedInstanceState.getIntegerArrayList(EXPANDED_ITEMS_KEY);
		}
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

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (adapter != null) {
			outState.putIntegerArrayList(EXPANDED_ITEMS_KEY, new ArrayList<Integer>(adapter.getExpandedItems()));
		}
	}

	/**
	 * Shows the stored money-box data; before the first sync only the information that there are
	 * none yet.
	 */
	private void fill() {
		if (isFinishing()) {
			return;
		}
		syncWatch.shown();
		refreshButton.setVisibility(MoneyBoxUtils.needMoneyDataRefresh(this) ? View.VISIBLE : View.GONE);
		boolean beforeFirstSync = MoneyBoxUtils.isBeforeFirstSync();
		beforeFirstSyncView.setVisibility(beforeFirstSync ? View.VISIBLE : View.GONE);
		accountView.setVisibility(beforeFirstSync ? View.GONE : View.VISIBLE);
		if (beforeFirstSync) {
			return;
		}

		IEPDataStore dataStore = EPApplication.getDataStore();
		MAccount account = new MAccount(dataStore.getMoneyBoxAccount());
		balanceView.setText(PriceUtils.formatPrize(account.getBalance()));
		limitView.setText(getString(R.string.ep_str_moneybox_limit, PriceUtils.formatPrize(account.getLimit())));

		List<MTransaction> transactions = new ArrayList<MTransaction>(dataStore.getMoneyBoxTransations());
		int openRecharges = MoneyBoxUtils.filterOpenRecharges(transactions).size();
		openRechargesButton.setText(getString(R.string.ep_str_moneybox_open_recharges_button, openRecharges));
		openRechargesButton.setVisibility(openRecharges > 0 ? View.VISIBLE : View.GONE);

		// The store keeps the operations in the order of the history, oldest first.
		Collections.reverse(transactions);
		List<Integer> expanded = expandedItemsToRestore != null ? expandedItemsToRestore : adapter.getExpandedItems();
		expandedItemsToRestore = null;
		adapter.clear();
		adapter.addAll(transactions);
		for (Integer position : expanded) {
			adapter.expand(position);
		}
		adapter.notifyDataSetChanged();
		emptyView.setVisibility(transactions.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
