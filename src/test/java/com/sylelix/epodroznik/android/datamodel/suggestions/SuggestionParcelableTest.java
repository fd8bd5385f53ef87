package com.sylelix.epodroznik.android.datamodel.suggestions;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.sylelix.epodroznik.android.datamodel.ConnectionSearchingParams;
import com.sylelix.epodroznik.android.datamodel.EResultsSortType;
import com.sylelix.epodroznik.android.datamodel.ESearchCarrierTypes;
import com.sylelix.epodroznik.android.datamodel.ETravelType;
import com.sylelix.epodroznik.android.datastore.history.ConnectionSearchingHistoryEntry;
import com.sylelix.epodroznik.messanger.FavouriteConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * A favourite connection sent to the other application (as the messenger service does) keeps its
 * "my location" and stop suggestions.
 */
@RunWith(RobolectricTestRunner.class)
public class SuggestionParcelableTest {

	@Test
	public void favouriteConnectionKeepsItsSuggestionsThroughAParcel() {
		CurrentLocationSuggestion myLocation = new CurrentLocationSuggestion(52.2297, 21.0122);
		myLocation.setCityId(7L);
		StopSuggestion stop = new StopSuggestion();
		stop.setId(42);
		stop.setCityId(9L);
		stop.setStopName("Dworzec Centralny");
		stop.setType(ESugesstionType.RAIL_STOP);
		ConnectionSearchingParams params = new ConnectionSearchingParams();
		params.setCarrierTypes(Arrays.asList(ESearchCarrierTypes.RAIL));
		params.setSortBy(EResultsSortType.PRICE);
		params.setTravelType(ETravelType.FAST);
		params.setFromEntity(myLocation);
		params.setToEntity(stop);
		ConnectionSearchingHistoryEntry entry = new ConnectionSearchingHistoryEntry(params);

		Parcel parcel = Parcel.obtain();
		parcel.writeParcelable(new FavouriteConnection(entry), 0);
		parcel.setDataPosition(0);
		FavouriteConnection received = parcel.readParcelable(FavouriteConnection.class.getClassLoader());
		parcel.recycle();
		ConnectionSearchingHistoryEntry restored = new ConnectionSearchingHistoryEntry(received);

		assertEquals(entry, restored);
		CurrentLocationSuggestion from = (CurrentLocationSuggestion) restored.getFrom();
		assertEquals(52.2297, from.getLatitude(), 0);
		assertEquals(21.0122, from.getLongitude(), 0);
		assertEquals(Long.valueOf(7L), from.getCityId());
		StopSuggestion to = (StopSuggestion) restored.getTo();
		assertEquals("Dworzec Centralny", to.getStopName());
		assertEquals(ESugesstionType.RAIL_STOP, to.getType());
		assertEquals(Long.valueOf(9L), to.getCityId());
	}
}
