package com.sylelix.epodroznik.android.datamodel.suggestions;

/**
 * An address suggestion; also the address of a carrier card.
 */
public class Address extends Suggestion {

	private static final long serialVersionUID = 2598424512563117146L;

	protected String street;
	protected String buildingNumber;
	protected String localNumber;
	protected String postalCode;
	protected String cityName;

	public Address() {
	}

	public Address(final Address address) {
		super(address);
		this.street = address.street;
		this.buildingNumber = address.buildingNumber;
		this.localNumber = address.localNumber;
		this.postalCode = address.postalCode;
		this.cityName = address.cityName;
	}

	@Override
	public ESugesstionType getType() {
		return ESugesstionType.ADDRESS;
	}

	/**
	 * The street, which is also the row title in the suggestion list.
	 */
	@Override
	public String getName() {
		return street;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getBuildingNumber() {
		return buildingNumber;
	}

	public void setBuildingNumber(String buildingNumber) {
		this.buildingNumber = buildingNumber;
	}

	public String getLocalNumber() {
		return localNumber;
	}

	public void setLocalNumber(String localNumber) {
		this.localNumber = localNumber;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
}
