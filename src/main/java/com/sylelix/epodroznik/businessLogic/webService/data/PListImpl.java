package com.sylelix.epodroznik.businessLogic.webService.data;

import java.util.ArrayList;

/**
 * The list type of the web-service data: a plain, mutable, Serializable ArrayList, so that Jackson
 * builds it directly and callers may sort it or remove from it.
 */
public class PListImpl<T> extends ArrayList<T> {

	private static final long serialVersionUID = 1L;

	public PListImpl() {

	}
}
