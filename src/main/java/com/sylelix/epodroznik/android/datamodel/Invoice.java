package com.sylelix.epodroznik.android.datamodel;

import java.io.Serializable;
import java.util.Objects;

/**
 * Invoice data: the buyer's name and address, the NIP (tax number; only a company invoice has
 * one) and the e-mail the invoice is sent to. Kept in the data store and in the payment state.
 */
public class Invoice implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String nip;
	private String addressStreet;
	private String buildingNumber;
	private String postalCode;
	private Long cityId;
	private String cityName;
	private String email;
	private boolean isDefault;

	public Invoice() {
	}

	/**
	 * A null invoice gives an empty one.
	 */
	public Invoice(Invoice other) {
		if (other != null) {
			this.name = other.name;
			this.nip = other.nip;
			this.addressStreet = other.addressStreet;
			this.buildingNumber = other.buildingNumber;
			this.postalCode = other.postalCode;
			this.cityId = other.cityId;
			this.cityName = other.cityName;
			this.email = other.email;
			this.isDefault = other.isDefault;
		}
	}

	/**
	 * Name and the whole address are needed for any invoice.
	 */
	public boolean isMissingRequiredData() {
		return isEmpty(name) || isEmpty(addressStreet) || isEmpty(buildingNumber) || isEmpty(postalCode)
				|| isEmpty(cityName);
	}

	/**
	 * A company invoice needs the NIP as well.
	 */
	public boolean isMissingCompanyData() {
		return isMissingRequiredData() || isEmpty(nip);
	}

	/**
	 * True when every field set here has the same value in the other invoice, so this one holds
	 * the same data or a part of it (the default flag is not data). A null other gives false.
	 */
	public boolean equalsOrLessData(Invoice other) {
		if (other == null) {
			return false;
		}
		return isPartOf(name, other.name) && isPartOf(nip, other.nip) && isPartOf(addressStreet, other.addressStreet)
				&& isPartOf(buildingNumber, other.buildingNumber) && isPartOf(postalCode, other.postalCode)
				&& (cityId == null || cityId.equals(other.cityId)) && isPartOf(cityName, other.cityName)
				&& isPartOf(email, other.email);
	}

	private static boolean isPartOf(String value, String otherValue) {
		return isEmpty(value) || value.equals(otherValue);
	}

	private static boolean isEmpty(String value) {
		return value == null || value.trim().length() == 0;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNip() {
		return nip;
	}

	public void setNip(String nip) {
		this.nip = nip;
	}

	public String getAddressStreet() {
		return addressStreet;
	}

	public void setAddressStreet(String addressStreet) {
		this.addressStreet = addressStreet;
	}

	public String getBuildingNumber() {
		return buildingNumber;
	}

	public void setBuildingNumber(String buildingNumber) {
		this.buildingNumber = buildingNumber;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public Long getCityId() {
		return cityId;
	}

	public void setCityId(Long cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	/**
	 * Compares the data; the default flag is left out.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		Invoice other = (Invoice) o;
		return Objects.equals(name, other.name) && Objects.equals(nip, other.nip)
				&& Objects.equals(addressStreet, other.addressStreet)
				&& Objects.equals(buildingNumber, other.buildingNumber)
				&& Objects.equals(postalCode, other.postalCode) && Objects.equals(cityId, other.cityId)
				&& Objects.equals(cityName, other.cityName) && Objects.equals(email, other.email);
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, nip, addressStreet, buildingNumber, postalCode, cityId, cityName, email);
	}
}
