package com.sylelix.epodroznik.android.ui.moneybox;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.PriceUtils;
import com.sylelix.epodroznik.android.datamodel.moneybox.MBank;
import com.sylelix.epodroznik.android.datamodel.moneybox.MRechargeDetails;

import java.util.List;

/**
 * The three steps of a money-box recharge, one shown at a time: the amount, the bank, and the
 * transfer of the recharge begun on the server. The choices go to the listener.
 */
public class DefineRechargeView extends LinearLayout {

	private static final int AMOUNT_VIEW = 0;
	private static final int BANK_VIEW = 1;
	private static final int TRANSACTION_VIEW = 2;

	private final ViewFlipper flipper;
	private final RechargeAmountForm amountForm;
	private final BankListAdapter bankListAdapter;
	private final TextView transferAmount;
	private final TextView transferBank;
	private final View saveTransferForLaterButton;
	private IDefineRechargeViewListener listener;

	public DefineRechargeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.component_moneybox_define_recharge, this);
		flipper = (ViewFlipper) findViewById(R.id.component_moneybox_define_recharge_flipper);

		amountForm = (RechargeAmountForm) findViewById(R.id.component_moneybox_define_recharge_amount_form);
		findViewById(R.id.component_moneybox_define_recharge_amount_next).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (amountForm.isValid()) {
					listener.onAmountSelected(amountForm.getFormData());
				}
			}
		});
		findViewById(R.id.component_moneybox_define_recharge_amount_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onDefinitionCancel();
			}
		});

		bankListAdapter = new BankListAdapter(context);
		ListView banksList = (ListView) findViewById(R.id.component_moneybox_define_recharge_banks_list);
		banksList.setAdapter(bankListAdapter);
		banksList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onBankSelected((MBank) bankListAdapter.getItem(position));
			}
		});

		transferAmount = (TextView) findViewById(R.id.component_moneybox_define_recharge_transfer_amount);
		transferBank = (TextView) findViewById(R.id.component_moneybox_define_recharge_transfer_bank);
		findViewById(R.id.component_moneybox_define_recharge_transfer_button).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onTransferSelected();
			}
		});
		findViewById(R.id.component_moneybox_define_recharge_transfer_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onTransferCancel();
			}
		});
		// The recharge is already begun on the server and stays open there, to be paid later from
		// the open recharges: the screen is left with the result it has set for the begun recharge.
		saveTransferForLaterButton = findViewById(R.id.component_moneybox_define_recharge_save_later);
		saveTransferForLaterButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) getContext()).finish();
			}
		});
	}

	public void setListener(IDefineRechargeViewListener listener) {
		this.listener = listener;
	}

	public RechargeAmountForm getAmountForm() {
		return amountForm;
	}

	public View getSaveTransferForLaterButton() {
		return saveTransferForLaterButton;
	}

	public void switchToAmountView() {
		flipper.setDisplayedChild(AMOUNT_VIEW);
	}

	public void switchToBankView() {
		flipper.setDisplayedChild(BANK_VIEW);
	}

	public void switchToTransactionView() {
		flipper.setDisplayedChild(TRANSACTION_VIEW);
	}

	public void fillBanksView(List<MBank> banks, List<MBank> others) {
		bankListAdapter.fill(banks, others);
	}

	/**
	 * Shows the transfer data of the begun recharge.
	 */
	public void fillTransactions(MRechargeDetails details) {
		transferAmount.setText(PriceUtils.formatPrize(details.getAmount()));
		MBank bank = bankListAdapter.findBank(details.getBankCode());
		transferBank.setText(bank != null ? BankListAdapter.getBankName(bank) : details.getBankCode());
	}
}
