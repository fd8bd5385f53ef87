/*
 * Specialises the generic default-item selector dialog for Invoice items, mirroring the holder
 * variant. The constructor passes the presenter to the base view, createForm supplies the invoice
 * form, and prepareText sets the invoice title plus the delete-confirmation texts for modes 1 and
 * 2, or only the title for modes 3 and 4.
 */
package com.sylelix.epodroznik.android.defaultItemSelector;

import android.content.Context;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.datamodel.Invoice;
import com.sylelix.epodroznik.android.ui.components.forms.IForm;
import com.sylelix.epodroznik.android.ui.components.forms.InvoiceForm;

public class InvoicesView extends DefaultItemSelectorView<Invoice> {

	public InvoicesView(Context context, IDefaultItemPresenter<Invoice> presenter) {
		super(context);
		setPresenter(presenter);
	}

	@Override
	protected IForm<Invoice> createForm() {
		// No validation resource is attached here, unlike the holder form.
		return new InvoiceForm(getContext(), null);
	}
	
	@Override
	protected void prepareText(int mode) {
		// Any mode outside 1 to 4 leaves the dialog texts as they were.
		switch (mode) {
		case 1:
			// delete confirmation
			getDialog().setTitle(R.string.ep_str_invoice_title);
			getConfrimationTextView().setText(R.string.ep_str_dialog_invoice_delete_selected_question);
			break;
		case 2:
			// delete confirmation for the default item
			getDialog().setTitle(R.string.ep_str_invoice_title);
			getDefItemConfrimationQuestion().setInfo(R.string.ep_str_dialog_invoice_delete_default_selected_info);
			getDefItemConfrimationQuestion().setQuestion(R.string.ep_str_dialog_delete_default_selected_question);
			break;
		case 3:
		case 4:
			getDialog().setTitle(R.string.ep_str_invoice_title);
			break;
		}
	}
}
