/*
 * Shows a ticket holder's document type and number, name and phone, and reacts to expand events by
 * showing or hiding the phone and document rows. fill copies holder data into the text views, or
 * clears them for null. It also records whether the document type is NAME; in that case onExpand
 * never shows the document row. setError shows or hides an error popup from ErrorTipFactory, and
 * the hasError flag lets onFinishInflate show the popup again.
 */
package com.sylelix.epodroznik.android.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.datamodel.EPTiDocType;
import com.sylelix.epodroznik.android.datamodel.Holder;
import com.sylelix.epodroznik.android.utils.ResourceUtils;

public class SimpleHolderView extends LinearLayout implements ExpandableView.OnExpandListener {

	private static final int[] STATE_CLICKABLE = {R.attr.state_clickable};
	private static final int[] STATE_ERROR = {R.attr.state_error};
	/**
	 * True while a non-null error is set; onFinishInflate reads it.
	 */
	private boolean hasError;
	private ErrorPopup errorPopup;
	private boolean hasFakeDocumentType = false;

	public SimpleHolderView(Context context) {
		super(context);
		init();
	}

	public void setError(CharSequence error) {

		if (errorPopup == null) {
			errorPopup = ErrorTipFactory.getErrorPopup(this.getContext(), this);
		}

		// A null error resets the popup text and hides the popup.
		hasError = error != null;

		errorPopup.setError(error, null);

		if (error != null) {
			errorPopup.showError();
		} else {
			errorPopup.hideError();			
		}

		this.refreshDrawableState();
	}

	@Override
	protected void onFinishInflate() {
		if (hasError) {
			errorPopup.showError();
		}
		super.onFinishInflate();
	}

	public SimpleHolderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();

		// The attribute-set constructor applies header and body text appearances from the
		// SimpleHolderView styleable; stylize recycles this array.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SimpleHolderView);

		stylize(a);
	}

	private void init() {
		inflate(getContext(), R.layout.component_holder_view, this);

		errorPopup = ErrorTipFactory.getErrorPopup(this.getContext(), this);
	}

	/**
	 * Recycles the passed TypedArray at the end, so callers must not read it afterwards. A style
	 * id of 0 means the attribute is absent and leaves those views unchanged. The header style
	 * goes to the three labels and the body style to the three value views.
	 */
	public void stylize(TypedArray a) {
		int headerStyle = a.getResourceId(R.styleable.SimpleHolderView_headerTextAppearance, 0);
		int textStyle = a.getResourceId(R.styleable.SimpleHolderView_textBodyAppearance, 0);

		if (headerStyle != 0) {
			getDocumentTypeView().setTextAppearance(getContext(), headerStyle);
			getPhoneNumberLabel().setTextAppearance(getContext(), headerStyle);
			getNameLabel().setTextAppearance(getContext(), headerStyle);			
		}

		if (textStyle != 0) {
			getPhoneView().setTextAppearance(getContext(), textStyle);
			getNameView().setTextAppearance(getContext(), textStyle);
			getDocumentNumberView().setTextAppearance(getContext(), textStyle);
		}

		a.recycle();
	}

	public void fill(Holder holder) {
		// A null holder empties all four value views and clears the fake-document flag, so a later
		// expand shows the document row again.
		if (holder == null) {
			hasFakeDocumentType = false;
			
			clearView();
			return;
		}

		// For doc type NAME the document row counts as fake: onExpand hides it on collapse but
		// never shows it.
		hasFakeDocumentType = EPTiDocType.NAME.equals(holder.getDocType());

		getDocumentTypeView().setText(ResourceUtils.getDocTypeName(getContext(), holder.getDocType()));
		getDocumentNumberView().setText(holder.getIdentifyingDocValue());

		getNameView()
				.setText(
						getResources().getString(R.string.holder_component_value_name, holder.getForename(),
								holder.getSurname()));

		getPhoneView().setText(
				getResources().getString(R.string.holder_component_value_phone, holder.getContactPhone()));
	}


	private TextView getPhoneNumberLabel() {
		return (TextView) findViewById(R.id.holder_phone_label);
	}

	private TextView getNameLabel() {
		return (TextView) findViewById(R.id.holder_name_label);
	}


	private TextView getDocumentNumberView() {
		return (TextView) findViewById(R.id.holder_document_number);
	}

	private TextView getDocumentTypeView() {
		return (TextView) findViewById(R.id.holder_document_type);
	}

	public TextView getPhoneView() {
		return (TextView) findViewById(R.id.holder_phone);
	}

	public TextView getNameView() {
		return (TextView) findViewById(R.id.holder_name);
	}
	
	private void clearView() {
		getDocumentTypeView().setText("");
		getDocumentNumberView().setText("");
		getPhoneView().setText("");
		getNameView().setText("");
	}
	
	public LinearLayout getDocumentContainer() {
		return (LinearLayout) findViewById(R.id.holder_document_container);
	}

	public LinearLayout getPhoneContainer() {
		return (LinearLayout) findViewById(R.id.holder_phone_container);
	}

	public LinearLayout getNameContainer() {
		return (LinearLayout) findViewById(R.id.holder_name_container);
	}
	
	/**
	 * A true flag shows the phone row and, unless the document type is NAME, the document row; a
	 * false flag hides both. The name container is never touched here.
	 */
	@Override
	public void onExpand(boolean flag) {
		int visibility = flag ? View.VISIBLE : View.GONE;
		
		getPhoneContainer().setVisibility(visibility);
		if (!hasFakeDocumentType) {
			getDocumentContainer().setVisibility(visibility);
		} else {
			if (!flag) {
				getDocumentContainer().setVisibility(View.GONE);
			}
		}
	}

}
