package com.sylelix.epodroznik.android.datamodel;

import java.io.Serializable;
import java.util.Objects;

/**
 * The person who pays: personal data, address, document, sending defaults, and the company data
 * of the last invoice (the company fields). Kept in the data store; the dirty flag marks local
 * changes not yet sent to the server.
 */
public class Payer implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String forename;
	private String surname;
	private String email;
	private String phone;
	private String street;
	private String buildingNumber;
	private String postalCode;
	private Long cityId;
	private String cityName;
	private EPTiDocType docType;
	private String identifyingDocValue;
	private Long defaultPeriodicCardId;
	private String defaultSendingAddress;
	private EPTiSendingType defaultSendingType;
	private String companyNip;
	private String companyStreet;
	private String companyBuildingNumber;
	private String companyPostalCode;
	private Long companyCityId;
	private String companyCityName;
	private boolean dirty;

	public Payer() {
	}

	/**
	 * Copies every field. A null payer gives an empty one.
	 */
	public Payer(Payer other) {
		if (other != null) {
			this.id = other.id;
			this.forename = other.forename;
			this.surname = other.surname;
			this.email = other.email;
			this.phone = other.phone;
			this.street = other.street;
			this.buildingNumber = other.buildingNumber;
			this.postalCode = other.postalCode;
			this.cityId = other.cityId;
			this.cityName = other.cityName;
			this.docType = other.docType;
			this.identifyingDocValue = other.identifyingDocValue;
			this.defaultPeriodicCardId = other.defaultPeriodicCardId;
			this.defaultSendingAddress = other.defaultSendingAddress;
			this.defaultSendingType = other.defaultSendingType;
			this.companyNip = other.companyNip;
			this.companyStreet = other.companyStreet;
			this.companyBuildingNumber = other.companyBuildingNumber;
			this.companyPostalCode = other.companyPostalCode;
			this.companyCityId = other.companyCityId;
			this.companyCityName = other.companyCityName;
			this.dirty = other.dirty;
		}
	}

	/**
	 * Forename, surname and e-mail are needed to pay. The address is optional.
	 */
	public boolean isMissingRequiredData() {
		return isEmpty(forename) || isEmpty(surname) || isEmpty(email);
	}

	/**
	 * The company address is not complete. The NIP is not needed, because a private invoice has
	 * none.
	 */
	public boolean isMissingInvoiceData() {
		return isEmpty(companyStreet) || isEmpty(companyBuildingNumber) || isEmpty(companyPostalCode)
				|| isEmpty(companyCityName);
	}

	/**
	 * Replaces the company data with the invoice's NIP and address.
	 */
	public void fillInvoiceData(Invoice invoice) {
		this.companyNip = invoice.getNip();
		this.companyStreet = invoice.getAddressStreet();
		this.companyBuildingNumber = invoice.getBuildingNumber();
		this.companyPostalCode = invoice.getPostalCode();
		this.companyCityId = invoice.getCityId();
		this.companyCityName = invoice.getCityName();
	}

	/**
	 * Fills the fields that are null (or empty text) here with the other payer's values. Fields
	 * set here are kept. A null payer changes nothing.
	 */
	public void fillMissing(Payer other) {
		if (other == null) {
			return;
		}
		if (id == null) id = other.id;
		if (isEmpty(forename)) forename = other.forename;
		if (isEmpty(surname)) surname = other.surname;
		if (isEmpty(email)) email = other.email;
		if (isEmpty(phone)) phone = other.phone;
		if (isEmpty(street)) street = other.street;
		if (isEmpty(buildingNumber)) buildingNumber = other.buildingNumber;
		if (isEmpty(postalCode)) postalCode = other.postalCode;
		if (cityId == null) cityId = other.cityId;
		if (isEmpty(cityName)) cityName = other.cityName;
		if (docType == null) docType = other.docType;
		if (isEmpty(identifyingDocValue)) identifyingDocValue = other.identifyingDocValue;
		if (defaultPeriodicCardId == null) defaultPeriodicCardId = other.defaultPeriodicCardId;
		if (isEmpty(defaultSendingAddress)) defaultSendingAddress = other.defaultSendingAddress;
		if (defaultSendingType == null) defaultSendingType = other.defaultSendingType;
		if (isEmpty(companyNip)) companyNip = other.companyNip;
		if (isEmpty(companyStreet)) companyStreet = other.companyStreet;
		if (isEmpty(companyBuildingNumber)) companyBuildingNumber = other.companyBuildingNumber;
		if (isEmpty(companyPostalCode)) companyPostalCode = other.companyPostalCode;
		if (companyCityId == null) companyCityId = other.companyCityId;
		if (isEmpty(companyCityName)) companyCityName = other.companyCityName;
	}

	/**
	 * Fills the fields that are null (or empty text) here with the holder's values. The phone is
	 * taken from the holder's phone, or from its contact phone when it has none. A null holder
	 * changes nothing.
	 */
	public void fillMissing(Holder holder) {
		if (holder == null) {
			return;
		}
		if (isEmpty(forename)) forename = holder.getForename();
		if (isEmpty(surname)) surname = holder.getSurname();
		if (isEmpty(email)) email = holder.getEmail();
		if (isEmpty(phone)) phone = !isEmpty(holder.getPhone()) ? holder.getPhone() : holder.getContactPhone();
		if (isEmpty(street)) street = holder.getStreet();
		if (isEmpty(buildingNumber)) buildingNumber = holder.getBuildingNumber();
		if (isEmpty(postalCode)) postalCode = holder.getPostalCode();
		if (cityId == null) cityId = holder.getCityId();
		if (docType == null) docType = holder.getDocType();
		if (isEmpty(identifyingDocValue)) identifyingDocValue = holder.getIdentifyingDocValue();
		if (defaultPeriodicCardId == null) defaultPeriodicCardId = holder.getDefaultPeriodicCardId();
		if (isEmpty(defaultSendingAddress)) defaultSendingAddress = holder.getDefaultSendingAddress();
		if (defaultSendingType == null) defaultSendingType = holder.getDefaultSendingType();
	}

	private static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getForename() {
		return forename;
	}

	public void setForename(String forename) {
		this.forename = forename;
	}

	public String getSurname() {
		return surname;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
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

	public EPTiDocType getDocType() {
		return docType;
	}

	public void setDocType(EPTiDocType docType) {
		this.docType = docType;
	}

	public String getIdentifyingDocValue() {
		return identifyingDocValue;
	}

	public void setIdentifyingDocValue(String identifyingDocValue) {
		this.identifyingDocValue = identifyingDocValue;
	}

	public Long getDefaultPeriodicCardId() {
		return defaultPeriodicCardId;
	}

	public void setDefaultPeriodicCardId(Long defaultPeriodicCardId) {
		this.defaultPeriodicCardId = defaultPeriodicCardId;
	}

	/** (sic: the callers spell it so) */
	public String getDefaultSendingAddres() {
		return defaultSendingAddress;
	}

	public void setDefaultSendingAddress(String defaultSendingAddress) {
		this.defaultSendingAddress = defaultSendingAddress;
	}

	public EPTiSendingType getDefaultSendingType() {
		return defaultSendingType;
	}

	public void setDefaultSendingType(EPTiSendingType defaultSendingType) {
		this.defaultSendingType = defaultSendingType;
	}

	public String getCompanyNip() {
		return companyNip;
	}

	public void setCompanyNip(String companyNip) {
		this.companyNip = companyNip;
	}

	public String getCompanyStreet() {
		return companyStreet;
	}

	public void setCompanyStreet(String companyStreet) {
		this.companyStreet = companyStreet;
	}

	public String getCompanyBuildingNumber() {
		return companyBuildingNumber;
	}

	public void setCompanyBuildingNumber(String companyBuildingNumber) {
		this.companyBuildingNumber = companyBuildingNumber;
	}

	public String getCompanyPostalCode() {
		return companyPostalCode;
	}

	public void setCompanyPostalCode(String companyPostalCode) {
		this.companyPostalCode = companyPostalCode;
	}

	public Long getCompanyCityId() {
		return companyCityId;
	}

	public void setCompanyCityId(Long companyCityId) {
		this.companyCityId = companyCityId;
	}

	public String getCompanyCityName() {
		return companyCityName;
	}

	public void setCompanyCityName(String companyCityName) {
		this.companyCityName = companyCityName;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	/**
	 * Compares all data; the dirty flag is left out, so a copy taken before editing equals the
	 * edited payer exactly when nothing was changed.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		Payer other = (Payer) o;
		return Objects.equals(id, other.id) && Objects.equals(forename, other.forename)
				&& Objects.equals(surname, other.surname) && Objects.equals(email, other.email)
				&& Objects.equals(phone, other.phone) && Objects.equals(street, other.street)
				&& Objects.equals(buildingNumber, other.buildingNumber)
				&& Objects.equals(postalCode, other.postalCode) && Objects.equals(cityId, other.cityId)
				&& Objects.equals(cityName, other.cityName) && docType == other.docType
				&& Objects.equals(identifyingDocValue, other.identifyingDocValue)
				&& Objects.equals(defaultPeriodicCardId, other.defaultPeriodicCardId)
				&& Objects.equals(defaultSendingAddress, other.defaultSendingAddress)
				&& defaultSendingType == other.defaultSendingType && Objects.equals(companyNip, other.companyNip)
				&& Objects.equals(companyStreet, other.companyStreet)
				&& Objects.equals(companyBuildingNumber, other.companyBuildingNumber)
				&& Objects.equals(companyPostalCode, other.companyPostalCode)
				&& Objects.equals(companyCityId, other.companyCityId)
				&& Objects.equals(companyCityName, other.companyCityName);
	}

	@Override
	public int hashCode() {
		return Objects.hash(id, forename, surname, email, phone);
	}
}
