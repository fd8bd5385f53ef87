package com.sylelix.epodroznik.businessLogic.webService.data.ticket;

import java.util.Date;

/**
 * A ticket's watermark: the encrypted zip holding the moving image, and the dates that govern
 * when its key may be revealed.
 */
public class PWSTiWatermark {

	private Long watermarkId;
	/**
	 * A zip with one entry, encrypted with the watermark key (base64 in JSON).
	 * The entry is the image obfuscated by PTicketWatermarkDeobfuscator with the ticket id as key.
	 */
	private byte[] content;
	/**
	 * From when the key may be revealed.
	 */
	private Date passwordAccesStartDate;
	/**
	 * When the key is sent by SMS.
	 */
	private Date criticalSmsDispatchDate;
	/**
	 * Null means enabled.
	 */
	private Boolean criticalSmsDispatchEnabled;
	private Date expiryDate;
	/**
	 * The watermark is being recreated; null means false.
	 */
	private Boolean requiresRefresh;
	/**
	 * When to ask again for a watermark that requires refresh; may be null.
	 */
	private Long nextRefreshIntervalInSeconds;

	public PWSTiWatermark() {

	}

	public Long getWatermarkId() {
		return watermarkId;
	}
	public void setWatermarkId(final Long pWatermarkId) {
		this.watermarkId = pWatermarkId;
	}

	public byte[] getContent() {
		return content;
	}
	public void setContent(final byte[] pContent) {
		this.content = pContent;
	}

	public Date getPasswordAccesStartDate() {
		return passwordAccesStartDate;
	}
	public void setPasswordAccesStartDate(final Date pPasswordAccesStartDate) {
		this.passwordAccesStartDate = pPasswordAccesStartDate;
	}

	public Date getCriticalSmsDispatchDate() {
		return criticalSmsDispatchDate;
	}
	public void setCriticalSmsDispatchDate(final Date pCriticalSmsDispatchDate) {
		this.criticalSmsDispatchDate = pCriticalSmsDispatchDate;
	}

	public Boolean getCriticalSmsDispatchEnabled() {
		return criticalSmsDispatchEnabled;
	}
	public void setCriticalSmsDispatchEnabled(final Boolean pCriticalSmsDispatchEnabled) {
		this.criticalSmsDispatchEnabled = pCriticalSmsDispatchEnabled;
	}

	public Date getExpiryDate() {
		return expiryDate;
	}
	public void setExpiryDate(final Date pExpiryDate) {
		this.expiryDate = pExpiryDate;
	}

	public Boolean getRequiresRefresh() {
		return requiresRefresh;
	}
	public void setRequiresRefresh(final Boolean pRequiresRefresh) {
		this.requiresRefresh = pRequiresRefresh;
	}

	public Long getNextRefreshIntervalInSeconds() {
		return nextRefreshIntervalInSeconds;
	}
	public void setNextRefreshIntervalInSeconds(final Long pNextRefreshIntervalInSeconds) {
		this.nextRefreshIntervalInSeconds = pNextRefreshIntervalInSeconds;
	}

	@Override
	public String toString() {
		return "PWSTiWatermark [watermarkId=" + watermarkId
				+ ", contentLength=" + (content != null ? content.length : -1)
				+ ", passwordAccesStartDate=" + passwordAccesStartDate
				+ ", criticalSmsDispatchDate=" + criticalSmsDispatchDate
				+ ", criticalSmsDispatchEnabled=" + criticalSmsDispatchEnabled
				+ ", expiryDate=" + expiryDate
				+ ", requiresRefresh=" + requiresRefresh
				+ ", nextRefreshIntervalInSeconds=" + nextRefreshIntervalInSeconds + "]";
	}
}
