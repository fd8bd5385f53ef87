/*
 * Holds a city's id, name and commune id; equality is decided by id alone, so two instances with
 * the same id but different names are equal.
 */
package com.sylelix.epodroznik.businessLogic.webService.data;

public class PWSCity {
	
	private long id;
	protected String name;
	private long communeId;
	
	public PWSCity () {
		
	}
	
	/**
	 * The Long arguments are unboxed into long fields, so a null argument throws
	 * NullPointerException; communeId stays 0 in this constructor.
	 */
	public PWSCity(final Long pCityId, final String pName) {
		this.name = pName;
		this.id = pCityId;
	}
	
	public PWSCity(final Long pCityId, final String pName, final Long pCommuneId) {
		this.name = pName;
		this.id = pCityId;
		this.communeId = pCommuneId;
	}
	
	public PWSCity(final long pCityId) {
		this.id = pCityId;
	}

	public long getId() {
		return this.id;
	}
	public void setId(final long pId) {
		this.id = pId;
	}
	
	public String getName() {
		return this.name;
	}
	public void setName(final String pName) {
		this.name = pName;
	}

	public long getCommuneId() {
		return communeId;
	}

	public void setCommuneId(final long pCommuneId) {
		this.communeId = pCommuneId;
	}
	
	@Override
	public boolean equals(final Object pOther) {
		if(pOther == null) {
			return false;
		}
		if(!(pOther instanceof PWSCity)) {
			return false;
		}
		return this.id == ((PWSCity) pOther).getId();
	}
}
