package com.sylelix.epodroznik.businessLogic.webService.data;

/**
 * An enum constant on the wire. For exception causes the server puts the constant's name in both
 * name and value: callers read either of them.
 */
public class PWSEnumParam {

	private String name;
	private String value;

	public PWSEnumParam() {

	}

	public String getName() {
		return name;
	}
	public void setName(final String pName) {
		this.name = pName;
	}

	public String getValue() {
		return value;
	}
	public void setValue(final String pValue) {
		this.value = pValue;
	}
}
