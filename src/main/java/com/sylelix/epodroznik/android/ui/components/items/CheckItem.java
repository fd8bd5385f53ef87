/*
 * Check item whose attached view is a vertically centred TextView holding a description; it is
 * made checkable at construction.
 */
package com.sylelix.epodroznik.android.ui.components.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.ViewUtils;

public class CheckItem extends CheckItemDecorator<TextView> {


	private TextView descriptionTextView;

	public CheckItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		retrieveComponenets();
		setCheckable(true);
	}

	private void retrieveComponenets() {
		descriptionTextView = new TextView(getContext());
		ViewUtils.setTextExtendedAppearance(getContext(), descriptionTextView, R.style.TextView);
		descriptionTextView.setGravity(Gravity.CENTER_VERTICAL);
		setView(descriptionTextView);
	}

	public String getDescription() {
		return descriptionTextView.getText().toString();
	}

	/**
	 * A null description hides the text view instead of showing empty text; a non-null one makes
	 * it visible again.
	 */
	public void setDescription(String description) {
		if (description == null) {
			descriptionTextView.setVisibility(View.GONE);
		} else {
			descriptionTextView.setVisibility(View.VISIBLE);
			descriptionTextView.setText(description);
		}
	}

	@Override
	public void setTag(Object tag) {
		// The tag is also copied to checkBox, so listeners that receive the check box view can
		// read the same tag.
		super.setTag(tag);
		checkBox.setTag(tag);
	}
}
