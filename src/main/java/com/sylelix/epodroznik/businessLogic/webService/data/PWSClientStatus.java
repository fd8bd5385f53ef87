package com.sylelix.epodroznik.businessLogic.webService.data;

/**
 * Whether the server still supports the client version sent in PWSApplicationInfo.
 */
public class PWSClientStatus {

	public enum EWsClientStatus {
		VALID,
		/** A newer version must be installed for critical actions. */
		UPDATE_REQUIRED,
		/** The version cannot be used any more. */
		NOT_SUPPORTED
	}

	private EWsClientStatus status;

	public PWSClientStatus() {

	}

	public EWsClientStatus getStatus() {
		return status;
	}
	public void setStatus(final EWsClientStatus pStatus) {
		this.status = pStatus;
	}
}
