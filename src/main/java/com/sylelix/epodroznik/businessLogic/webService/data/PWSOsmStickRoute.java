package com.sylelix.epodroznik.businessLogic.webService.data;

import com.sylelix.epodroznik.businessLogic.searching.impl.ETransportType;

import java.util.List;

/**
 * One stick (a ride or a walk) of a PWSOsmConnectionRoute.
 */
public class PWSOsmStickRoute {

	private ETransportType transportType;
	/**
	 * Line number.
	 */
	private String shortName;
	private String carrName;
	private String sourceCaption;
	private String targetCaption;
	/**
	 * Index of the stick in the searching result; negative for sticks the route adds (walks).
	 */
	private int resultIndex;
	/**
	 * The stick's line, as an encoded polyline (precision 1e-5, latitude first), see
	 * NRouteGeometryDecoder.
	 */
	private String geometry;
	/**
	 * The regular points (stops) in travel order, the first one is the stick's begin and the last
	 * one its end.
	 */
	private List<PWSOsmRoutePoint> points;
	/**
	 * Points grouping regular points (e.g. the city a run of stops belongs to); their
	 * childIndexes point into points. May be null.
	 */
	private List<PWSOsmRoutePoint> groupPoints;

	public PWSOsmStickRoute() {

	}

	public ETransportType getTransportType() {
		return transportType;
	}
	public void setTransportType(final ETransportType pTransportType) {
		this.transportType = pTransportType;
	}

	public String getShortName() {
		return shortName;
	}
	public void setShortName(final String pShortName) {
		this.shortName = pShortName;
	}

	public String getCarrName() {
		return carrName;
	}
	public void setCarrName(final String pCarrName) {
		this.carrName = pCarrName;
	}

	public String getSourceCaption() {
		return sourceCaption;
	}
	public void setSourceCaption(final String pSourceCaption) {
		this.sourceCaption = pSourceCaption;
	}

	public String getTargetCaption() {
		return targetCaption;
	}
	public void setTargetCaption(final String pTargetCaption) {
		this.targetCaption = pTargetCaption;
	}

	public int getResultIndex() {
		return resultIndex;
	}
	public void setResultIndex(final int pResultIndex) {
		this.resultIndex = pResultIndex;
	}

	public String getGeometry() {
		return geometry;
	}
	public void setGeometry(final String pGeometry) {
		this.geometry = pGeometry;
	}

	public List<PWSOsmRoutePoint> getPoints() {
		return points;
	}
	public void setPoints(final List<PWSOsmRoutePoint> pPoints) {
		this.points = pPoints;
	}

	public List<PWSOsmRoutePoint> getGroupPoints() {
		return groupPoints;
	}
	public void setGroupPoints(final List<PWSOsmRoutePoint> pGroupPoints) {
		this.groupPoints = pGroupPoints;
	}
}
