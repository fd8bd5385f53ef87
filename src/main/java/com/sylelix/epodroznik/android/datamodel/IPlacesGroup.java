package com.sylelix.epodroznik.android.datamodel;

import java.util.List;

/**
 * Grupa miejsc powiązana z obiektem nadrzędnym i połączeniem.
 * 
 * @param <Parent>
 *            - typ obiektu będącego "rodzicem" dla grupy miejsc
 * 
 */
public interface IPlacesGroup<Parent> {

	/**
	 * @return obiekt rodzic grupy miejsc
	 * 
	 */
	Parent getParent();

	/**
	 * 
	 * @return obiekt zawierający informacje o połączeniu
	 */

	TiConnection getConnection();

	/**
	 * Places of this group on the connection returned by getConnection.
	 */
	List<Place> getPlaces();
}
