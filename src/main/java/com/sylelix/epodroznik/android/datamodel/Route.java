package com.sylelix.epodroznik.android.datamodel;

import java.io.Serializable;

/**
 * The route of a ride, shown beside the ride in the connection details.
 */
public class Route implements Serializable {

	private static final long serialVersionUID = 8863054018213305427L;
}
