package com.sylelix.epodroznik.android.datamodel;

import java.util.List;

/**
 * Places of one ticket picked for return, with the ticket's connection. The same as a
 * PlacesGroup of a ticket; ReturnPlacesCommand and its forms use this name.
 */
public class PlacesToCancelGroup extends PlacesGroup<Ticket> {

	public PlacesToCancelGroup(Ticket ticket, List<Place> places, TiConnection connection) {
		super(ticket, places, connection);
	}
}
