package com.sylelix.epodroznik.android.ui.components.forms;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * A form made scrollable, to be shown as a dialog's content; the form is at hand through
 * getForm.
 *
 * @param <T> the model the form edits
 */
public class FormDecorator<T> extends ScrollView {

	private final IForm<T> form;

	/**
	 * @param form a view
	 */
	public FormDecorator(Context context, IForm<T> form) {
		super(context);
		this.form = form;
		addView((View) form, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public IForm<T> getForm() {
		return form;
	}
}
