package com.sylelix.epodroznik.android.datamodel;

import com.sylelix.epodroznik.android.datamodel.suggestions.ISugesstion;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * The criteria of a connection search, as filled in the search form. nextEarlierTime and
 * nextLaterTime hold where the earlier / later result pages continue: a time after
 * 31536000000000 ms means "continue with the next day", a time of 0 or before means "continue
 * with the previous day".
 */
public class ConnectionSearchingParams implements Serializable {

	private static final long serialVersionUID = -4403520338717260694L;

	private Date date;
	private Date time;
	/** True when time is the arrival time, false when it is the departure time. */
	private boolean radioArrival;
	private Scope scope;
	private EResultsSortType sortBy;
	private ETravelType travelType;
	private List<ESearchCarrierTypes> carrierTypes;
	private ISugesstion fromEntity;
	private ISugesstion toEntity;
	private Date nextEarlierTime;
	private Date nextLaterTime;
	/** True when only connections that can be bought are wanted (the form's extended option). */
	private boolean focusedOnSellable;

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public boolean isRadioArrival() {
		return radioArrival;
	}

	public void setRadioArrival(boolean radioArrival) {
		this.radioArrival = radioArrival;
	}

	public Scope getScope() {
		return scope;
	}

	public void setScope(Scope scope) {
		this.scope = scope;
	}

	public EResultsSortType getSortBy() {
		return sortBy;
	}

	public void setSortBy(EResultsSortType sortBy) {
		this.sortBy = sortBy;
	}

	public ETravelType getTravelType() {
		return travelType;
	}

	public void setTravelType(ETravelType travelType) {
		this.travelType = travelType;
	}

	public List<ESearchCarrierTypes> getCarrierTypes() {
		return carrierTypes;
	}

	public void setCarrierTypes(List<ESearchCarrierTypes> carrierTypes) {
		this.carrierTypes = carrierTypes;
	}

	public ISugesstion getFromEntity() {
		return fromEntity;
	}

	public void setFromEntity(ISugesstion fromEntity) {
		this.fromEntity = fromEntity;
	}

	public ISugesstion getToEntity() {
		return toEntity;
	}

	public void setToEntity(ISugesstion toEntity) {
		this.toEntity = toEntity;
	}

	public Date getNextEarlierTime() {
		return nextEarlierTime;
	}

	public void setNextEarlierTime(Date nextEarlierTime) {
		this.nextEarlierTime = nextEarlierTime;
	}

	public Date getNextLaterTime() {
		return nextLaterTime;
	}

	public void setNextLaterTime(Date nextLaterTime) {
		this.nextLaterTime = nextLaterTime;
	}

	public boolean isFocusedOnSellable() {
		return focusedOnSellable;
	}

	public void setFocusedOnSellable(boolean focusedOnSellable) {
		this.focusedOnSellable = focusedOnSellable;
	}
}
