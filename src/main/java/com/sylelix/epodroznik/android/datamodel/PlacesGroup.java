/*
 * Mutable holder for the parent, place list and connection given at construction. The setters
 * replace these references and the getters return them as stored, without copying.
 */
package com.sylelix.epodroznik.android.datamodel;

import java.util.List;

public class PlacesGroup<Parent> implements IPlacesGroup<Parent> {

	private Parent parent;
	private List<Place> places;
	private TiConnection connection;

	public PlacesGroup(Parent parent, List<Place> places, TiConnection connection) {
		super();
		this.parent = parent;
		this.places = places;
		this.connection = connection;
	}

	@Override
	public Parent getParent() {
		return parent;
	}

	public void setParent(Parent parent) {
		this.parent = parent;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show through getPlaces.
	 */
	public void setPlaces(List<Place> placesList) {
		this.places = placesList;
	}

	@Override
	public TiConnection getConnection() {
		return connection;
	}

	/**
	 * Replaces the connection that getConnection returns.
	 */
	public void setRelation(TiConnection connection) {
		this.connection = connection;
	}

	@Override
	public List<Place> getPlaces() {
		return this.places;
	}

}
