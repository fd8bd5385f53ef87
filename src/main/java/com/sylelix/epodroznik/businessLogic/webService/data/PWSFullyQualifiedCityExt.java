package com.sylelix.epodroznik.businessLogic.webService.data;

/**
 * A city suggestion: the city and its size class.
 */
public class PWSFullyQualifiedCityExt {

	private PWSFullyQualifiedCity fqc;
	private boolean veryBigCity;
	private boolean bigCity;

	public PWSFullyQualifiedCityExt() {

	}

	public PWSFullyQualifiedCity getFqc() {
		return fqc;
	}
	public void setFqc(final PWSFullyQualifiedCity pFqc) {
		this.fqc = pFqc;
	}

	public boolean isVeryBigCity() {
		return veryBigCity;
	}
	public void setVeryBigCity(final boolean pVeryBigCity) {
		this.veryBigCity = pVeryBigCity;
	}

	public boolean isBigCity() {
		return bigCity;
	}
	public void setBigCity(final boolean pBigCity) {
		this.bigCity = pBigCity;
	}
}
