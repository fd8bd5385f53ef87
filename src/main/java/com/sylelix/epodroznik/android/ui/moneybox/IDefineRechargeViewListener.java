package com.sylelix.epodroznik.android.ui.moneybox;

import com.sylelix.epodroznik.android.datamodel.moneybox.MBank;

/**
 * The choices made in a DefineRechargeView: the amount, the bank, and what to do with the recharge
 * begun on the server.
 */
public interface IDefineRechargeViewListener {

	/**
	 * @param amount a valid amount in grosze
	 */
	void onAmountSelected(int amount);

	void onDefinitionCancel();

	void onTransferCancel();

	void onBankSelected(MBank bank);

	/**
	 * The user wants to make the transfer of the recharge now.
	 */
	void onTransferSelected();
}
