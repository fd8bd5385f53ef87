/*
 * Row with a description and an optional summary text, inflated from item_open_button. Both texts
 * can come from XML attributes or from code, and a null text hides its view.
 */
package com.sylelix.epodroznik.android.ui.components.items;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;

public class DescriptionItem extends ClickableItem {

	private boolean showSummary;
	private int summaryPadding;
	private TextView descriptionTextView;
	private TextView descriptionSummaryTextView;

	public DescriptionItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeLayoutBasics(context);
		// In the layout editor the view lookups and attribute reading are skipped, so the text
		// view fields stay null there.
		if (!isInEditMode()) {
			retrieveComponenets();
			retrieveAttributes(context, attrs);
		}
		
		// The row starts non-clickable, whatever the layout or base constructor set.
		setClickable(false);
	}
	
	private void retrieveAttributes(Context context, AttributeSet attrs) {
		// A missing attribute yields null, which hides the matching text view through setText.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DescriptionItem);
		setDescription(typedArray.getString(R.styleable.DescriptionItem_descriptionItemDescription));
		setSummary(typedArray.getString(R.styleable.DescriptionItem_descriptionItemSummary));
	}

	private void initializeLayoutBasics(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.item_open_button, DescriptionItem.this);
	}

	private void retrieveComponenets() {
		descriptionTextView = (TextView) findViewById(R.id.item_open_button_descritpion);
		descriptionSummaryTextView = (TextView) findViewById(R.id.item_open_button_description_summary);
		// The summary view's initial left padding is saved so it can be reused as the
		// description's left padding when the summary is shown.
		summaryPadding = descriptionSummaryTextView.getPaddingLeft();
	}

	public String getDescription() {
		return descriptionTextView.getText().toString();
	}

	public void setDescription(String description) {
		setText(descriptionTextView, description);
	}

	public void setSummary(String shortInfo) {
		setText(descriptionSummaryTextView, shortInfo);
	}

	private void setText(TextView textView, String text) {
		if (text == null) {
			textView.setVisibility(View.GONE);
		} else {
			textView.setVisibility(View.VISIBLE);
			textView.setText(text);
		}
	}

	public boolean isShowSummary() {
		return showSummary;
	}

	/**
	 * Sets the summary's visibility and shifts the description: with the summary shown, the
	 * description gets summaryPadding on the left; otherwise all its padding is zeroed. A later
	 * setSummary with non-null text makes the summary visible again whatever this flag says.
	 */
	public void setShowSummary(boolean showSummary) {
		this.showSummary = showSummary;
		descriptionSummaryTextView.setVisibility(showSummary ? View.VISIBLE : View.GONE);
		if (!showSummary) {
			descriptionTextView.setPadding(0, 0, 0, 0);
		} else {
			descriptionTextView.setPadding(summaryPadding, 0, 0, 0);
		}
	}
}
