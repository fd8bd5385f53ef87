/*
 * Adds nothing to UncommitedTicketDataModel. Unpaid tickets reuse its tariff and places handling
 * unchanged.
 */
package com.sylelix.epodroznik.android.ui.components.forms.ticketView.datamodel;

public class UnpayedTicketDataModel extends UncommitedTicketDataModel {

}
