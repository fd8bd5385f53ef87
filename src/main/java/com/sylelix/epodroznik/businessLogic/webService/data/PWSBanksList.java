package com.sylelix.epodroznik.businessLogic.webService.data;

import java.util.List;

/**
 * The banks enabled for money-box recharges (the answer of getEnabledBanksList).
 */
public class PWSBanksList {

	/**
	 * Main banks; may be null.
	 */
	private List<PWSBank> banks;
	/**
	 * Other banks; may be null.
	 */
	private List<PWSBank> others;

	public PWSBanksList() {

	}

	public List<PWSBank> getBanks() {
		return banks;
	}
	public void setBanks(final List<PWSBank> pBanks) {
		this.banks = pBanks;
	}

	public List<PWSBank> getOthers() {
		return others;
	}
	public void setOthers(final List<PWSBank> pOthers) {
		this.others = pOthers;
	}
}
