package com.sylelix.epodroznik.android.ui.components.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * A view with a check box beside it. The check box is shown only while the item is checkable.
 */
public class CheckItemDecorator<V extends View> extends LinearLayout {

	protected CheckBox checkBox;
	private V view;

	public CheckItemDecorator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		checkBox = new CheckBox(context);
		checkBox.setVisibility(GONE);
		addView(checkBox, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Puts the view beside the check box, in place of the previous one.
	 */
	public void setView(V view) {
		if (this.view != null) {
			removeView(this.view);
		}
		this.view = view;
		addView(view, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
	}

	public V getView() {
		return view;
	}

	public void setCheckable(boolean checkable) {
		checkBox.setVisibility(checkable ? VISIBLE : GONE);
	}

	public void setChecked(boolean checked) {
		checkBox.setChecked(checked);
	}

	public boolean isChecked() {
		return checkBox.isChecked();
	}

	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
		checkBox.setOnCheckedChangeListener(listener);
	}
}
