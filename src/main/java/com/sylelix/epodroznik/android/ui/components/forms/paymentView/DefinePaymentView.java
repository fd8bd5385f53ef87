package com.sylelix.epodroznik.android.ui.components.forms.paymentView;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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

import java.util.List;

public class DefinePaymentView extends LinearLayout implements IDefinePaymentDataModelListener, View.OnClickListener {
	public enum ValidationError {
		VALID,EMPTY
	}
	
	private TextView btnChangePayer;
	private SimplePayerView payerItem;
	private ExpandableView payerContainer;

	private CheckBox invoiceCheckBox;
	private View invoiceSection;
	private RadioGroup invoiceTypeGroup;

	private TextView btnChangeInvoice;
	private SimpleInvoiceView invoiceItem;
	
	private ErrorPopup invoiceError;
	private ErrorPopup payerError;
	
	private DefinePaymentViewController viewController;
	private ExpandableView invoiceContainer;
	private TextView noInvoice;

	private View paymentMethodSection;
	private RadioGroup paymentMethodGroup;
	private RadioButton moneyBoxButton;
	private PaymentMethod p24Method;
	private PaymentMethod moneyBoxMethod;
	//current invoice is filled
	private boolean invoiceFilled;
	private boolean showErrorAfterAttach;
	//TODO: use single error management class
	private int errorsCount = 0;
	/**
	 * This state is merged into the drawable state while errorsCount is above zero.
	 */
	private static final int[] STATE_ERROR =  new int[] { R.attr.state_error };
	
	
	public DefinePaymentView(Context context, AttributeSet attrs) {
		super(context, attrs);

		inflate(context, R.layout.component_payment_view, this);
		retrieveComponents();
	}

