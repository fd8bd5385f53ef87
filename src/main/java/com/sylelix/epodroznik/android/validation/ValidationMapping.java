package com.sylelix.epodroznik.android.validation;

import com.sylelix.epodroznik.android.validation.Validator.ValidationPackage;

/**
 * Binds a field key (a view id in the validation XML) to its validation package.
 */
public class ValidationMapping<K> {

	private K key;

	private ValidationPackage validationPackage;

	public ValidationMapping(K key, ValidationPackage validationPackage) {
		this.key = key;
		this.validationPackage = validationPackage;
	}

	public K getKey() {
		return key;
	}

	public ValidationPackage getValidationPackage() {
		return validationPackage;
	}
}
