package com.sylelix.epodroznik.android.validation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.sylelix.epodroznik.android.validation.Validator.ValidationPackage;

/**
 * A form whose text fields are validated by the rules of a validation XML file. Subclasses
 * inflate their fields first and then call attachValidation.
 */
public abstract class ValidatableForm extends LinearLayout {

	private ValidatableFormDecorator decorator;

	public ValidatableForm(Context context) {
		super(context);
		decorator = new ValidatableFormDecorator(this);
	}

	public ValidatableForm(Context context, AttributeSet attrs) {
		super(context, attrs);
		decorator = new ValidatableFormDecorator(this);
	}

	public void attachValidation(int validationResId) {
		decorator.attachValidation(validationResId);
	}

	/**
	 * Loads the field's package first if it is not loaded yet, so that callers can change the
	 * rules of any field right after attachValidation. Null when the file has no mapping for the
	 * field.
	 */
	public ValidationPackage getValidationPackage(int viewId) {
		decorator.loadValidationPackageForField(viewId);
		return decorator.getValidationPackage(viewId);
	}

	/**
	 * Validates all fields and nested forms, showing the error of each invalid field.
	 */
	public boolean isValid() {
		return decorator.isValid(true);
	}
}
