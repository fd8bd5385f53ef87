/*
 * Records one connection search (endpoints, carrier types, sort order and travel type) with a
 * timestamp, so it can be kept in history or favourites and replayed. An entry is built either
 * from live search params or from a FavouriteConnection, and getParams turns it back into fresh
 * params. equals and hashCode ignore the timestamp, so a repeated search matches the stored entry,
 * while the timestamp orders entries.
 */
package com.sylelix.epodroznik.android.datastore.history;

import com.sylelix.epodroznik.android.datamodel.ConnectionSearchingParams;
import com.sylelix.epodroznik.android.datamodel.EResultsSortType;
import com.sylelix.epodroznik.android.datamodel.ESearchCarrierTypes;
import com.sylelix.epodroznik.android.datamodel.ETravelType;
import com.sylelix.epodroznik.android.datamodel.suggestions.ISugesstion;
import com.sylelix.epodroznik.android.datamodel.suggestions.SuggestionFactory;
import com.sylelix.epodroznik.messanger.FavouriteConnection;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class ConnectionSearchingHistoryEntry implements Serializable, IHistoryEntry {

    private static final long serialVersionUID = 6855371119990828662L;

    private ISugesstion from;
    private ISugesstion to;
    private Set<ESearchCarrierTypes> carrierTypes;
    private EResultsSortType sortBy;
    private ETravelType travelType;
    private long timestamp;

    /**
     * The carrier set is copied and the suggestions are cloned so later edits to the search params
     * do not change the stored entry; fields whose source is null stay null.
     */
    public ConnectionSearchingHistoryEntry(final ConnectionSearchingParams params) {
        this.timestamp = System.currentTimeMillis();
        this.sortBy = params.getSortBy();
        this.travelType = params.getTravelType();

        if (params.getCarrierTypes() != null)
            this.carrierTypes = new HashSet<ESearchCarrierTypes>(params.getCarrierTypes());

        if (params.getFromEntity() != null)
            this.from = params.getFromEntity().clone();

        if (params.getToEntity() != null)
            this.to = params.getToEntity().clone();
    }

    /**
     * Unlike the params constructor, this copies carrier types without a null check and rebuilds
     * both endpoints through SuggestionFactory.
     */
    public ConnectionSearchingHistoryEntry(final FavouriteConnection favouriteConnection) {
        this.timestamp = favouriteConnection.getTimestamp();
        this.sortBy = favouriteConnection.getSortBy();
        this.travelType = favouriteConnection.getTravelType();
        this.carrierTypes = new HashSet<ESearchCarrierTypes>(favouriteConnection.getCarrierTypes());
        this.from = SuggestionFactory.createSuggestion(favouriteConnection.getFrom());
        this.to = SuggestionFactory.createSuggestion(favouriteConnection.getTo());
    }

    /**
     * The carrier list is never null, only empty when none were stored. Date and time are set to
     * now rather than restored, so a replayed search runs for the current moment. Endpoints are
     * cloned so callers cannot alter this entry.
     */
    public ConnectionSearchingParams getParams() {
        final ConnectionSearchingParams result = new ConnectionSearchingParams();
        result.setCarrierTypes(new ArrayList<ESearchCarrierTypes>());
        if (carrierTypes != null)
            result.getCarrierTypes().addAll(carrierTypes);

        result.setDate(new Date());
        if (from != null)
            result.setFromEntity(from.clone());

        result.setSortBy(sortBy);
        result.setTime(new Date());
        if (to != null)
            result.setToEntity(to.clone());

        result.setTravelType(travelType);

        return result;
    }

    /**
     * The timestamp is outside equals and hashCode, so it can be changed while the entry sits in a
     * hash set without losing it.
     */
    public void setTimestampToNow() {
        this.timestamp = System.currentTimeMillis();
    }

    public long getTimestamp() {
        return timestamp;
    }

    public ISugesstion getFrom() {
        return from;
    }

    public ISugesstion getTo() {
        return to;
    }

    public Set<ESearchCarrierTypes> getCarrierTypes() {
        return carrierTypes;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((carrierTypes == null) ? 0 : carrierTypes.hashCode());
        // From and to contribute only their getId, while equals compares them with their own
        // equals, so the two stay consistent only while equal suggestions share an id.
        result = (int) (prime * result + (from == null ? 0 : from.getId()));
        result = prime * result + ((sortBy == null) ? 0 : sortBy.hashCode());
        result = (int) (prime * result + (to == null ? 0 : to.getId()));
        result = prime * result + ((travelType == null) ? 0 : travelType.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ConnectionSearchingHistoryEntry other = (ConnectionSearchingHistoryEntry) obj;
        if (carrierTypes == null) {
            if (other.carrierTypes != null)
                return false;
        } else if (!carrierTypes.equals(other.carrierTypes))
            return false;
        if (from == null) {
            if (other.from != null)
                return false;
        } else if (!from.equals(other.from))
            return false;
        // Enum fields are compared by identity, which is equivalent to equals for enums.
        if (sortBy == null) {
            if (other.sortBy != null)
                return false;
        } else if (sortBy != other.sortBy)
            return false;
        if (to == null) {
            if (other.to != null)
                return false;
        } else if (!to.equals(other.to))
            return false;
        if (travelType == null) {
            if (other.travelType != null)
                return false;
        } else if (travelType != other.travelType)
            return false;
        return true;
    }

}
