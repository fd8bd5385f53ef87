/*
 * Parcelable and Serializable copy of any ISugesstion, holding coordinates, ids, extra city info
 * and the group and depot flags so a suggestion can cross process boundaries. The copy constructor
 * and clone take values through the ISugesstion getters. writeToParcel and the Parcel constructor
 * share one field order, writing each nullable boxed value as a presence byte followed by the
 * value.
 */
package com.sylelix.epodroznik.messanger;

import android.os.Parcel;
import android.os.Parcelable;

import com.sylelix.epodroznik.android.datamodel.suggestions.ESugesstionType;
import com.sylelix.epodroznik.android.datamodel.suggestions.ISugesstion;

import java.io.Serializable;

public class Suggestion implements Parcelable, ISugesstion, Serializable {
    private static final long serialVersionUID = 6295200136106098483L;
    private Double latitude;
    private Double longitude;
    private Long id;
    private Long cityId;
    private boolean isAssociatedWithGroup;
    private boolean depot;
    private String cityAdditionalInfo;

    /**
     * Copies values only; the source's name and type are not kept, since this class has no fields
     * for them.
     */
    public Suggestion(ISugesstion sugesstion) {
        this.latitude = sugesstion.getLatitude();
        this.longitude = sugesstion.getLongitude();
        this.id = sugesstion.getId();
        this.cityId = sugesstion.getCityId();
        this.cityAdditionalInfo = sugesstion.getCityAdditionalInfo();
        this.isAssociatedWithGroup = sugesstion.isAssociatedWithGroup();
        this.depot = sugesstion.isDepot();
    }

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
        return this.id;
    }

    @Override
    public void setCityId(Long cityId) {
        this.cityId = cityId;
    }

    @Override
    public Long getCityId() {
        return this.cityId;
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public String getCityAdditionalInfo() {
        return this.cityAdditionalInfo;
    }

    @Override
    public void setCityAdditionalInfo(String cityAdditionalInfo) {
        this.cityAdditionalInfo = cityAdditionalInfo;
    }

    @Override
    public boolean isAssociatedWithGroup() {
        return this.isAssociatedWithGroup;
    }

    @Override
    public void setAssociatedWithGroup(boolean associatedWithGroup) {
        this.isAssociatedWithGroup = associatedWithGroup;
    }

    @Override
    public boolean isDepot() {
        return this.depot;
    }

    @Override
    public void setDepot(boolean depot) {
        this.depot = depot;
    }

    @Override
    public ESugesstionType getType() {
        return null;
    }

    @Override
    public ISugesstion clone() {
        return new Suggestion(this);
    }

    protected Suggestion(Parcel in) {
        // A 0 byte means the value was null; any other byte means a double follows, and every read
        // here must mirror writeToParcel exactly.
        if (in.readByte() == 0) {
            latitude = null;
        } else {
            latitude = in.readDouble();
        }
        if (in.readByte() == 0) {
            longitude = null;
        } else {
            longitude = in.readDouble();
        }
        // id is written without a presence byte, so it is read as a plain long and always comes
        // back non-null.
        id = in.readLong();
        if (in.readByte() == 0) {
            cityId = null;
        } else {
            cityId = in.readLong();
        }
        cityAdditionalInfo = in.readString();
        isAssociatedWithGroup = in.readByte() != 0;
        depot = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Example: a null latitude writes only byte 0, while a latitude of 1.5 writes byte 1 and
        // then the double, so the reader knows whether a value follows.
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
        // Writing unboxes id, so parcelling fails with NullPointerException if id is null; id must
        // be set first.
        dest.writeLong(id);
        if (cityId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(cityId);
        }
        dest.writeString(cityAdditionalInfo);
        // Booleans are written as bytes 1 or 0, matching the != 0 test on read.
        dest.writeByte((byte) (isAssociatedWithGroup ? 1 : 0));
        dest.writeByte((byte) (depot ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Suggestion> CREATOR = new Creator<Suggestion>() {
        @Override
        public Suggestion createFromParcel(Parcel in) {
            return new Suggestion(in);
        }

        @Override
        public Suggestion[] newArray(int size) {
            return new Suggestion[size];
        }
    };
}
