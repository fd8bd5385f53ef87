/*
 * Serializable holder that pairs an external system payment id with a token, each readable and
 * writable through its own getter and setter.
 */
package com.sylelix.epodroznik.businessLogic.webService.data.payments.p24;

import java.io.Serializable;

public class PWSP24PaymentId implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String extSysPaymentId;
	private String token;
	
	/**
	 * Leaves both fields null until the setters are called, for callers that fill the object step
	 * by step.
	 */
	public PWSP24PaymentId() {
		
	}
	
	public PWSP24PaymentId(final String pExtSysPaymentId, final String pToken) {
		this.extSysPaymentId = pExtSysPaymentId;
		this.token = pToken;
	}
	
	public String getExtSysPaymentId() {
		return extSysPaymentId;
	}
	public void setExtSysPaymentId(final String pExtSysPaymentId) {
		this.extSysPaymentId = pExtSysPaymentId;
	}
	
	public String getToken() {
		return token;
	}
	public void setToken(final String pToken) {
		this.token = pToken;
	}
}
