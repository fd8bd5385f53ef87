package com.sylelix.epodroznik.android.ui.components.forms.paymentView;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.PriceUtils;
import com.sylelix.epodroznik.android.common.ViewUtils;
import com.sylelix.epodroznik.android.datamodel.EObligation;
import com.sylelix.epodroznik.android.datamodel.Invoice;
import com.sylelix.epodroznik.android.datamodel.Payer;
import com.sylelix.epodroznik.android.datamodel.PaymentMethod;
import com.sylelix.epodroznik.android.datamodel.moneybox.MAccount;
import com.sylelix.epodroznik.android.datamodel.tickets.payment.EInvoiceCustomerTypeSelection;
import com.sylelix.epodroznik.android.payment.EPaymentMethodType;
import com.sylelix.epodroznik.android.ui.components.ErrorPopup;
import com.sylelix.epodroznik.android.ui.components.ErrorTipFactory;
import com.sylelix.epodroznik.android.ui.components.ExpandableView;
import com.sylelix.epodroznik.android.ui.components.SimpleInvoiceView;
import com.sylelix.epodroznik.android.ui.components.SimplePayerView;
import com.sylelix.epodroznik.android.utils.TextViewUtils;

/**
 * The payment form of an order: the payer, the invoice (none, a private person's or a company's)
 * and the payment method (Przelewy24 or the money box). Taps on the payer and invoice rows go to
 * the DefinePaymentViewController.
 *
 * This is the newer form of the older DeifinePaymentView (same file set, the invoice chosen with a
 * check box and no payment methods), which stays out of the build.
 */
public class DefinePaymentView extends LinearLayout implements View.OnClickListener {

	public enum ValidationError {
		VALID, EMPTY
	}

	private TextView btnChangePayer;
	private SimplePayerView payerItem;
	private ExpandableView payerContainer;

	private View invoiceSection;
	private RadioGroup invoiceTypeGroup;
	private RadioButton invoiceNoneButton;
	private TextView btnChangeInvoice;
	private SimpleInvoiceView invoiceItem;
	private ExpandableView invoiceContainer;
	private TextView noInvoice;
	// current invoice is filled
	private boolean invoiceFilled;

	private View paymentMethodSection;
	private RadioGroup paymentMethodGroup;
	private RadioButton p24Button;
	private RadioButton moneyBoxButton;
	private PaymentMethod p24Method;
	private PaymentMethod moneyBoxMethod;

	private ErrorPopup invoiceError;
	private ErrorPopup payerError;

	private DefinePaymentViewController viewController;
	private boolean showErrorAfterAttach;
	private int errorsCount = 0;
	/**
	 * This state is merged into the drawable state while errorsCount is above zero.
	 */
	private static final int[] STATE_ERROR = new int[] { R.attr.state_error };

	public DefinePaymentView(Context context, AttributeSet attrs) {
		super(context, attrs);

		inflate(context, R.layout.component_payment_view, this);
		retrieveComponents();
	}

