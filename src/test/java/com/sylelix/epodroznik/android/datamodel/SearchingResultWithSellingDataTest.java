package com.sylelix.epodroznik.android.datamodel;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class SearchingResultWithSellingDataTest {

	/** 10 June 2024, local time. */
	private static long at(int hour, int minute) {
		return new GregorianCalendar(2024, 5, 10, hour, minute).getTimeInMillis();
	}

	/** A one-stick result departing (and, with a zero journey time, arriving) at the given time. */
	private static SingleSearchingResult result(int id, long departure, float price) {
		StopInTime source = new StopInTime();
		source.setTime(new Date(departure));
		Stick stick = new Stick();
		stick.setSourceStop(source);
		StickWithSellingData stickWithSellingData = new StickWithSellingData();
		stickWithSellingData.setSimpleSticks(Arrays.asList(stick));
		stickWithSellingData.setPrice(price);
		SingleSearchingResult result = new SingleSearchingResult();
		result.setId(id);
		result.setConnectionDate(new Timestamp(departure));
		result.setSticks(Arrays.asList(stickWithSellingData));
		result.setTotalJourneyTime(new Duration());
		return result;
	}

	private static SearchingResultWithSellingData page(long backward, long forward, SingleSearchingResult... results) {
		SearchingResultWithSellingData page = new SearchingResultWithSellingData();
		page.setNextBackwardTimestamp(backward);
		page.setNextForwardTimestamp(forward);
		page.setResults(new ArrayList<SingleSearchingResult>(Arrays.asList(results)));
		return page;
	}

	private static ConnectionSearchingParams params(Date date, boolean arrival) {
		ConnectionSearchingParams params = new ConnectionSearchingParams();
		params.setDate(date);
		params.setRadioArrival(arrival);
		return params;
	}

	private static List<Integer> ids(SearchingResultWithSellingData page) {
		List<Integer> ids = new ArrayList<Integer>();
		for (SingleSearchingResult r : page.getResults()) {
			ids.add(r.getId());
		}
		return ids;
	}

	@Test
	public void laterPageAppendsOnlyLaterDeparturesWidensPagingAndSorts() {
		SearchingResultWithSellingData results = page(1000L, 2000L, result(1, at(8, 0), 30f), result(2, at(9, 0), 20f));
		results.mergeAndUpdateResults(page(800L, 3000L, result(3, at(9, 0), 10f), result(4, at(10, 0), 5f)),
				params(new Date(at(8, 0)), false));

		assertEquals(Arrays.asList(1, 2, 4), ids(results));
		assertEquals(Long.valueOf(800L), results.getNextBackwardTimestamp());
		assertEquals(Long.valueOf(3000L), results.getNextForwardTimestamp());

		results.sort(results.getSortingKeys(EResultsSortType.PRICE), false);
		assertEquals(Arrays.asList(4, 2, 1), ids(results));
	}

	@Test
	public void earlierPageOfArrivalSearchIsPrependedInFetchedOrder() {
		SearchingResultWithSellingData results = page(1000L, 2000L, result(1, at(10, 0), 10f));
		results.mergeAndUpdateResults(
				page(900L, 2000L, result(2, at(7, 0), 10f), result(3, at(8, 0), 10f), result(4, at(10, 0), 10f)),
				params(new Date(at(10, 0)), true));

		assertEquals(Arrays.asList(2, 3, 1), ids(results));
	}

	@Test
	public void laterPageWithoutDateDropsNextDayResultsAndMarksNextDay() {
		ConnectionSearchingParams params = params(null, false);
		SearchingResultWithSellingData results = page(1000L, 2000L, result(1, at(22, 0), 10f));
		results.mergeAndUpdateResults(page(1000L, 3000L, result(2, at(23, 0), 10f), result(3, at(6, 0), 10f)), params);

		assertEquals(Arrays.asList(1, 2), ids(results));
		assertEquals(31536000000001L, params.getNextLaterTime().getTime());
	}
}
