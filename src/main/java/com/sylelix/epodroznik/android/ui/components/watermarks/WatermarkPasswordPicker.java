/*
 * Builds a key-entry field: it inflates a layout holding one EditText and attaches a
 * KeyInputFilter that adds dashes while the user types groups of capitals and digits. It then
 * loads the validation rules from an XML resource and adds one more rule that requires the
 * complete key pattern. getKey returns the edit's raw text.
 */
package com.sylelix.epodroznik.android.ui.components.watermarks;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.validation.RegexValidationRule;
import com.sylelix.epodroznik.android.validation.ValidatableForm;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WatermarkPasswordPicker extends ValidatableForm {

	private EditText passEdit;

	/**
	 * A full key is five groups of exactly four A-Z or 0-9 characters joined by four dashes, e.g.
	 * ABCD-1234-EFGH-5678-IJKL (24 characters); both the filter and the extra validation rule use
	 * it.
	 */
	private static final String regex = "([A-Z0-9]{4})\\-([A-Z0-9]{4})\\-([A-Z0-9]{4})\\-([A-Z0-9]{4})\\-([A-Z0-9]{4})";
	/**
	 * A run of at least four key characters with an optional dash after it; the filter uses it to
	 * find a group that still lacks its separator.
	 */
	private static final String group = "([A-Z0-9]{4,})(\\-?)";
	/**
	 * Any inserted text must match this, so lowercase letters and other symbols are dropped.
	 */
	private static final String charset = "[A-Z0-9\\-]+";

	public WatermarkPasswordPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();

	}

	public WatermarkPasswordPicker(Context context) {
		super(context);
		init();
	}

	private void init() {

		// The layout is attached to this view, so the lookup below finds the edit inside it.
		WatermarkPasswordPicker.this.inflate(getContext(), R.layout.component_watermark_pass_picker, this);

		this.passEdit = (EditText) this.findViewById(R.id.component_watermark_pass_picker_edit);

		// input fixing filter, that lets the user type the key
		// and inserts the group separators while typing

		InputFilter[] fa = new InputFilter[] { new KeyInputFilter(regex, group, charset) };
		this.passEdit.setFilters(fa);

		// we remove auto-correction and hints from edit
		// (no suggestions | filter variation | capital characters)
		this.passEdit.setInputType(528560);

		// we request validation flow, configured in
		// validation_watermark_key_picker.xml file
		this.attachValidation(R.xml.validation_watermark_key_picker);

		// ... and we attach one more validation rule
		RegexValidationRule rule = new RegexValidationRule(regex, this.getContext().getString(
				R.string.ep_validation_watermark_code_not_valid_reqex));
		// The regex rule is appended to the rules that attachValidation built for this edit's id,
		// so that call must come first.
		this.getValidationPackage(this.passEdit.getId()).getValidationRulesList().add(rule);

	}

	public EditText getPassEdit() {
		return this.passEdit;
	}

	public String getKey() {
		return this.passEdit.getText().toString();
	}

	public class KeyInputFilter implements InputFilter {

		private Pattern pattern;
		private Pattern group;
		private Pattern charSet;

		public KeyInputFilter(String regex, String group, String charSet) {
			this.pattern = Pattern.compile(regex);
			this.group = Pattern.compile(group);
			this.charSet = Pattern.compile(charSet);
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// An empty insertion is a deletion, and it is accepted unchanged.
			if (end == 0) {
				return null;
			}
			String base = dest.toString();

			// Once the text already holds a full key, every further insertion is rejected, while
			// deletions still pass through the check above.
			if (this.pattern.matcher(base).matches()) {
				return "";
			}

			// Only the text up to the cursor plus the new characters is scanned for groups, so
			// text after the cursor never triggers a separator.
			String userFormat = dest.subSequence(0, dstart).toString() + source.subSequence(start, end);

			String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
					+ dest.subSequence(dend, dest.length()).toString();

			// The rebuilt text is not yet a full key, so the filter looks for the first run of
			// four or more characters with no dash after it.
			if (!this.pattern.matcher(result).matches()) {
				Matcher m = this.group.matcher(userFormat);

				while (m.find()) {

					if (TextUtils.isEmpty(m.group(2))) {

						String userGroup = m.group(1);

						int length = userGroup.length();

						if (length <= 4) {
							// The pattern needs at least four, so this is a run of exactly four:
							// the typed text is returned with a dash, e.g. ABC plus D becomes
							// ABCD-.
							return source.subSequence(start, end) + "-";
						}

						if (length == 5) {
							// A run of five means the dash after a group was deleted, so the dash
							// is put back before the new character, e.g. ABCD plus E becomes
							// ABCD-E.
							return ("-" + source.subSequence(start, end));
						}
					}

				}
			}

			// Typing that completes the last group also ends here, so no dash follows it; a pasted
			// string fails if any of its characters is outside the set.
			if (!this.charSet.matcher(source.subSequence(start, end)).matches()) {
				return "";
			}

			// null keeps the inserted text as typed.
			return null;
		}
	}
}
