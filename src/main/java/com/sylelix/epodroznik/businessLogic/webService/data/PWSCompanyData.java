package com.sylelix.epodroznik.businessLogic.webService.data;

/**
 * Invoice (company) data attached to an order.
 */
public class PWSCompanyData {

	private String nip;
	private String name;
	private String addressStreet;
	private String buildingNumber;
	private String postalCode;
	private String cityName;
	/**
	 * Where the invoice is sent.
	 */
	private String email;

	public PWSCompanyData() {

	}

	public String getNip() {
		return nip;
	}
	public void setNip(final String pNip) {
		this.nip = pNip;
	}

	public String getName() {
		return name;
	}
	public void setName(final String pName) {
		this.name = pName;
	}

	public String getAddressStreet() {
		return addressStreet;
	}
	public void setAddressStreet(final String pAddressStreet) {
		this.addressStreet = pAddressStreet;
	}

	public String getBuildingNumber() {
		return buildingNumber;
	}
	public void setBuildingNumber(final String pBuildingNumber) {
		this.buildingNumber = pBuildingNumber;
	}

	public String getPostalCode() {
		return postalCode;
	}
	public void setPostalCode(final String pPostalCode) {
		this.postalCode = pPostalCode;
	}

	public String getCityName() {
		return cityName;
	}
	public void setCityName(final String pCityName) {
		this.cityName = pCityName;
	}

	public String getEmail() {
		return email;
	}
	public void setEmail(final String pEmail) {
		this.email = pEmail;
	}
}
