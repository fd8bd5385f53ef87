package com.sylelix.epodroznik.android.datamodel.moneybox;

import java.io.Serializable;

/**
 * A bank a money-box recharge can be paid through. The code is what the server takes to begin the
 * recharge.
 */
public class MBank implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	/** The name shown to the user. */
	private String name;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
