package com.sylelix.epodroznik.android.ui.components.suggestionTip;

import com.sylelix.epodroznik.android.datamodel.Invoice;
import com.sylelix.epodroznik.android.ui.components.forms.InvoiceForm;

import java.util.Collection;

/**
 * Completes an invoice form from the stored invoices: the form gets the first stored invoice that
 * holds everything already in the form (all of it when the form is empty; the default invoice is
 * tried first).
 */
public class InvoiceSuggestionTip {

    public void fill(InvoiceForm form, Collection<Invoice> invoices) {
        if (form == null || invoices == null) {
            return;
        }
        Invoice typed = form.getFormData();
        Invoice suggestion = null;
        for (Invoice invoice : invoices) {
            if ((typed == null || typed.equalsOrLessData(invoice)) && (suggestion == null || invoice.isDefault())) {
                suggestion = invoice;
            }
        }
        if (suggestion != null) {
            form.fill(new Invoice(suggestion));
        }
    }
}
