package com.sylelix.epodroznik.android.datamodel;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * What the payment screen shows of an order (a reservation to pay): prices in grosze, the order
 * fee (null for none), the people, the invoice data and its obligation, the tickets and the
 * payment deadline. It is kept in the screen's saved state.
 */
public class OrderPaymentData implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private int price;
	private int priceBeforePromo;
	private Integer orderFee;
	private Payer payer;
	private Holder holder;
	private Invoice invoiceData;
	private EObligation invoiceDataObligation;
	private List<TicketPaymentData> ticketOrders;
	private Date paymentTimeout;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getPriceBeforePromo() {
		return priceBeforePromo;
	}

	public void setPriceBeforePromo(int priceBeforePromo) {
		this.priceBeforePromo = priceBeforePromo;
	}

	public Integer getOrderFee() {
		return orderFee;
	}

	public void setOrderFee(Integer orderFee) {
		this.orderFee = orderFee;
	}

	public Payer getPayer() {
		return payer;
	}

	public void setPayer(Payer payer) {
		this.payer = payer;
	}

	public Holder getHolder() {
		return holder;
	}

	public void setHolder(Holder holder) {
		this.holder = holder;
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

	public List<TicketPaymentData> getTicketOrders() {
		return ticketOrders;
	}

	public void setTicketOrders(List<TicketPaymentData> ticketOrders) {
		this.ticketOrders = ticketOrders;
	}

	public Date getPaymentTimeout() {
		return paymentTimeout;
	}

	public void setPaymentTimeout(Date paymentTimeout) {
		this.paymentTimeout = paymentTimeout;
	}
}
