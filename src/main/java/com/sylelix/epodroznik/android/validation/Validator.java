/*
 * Checks a value against a ValidationPackage. Sanitize functions run in list order, then rules are
 * tried in order, and the first failing rule is returned in a ValidationResult along with the
 * sanitized value. A failure is forgiven when the value is empty and no required rule has been
 * reached yet, so optional fields may stay blank. A compound rule that passes may replace the
 * value for later rules.
 */
package com.sylelix.epodroznik.android.validation;

import com.sylelix.epodroznik.android.EPApplication;

import java.util.Iterator;
import java.util.List;

public class Validator {

	public static class ValidationResult {
		IValidationRule errorRule;
		Object santitizedObject;

		private ValidationResult(IValidationRule errorRule, Object santitizedObject) {
			super();
			this.errorRule = errorRule;
			this.santitizedObject = santitizedObject;
		}

		public IValidationRule getErrorRule() {
			return errorRule;
		}

		public void setErrorRule(IValidationRule errorRule) {
			this.errorRule = errorRule;
		}

		public Object getSantitizedObject() {
			return santitizedObject;
		}

		public void setSantitizedObject(Object santitizedObject) {
			this.santitizedObject = santitizedObject;
		}

	}

	/**
	 * Only null or a zero-length String counts as empty; " " does not, unless TRIM ran first.
	 */
	private static boolean isObjectEmpty(Object object) {
		if (object == null) {
			return true;
		}
		if (object instanceof String) {
			String stringObject = (String) object;
			if (stringObject.length() == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The package and its rule list must be non-null; the sanitize list may be null. A disabled
	 * package returns the value untouched, without sanitizing.
	 */
	public static ValidationResult validateRule(Object value, ValidationPackage check) {
		if (!check.isEnabled()) {
			return new ValidationResult(null, value);
		}
		List<IValidationRule> rulesList = check.getValidationRulesList();
		boolean required = false;

		if (check.getSanitizeList() != null) {
			for (ESanitizeFunction currentFunction : check.getSanitizeList()) {
				switch (currentFunction) {
				case TRIM:
					if (value != null && value instanceof String) {
						value = ((String) value).trim();
					}
					break;
				case REMOVE_SPACES:
					if (value != null && value instanceof String) {
						value = ((String) value).replaceAll(" ", "");
					}
					break;
				case UPPER_CASE:
					if (value != null && value instanceof String) {
						// Case conversion uses the application locale, not the device default.
						value = ((String) value).toUpperCase(EPApplication.getLocale());
					}
					break;
				case REMOVE_NON_DIGITS:
					if (value != null && value instanceof String) {
						// Drops every non-digit, e.g. "12-34 a" becomes "1234".
						value = ((String) value).replaceAll("\\D", "");
					}
					break;
				default:
					break;
				}

			}
		}

		// required becomes true only once a RequiedValidationRule is reached. Example: with rules
		// [X, Requied], an empty value failing X returns success before the required rule runs.
		for (IValidationRule currentRule : rulesList) {
			if (currentRule instanceof RequiedValidationRule) {
				required = true;
			}
			if (!currentRule.validate(value)) {
				if (required) {
					return new ValidationResult(currentRule, value);
				} else {
					if (isObjectEmpty(value)) {
						return new ValidationResult(null, value);
					} else {
						return new ValidationResult(currentRule, value);
					}
				}
			} else {
				if (currentRule instanceof ICompoundValidationRule) {
					// The compound rule's output is what later rules see and what the result
					// carries.
					value = ((ICompoundValidationRule) currentRule).getSanitizetObject();
				}
			}

		}
		return new ValidationResult(null, value);
	}

	public static class ValidationPackage {

		private List<IValidationRule> validationRulesList;

		private List<ESanitizeFunction> sanitizeList;

		/**
		 * Packages start enabled.
		 */
		private boolean isEnabled = true;

		ValidationPackage(List<IValidationRule> validationRulesList, List<ESanitizeFunction> sanitizeList) {
			super();
			this.validationRulesList = validationRulesList;
			this.sanitizeList = sanitizeList;
		}

		public List<IValidationRule> getValidationRulesList() {
			return validationRulesList;
		}

		public void setValidationRulesList(List<IValidationRule> validationRulesList) {
			this.validationRulesList = validationRulesList;
		}

		public List<ESanitizeFunction> getSanitizeList() {
			return sanitizeList;
		}

		public void setSantitizeList(List<ESanitizeFunction> santitizeList) {
			this.sanitizeList = santitizeList;
		}

		/**
		 * Prepends the other package's rules and sanitizers, so they run before this package's
		 * own; both lists here must accept additions.
		 */
		public void addValidationPackage(ValidationPackage from) {

			this.validationRulesList.addAll(0, from.getValidationRulesList());
			this.sanitizeList.addAll(0, from.sanitizeList);

		}

		public boolean containsRuleType(Class<? extends IValidationRule> ruleClass) {
			for (IValidationRule currentRule : this.getValidationRulesList()) {
				if (ruleClass.isInstance(currentRule)) {
					return true;
				}
			}

			return false;
		}

		public void removeAllRulesOfType(Class<? extends IValidationRule> ruleClass) {
			// Removal goes through the iterator so the list can change while it is being walked.
			Iterator<IValidationRule> iterator = this.getValidationRulesList().iterator();
			while (iterator.hasNext()) {
				IValidationRule next = iterator.next();
				if (ruleClass.isInstance(next)) {
					iterator.remove();
				}
			}

		}

		public boolean isEnabled() {
			return isEnabled;
		}

		public void setEnabled(boolean isEnabled) {
			this.isEnabled = isEnabled;
		}

	}

	public enum ESanitizeFunction {
		TRIM("trim"), UPPER_CASE("upper_case"), REMOVE_NON_DIGITS("remove_non_digits"), REMOVE_SPACES("remove_spaces");

		public static final String ATTRIBUTE_NAME = "type";
		public static final String TAG = "sanitizefunction";

		private String tagName;

		/**
		 * Exact, case-sensitive match on the tag name; an unknown name gives null.
		 */
		public static ESanitizeFunction getByTagName(String tagName) {
			for (ESanitizeFunction current : values()) {
				if (current.tagName.equals(tagName)) {
					return current;
				}
			}
			return null;
		}

		ESanitizeFunction(String tagName) {
			this.tagName = tagName;
		}
	}

}