	private void retrieveComponents() {
		setOrientation(VERTICAL);

		// PAYER
		payerItem = (SimplePayerView) findViewById(R.id.component_payment_payer_item);
		payerError = ErrorTipFactory.getErrorPopup(getContext(), payerItem);
		btnChangePayer = createChangeButton();
		payerContainer = ViewUtils.wrapExpandableChangeble(getContext(), payerItem, btnChangePayer, payerItem, this);

		// INVOICE
		invoiceSection = findViewById(R.id.component_payment_invoice_section);
		invoiceTypeGroup = (RadioGroup) findViewById(R.id.component_payment_invoice_type);
		invoiceNoneButton = (RadioButton) findViewById(R.id.component_payment_invoice_type_none);
		invoiceError = ErrorTipFactory.getErrorPopup(getContext(), invoiceTypeGroup);
		invoiceItem = (SimpleInvoiceView) findViewById(R.id.component_payment_invoice_item);
		btnChangeInvoice = createChangeButton();
		noInvoice = (TextView) findViewById(R.id.noInvoice);
		noInvoice.setTextColor(getResources().getColor(R.color.ep_text_light));
		noInvoice.setOnClickListener(this);
		TextViewUtils.underline(noInvoice);
		invoiceContainer = ViewUtils.wrapExpandableChangeble(getContext(), invoiceItem, btnChangeInvoice, invoiceItem, this);
		invoiceTypeGroup.check(R.id.component_payment_invoice_type_none);
		invoiceTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				updateInvoiceItemVisibility();
			}
		});
		updateInvoiceItemVisibility();

		// PAYMENT METHOD
		paymentMethodSection = findViewById(R.id.component_payment_method_section);
		paymentMethodGroup = (RadioGroup) findViewById(R.id.component_payment_method_group);
		p24Button = (RadioButton) findViewById(R.id.component_payment_method_p24);
		moneyBoxButton = (RadioButton) findViewById(R.id.component_payment_method_moneybox);
		p24Method = new PaymentMethod(1L, null, getContext().getString(R.string.ep_str_payment_method_p24),
				getContext().getString(R.string.ep_str_payment_method_p24_description), EPaymentMethodType.P24_v3, null, true);
		p24Button.setText(p24Method.getName());
		paymentMethodGroup.check(R.id.component_payment_method_p24);
		paymentMethodGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (viewController != null) {
					viewController.setPaymentMethod(getPaymentMethod());
				}
			}
		});
		fillPaymentMethodSelector(new MAccount());
	}

	private TextView createChangeButton() {
		TextView button = new TextView(getContext());
		button.setText(getResources().getString(R.string.btnChangeText));
		// Both change buttons share this id, so onClick tells them apart by reference, never by id.
		button.setId(R.id.component_simple_clickable_view_change_button);
		button.setTextColor(getResources().getColor(R.color.ep_text_light));
		TextViewUtils.underline(button);
		return button;
	}

	public void setViewController(DefinePaymentViewController controller) {
		this.viewController = controller;
	}

	/**
	 * The invoice's data or the link to give them are shown for a private or company invoice; no
	 * invoice hides both and clears the invoice error.
	 */
	private void updateInvoiceItemVisibility() {
		if (getInvoiceSelection() != EInvoiceCustomerTypeSelection.NONE) {
			invoiceContainer.setVisibility(invoiceFilled ? View.VISIBLE : View.GONE);
			noInvoice.setVisibility(invoiceFilled ? View.GONE : View.VISIBLE);
		} else {
			invoiceContainer.setVisibility(View.GONE);
			noInvoice.setVisibility(View.GONE);
			setError(invoiceError, null);
		}
	}

	public EInvoiceCustomerTypeSelection getInvoiceSelection() {
		int checked = invoiceTypeGroup.getCheckedRadioButtonId();
		if (checked == R.id.component_payment_invoice_type_private) {
			return EInvoiceCustomerTypeSelection.PRIVATE;
		} else if (checked == R.id.component_payment_invoice_type_company) {
			return EInvoiceCustomerTypeSelection.COMPANY;
		}
		return EInvoiceCustomerTypeSelection.NONE;
	}

	/**
	 * @param obligation whether the order takes an invoice: NOT_APPLY hides the choice, REQUIRED
	 *            leaves out "no invoice" (null counts as OPTIONAL)
	 * @param selected the choice to start from
	 */
	public void setInvoiceSelection(EObligation obligation, EInvoiceCustomerTypeSelection selected) {
		if (obligation == EObligation.NOT_APPLY) {
			selected = EInvoiceCustomerTypeSelection.NONE;
		} else if (obligation == EObligation.REQUIRED && selected == EInvoiceCustomerTypeSelection.NONE) {
			selected = EInvoiceCustomerTypeSelection.PRIVATE;
		}
		invoiceSection.setVisibility(obligation == EObligation.NOT_APPLY ? GONE : VISIBLE);
		invoiceNoneButton.setVisibility(obligation == EObligation.REQUIRED ? GONE : VISIBLE);
		switch (selected) {
		case PRIVATE:
			invoiceTypeGroup.check(R.id.component_payment_invoice_type_private);
			break;
		case COMPANY:
			invoiceTypeGroup.check(R.id.component_payment_invoice_type_company);
			break;
		default:
			invoiceTypeGroup.check(R.id.component_payment_invoice_type_none);
			break;
		}
		updateInvoiceItemVisibility();
	}

	public void fillInvoiceItem(Invoice invoice) {
		invoiceFilled = invoice != null;
		invoiceItem.fill(invoice);
		if (invoice != null) {
			setInvoiceItemError(ValidationError.VALID);
		}
		updateInvoiceItemVisibility();
	}

	public void fillPayerItem(Payer payer) {
		payerItem.fill(payer);
		if (payer == null || payer.isMissingRequiredData()) {
			// A null payer hides the payer item. A payer with missing data stays visible. In both
			// cases the container is collapsed and disabled, and the button asks for the missing
			// data.
			payerItem.setVisibility(payer != null ? View.VISIBLE : View.GONE);
			btnChangePayer.setText(getResources().getString(R.string.fillMissingData));
			payerContainer.collapse();
			payerContainer.setEnabled(false);
		} else {
			payerItem.setVisibility(View.VISIBLE);
			setPayerItemError(ValidationError.VALID);
			btnChangePayer.setText(getResources().getString(R.string.btnChangeText));
			payerContainer.setEnabled(true);
		}
	}

	public void setPaymentMethodGroupVisibility(boolean visible) {
		paymentMethodSection.setVisibility(visible ? VISIBLE : GONE);
	}

	public void setMoneyBoxSelectorVisibility(boolean visible) {
		moneyBoxButton.setVisibility(visible ? VISIBLE : GONE);
		if (!visible && moneyBoxButton.isChecked()) {
			paymentMethodGroup.check(R.id.component_payment_method_p24);
		}
	}

	/**
	 * Offers the money box with its balance.
	 */
	public void fillPaymentMethodSelector(MAccount account) {
		int balance = account != null ? account.getBalance() : 0;
		moneyBoxMethod = new PaymentMethod(2L, null, getContext().getString(R.string.ep_str_payment_method_moneybox),
				getContext().getString(R.string.ep_str_payment_method_moneybox_balance, PriceUtils.formatPrize(balance)),
				EPaymentMethodType.MONEYBOX, null, true);
		moneyBoxButton.setEnabled(true);
		moneyBoxButton.setText(moneyBoxMethod.getName() + " (" + moneyBoxMethod.getDescription() + ")");
	}

	/**
	 * The money box is shown but cannot be chosen (the user's money box is switched off).
	 */
	public void fillPaymentMethodSelectorWithDisabledMoneyBox() {
		moneyBoxMethod = new PaymentMethod(2L, null, getContext().getString(R.string.ep_str_payment_method_moneybox),
				getContext().getString(R.string.ep_str_payment_method_moneybox_disabled), EPaymentMethodType.MONEYBOX, null, false);
		moneyBoxButton.setText(moneyBoxMethod.getName() + " (" + moneyBoxMethod.getDescription() + ")");
		if (moneyBoxButton.isChecked()) {
			paymentMethodGroup.check(R.id.component_payment_method_p24);
		}
		moneyBoxButton.setEnabled(false);
	}

	/**
	 * @return the chosen payment method
	 */
	public PaymentMethod getPaymentMethod() {
		return paymentMethodGroup.getCheckedRadioButtonId() == R.id.component_payment_method_moneybox ? moneyBoxMethod
				: p24Method;
	}

	public void setInvoiceItemError(ValidationError invoiceValidation) {
		switch (invoiceValidation) {
		case VALID:
			setError(invoiceError, null);
			break;
		case EMPTY:
			setError(invoiceError, getContext().getString(R.string.ep_val_field_requied));
			break;
		}
	}

	public void setPayerItemError(ValidationError payerValidation) {
		switch (payerValidation) {
		case VALID:
			setError(payerError, null);
			break;
		case EMPTY:
			setError(payerError, getContext().getString(R.string.ep_val_field_requied));
			break;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Every layout pass shows again any popup that still holds a message.
		showErrors();
	}

	private void showErrors() {
		if (invoiceError.getError() != null) {
			invoiceError.showError();
		}
		if (payerError.getError() != null) {
			payerError.showError();
		}
	}

	private void hideErrors() {
		invoiceError.hideError();
		payerError.hideError();
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		if (gainFocus) {
			// Losing focus only hides the popups. Their messages are kept, so regaining focus
			// shows them again.
			showErrors();
		} else {
			hideErrors();
		}
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (showErrorAfterAttach) {
			showErrors();
			showErrorAfterAttach = false;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Popups are hidden on detach, and this flag makes the next attach show them again.
		showErrorAfterAttach = true;
		hideErrors();
	}

	@Override
	public void onClick(View v) {
		if (v == btnChangePayer) {
			// setViewController must have been called before these clicks arrive.
			viewController.onPayerItemSelected();
		} else if (v == btnChangeInvoice || v == noInvoice) {
			viewController.onInvoiceItemSelected(getInvoiceSelection() == EInvoiceCustomerTypeSelection.COMPANY
					? EInvoiceCustomerType.COMPANY : EInvoiceCustomerType.PRIVATE);
		}
	}

	public void setError(ErrorPopup destinationPopup, CharSequence error) {
		boolean hadError = destinationPopup.getError() != null;
		destinationPopup.setError(error, null);
		// The count follows the popups that hold an error.
		if (error != null) {
			if (!hadError) {
				errorsCount++;
			}
			destinationPopup.showError();
		} else {
			if (hadError) {
				errorsCount--;
			}
			destinationPopup.hideError();
		}
		// Rebuilds the drawable state, so onCreateDrawableState reads the updated errorsCount.
		refreshDrawableState();
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// Asks for extra slots beyond the caller's request, because mergeDrawableStates needs room
		// in the array for STATE_ERROR.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 2);
		if (errorsCount > 0) {
			mergeDrawableStates(drawableState, STATE_ERROR);
		}
		return drawableState;
	}
}
