/*
 * Serializable wrapper around a single EWSP24PaymentStatus, which stays mutable through its
 * setter.
 */
package com.sylelix.epodroznik.businessLogic.webService.data.payments.p24;

import java.io.Serializable;

public class PWSP24PaymentResult implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private EWSP24PaymentStatus status;
	
	
	/**
	 * Leaves the status null until setStatus is called, so readers must allow for a null status.
	 */
	public PWSP24PaymentResult() {
		
	}
	
	public PWSP24PaymentResult(final EWSP24PaymentStatus pStatus) {
		this.status = pStatus;
	}
	
	
	public EWSP24PaymentStatus getStatus() {
		return status;
	}
	public void setStatus(final EWSP24PaymentStatus pStatus) {
		this.status = pStatus;
	}
}
