/*
 * Coordinates the payment definition screen: payer, invoice, holder, zero-payment flag and payment
 * method live in a DefinePaymentDataModel, and payer and invoice are edited through one
 * full-screen two-button dialog whose content is swapped per item. Selecting an item calls
 * setDialogContent, which prefills the form from the model (or from payer or holder data) before
 * the dialog is shown. The shared result listener copies a valid, modified form into the model and
 * view on save, or rolls the form back to the model on cancel. fill seeds model and view from
 * existing data, and isValid and getPaymentData read the result at submit time. Forms are created
 * lazily and reused, so their state persists between dialog openings.
 */
package com.sylelix.epodroznik.android.ui.components.forms.paymentView;

import android.app.Activity;
import android.content.Context;

import com.sylelix.epodroznik.android.EPApplication;
import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.datamodel.EObligation;
import com.sylelix.epodroznik.android.datamodel.Holder;
import com.sylelix.epodroznik.android.datamodel.Invoice;
import com.sylelix.epodroznik.android.datamodel.Payer;
import com.sylelix.epodroznik.android.datamodel.PaymentFormData;
import com.sylelix.epodroznik.android.datamodel.PaymentMethod;
import com.sylelix.epodroznik.android.datamodel.tickets.payment.EInvoiceCustomerTypeSelection;
import com.sylelix.epodroznik.android.payment.EPaymentMethodType;
import com.sylelix.epodroznik.android.ui.components.FormValidationErrorToast;
import com.sylelix.epodroznik.android.ui.components.dialogs.DialogBase;
import com.sylelix.epodroznik.android.ui.components.dialogs.DialogUtils;
import com.sylelix.epodroznik.android.ui.components.dialogs.OnDialogResultListener;
import com.sylelix.epodroznik.android.ui.components.dialogs.TwoButtonDialog;
import com.sylelix.epodroznik.android.ui.components.forms.InvoiceForm;
import com.sylelix.epodroznik.android.ui.components.forms.PayerDataForm;
import com.sylelix.epodroznik.android.ui.components.suggestionTip.InvoiceSuggestionTip;

public class DefinePaymentViewController {

    private TwoButtonDialog dialog;
    /**
     * Content-type tags passed to dialog.setContent and handed back as contentType in the result
     * listener, so one listener can tell which form was shown; setDialogContent ignores any other
     * value.
     */
    private static final int INVOICE_DATA = 2;
    private static final int PAYER = 3;

    private InvoiceForm invoiceDataForm;
    private PayerDataForm payerDataForm;
    private Context context;
    private DefinePaymentView view;
    private DefinePaymentDataModel dataModel;
    private InvoiceSuggestionTip invoiceSuggestion;
    private FormValidationErrorToast errorToast;

    /**
     * The view is linked to this controller first, then the model and the dialog are built; the
     * dialog exists once the constructor returns, so onPayerItemSelected and onInvoiceItemSelected
     * can show it at once.
     */
    public DefinePaymentViewController(Context context, DefinePaymentView view) {
        this.context = context;
        this.view = view;
        this.view.setViewController(this);
        dataModel = new DefinePaymentDataModel();

        OnDialogResultListener dialogResultListener = new OnDialogResultListener() {

            @Override
            public void onDialogResult(DialogBase dialog, int result, int contentType) {

                // result 1 is the save button; anything else discards the form changes
                if (result == 1) {
                    // On save an invalid form leaves the dialog open so the user can correct it; a
                    // valid but unmodified form just closes and leaves the model and view
                    // untouched.
                    if (contentType == INVOICE_DATA) {
                        if (getInvoiceForm().isValid()) {
                            if (getInvoiceForm().isModified()) {
                                Invoice invoiceData = getInvoiceForm().getFormData();
                                dataModel.setInvoice(invoiceData);
                                view.fillInvoiceItem(invoiceData);
                            }
                            dialog.hide();
                        }
                    } else if (contentType == PAYER) {
                        if (getPayerForm().isValid()) {
                            if (getPayerForm().isModified()) {
                                Payer payerData = getPayerForm().getFormData();
                                dataModel.setPayer(payerData);
                                view.fillPayerItem(payerData);
                            }
                            dialog.hide();
                        }
                    }

                } else {
                    // Cancel rolls the reused form back to the last saved model value, or clears
                    // it when nothing was saved, so discarded edits do not reappear the next time
                    // the dialog opens.
                    if (contentType == INVOICE_DATA) {
                        if (dataModel.getInvoice() != null) {
                            getInvoiceForm().fill(dataModel.getInvoice());
                        } else {
                            getInvoiceForm().clearForm();
                        }
                    } else if (contentType == PAYER) {

                        if (dataModel.getPayer() != null) {
                            getPayerForm().fill(dataModel.getPayer());
                        } else {
                            getPayerForm().clearForm();
                        }

                    }
                    dialog.hide();
                }

            }
        };

        dialog = createDialog();
        dialog.setOnButtonClickListener(dialogResultListener);

        // The initial payment method is taken from the view here; setPaymentMethod replaces it
        // later.
        dataModel.setPaymentMethod(this.view.getPaymentMethod());

    }

