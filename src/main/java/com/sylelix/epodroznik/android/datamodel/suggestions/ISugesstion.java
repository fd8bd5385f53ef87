package com.sylelix.epodroznik.android.datamodel.suggestions;

/**
 * A place (or line) picked in a search form. Implementations are kept in the search history, so
 * they must be Serializable, and equal suggestions must give equal hash codes.
 */
public interface ISugesstion {

	Double getLatitude();

	Double getLongitude();

	void setLatitude(Double latitude);

	void setLongitude(Double longitude);

	void setId(long newId);

	Long getId();

	void setCityId(Long cityId);

	Long getCityId();

	String getName();

	String getCityAdditionalInfo();

	void setCityAdditionalInfo(String cityAdditionalInfo);

	boolean isAssociatedWithGroup();

	void setAssociatedWithGroup(boolean associatedWithGroup);

	boolean isDepot();

	void setDepot(boolean depot);

	ESugesstionType getType();

	ISugesstion clone();
}
