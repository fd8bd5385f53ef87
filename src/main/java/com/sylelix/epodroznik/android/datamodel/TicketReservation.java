package com.sylelix.epodroznik.android.datamodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The header of a stored reservation: its id and dates, fee and promotion (grosze), and its
 * invoice data and what can still be done with the invoice.
 */
public class TicketReservation implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * State of a reservation. The tickets screen shows one tab for each state but ROLLEDBACK.
	 */
	public enum EReservationType {
		UNPAYED, ACTIVE, ARCHIVAL, CANCELLED, ROLLEDBACK
	}

	private long id;
	private Date reservationDate;
	private Date paymentTimeout;
	private Date paymentDate;
	private Date commitDate;
	private Date rollbackDate;
	/** Null when the order has no fee. */
	private Integer orderFee;
	/** Null when no promotion lowers the price. */
	private Integer totalPricePromoValue;
	private Invoice invoiceData;
	private EObligation invoiceDataObligation;
	private List<EInvoiceAction> invoiceActions = new ArrayList<EInvoiceAction>();
	private boolean canSendFV;
	private boolean canSendFVDuplicate;
	private Date invoiceSendingDate;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Date getReservationDate() {
		return reservationDate;
	}

	public void setReservationDate(Date reservationDate) {
		this.reservationDate = reservationDate;
	}

	/**
	 * The reservation must be paid before this time.
	 */
	public Date getPaymentTimeout() {
		return paymentTimeout;
	}

	public void setPaymentTimeout(Date paymentTimeout) {
		this.paymentTimeout = paymentTimeout;
	}

	public Date getPaymentDate() {
		return paymentDate;
	}

	public void setPaymentDate(Date paymentDate) {
		this.paymentDate = paymentDate;
	}

	public Date getCommitDate() {
		return commitDate;
	}

	public void setCommitDate(Date commitDate) {
		this.commitDate = commitDate;
	}

	public Date getRollbackDate() {
		return rollbackDate;
	}

	public void setRollbackDate(Date rollbackDate) {
		this.rollbackDate = rollbackDate;
	}

	public Integer getOrderFee() {
		return orderFee;
	}

	public void setOrderFee(Integer orderFee) {
		this.orderFee = orderFee;
	}

	public Integer getTotalPricePromoValue() {
		return totalPricePromoValue;
	}

	public void setTotalPricePromoValue(Integer totalPricePromoValue) {
		this.totalPricePromoValue = totalPricePromoValue;
	}

	public Invoice getInvoiceData() {
		return invoiceData;
	}

	public void setInvoiceData(Invoice invoiceData) {
		this.invoiceData = invoiceData;
	}

	public EObligation getInvoiceDataObligation() {
		return invoiceDataObligation;
	}

	public void setInvoiceDataObligation(EObligation invoiceDataObligation) {
		this.invoiceDataObligation = invoiceDataObligation;
	}

	public List<EInvoiceAction> getInvoiceActions() {
		return invoiceActions;
	}

	public void setInvoiceActions(List<EInvoiceAction> invoiceActions) {
		this.invoiceActions = invoiceActions;
	}

	/** An invoice (FV) can be sent for the reservation. */
	public boolean getCanSendFV() {
		return canSendFV;
	}

	public void setCanSendFV(boolean canSendFV) {
		this.canSendFV = canSendFV;
	}

	/** A duplicate of the sent invoice (FV) can be sent. */
	public boolean getCanSendFVDuplicate() {
		return canSendFVDuplicate;
	}

	public void setCanSendFVDuplicate(boolean canSendFVDuplicate) {
		this.canSendFVDuplicate = canSendFVDuplicate;
	}

	public Date getInvoiceSendingDate() {
		return invoiceSendingDate;
	}

	public void setInvoiceSendingDate(Date invoiceSendingDate) {
		this.invoiceSendingDate = invoiceSendingDate;
	}
}
