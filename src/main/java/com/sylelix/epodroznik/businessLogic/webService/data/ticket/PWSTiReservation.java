package com.sylelix.epodroznik.businessLogic.webService.data.ticket;

import com.sylelix.epodroznik.businessLogic.webService.data.PWSCompanyData;

import java.util.Date;
import java.util.List;

/**
 * A reservation (an order of tickets) with its state dates.
 */
public class PWSTiReservation {

	private Long id;
	private Date reservationDate;
	/**
	 * Until when the reservation can be paid.
	 */
	private Date paymentTimeout;
	private Date paymentDate;
	/**
	 * Set once the tickets are issued.
	 */
	private Date commitDate;
	/**
	 * Set when the reservation was rolled back.
	 */
	private Date rollbackDate;
	/**
	 * In grosze; null when there is no fee.
	 */
	private Integer orderFee;
	/**
	 * Promo-code discount in grosze; null when none.
	 */
	private Integer totalPricePromoValue;
	private PWSCompanyData invoiceData;
	/**
	 * Whether an invoice can be issued.
	 */
	private Boolean canSendFV;
	/**
	 * Whether an invoice duplicate can be sent.
	 */
	private Boolean canSendFVDuplicate;
	private Date invoiceSendingDate;
	private List<PWSTiSimpleTicketInfo> ticketsInfo;

	public PWSTiReservation() {

	}

	public Long getId() {
		return id;
	}
	public void setId(final Long pId) {
		this.id = pId;
	}

	public Date getReservationDate() {
		return reservationDate;
	}
	public void setReservationDate(final Date pReservationDate) {
		this.reservationDate = pReservationDate;
	}

	public Date getPaymentTimeout() {
		return paymentTimeout;
	}
	public void setPaymentTimeout(final Date pPaymentTimeout) {
		this.paymentTimeout = pPaymentTimeout;
	}

	public Date getPaymentDate() {
		return paymentDate;
	}
	public void setPaymentDate(final Date pPaymentDate) {
		this.paymentDate = pPaymentDate;
	}

	public Date getCommitDate() {
		return commitDate;
	}
	public void setCommitDate(final Date pCommitDate) {
		this.commitDate = pCommitDate;
	}

	public Date getRollbackDate() {
		return rollbackDate;
	}
	public void setRollbackDate(final Date pRollbackDate) {
		this.rollbackDate = pRollbackDate;
	}

	public Integer getOrderFee() {
		return orderFee;
	}
	public void setOrderFee(final Integer pOrderFee) {
		this.orderFee = pOrderFee;
	}

	public Integer getTotalPricePromoValue() {
		return totalPricePromoValue;
	}
	public void setTotalPricePromoValue(final Integer pTotalPricePromoValue) {
		this.totalPricePromoValue = pTotalPricePromoValue;
	}

	public PWSCompanyData getInvoiceData() {
		return invoiceData;
	}
	public void setInvoiceData(final PWSCompanyData pInvoiceData) {
		this.invoiceData = pInvoiceData;
	}

	public Boolean getCanSendFV() {
		return canSendFV;
	}
	public void setCanSendFV(final Boolean pCanSendFV) {
		this.canSendFV = pCanSendFV;
	}

	public Boolean getCanSendFVDuplicate() {
		return canSendFVDuplicate;
	}
	public void setCanSendFVDuplicate(final Boolean pCanSendFVDuplicate) {
		this.canSendFVDuplicate = pCanSendFVDuplicate;
	}

	public Date getInvoiceSendingDate() {
		return invoiceSendingDate;
	}
	public void setInvoiceSendingDate(final Date pInvoiceSendingDate) {
		this.invoiceSendingDate = pInvoiceSendingDate;
	}

	public List<PWSTiSimpleTicketInfo> getTicketsInfo() {
		return ticketsInfo;
	}
	public void setTicketsInfo(final List<PWSTiSimpleTicketInfo> pTicketsInfo) {
		this.ticketsInfo = pTicketsInfo;
	}
}
