package com.sylelix.epodroznik.android.datamodel.suggestions;

/**
 * A street suggestion.
 */
public class Street extends Suggestion {

	private static final long serialVersionUID = -4726404567321698313L;

	protected String name;

	public Street() {
	}

	public Street(final Street street) {
		super(street);
		this.name = street.name;
	}

	@Override
	public ESugesstionType getType() {
		return ESugesstionType.STREET;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
