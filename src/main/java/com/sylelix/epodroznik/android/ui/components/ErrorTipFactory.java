package com.sylelix.epodroznik.android.ui.components;

import android.content.Context;
import android.view.View;

/**
 * Makes the error tips of views.
 */
public final class ErrorTipFactory {

	private ErrorTipFactory() {
	}

	public static ErrorPopup getErrorPopup(Context context, View anchor) {
		return new ErrorPopup(context, anchor);
	}
}
