package com.sylelix.epodroznik.android.datamodel;

import java.io.Serializable;

/**
 * A ticket holder (passenger). The data store keeps a list of them and one default holder, and
 * finds the default one by identity, so equals is not overridden.
 */
public class Holder implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private boolean isDeafult;
	private String forename;
	private String surname;
	private String email;
	private String phone;
	private String contactPhone;
	private String street;
	private String buildingNumber;
	private String postalCode;
	private Long cityId;
	private EPTiDocType docType;
	private String identifyingDocValue;
	private Long defaultPeriodicCardId;
	private String defaultSendingAddress;
	private EPTiSendingType defaultSendingType;

	/**
	 * Name and document are missing. A NAME document has no value, so only the other documents
	 * need one.
	 */
	public boolean isMissingData() {
		return isEmpty(forename) || isEmpty(surname) || docType == null
				|| (docType != EPTiDocType.NAME && isEmpty(identifyingDocValue));
	}

	/**
	 * Missing data, or no contact phone.
	 */
	public boolean isMissingContactData() {
		return isMissingData() || isEmpty(contactPhone);
	}

	private static boolean isEmpty(String value) {
		return value == null || value.trim().length() == 0;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public boolean getIsDeafult() {
		return isDeafult;
	}

	public void setIsDeafult(boolean isDeafult) {
		this.isDeafult = isDeafult;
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

	public String getContactPhone() {
		return contactPhone;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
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

	public String getDefaultSendingAddress() {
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
}
