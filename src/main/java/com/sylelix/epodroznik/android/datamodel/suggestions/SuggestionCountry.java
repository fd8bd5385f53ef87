package com.sylelix.epodroznik.android.datamodel.suggestions;

/**
 * A country the place search can be limited to. Shown in a spinner, so toString gives the
 * display name.
 */
public class SuggestionCountry {

	private String code;
	private Long countryId;
	private String displayName;
	private boolean selected;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Long getCountryId() {
		return countryId;
	}

	public void setCountryId(Long countryId) {
		this.countryId = countryId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public String toString() {
		return displayName;
	}
}
