package com.sylelix.epodroznik.android.datamodel.suggestions;

/**
 * A city suggestion. Its type tells the city size: CITY, BIG_CITY or VERY_BIG_CITY.
 */
public class City extends Suggestion {

	private static final long serialVersionUID = -6287416389541023452L;

	protected String name;
	protected String province;
	protected String commune;
	protected String disctrict;
	protected String country;
	protected ESugesstionType type;

	public City() {
	}

	public City(final City city) {
		super(city);
		this.name = city.name;
		this.province = city.province;
		this.commune = city.commune;
		this.disctrict = city.disctrict;
		this.country = city.country;
		this.type = city.type;
	}

	@Override
	public ESugesstionType getType() {
		return type;
	}

	public void setType(ESugesstionType type) {
		this.type = type;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCommune() {
		return commune;
	}

	public void setCommune(String commune) {
		this.commune = commune;
	}

	public String getDisctrict() {
		return disctrict;
	}

	public void setDisctrict(String disctrict) {
		this.disctrict = disctrict;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}
}
