package com.sylelix.epodroznik.android.datamodel.moneybox;

import java.io.Serializable;
import java.util.List;

/**
 * The banks offered for a recharge: the main list and the other banks. Either list may be null or
 * empty.
 */
public class BanksData implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<MBank> banksList;
	private List<MBank> othersList;

	public List<MBank> getBanksList() {
		return banksList;
	}

	public void setBanksList(List<MBank> banksList) {
		this.banksList = banksList;
	}

	public List<MBank> getOthersList() {
		return othersList;
	}

	public void setOthersList(List<MBank> othersList) {
		this.othersList = othersList;
	}
}
