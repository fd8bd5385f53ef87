package com.sylelix.epodroznik.businessLogic.webService.data;

import java.util.Date;
import java.util.List;

/**
 * A point of a PWSOsmStickRoute: a stop, or a group point (e.g. a city) holding some of the
 * stick's stops.
 */
public class PWSOsmRoutePoint {

	private String caption;
	/**
	 * Departure time.
	 */
	private Date time;
	private Date arrivalTime;
	private Long cityId;
	private Long stopInTimeId;
	/**
	 * Both null when the location of the point is unknown.
	 */
	private Double latitude;
	private Double longitude;
	/**
	 * Name of the navigation point type, e.g. "CITY".
	 */
	private String pointType;
	private int resultIndex;
	/**
	 * Group points only: indexes of the grouped points in the stick's points list.
	 */
	private List<Integer> childIndexes;

	public PWSOsmRoutePoint() {

	}

	public String getCaption() {
		return caption;
	}
	public void setCaption(final String pCaption) {
		this.caption = pCaption;
	}

	public Date getTime() {
		return time;
	}
	public void setTime(final Date pTime) {
		this.time = pTime;
	}

	public Date getArrivalTime() {
		return arrivalTime;
	}
	public void setArrivalTime(final Date pArrivalTime) {
		this.arrivalTime = pArrivalTime;
	}

	public Long getCityId() {
		return cityId;
	}
	public void setCityId(final Long pCityId) {
		this.cityId = pCityId;
	}

	public Long getStopInTimeId() {
		return stopInTimeId;
	}
	public void setStopInTimeId(final Long pStopInTimeId) {
		this.stopInTimeId = pStopInTimeId;
	}

	public Double getLatitude() {
		return latitude;
	}
	public void setLatitude(final Double pLatitude) {
		this.latitude = pLatitude;
	}

	public Double getLongitude() {
		return longitude;
	}
	public void setLongitude(final Double pLongitude) {
		this.longitude = pLongitude;
	}

	public String getPointType() {
		return pointType;
	}
	public void setPointType(final String pPointType) {
		this.pointType = pPointType;
	}

	public int getResultIndex() {
		return resultIndex;
	}
	public void setResultIndex(final int pResultIndex) {
		this.resultIndex = pResultIndex;
	}

	public List<Integer> getChildIndexes() {
		return childIndexes;
	}
	public void setChildIndexes(final List<Integer> pChildIndexes) {
		this.childIndexes = pChildIndexes;
	}
}
