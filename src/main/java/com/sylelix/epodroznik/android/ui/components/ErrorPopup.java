package com.sylelix.epodroznik.android.ui.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;

/**
 * An error tip shown below a view that has no error of its own (a row, a group of fields). The
 * error is kept while the tip is hidden, so it can be shown again.
 */
public class ErrorPopup {

	private final View anchor;
	private final TextView messageView;
	private final PopupWindow popup;
	private CharSequence error;

	ErrorPopup(Context context, View anchor) {
		this.anchor = anchor;
		messageView = new TextView(context);
		messageView.setTextColor(context.getResources().getColor(R.color.ep_error_text_color));
		messageView.setBackgroundResource(R.drawable.error_tip_background);
		int padding = context.getResources().getDimensionPixelSize(R.dimen.ep_error_tip_padding);
		messageView.setPadding(padding, padding, padding, padding);
		popup = new PopupWindow(messageView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setTouchable(false);
	}

	/**
	 * @param error the message, or null for none
	 * @param icon an icon before the message, or null
	 */
	public void setError(CharSequence error, Drawable icon) {
		this.error = error;
		messageView.setText(error);
		messageView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
		if (error == null) {
			hideError();
		}
	}

	public CharSequence getError() {
		return error;
	}

	/**
	 * Shows the tip below its view, when there is an error and the view is on a window.
	 */
	public void showError() {
		if (error == null || anchor.getWindowToken() == null) {
			return;
		}
		if (popup.isShowing()) {
			popup.update(anchor, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		} else {
			popup.showAsDropDown(anchor);
		}
	}

	public void hideError() {
		if (popup.isShowing()) {
			popup.dismiss();
		}
	}
}
