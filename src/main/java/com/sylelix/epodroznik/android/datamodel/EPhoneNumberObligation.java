/*
 * Ranks phone-number requirements by declaration order, so REQUIRED beats OPTIONAL because 2 − 1 >
 * 0.
 */
package com.sylelix.epodroznik.android.datamodel;

public enum EPhoneNumberObligation {
	NOT_APPLY, OPTIONAL, REQUIRED;
	
	public boolean isMoreExactingThan(EPhoneNumberObligation ob){
		return this.ordinal() - ob.ordinal() > 0;
	}
}
