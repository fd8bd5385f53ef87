/*
 * Checked exception that carries PDF fault data alongside the usual message and cause.
 */
package com.sylelix.epodroznik.businessLogic.webService.data.exception;

public class PWSPdfCreateException extends Exception{

	private PWSPdfFaultData faultData;

	public PWSPdfCreateException(final String message, final PWSPdfFaultData faultData, final Throwable cause){
		super(message, cause);
		this.faultData = faultData;
	}
	
	/**
	 * Leaves message and cause null, so only the fault data describes the failure.
	 */
	public PWSPdfCreateException(final PWSPdfFaultData faultData){
		this.faultData = faultData;
	}

	public PWSPdfFaultData getFaultData() {
		return faultData;
	}

	public void setFaultData(final PWSPdfFaultData faultData) {
		this.faultData = faultData;
	}
}
