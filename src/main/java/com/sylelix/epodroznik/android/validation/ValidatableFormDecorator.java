/*
 * Lets a form's visible text fields be checked against rules loaded from a validation resource.
 * attachValidation creates the reader, walks the view tree to collect fields and nested
 * ValidatableForm children, and installs focus listeners on the fields. Validation packages are
 * loaded lazily per view id into a cache, when a field gains focus or when isValid runs. reader
 * and fieldsList are set only in attachValidation, so it has to run before fields can be checked.
 */
package com.sylelix.epodroznik.android.validation;

import android.util.SparseArray;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.EditText;

import com.sylelix.epodroznik.android.ui.components.LabeledEditText;
import com.sylelix.epodroznik.android.validation.Validator.ValidationPackage;
import com.sylelix.epodroznik.android.validation.Validator.ValidationResult;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import outer.ALog;

public class ValidatableFormDecorator {

	/**
	 * Root scanned for fields; it must still hold focus for a field's focus loss to trigger
	 * validation.
	 */
	private ViewGroup form;

	/**
	 * Visible fields found by the last attachValidation; while it is null, isValid checks only
	 * nested forms.
	 */
	private List<EditText> fieldsList;

	/**
	 * Package cache keyed by view id; an id gets an entry only once a mapping with that key was
	 * found.
	 */
	private SparseArray<ValidationPackage> validationMap;

	/**
	 * ValidatableForm children met during the scan; their isValid results are folded into this
	 * form's result.
	 */
	private List<ValidatableForm> nesetedForms;

	private AndroidValidationXMLReader reader;

	public ValidatableFormDecorator(ViewGroup form) {
		this.form = form;
		validationMap = new SparseArray<ValidationPackage>();
		nesetedForms = new ArrayList<ValidatableForm>();
	}

	/**
	 * Depth-first scan in child order. Hidden children are skipped together with their subtrees,
	 * and a LabeledEditText contributes its inner EditText. A ValidatableForm is recorded in
	 * nesetedForms as a side effect and is not descended into.
	 */
	private List<EditText> findAllFields(ViewGroup view) {
		List<EditText> fieldsList = new LinkedList<EditText>();
		int childs = view.getChildCount();
		for (int i = 0; i < childs; ++i) {
			View child = view.getChildAt(i);
			if (child.getVisibility() != View.VISIBLE) {
				continue;
			}
			if (child instanceof LabeledEditText) {
				LabeledEditText labeledChild = (LabeledEditText) child;
				fieldsList.add(labeledChild.getEditText());
			} else if (child instanceof EditText) {
				fieldsList.add((EditText) child);
			} else if (child instanceof ValidatableForm) {
				nesetedForms.add((ValidatableForm) child);
			} else if (child instanceof ViewGroup) {
				fieldsList.addAll(findAllFields((ViewGroup) child));
			}
		}
		return fieldsList;
	}

	/**
	 * If no returned mapping has this id as its key, nothing is cached, and validateField then
	 * treats the field as having no rules. Exceptions from parsing are logged and swallowed.
	 */
	public void loadValidationPackageForField(int id) {
		if (validationMap.get(id) != null) {
			// already loaded -> nothing to do
			return;
		}
		try {
			List<ValidationMapping<Integer>> mappings = reader.parseMappings(false, id);
			for (ValidationMapping<Integer> currentValidationMapping : mappings) {
				if (currentValidationMapping.getKey().equals(id)) {					
					validationMap.put(id, currentValidationMapping.getValidationPackage());
				}
			}
		} catch (Exception e) {
			ALog.e("VALIDATION LOADING EXCEPTION", e);
		}
	}

	/**
	 * Returns true without checking when no package is cached for the id. On success it writes the
	 * sanitized text back only if it differs, and clears the error. On failure the error is set
	 * only when showErrorMessage is true, so with false an earlier error stays shown.
	 */
	public boolean validateField(EditText editText, boolean showErrorMessage) {
		String text = editText.getText().toString();
		if (validationMap.get(editText.getId()) == null) {
			ALog.e("Validating field", "NULL" + editText.getId());
			return true;
		}
		ValidationResult result = Validator.validateRule(text, validationMap.get(editText.getId()));
		if (result.getErrorRule() == null) {
			if (!text.equals(result.getSantitizedObject())) {
				editText.setText((CharSequence) result.getSantitizedObject());
			}
			editText.setError(null);
			return true;
		} else {
			if (showErrorMessage) {
				editText.setError(result.getErrorRule().getErrorMessage());
			}
		}
		return false;
	}

	private ViewGroup getChildRoot() {
		return form;
	}

	/**
	 * Fields without a listener share one instance, and fields that already have one get their own
	 * wrapper that keeps it. A field that is already focused gained focus before its listener
	 * existed, so its package is loaded here.
	 */
	private void attachValidationMappingListToForm() {
		fieldsList = findAllFields(getChildRoot());
		ChainOnFocusListener listener = new ChainOnFocusListener(null);
		
		for (EditText currentField : fieldsList) {
			
			if(currentField.getOnFocusChangeListener()==null){
				currentField.setOnFocusChangeListener(listener);
			}else{
				currentField.setOnFocusChangeListener(new ChainOnFocusListener(currentField.getOnFocusChangeListener()));
			}
			if (currentField.isFocused()) {
				loadValidationPackageForField(currentField.getId());
			}
		}
	}

	/**
	 * Uses &= rather than && so every nested form and field is still checked after the first
	 * failure, and every failing field gets its message. Packages are loaded first so fields that
	 * never had focus are checked too.
	 */
	public boolean isValid(boolean showErrorMessage) {
		boolean valid = true;
		if(nesetedForms!=null){
			for (ValidatableForm currentForm : nesetedForms) {
				valid &= currentForm.isValid();			
			}
		}
		if (fieldsList != null) {
			for (EditText currentEditText : fieldsList) {
				loadValidationPackageForField(currentEditText.getId());
				valid &= validateField(currentEditText, showErrorMessage);
			}
		}
		return valid;
	}

	public void attachValidation(int validationResId) {
		reader = new AndroidValidationXMLReader(form, validationResId);
		attachValidationMappingListToForm();
		// getFocusedChild returns only a direct child of the root, so a focused field inside an
		// inner group is not matched here and the first found field is preloaded instead.
		if (getChildRoot() != null && getChildRoot().getFocusedChild() instanceof EditText) {
			loadValidationPackageForField(getChildRoot().getFocusedChild().getId());
		} else {
			if (fieldsList != null && fieldsList.size() > 0) {
				loadValidationPackageForField(fieldsList.get(0).getId());
			}
		}
	}

	/**
	 * Calls the previous listener first. On focus loss, while focus stays inside the form, it
	 * validates with messages shown; on focus gain, or when focus leaves the form, it only
	 * preloads the package.
	 */
	private class ChainOnFocusListener implements OnFocusChangeListener {

		private OnFocusChangeListener prev;

		public ChainOnFocusListener(OnFocusChangeListener prev) {
			this.prev = prev;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (prev != null) {
				prev.onFocusChange(v, hasFocus);
			}
			if (!hasFocus && form.hasFocus()) {
				// The cast holds because this listener is installed only on EditText fields from
				// fieldsList.
				EditText editText = (EditText) v;
				validateField(editText, true);
			} else {
				loadValidationPackageForField(v.getId());
			}
		}
	}

	public boolean validateField(LabeledEditText labeledEditText, boolean showErrorMesages) {
		return validateField(labeledEditText.getEditText(), showErrorMesages);
		
	}

	public ValidationPackage getValidationPackage(int editTextId) {		
		return validationMap.get(editTextId);
	}
}
