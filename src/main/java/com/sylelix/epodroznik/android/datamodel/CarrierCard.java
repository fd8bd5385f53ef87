package com.sylelix.epodroznik.android.datamodel;

import com.sylelix.epodroznik.android.datamodel.suggestions.Address;

import java.io.Serializable;

/**
 * The contact card of a carrier.
 */
public class CarrierCard implements Serializable {

	private static final long serialVersionUID = 3935287411072961624L;

	private long carrierId;
	private String carrierName;
	private Address address;
	private String email;
	private String phone;
	private String fax;
	private String www;
	private String timetableSourceDescription;

	public long getCarrierId() {
		return carrierId;
	}

	public void setCarrierId(long carrierId) {
		this.carrierId = carrierId;
	}

	public String getCarrierName() {
		return carrierName;
	}

	public void setCarrierName(String carrierName) {
		this.carrierName = carrierName;
	}

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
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

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getWww() {
		return www;
	}

	public void setWww(String www) {
		this.www = www;
	}

	public String getTimetableSourceDescription() {
		return timetableSourceDescription;
	}

	public void setTimetableSourceDescription(String timetableSourceDescription) {
		this.timetableSourceDescription = timetableSourceDescription;
	}
}