	private void retrieveComponents() {
		setOrientation(VERTICAL);
		
		//PAYER
		payerItem = (SimplePayerView) findViewById(R.id.component_payment_payer_item);
		payerError = ErrorTipFactory.getErrorPopup(getContext(), payerItem);
		//set style for inner button
		btnChangePayer = new TextView(getContext());
		btnChangePayer.setText(getResources().getString(R.string.btnChangeText));
		// Both change buttons share this id, so onClick tells them apart by reference, never by
		// id.
		btnChangePayer.setId(R.id.component_simple_clickable_view_change_button);
		btnChangePayer.setTextColor(getResources().getColor(R.color.ep_text_light));
		TextViewUtils.underline(btnChangePayer);
		// This view is the click listener for the wrapped change button. See onClick.
		payerContainer =  ViewUtils.wrapExpandableChangeble(getContext(), payerItem, btnChangePayer, payerItem, DefinePaymentView.this);
		
		
		//INVOICE
		invoiceCheckBox = (CheckBox) findViewById(R.id.component_payment_invoice_checkbox);
		invoiceCheckBox.setOnClickListener(this);
		// The invoice error popup is anchored to the checkbox's parent, which must be a ViewGroup.
		invoiceError = ErrorTipFactory.getErrorPopup(getContext(), (ViewGroup) invoiceCheckBox.getParent());
		
		//set style for inner button
		invoiceItem = (SimpleInvoiceView) findViewById(R.id.component_payment_invoice_item);
		btnChangeInvoice = new TextView(getContext());
		btnChangeInvoice.setText(getResources().getString(R.string.btnChangeText));
		btnChangeInvoice.setId(R.id.component_simple_clickable_view_change_button);
		btnChangeInvoice.setTextColor(getResources().getColor(R.color.ep_text_light));
		TextViewUtils.underline(btnChangeInvoice);
		
		//no invoice
		noInvoice = (TextView) findViewById(R.id.noInvoice);
		noInvoice.setTextColor(getResources().getColor(R.color.ep_text_light));
		noInvoice.setVisibility(View.GONE);
		noInvoice.setOnClickListener(this);
		TextViewUtils.underline(noInvoice);

		invoiceContainer = ViewUtils.wrapExpandableChangeble(
				getContext(),
				invoiceItem,
				btnChangeInvoice,
				invoiceItem,
				DefinePaymentView.this);
		// TODO: avoid usage of RelativeLayout layout params, it is not clean
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(invoiceContainer.getLayoutParams());
		p.addRule(RelativeLayout.BELOW, invoiceCheckBox.getId());
		p.addRule(RelativeLayout.ALIGN_LEFT, invoiceCheckBox.getId());
		invoiceContainer.setLayoutParams(p);
		invoiceContainer.setVisibility(View.GONE);
		
		// Starts unchecked, so the invoice container and the noInvoice link are hidden and the
		// invoice error is cleared.
		setInvoiceChecked(false);

		// Picking the invoice's type checks the box; no type unchecks it.
		invoiceSection = findViewById(R.id.component_payment_invoice_section);
		invoiceTypeGroup = (RadioGroup) findViewById(R.id.component_payment_invoice_type);
		invoiceTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				setInvoiceChecked(checkedId != -1);
			}
		});

		//PAYMENT METHOD
		paymentMethodSection = findViewById(R.id.component_payment_method_section);
		paymentMethodGroup = (RadioGroup) findViewById(R.id.component_payment_method_group);
		moneyBoxButton = (RadioButton) findViewById(R.id.component_payment_method_moneybox);
		p24Method = new PaymentMethod(1L, null, getContext().getString(R.string.ep_str_payment_method_p24),
				getContext().getString(R.string.ep_str_payment_method_p24_description), EPaymentMethodType.P24_v3, null, true);
		((RadioButton) findViewById(R.id.component_payment_method_p24)).setText(p24Method.getName());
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

	public void setViewController(DefinePaymentViewController controller) {
		this.viewController = controller;
	}

	public boolean isInvoiceChecked() {
		return invoiceCheckBox.isChecked();
	}
	
	public void setInvoiceChecked(boolean checked) {
		invoiceCheckBox.setChecked(checked);
		updateInvoiceItemVisibility(checked);
	}
	

	/**
	 * Checked with an invoice shows the invoice. Checked without one shows the noInvoice link.
	 * Unchecked hides both and clears the invoice error.
	 */
	private void updateInvoiceItemVisibility(boolean checked) {
		if (checked)
		{
			if (invoiceFilled)
			{
				invoiceContainer.setVisibility(View.VISIBLE);
				noInvoice.setVisibility(View.GONE);	
			}
			else
			{
				invoiceContainer.setVisibility(View.GONE);
				noInvoice.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			invoiceContainer.setVisibility(View.GONE);
			noInvoice.setVisibility(View.GONE);
			setError(invoiceError, null);
		}
	}

	public EInvoiceCustomerTypeSelection getInvoiceSelection() {
		if (!isInvoiceChecked()) {
			return EInvoiceCustomerTypeSelection.NONE;
		}
		return invoiceTypeGroup.getCheckedRadioButtonId() == R.id.component_payment_invoice_type_company
				? EInvoiceCustomerTypeSelection.COMPANY : EInvoiceCustomerTypeSelection.PRIVATE;
	}

	/**
	 * @param obligation whether the order takes an invoice: NOT_APPLY hides the choice, REQUIRED
	 *            keeps the box checked (null counts as OPTIONAL)
	 * @param selected the choice to start from
	 */
	public void setInvoiceSelection(EObligation obligation, EInvoiceCustomerTypeSelection selected) {
		if (obligation == EObligation.NOT_APPLY) {
			selected = EInvoiceCustomerTypeSelection.NONE;
		} else if (obligation == EObligation.REQUIRED && selected == EInvoiceCustomerTypeSelection.NONE) {
			selected = EInvoiceCustomerTypeSelection.PRIVATE;
		}
		invoiceSection.setVisibility(obligation == EObligation.NOT_APPLY ? GONE : VISIBLE);
		invoiceCheckBox.setEnabled(obligation != EObligation.REQUIRED);
		invoiceTypeGroup.check(selected == EInvoiceCustomerTypeSelection.COMPANY ? R.id.component_payment_invoice_type_company
				: selected == EInvoiceCustomerTypeSelection.PRIVATE ? R.id.component_payment_invoice_type_private : -1);
		setInvoiceChecked(selected != EInvoiceCustomerTypeSelection.NONE);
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
		offerMoneyBox(getContext().getString(R.string.ep_str_payment_method_moneybox_balance, PriceUtils.formatPrize(balance)),
				true);
	}

	/**
	 * The money box is shown but cannot be chosen (the user's money box is switched off).
	 */
	public void fillPaymentMethodSelectorWithDisabledMoneyBox() {
		offerMoneyBox(getContext().getString(R.string.ep_str_payment_method_moneybox_disabled), false);
	}

	private void offerMoneyBox(String description, boolean enabled) {
		moneyBoxMethod = new PaymentMethod(2L, null, getContext().getString(R.string.ep_str_payment_method_moneybox),
				description, EPaymentMethodType.MONEYBOX, null, enabled);
		moneyBoxButton.setText(moneyBoxMethod.getName() + " (" + moneyBoxMethod.getDescription() + ")");
		if (!enabled && moneyBoxButton.isChecked()) {
			paymentMethodGroup.check(R.id.component_payment_method_p24);
		}
		moneyBoxButton.setEnabled(enabled);
	}

	/**
	 * @return the chosen payment method
	 */
	public PaymentMethod getPaymentMethod() {
		return paymentMethodGroup.getCheckedRadioButtonId() == R.id.component_payment_method_moneybox ? moneyBoxMethod
				: p24Method;
	}

	public void fillPaymentMethodItem(PaymentMethod paymentMethod) {
		
	}

	public void fillInvoiceItem(Invoice invoice) {
		if (invoice != null)
		{
			// invoiceFilled must be set before setInvoiceChecked, because the visibility update
			// reads it.
			invoiceFilled = true;
			invoiceItem.fill(invoice);
			setInvoiceItemError(ValidationError.VALID);
		}
		else
		{
			invoiceFilled = false;
		}
		// A null invoice unchecks the box even if the user had checked it.
		setInvoiceChecked(invoice != null);
	}

	public void fillPayerItem(Payer payer) {
		payerItem.fill(payer);
		if (payer == null || payer.isMissingRequiredData())
		{
			// A null payer hides the payer item. A payer with missing data stays visible. In both
			// cases the container is collapsed and disabled, and the button asks for the missing
			// data.
			payerItem.setVisibility(payer != null ? View.VISIBLE : View.GONE);
			btnChangePayer.setText(getResources().getString(R.string.fillMissingData));
			payerContainer.collapse();
			payerContainer.setEnabled(false);
		}
		else
		{
			// The payer error is cleared only for a complete payer. The incomplete branch leaves
			// any existing error as it is.
			payerItem.setVisibility(View.VISIBLE);
			setPayerItemError(ValidationError.VALID);
			btnChangePayer.setText(getResources().getString(R.string.btnChangeText));
			payerContainer.setEnabled(true);
		}
	}

	@Override
	public void onPaymentMethodChanged(PaymentMethod pymentMethod) {
		fillPaymentMethodItem(pymentMethod);
	}

	@Override
	public void onPayerChanged(Payer payer) {
		fillPayerItem(payer);
	}

	@Override
	public void onInvoiceDataChanged(Invoice invoice) {
		fillInvoiceItem(invoice);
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
		if (invoiceError.getError() != null)
		{
			invoiceError.showError();
		}
		if (payerError.getError() != null)
		{
			payerError.showError();
		}
	}
	
	private void hideErrors() {
		invoiceError.hideError();
		payerError.hideError();
	}
	
	
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		if (gainFocus)
		{
			// Losing focus only hides the popups. Their messages are kept, so regaining focus
			// shows them again.
			showErrors();
		}
		else{
			hideErrors();
		}
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (showErrorAfterAttach)
		{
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
	public void onPaymentMethodsListChanged(List<PaymentMethod> paymentMethodsList) {
	}

	@Override
	public void onClick(View v) {
		if (v == btnChangePayer)
		{
			// setViewController must have been called before these clicks arrive.
			viewController.onPayerItemSelected();
		}
		else if (v == btnChangeInvoice || v == noInvoice)
		{
			viewController.onInvoiceItemSelected(getInvoiceSelection() == EInvoiceCustomerTypeSelection.COMPANY
					? EInvoiceCustomerType.COMPANY : EInvoiceCustomerType.PRIVATE);
		}
		else if (v == invoiceCheckBox){
			// A checkbox click only updates visibility; the controller is not told.
			updateInvoiceItemVisibility(invoiceCheckBox.isChecked());
		}
	}

	public void setError(ErrorPopup destinationPopup, CharSequence error) {
		// The count follows the popups that hold an error.
		boolean hadError = destinationPopup.getError() != null;
		destinationPopup.setError(error, null);
		if (error != null)
		{
			errorsCount += hadError ? 0 : 1;
			destinationPopup.showError();
		}
		else
		{
			errorsCount -= hadError ? 1 : 0;
			destinationPopup.hideError();
		}
		// Rebuilds the drawable state, so onCreateDrawableState reads the updated errorsCount.
		refreshDrawableState();
	}
	
	  @Override
	  protected int[] onCreateDrawableState(int extraSpace) {
	      // Asks for extra slots beyond the caller's request, because mergeDrawableStates needs
	      // room in the array for STATE_ERROR.
	      final int[] drawableState = super.onCreateDrawableState(extraSpace + 2);
	      if (errorsCount > 0) {
	          mergeDrawableStates(drawableState, STATE_ERROR);
	      }
	      return drawableState;
	  }

	public CheckBox getSendInvoiceCheckbox() {
		return invoiceCheckBox;
	}
}
