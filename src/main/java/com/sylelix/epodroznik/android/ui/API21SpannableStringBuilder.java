package com.sylelix.epodroznik.android.ui;

import android.text.SpannableStringBuilder;

/**
 * A SpannableStringBuilder whose append of a styled text (an API 21 method) also works below
 * API 21, and whose appends chain as this type.
 */
public class API21SpannableStringBuilder extends SpannableStringBuilder {

	@Override
	public API21SpannableStringBuilder append(CharSequence text, Object what, int flags) {
		int start = length();
		append(text);
		setSpan(what, start, length(), flags);
		return this;
	}

	@Override
	public API21SpannableStringBuilder append(CharSequence text) {
		super.append(text);
		return this;
	}

	@Override
	public API21SpannableStringBuilder append(char text) {
		super.append(text);
		return this;
	}
}
