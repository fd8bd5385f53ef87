/*
 * Parcelable snapshot of a saved connection search, built from a ConnectionSearchingHistoryEntry
 * so it can be sent to another process. The constructor copies carrier types, endpoints, sort
 * order, travel type and timestamp. writeToParcel and the Parcel constructor must handle those
 * fields in exactly the same order, and CREATOR lets Android rebuild instances from a Parcel.
 */
package com.sylelix.epodroznik.messanger;

import android.os.Parcel;
import android.os.Parcelable;

import com.sylelix.epodroznik.android.datamodel.EResultsSortType;
import com.sylelix.epodroznik.android.datamodel.ESearchCarrierTypes;
import com.sylelix.epodroznik.android.datamodel.ETravelType;
import com.sylelix.epodroznik.android.datamodel.suggestions.ISuggestionParcelable;
import com.sylelix.epodroznik.android.datamodel.suggestions.SuggestionFactory;
import com.sylelix.epodroznik.android.datastore.history.ConnectionSearchingHistoryEntry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FavouriteConnection implements Parcelable {
    private Set<ESearchCarrierTypes> carrierTypes;
    private ISuggestionParcelable from;
    private ISuggestionParcelable to;
    private EResultsSortType sortBy;
    private ETravelType travelType;
    private long timestamp;

    public FavouriteConnection(ConnectionSearchingHistoryEntry entry) {
        // The entry's set is held by reference, not copied, and must be non-null for writeToParcel
        // to work.
        carrierTypes = entry.getCarrierTypes();
        // Endpoints are converted by SuggestionFactory so they can go through writeParcelable.
        from = SuggestionFactory.createSuggestion(entry.getFrom());
        to = SuggestionFactory.createSuggestion(entry.getTo());
        sortBy = entry.getParams().getSortBy();
        travelType = entry.getParams().getTravelType();
        timestamp = entry.getTimestamp();
    }

    public Set<ESearchCarrierTypes> getCarrierTypes() {
        return carrierTypes;
    }

    public ISuggestionParcelable getFrom() {
        return from;
    }

    public ISuggestionParcelable getTo() {
        return to;
    }

    public EResultsSortType getSortBy() {
        return sortBy;
    }

    public ETravelType getTravelType() {
        return travelType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    protected FavouriteConnection(Parcel in) {
        // Parcel has no set writer, so carrier types travel as a list and are turned back into a
        // set here; the source was a set, so nothing is lost to duplicates.
        List<ESearchCarrierTypes> carrierTypesList = new ArrayList<>();
        in.readList(carrierTypesList, ESearchCarrierTypes.class.getClassLoader());
        carrierTypes = new HashSet<>(carrierTypesList);
        // Reads must follow the write order of list, from, to, sortBy, travelType, timestamp;
        // reordering either side misaligns every later field.
        from = in.readParcelable(ISuggestionParcelable.class.getClassLoader());
        to = in.readParcelable(ISuggestionParcelable.class.getClassLoader());
        // The enums travel through Java serialisation, which is why they are cast back to their
        // types.
        sortBy = (EResultsSortType) in.readSerializable();
        travelType = (ETravelType) in.readSerializable();
        timestamp = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(new ArrayList<>(carrierTypes));
        dest.writeParcelable(from, flags);
        dest.writeParcelable(to, flags);
        dest.writeSerializable(sortBy);
        dest.writeSerializable(travelType);
        dest.writeLong(timestamp);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FavouriteConnection> CREATOR = new Creator<FavouriteConnection>() {
        @Override
        public FavouriteConnection createFromParcel(Parcel in) {
            return new FavouriteConnection(in);
        }

        @Override
        public FavouriteConnection[] newArray(int size) {
            return new FavouriteConnection[size];
        }
    };
}
