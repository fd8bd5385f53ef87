package com.sylelix.epodroznik.android.defaultItemSelector;

import com.sylelix.epodroznik.android.adapters.InvoiceAdapter;
import com.sylelix.epodroznik.android.datamodel.Invoice;
import com.sylelix.epodroznik.android.datastore.IEPDataStore;
import com.sylelix.epodroznik.android.ui.activityBases.MainStateActivity;

import java.util.List;

/**
 * Controller of the invoice data selector. Invoice data are kept in the app only (the payment
 * form offers them), so every change goes straight to the data store; the default invoice is the
 * one marked default there.
 */
public class InvoiceSelectorController extends BaseSelectorController<Invoice> {

	private final IEPDataStore store;

	public InvoiceSelectorController(MainStateActivity activity, IEPDataStore store,
			IDefaultItemPresenter<Invoice> presenter) {
		super(activity, new InvoiceAdapter(activity), new InvoicesView(activity, presenter), presenter);
		this.store = store;
		fillItems();
	}

	@Override
	public void onAddItemAction(Invoice value) {
		// The first invoice is made the default one by the view.
		value.setDefault(value == getDefaultItem());
		store.addInvoice(value);
		store.save();
		fillItems();
	}

	@Override
	public void onEditedItemsAction(ListItem<Invoice> checked, Invoice edited) {
		super.onEditedItemsAction(checked, edited);
		edited.setDefault(checked.getValue().isDefault());
		store.removeInvoice(checked.getValue());
		store.addInvoice(edited);
		store.save();
		fillItems();
	}

	@Override
	public void onRemoveItemsAction(List<ListItem<Invoice>> checked) {
		for (ListItem<Invoice> item : checked) {
			store.removeInvoice(item.getValue());
		}
		store.save();
		fillItems();
	}

	@Override
	public void onDefaultChanged(Invoice value) {
		Invoice oldDefault = getDefaultItem();
		super.onDefaultChanged(value);
		if (oldDefault != null) {
			store.removeInvoice(oldDefault);
			oldDefault.setDefault(false);
			store.addInvoice(oldDefault);
		}
		store.removeInvoice(value);
		value.setDefault(true);
		store.addInvoice(value);
		store.save();
		setDefaultItem(value);
		fillItems();
	}

	/**
	 * Shows the stored invoice data: the default one in its slot, the others in the list.
	 */
	private void fillItems() {
		getAdapter().clear();
		Invoice defaultInvoice = store.getDefaulInvoice();
		setDefaultItem(defaultInvoice);
		for (Invoice invoice : store.getInvoicesList()) {
			if (invoice != defaultInvoice && !invoice.equals(defaultInvoice)) {
				addItem(invoice);
			}
		}
		getPresenter().onDataModelChanged();
	}
}
