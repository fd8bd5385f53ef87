package com.sylelix.epodroznik.android.ui.components.forms;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.sylelix.epodroznik.android.R;

/**
 * A form as the content of a dialog: the form view with the dialog content's padding.
 */
public class FormDecorator<T> extends LinearLayout {

	private final IForm<T> form;

	public FormDecorator(Context context, IForm<T> form) {
		super(context);
		this.form = form;
		setOrientation(VERTICAL);
		int padding = (int) context.getResources().getDimension(R.dimen.epodroznik_content_padding);
		setPadding(padding, padding, padding, padding);
		addView((View) form);
	}

	public IForm<T> getForm() {
		return form;
	}
}
