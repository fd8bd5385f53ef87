package com.sylelix.epodroznik.businessLogic.webService.data.exception;

/**
 * Fault data of a failed reservation commit.
 */
public class PWSTiCommitResrvationFaultData {

	/**
	 * Null until setCauseData is called.
	 */
	private PWSFaultData causeData;

	public PWSTiCommitResrvationFaultData() {

	}

	public PWSFaultData getCauseData() {
		return causeData;
	}
	public void setCauseData(final PWSFaultData pCauseData) {
		this.causeData = pCauseData;
	}
}
