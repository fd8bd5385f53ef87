/*
 * Evaluates a tree of conditions built from Field leaves and And/Or operators, where evaluate
 * returns null on success and otherwise the failing validation rule. A Field reads its value by
 * key through FieldGetterFactory and validates it with Validator.validateRule, keeping the
 * sanitized result when it passes. The operators gather children through addChild and copy up the
 * sanitized object of the child that decided success, which getSaniObject then exposes from the
 * root.
 */
package com.sylelix.epodroznik.android.validation;

import java.util.ArrayList;
import java.util.List;

public class ValidWhenExpression {

	private IConditionElement conditionTop;

	public ValidWhenExpression(IConditionElement mapping) {
		conditionTop = mapping;
	}

	public IValidationRule evaluate() {
		return conditionTop.evaluate();
	}

	/**
	 * Meaningful only after evaluate; before that, or when no child passed, it may be null.
	 */
	public Object getSaniObject() {
		return conditionTop.getSanitizedObject();
	}

	public static class Field extends ValidationMapping<Object> implements
			IConditionElement {

		private Object sanitizedObject;

		public Field(ValidationMapping<Object> mapping) {
			super(mapping.getKey(), mapping.getValidationPackage());
		}

		public Field(Object key, Validator.ValidationPackage validationPackage) {
			super(key, validationPackage);
		}

		@Override
		public IValidationRule evaluate() {
			Object obj = FieldGetterFactory.getFieldValueGetter().getFieldValue(getKey()); 
			Validator.ValidationResult res = Validator.validateRule(obj
					, getValidationPackage());
			// Set only on success, so a failing evaluation leaves the value from any earlier
			// successful one.
			if (res.getErrorRule()==null){
				sanitizedObject = res.getSantitizedObject();
			}
			return res.getErrorRule();
		}

		@Override
		public void addChild(IConditionElement condition) {
			// nothing to do
		}

		@Override
		public Object getSanitizedObject() {
			return sanitizedObject;
		}
	}

	private static abstract class OperatorBase implements IConditionElement {

		protected List<IConditionElement> childs;
		protected Object sanitizedObject;

		@Override
		public void addChild(IConditionElement condition) {
			// The public constructors leave the list null, so addChild must run at least once
			// before evaluate iterates it.
			if (childs==null){
				childs = new ArrayList<IConditionElement>();
			}
			childs.add(condition);
		}

		@Override
		public Object getSanitizedObject() {
			return sanitizedObject;
		}
		
	}
	
	public static class AndOperator extends OperatorBase {

		private AndOperator(List<IConditionElement> childs) {
			this.childs = childs;
		}

		public AndOperator() {
			this.childs = null;
		}

		@Override
		public IValidationRule evaluate() {
			IValidationRule result = null;
			// Stops at the first failing child and returns its rule; otherwise the sanitized
			// object of the last child wins. E.g. [a passes, b fails] returns b's rule with a's
			// object kept, and an empty list returns null.
			for (IConditionElement condition : childs) {
				if ((result = condition.evaluate()) != null) {
					return result;
				} 
				sanitizedObject = condition.getSanitizedObject();
			}
			return result;
		}

	}

	public static class OrOperator extends OperatorBase {

		private OrOperator(List<IConditionElement> childs) {
			this.childs = childs;
		}

		public OrOperator() {
			this.childs = null;
		}

		@Override
		public IValidationRule evaluate() {
			IValidationRule result = null;
			boolean error = false;
			for (IConditionElement condition : childs) {
				result = condition.evaluate();
				// The flag turns true exactly when a child passes, and the loop stops there. E.g.
				// [a fails, b passes] returns null with b's sanitized object; [a fails, b fails]
				// returns b's rule; an empty list returns null.
				error |= (result == null);
				if (result == null) {
					sanitizedObject = condition.getSanitizedObject();
					break;
				}
			}
			if (error)
				return null;
			else
				return result;
		}
	}

	public static interface IConditionElement {
		IValidationRule evaluate();
		/**
		 * Returns sanitized object after successful evaluation
		 */
		Object getSanitizedObject();
		void addChild(IConditionElement condition);
	}
}
