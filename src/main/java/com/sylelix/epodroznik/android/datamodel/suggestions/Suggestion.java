package com.sylelix.epodroznik.android.datamodel.suggestions;

import android.os.Parcel;

import java.io.Serializable;

/**
 * Base of the place suggestions. The Parcelable subclasses write the base fields first with
 * writeToParcel and read them back first with readDefaultFromParcel.
 */
public abstract class Suggestion implements ISugesstion, Serializable, Cloneable {

	private static final long serialVersionUID = -2349786318427717702L;

	protected Double latitude;
	protected Double longitude;
	protected long id;
	protected Long cityId;
	protected String cityAdditionalInfo;
	protected boolean associatedWithGroup;
	protected boolean depot;

	public Suggestion() {
	}

	public Suggestion(final Suggestion suggestion) {
		this.latitude = suggestion.latitude;
		this.longitude = suggestion.longitude;
		this.id = suggestion.id;
		this.cityId = suggestion.cityId;
		this.cityAdditionalInfo = suggestion.cityAdditionalInfo;
		this.associatedWithGroup = suggestion.associatedWithGroup;
		this.depot = suggestion.depot;
	}

	@Override
	public abstract ESugesstionType getType();

	@Override
	public abstract String getName();

	@Override
	public Double getLatitude() {
		return latitude;
	}

	@Override
	public Double getLongitude() {
		return longitude;
	}

	@Override
	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	@Override
	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	@Override
	public void setId(long newId) {
		this.id = newId;
	}

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setCityId(Long cityId) {
		this.cityId = cityId;
	}

	@Override
	public Long getCityId() {
		return cityId;
	}

	@Override
	public String getCityAdditionalInfo() {
		return cityAdditionalInfo;
	}

	@Override
	public void setCityAdditionalInfo(String cityAdditionalInfo) {
		this.cityAdditionalInfo = cityAdditionalInfo;
	}

	@Override
	public boolean isAssociatedWithGroup() {
		return associatedWithGroup;
	}

	@Override
	public void setAssociatedWithGroup(boolean associatedWithGroup) {
		this.associatedWithGroup = associatedWithGroup;
	}

	@Override
	public boolean isDepot() {
		return depot;
	}

	@Override
	public void setDepot(boolean depot) {
		this.depot = depot;
	}

	/**
	 * A field-by-field copy of the same class; all fields are immutable values.
	 */
	@Override
	public ISugesstion clone() {
		try {
			return (ISugesstion) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Suggestions of the same type with the same id are equal, whatever their class (a
	 * parcelable form equals its plain model).
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ISugesstion)) {
			return false;
		}
		ISugesstion other = (ISugesstion) o;
		return getType() == other.getType() && getId().equals(other.getId());
	}

	@Override
	public int hashCode() {
		return 31 * (getType() == null ? 0 : getType().name().hashCode()) + (int) (id ^ (id >>> 32));
	}

	/**
	 * Reads the base fields in the order writeToParcel writes them.
	 */
	protected void readDefaultFromParcel(Parcel in) {
		latitude = in.readByte() == 0 ? null : in.readDouble();
		longitude = in.readByte() == 0 ? null : in.readDouble();
		id = in.readLong();
		cityId = in.readByte() == 0 ? null : in.readLong();
		cityAdditionalInfo = in.readString();
		associatedWithGroup = in.readByte() != 0;
		depot = in.readByte() != 0;
	}

	/**
	 * Writes the base fields; nullable numbers are preceded by a 0/1 presence byte.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		if (latitude == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeDouble(latitude);
		}
		if (longitude == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeDouble(longitude);
		}
		dest.writeLong(id);
		if (cityId == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeLong(cityId);
		}
		dest.writeString(cityAdditionalInfo);
		dest.writeByte((byte) (associatedWithGroup ? 1 : 0));
		dest.writeByte((byte) (depot ? 1 : 0));
	}
}
