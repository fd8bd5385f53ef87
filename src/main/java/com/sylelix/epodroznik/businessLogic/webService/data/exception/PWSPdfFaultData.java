package com.sylelix.epodroznik.businessLogic.webService.data.exception;

/**
 * Causes of a failed ticket PDF creation.
 */
public class PWSPdfFaultData extends PWSFaultData {

	public PWSPdfFaultData() {

	}
}
