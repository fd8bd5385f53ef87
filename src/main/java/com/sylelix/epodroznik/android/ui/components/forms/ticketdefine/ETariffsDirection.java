package com.sylelix.epodroznik.android.ui.components.forms.ticketdefine;

/**
 * Which tariffs of a product are chosen: any of them, one-way ("there only") or return ("there and
 * back") ones.
 */
public enum ETariffsDirection {
	ANY, THERE_ONLY, THERE_AND_BACK
}
