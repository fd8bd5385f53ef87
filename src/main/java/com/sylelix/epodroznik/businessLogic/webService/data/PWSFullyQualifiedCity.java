package com.sylelix.epodroznik.businessLogic.webService.data;

/**
 * A city with the names of its administrative units.
 */
public class PWSFullyQualifiedCity extends PWSCity {

	private String provinceName;
	private String districtName;
	private String communeName;

	public PWSFullyQualifiedCity() {

	}

	public String getProvinceName() {
		return provinceName;
	}
	public void setProvinceName(final String pProvinceName) {
		this.provinceName = pProvinceName;
	}

	public String getDistrictName() {
		return districtName;
	}
	public void setDistrictName(final String pDistrictName) {
		this.districtName = pDistrictName;
	}

	public String getCommuneName() {
		return communeName;
	}
	public void setCommuneName(final String pCommuneName) {
		this.communeName = pCommuneName;
	}
}
