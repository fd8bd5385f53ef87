/*
 * Keeps one Toast with a custom inflated view, so repeated show calls reuse it and update its text
 * and duration instead of creating new toasts.
 */
package com.sylelix.epodroznik.android.ui.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sylelix.epodroznik.android.R;

/**
 * Wrapper for Toast with support for on demand hiding old toast and showing
 * new one
 */
public class SingleToast {
	private Toast toast;
	private TextView textView;

	public SingleToast(Context context) {
		// Uses the toast_bg drawable as the default background.
		this(context, context.getResources().getDrawable(R.drawable.toast_bg));
	}

	public SingleToast(Context context, Drawable background) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.component_toast, null);
		layout.setBackgroundDrawable(background);
		textView = (TextView) layout.findViewById(R.id.toast_text);
		toast = new Toast(context);
		// Vertical centring is requested only below API 30.
		if (android.os.Build.VERSION.SDK_INT < 30) {
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		}
		toast.setView(layout);
	}
	
	public void setTextAppearance(int resId) {
		this.textView.setTextAppearance(textView.getContext(), resId);
	}

	public void show(CharSequence text, int duration) {
		textView.setText(text);
		toast.setDuration(duration);
		// On API 28 and up, when the toast view is already on screen, only the text and duration
		// change and show is not called again. Below API 28, show is always called.
		if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && toast.getView().isShown())) {
			toast.show();
		}
	}

	public void cancel() {
		toast.cancel();
	}
}
