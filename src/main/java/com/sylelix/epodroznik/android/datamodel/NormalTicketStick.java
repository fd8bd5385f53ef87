package com.sylelix.epodroznik.android.datamodel;

import java.io.Serializable;
import java.util.Date;

/**
 * One ride of a ticket as the driver view shows it: stops, relation (towns), departure date and time
 * and the course number (nrKursu; null when there is none).
 */
public class NormalTicketStick implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fromStopName;
	private String toStopName;
	private String fromRelationName;
	private String toRelationName;
	private Date connectionDate;
	private Date connectionTime;
	private String nrKursu;

	public String getFromStopName() {
		return fromStopName;
	}

	public void setFromStopName(String fromStopName) {
		this.fromStopName = fromStopName;
	}

	public String getToStopName() {
		return toStopName;
	}

	public void setToStopName(String toStopName) {
		this.toStopName = toStopName;
	}

	public String getFromRelationName() {
		return fromRelationName;
	}

	public void setFromRelationName(String fromRelationName) {
		this.fromRelationName = fromRelationName;
	}

	public String getToRelationName() {
		return toRelationName;
	}

	public void setToRelationName(String toRelationName) {
		this.toRelationName = toRelationName;
	}

	public Date getConnectionDate() {
		return connectionDate;
	}

	public void setConnectionDate(Date connectionDate) {
		this.connectionDate = connectionDate;
	}

	public Date getConnectionTime() {
		return connectionTime;
	}

	public void setConnectionTime(Date connectionTime) {
		this.connectionTime = connectionTime;
	}

	public String getNrKursu() {
		return nrKursu;
	}

	public void setNrKursu(String nrKursu) {
		this.nrKursu = nrKursu;
	}
}
