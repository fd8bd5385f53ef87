package com.sylelix.epodroznik.android.common;

import android.content.Context;

import java.text.SimpleDateFormat;

/**
 * A date format in the language of the app's resources (month names in Polish, in the form a
 * date needs: "12 grudnia").
 */
public class SmartDateFormat extends SimpleDateFormat {

	private static final long serialVersionUID = 1L;

	public SmartDateFormat(Context context, String pattern) {
		super(pattern, context.getResources().getConfiguration().locale);
	}
}
