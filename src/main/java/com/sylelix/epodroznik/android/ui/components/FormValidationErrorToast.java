package com.sylelix.epodroznik.android.ui.components;

import android.app.Activity;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Gathers the fields a form check found wrong and tells them in one toast, one line per field
 * ("field: problem"). Showing the toast starts a new gathering.
 */
public class FormValidationErrorToast {

	private final Activity activity;
	private final List<String> errors = new ArrayList<String>();

	public FormValidationErrorToast(Activity activity) {
		this.activity = activity;
	}

	/** (sic) */
	public void addErrorFileld(int fieldLabelRes, int messageRes) {
		errors.add(activity.getString(fieldLabelRes) + ": " + activity.getString(messageRes));
	}

	public int getValidationErrorCounter() {
		return errors.size();
	}

	public void showToast() {
		StringBuilder text = new StringBuilder();
		for (String error : errors) {
			if (text.length() > 0) {
				text.append('\n');
			}
			text.append(error);
		}
		errors.clear();
		Toast.makeText(activity, text.toString(), Toast.LENGTH_LONG).show();
	}
}