    public void onPayerItemSelected() {
        setDialogContent(PAYER);
        dialog.show();
    }

    /**
     * The customer type is set on the form before it is placed in the dialog, so the form is
     * configured when setDialogContent fills it.
     */
    public void onInvoiceItemSelected(EInvoiceCustomerType selectedItem) {
        getInvoiceForm().setCustomerType(selectedItem);

        setDialogContent(INVOICE_DATA);
        dialog.show();
    }

    /**
     * Seeds the model and both view items from existing data, then builds the invoice suggestion
     * tip over the invoice form and the stored invoices list.
     */
    public void fill(Payer payer,
                     Holder holder,
                     Invoice invoice,
                     EObligation ticket,
                     EInvoiceCustomerTypeSelection selectedTypeOfInvoice,
                     boolean isZero) {

        dataModel.setPayer(payer);
        view.fillPayerItem(payer);

        dataModel.setInvoice(invoice);
        view.fillInvoiceItem(invoice);

        dataModel.setHolder(holder);
        dataModel.setZeroPayment(isZero);

        invoiceSuggestion = new InvoiceSuggestionTip();
        invoiceSuggestion.fill(getInvoiceForm(), EPApplication.getDataStore().getInvoicesList());
        view.setInvoiceSelection(ticket, selectedTypeOfInvoice);

        // Passing false leaves the payment method group as it is; it never makes a hidden group
        // visible again.
        if (isZero) {
            view.setPaymentMethodGroupVisibility(false);
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * Prefill order for the payer form: the saved payer, else data copied from the holder. For the
     * invoice form: the saved invoice, else the payer, else the holder.
     */
    protected void setDialogContent(int typeOfDialog) {
        switch (typeOfDialog) {
            case PAYER:
                dialog.setTitle(R.string.ep_str_payer);
                dialog.setContent(getPayerForm(), PAYER);
                if (dataModel.getPayer() != null) {
                    // payerDataForm is used directly here; it is non-null only because
                    // getPayerForm() on the line above created it.
                    payerDataForm.fill(dataModel.getPayer());
                } else if (dataModel.getHolder() != null) {
                    payerDataForm.fillEqualData(dataModel.getHolder());
                }
                dialog.setButtonsVisibility(true, true);
                break;
            case INVOICE_DATA:
                dialog.setTitle(R.string.ep_str_invoice_title);
                dialog.setContent(getInvoiceForm(), INVOICE_DATA);

                if (dataModel.getInvoice() != null) {
                    getInvoiceForm().fill(dataModel.getInvoice());
                } else if (getPayer() != null) {
                    getInvoiceForm().fillEqualData(getPayer());
                } else if (dataModel.getHolder() != null) {
                    getInvoiceForm().fillEqualData(dataModel.getHolder());
                }

                dialog.setButtonsVisibility(true, true);

                break;

            default:
                break;
        }
    }

    /**
     * Built on first use and reused afterwards, so it keeps its field values and customer type
     * between dialog openings.
     */
    private InvoiceForm getInvoiceForm() {
        if (invoiceDataForm == null) {
            invoiceDataForm = new InvoiceForm(getContext(), null);
        }
        return invoiceDataForm;
    }

    /**
     * On first creation the document picker is hidden and the payer validation rules are attached;
     * later calls return the same configured instance.
     */
    private PayerDataForm getPayerForm() {
        if (payerDataForm == null) {
            payerDataForm = new PayerDataForm(getContext());
            payerDataForm.setDocumentPickerVisiblity(false);
            payerDataForm.attachValidation(R.xml.validation_payment_payer_form);
        }
        return payerDataForm;
    }

    protected TwoButtonDialog createDialog() {

        TwoButtonDialog dialog = DialogUtils.createTwoButtonDialog(context, context.getString(R.string.ep_str_button_save),
                context.getString(R.string.ep_str_button_cancel));

        dialog.setFullscreen(true);
        return dialog;
    }

    /**
     * A zero payment overrides any chosen method; otherwise the model's payment method must be
     * set, or getType() fails. The invoice is passed as stored in the model, not the adjusted
     * object from getInvoice().
     */
    public PaymentFormData getPaymentData() {

        EPaymentMethodType method;
        if (dataModel.isZeroPayment()) {
            method = EPaymentMethodType.ZERO_PAYMENT;
        } else {
            method = dataModel.getPaymentMethod().getType();
        }

        return new PaymentFormData(method, dataModel.getInvoice(), dataModel.getPayer());
    }

    /**
     * The toast is created once and reused, and the cast requires the controller's context to be
     * an Activity. Each check also marks its view item as VALID or EMPTY, so both items are always
     * updated even when the first one fails.
     */
    public boolean isValid() {

        if (errorToast == null) {
            errorToast = new FormValidationErrorToast((Activity) getContext());
        }

        if (isPayerDataValid()) {
            view.setPayerItemError(DefinePaymentView.ValidationError.VALID);
        } else {
            errorToast.addErrorFileld(R.string.ep_str_payer, R.string.ep_val_field_requied);
            view.setPayerItemError(DefinePaymentView.ValidationError.EMPTY);
        }

        if (isInvoiceDataValid()) {
            view.setInvoiceItemError(DefinePaymentView.ValidationError.VALID);
        } else {
            errorToast.addErrorFileld(R.string.ep_str_invoice_title, R.string.ep_val_field_requied);
            view.setInvoiceItemError(DefinePaymentView.ValidationError.EMPTY);

        }

        // Valid only when neither check added an error field; otherwise the collected errors are
        // shown together in one toast.
        boolean result = errorToast.getValidationErrorCounter() == 0;

        if (result == false) {
            errorToast.showToast();
        }

        return result;
    }

    private boolean isPayerDataValid() {
        return dataModel.getPayer() != null && !dataModel.getPayer().isMissingRequiredData();
    }

    /**
     * NONE needs no invoice; PRIVATE needs the required personal data; COMPANY needs the company
     * data; any other selection counts as invalid. Both checks go through getInvoice(), so PRIVATE
     * is judged with the NIP already cleared.
     */
    private boolean isInvoiceDataValid() {

        switch (view.getInvoiceSelection()) {
            case NONE:
                return true;
            case PRIVATE:
                return getInvoice() != null && !getInvoice().isMissingRequiredData();
            case COMPANY:
                return getInvoice() != null && !getInvoice().isMissingCompanyData();
            default:
                return false;
        }

    }

    /**
     * For PRIVATE and COMPANY a new Invoice is built from the model's invoice; for PRIVATE the NIP
     * is cleared on that new object, not on the model's invoice. NONE returns null, and any other
     * selection throws.
     */
    public Invoice getInvoice() {
        EInvoiceCustomerTypeSelection invoiceType = getInvoiceCustomerTypeSelection();

        switch (invoiceType) {
            case PRIVATE:
                Invoice priv = new Invoice(dataModel.getInvoice());
                priv.setNip(null);
                return priv;

            case COMPANY:
                Invoice next = new Invoice(dataModel.getInvoice());
                return next;

            case NONE:
                return null;
            default:
                throw new IllegalStateException("Unknown invoice customer type: " + invoiceType);
        }

    }

    public EInvoiceCustomerTypeSelection getInvoiceCustomerTypeSelection() {
        return view.getInvoiceSelection();
    }

    public Payer getPayer() {
        return dataModel.getPayer();
    }

    public DefinePaymentView getPaymentView() {
        return view;
    }

    /**
     * Replaces the method read from the view in the constructor; getPaymentData uses it unless the
     * payment is zero.
     */
    public void setPaymentMethod(PaymentMethod method) {
        dataModel.setPaymentMethod(method);
    }


}
