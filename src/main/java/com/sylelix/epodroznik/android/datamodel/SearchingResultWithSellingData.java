/*
 * Holds one page of connection search results with paging cursors and query metadata, and merges a
 * later-fetched page into itself. mergeAndUpdateResults is the entry point. It first widens the
 * backward and forward timestamps and copies the city ids, result id and data bag from the new
 * page. It then picks one of four merge routines by search direction and by whether the search
 * params carry a date. Those routines append or prepend to the held list in place and remove
 * rejected items from the incoming page's list. sort and getSortingKeys order the merged list with
 * the comparator built by SingleSearchingResult.
 */
package com.sylelix.epodroznik.android.datamodel;

import com.sylelix.epodroznik.android.datamodel.autopromotion.AlternativeHeaderResultContent;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class SearchingResultWithSellingData implements Serializable {
	private static final String TAG = SearchingResultWithSellingData.class.getSimpleName();
	
	private static final long serialVersionUID = 6129261222191147976L;
	private List<SingleSearchingResult> results;
	private AlternativeHeaderResultContent alternativeResult;
	private String resultsId;
	/**
	 * Each merge replaces these bytes wholesale; this class never reads or interprets them.
	 */
	private byte[] alternativeSearchingResultDataBag;

	/**
	 * Paging cursor for earlier results; merges keep the smallest value seen, so it can only move
	 * earlier.
	 */
	private Long nextBackwardTimestamp;

	/**
	 * Paging cursor for later results; merges keep the largest value seen.
	 */
	private Long nextForwardTimestamp;

	private Long sourceWholeCityIdFromQuery;
	private Long targetWholeCityIdFromQuery;

	public List<SingleSearchingResult> getResults() {
		return results;
	}

	public void setResults(List<SingleSearchingResult> results) {
		this.results = results;
	}

	public AlternativeHeaderResultContent getAlternativeResult() {
		return alternativeResult;
	}

	public void setAlternativeResult(AlternativeHeaderResultContent alternativeResult) {
		this.alternativeResult = alternativeResult;
	}

	public String getResultsId() {
		return resultsId;
	}

	public void setResultsId(String resultsId) {
		this.resultsId = resultsId;
	}

	public Long getNextBackwardTimestamp() {
		return nextBackwardTimestamp;
	}

	public void setNextBackwardTimestamp(Long nextBackwardTimestamp) {
		this.nextBackwardTimestamp = nextBackwardTimestamp;
	}

	public Long getNextForwardTimestamp() {
		return nextForwardTimestamp;
	}

	public void setNextForwardTimestamp(Long nextForwardTimestamp) {
		this.nextForwardTimestamp = nextForwardTimestamp;
	}

	public Long getSourceWholeCityIdFromQuery() {
		return sourceWholeCityIdFromQuery;
	}
	
	public void setSourceWholeCityIdFromQuery(Long sourceWholeCityIdFromQuery) {
		this.sourceWholeCityIdFromQuery = sourceWholeCityIdFromQuery;
	}

	public Long getTargetWholeCityIdFromQuery() {
		return targetWholeCityIdFromQuery;
	}
	
	public void setTargetWholeCityIdFromQuery(Long targetWholeCityIdFromQuery) {
		this.targetWholeCityIdFromQuery = targetWholeCityIdFromQuery;
	}
	
	public byte[] getAlternativeSearchingResultDataBag() {
		return alternativeSearchingResultDataBag;
	}

	public void setAlternativeSearchingResultDataBag(byte[] alternativeSearchingResultDataBag) {
		this.alternativeSearchingResultDataBag = alternativeSearchingResultDataBag;
	}
	
	// MERGE:
	
	public void mergeAndUpdateResults(SearchingResultWithSellingData nextResults, ConnectionSearchingParams searchingParams) {
		// A null page leaves this object untouched, including its cursors and ids.
		if (nextResults == null) {
			return;
		}
		
		// Cursors, city ids, result id and data bag are taken from the new page even when it holds
		// no results, so an empty page still moves paging and replaces the id.
		updateNexts(nextResults, searchingParams);
		updateFromQueryData(nextResults);
		
		this.resultsId = nextResults.resultsId;
		this.alternativeSearchingResultDataBag = nextResults.alternativeSearchingResultDataBag;
		
		if (nextResults.hasResults()) {
			// With nothing held yet, the incoming list is adopted by reference without filtering;
			// searchingParams is only dereferenced past this point.
			if (getResults() == null || getResults().isEmpty()) {
				setResults(nextResults.getResults());
			} else {
				boolean arrivalSearch = searchingParams.isRadioArrival();
				// Without a date only clock time is comparable, so the NoDate variants compare
				// hours and minutes instead of absolute timestamps.
				if (searchingParams.getDate() == null) {
					if (arrivalSearch) {
						mergeBackwardsNoDate(nextResults, searchingParams);
					} else {
						mergeForwardsNoDate(nextResults, searchingParams);
					}
				} else {
					if (arrivalSearch) {
						mergeBackwards(nextResults);
					} else {
						mergeForwards(nextResults);
					}
				}
			}
		}
	}
	
	private void updateFromQueryData(SearchingResultWithSellingData nextResults) {
		this.sourceWholeCityIdFromQuery = nextResults.sourceWholeCityIdFromQuery;
		this.targetWholeCityIdFromQuery = nextResults.targetWholeCityIdFromQuery;
	}

	/**
	 * If this cursor is null the incoming one is taken, even when that is also null; if only the
	 * incoming one is null the current one stays. Example: backward 1000 with incoming 800 becomes
	 * 800, while forward 5000 with incoming 4000 stays 5000. oldSearchParams is not read.
	 */
	private void updateNexts(SearchingResultWithSellingData nextResults, ConnectionSearchingParams oldSearchParams) {
		if (nextBackwardTimestamp != null && nextResults.nextBackwardTimestamp != null) {
			nextBackwardTimestamp = Math.min(nextResults.nextBackwardTimestamp, nextBackwardTimestamp);
		} else if (nextBackwardTimestamp == null) {
			nextBackwardTimestamp = nextResults.nextBackwardTimestamp;
		}

		if (nextForwardTimestamp != null && nextResults.nextForwardTimestamp != null) {
			nextForwardTimestamp = Math.max(nextResults.nextForwardTimestamp, nextForwardTimestamp);
		} else if (nextForwardTimestamp == null) {
			nextForwardTimestamp = nextResults.nextForwardTimestamp;
		}
	}
	
	 public EResultsSortType[] getSortingKeys(EResultsSortType firstSortKey) 
	 {	 
		// Returns the chosen primary key followed by the other two in a fixed order, e.g. PRICE
		// gives PRICE, DEPARTURE_TIME, DURATION; a null key is treated as DEPARTURE_TIME.
		EResultsSortType[] returnValue = new EResultsSortType[3];
		 if (firstSortKey == null) {
			 firstSortKey = EResultsSortType.DEPARTURE_TIME;
		 }
		 returnValue[0] = firstSortKey;
		 switch (returnValue[0]) {
		case DEPARTURE_TIME:
			returnValue[1] = EResultsSortType.DURATION;
			returnValue[2] = EResultsSortType.PRICE;
			break;
		case DURATION:
			returnValue[1] = EResultsSortType.DEPARTURE_TIME;
			returnValue[2] = EResultsSortType.PRICE;
			break;
		case PRICE:
			returnValue[1] = EResultsSortType.DEPARTURE_TIME;
			returnValue[2] = EResultsSortType.DURATION;
			break;
		}
		 return returnValue;
	}
	 public void sort(EResultsSortType[] sortByKeys, boolean desc)
	 {
		 if (!hasResults()) {
			 return;
		 }
		 // Sorts the held list in place, so anyone sharing this list reference sees the new order.
		 Comparator<SingleSearchingResult> comparator = SingleSearchingResult.getComparator(sortByKeys, desc);
		 Collections.sort(results, comparator);
	 }


	public boolean hasResults() {
		return (results != null && results.size() > 0) ;
	}
	
	private void mergeForwards(SearchingResultWithSellingData nextResults) {
		// append only fetched results departing after the latest known departure:
		List<SingleSearchingResult> oldResults = getResults();
		if (!oldResults.isEmpty()) {
			List<SingleSearchingResult> nextFetched = nextResults.getResults();
			long lastDep = getLatestDeparture(oldResults);
			Iterator<SingleSearchingResult> iter = nextFetched.iterator();
			while (iter.hasNext()) { 
				SingleSearchingResult next = iter.next();
				// Items departing at or before the latest known departure are removed from the
				// incoming list itself, so afterwards it holds only what was appended. Example:
				// latest 10:00 with fetched 09:30, 10:00, 11:15 appends only 11:15.
				if (next.getDepartureTime().getTime() <= lastDep) {
					iter.remove();
				} else {
					oldResults.add(next);
				}
			}
		}
	}
	
	private void mergeBackwards(SearchingResultWithSellingData nextResults) {
		// prepend only fetched results arriving before the earliest known arrival:
		List<SingleSearchingResult> oldResults = getResults();
		if (!oldResults.isEmpty()) {
			List<SingleSearchingResult> nextFetched = nextResults.getResults();
			long firstArrival = getEarliestArrival(oldResults);
			Iterator<SingleSearchingResult> iter = nextFetched.iterator();
			
			int oldIndexPos = 0;
			while (iter.hasNext()) {
				SingleSearchingResult next = iter.next();
				if (next.getArrivalTime().getTime() >= firstArrival) {
					iter.remove();
				} else {
					// Inserting at a growing index keeps the fetched order at the front. Example:
					// held [A arriving 10:00] and fetched [X 08:00, Y 09:00, Z 10:30] become [X,
					// Y, A], and Z is removed from the fetched list.
					oldResults.add(oldIndexPos++, next);
				}
			}
		}
	}
	
	private void mergeForwardsNoDate(SearchingResultWithSellingData nextResults, ConnectionSearchingParams searchingParams) {
		// append only fetched results departing later in the day than the latest known departure:
		List<SingleSearchingResult> oldResults = getResults();
		if (!oldResults.isEmpty()) {
			List<SingleSearchingResult> nextFetched = nextResults.getResults();
			long lastDep = getLatestDeparture(oldResults);
			Date refLatestFetchedDep = new Date(lastDep);
			Iterator<SingleSearchingResult> iter = nextFetched.iterator();
			while (iter.hasNext()) {
				SingleSearchingResult next = iter.next();
				// Only clock time is compared, so a fetched departure at 00:40 against a latest
				// known 23:10 gives a negative value and is taken as the next day.
				int comparisonVal = compareHoursOnly(next.getDepartureTime(), refLatestFetchedDep);
				// there is result of next day...
				if (comparisonVal < 0) {
					// continue search with next day - mark with a far-future date
					searchingParams.setNextLaterTime(new Date(31536000000001L));
					iter.remove();
					continue;
				}
				// Equal hour and minute counts as a repeat of a known departure time and is
				// discarded.
				if (comparisonVal == 0) {
					iter.remove();
				} else {
					oldResults.add(next);
				}
			}
		}
	}
	
	private void mergeBackwardsNoDate(SearchingResultWithSellingData nextResults, ConnectionSearchingParams searchingParams) {
		// prepend only fetched results arriving earlier in the day than the earliest known arrival:
		List<SingleSearchingResult> oldResults = getResults();
		if (!oldResults.isEmpty()) {
			List<SingleSearchingResult> nextFetched = nextResults.getResults();
			long firstArrival = getEarliestArrival(oldResults);
			Date refEarliestFetchedArrival = new Date(firstArrival);
			Iterator<SingleSearchingResult> iter = nextFetched.iterator();
			
			int oldIndexPos = 0;
			while (iter.hasNext()) {
				SingleSearchingResult next = iter.next();
				// Example: earliest known arrival 00:20 and fetched arrival 23:45 give a positive
				// value, read as the previous day; the item is removed and the earlier-time marker
				// is set.
				int comparisonVal = compareHoursOnly(next.getArrivalTime(), refEarliestFetchedArrival);
				// there is result of previous day...
				if (comparisonVal > 0) {
					// we want to continue search with previous day - set date to -1
					searchingParams.setNextEarlierTime(new Date(-1L));
					iter.remove();
					continue;
				}
				if (comparisonVal == 0) {
					iter.remove();
				} else {
					// Fetched items earlier in the day go ahead of the held list, in fetched
					// order.
					oldResults.add(oldIndexPos++, next);
				}
			}
		}
	}
	
	private long getLatestDeparture(List<SingleSearchingResult> results) {
		// An empty list returns Long.MIN_VALUE; the merges call this only after checking the list
		// is not empty.
		long lastDep = Long.MIN_VALUE;
		for (SingleSearchingResult r : results) {
			if (r.getDepartureTime().getTime() > lastDep) {
				lastDep = r.getDepartureTime().getTime();
			}
		}
		return lastDep;
	}
	
	private long getEarliestArrival(List<SingleSearchingResult> results) {
		// An empty list returns Long.MAX_VALUE; like getLatestDeparture, it is called only on a
		// non-empty list.
		long firstArr = Long.MAX_VALUE;
		for (SingleSearchingResult r : results) {
			if (r.getArrivalTime().getTime() < firstArr) {
				firstArr = r.getArrivalTime().getTime();
			}
		}
		return firstArr;
	}
	
	/**
	 * Uses Date.getHours and getMinutes, which read the default time zone and ignore the date and
	 * seconds. Example: 14:05 against 13:50 gives 1 (hours differ), and 14:05 against 14:20 gives
	 * -15; callers use only the sign.
	 */
	private int compareHoursOnly(Date date1, Date date2) {
		int hours1 = date1.getHours();
		int hours2 = date2.getHours();
		int comparisonVal = hours1 - hours2;
		// same hours, so compare minutes as well:
		if (comparisonVal == 0) {
			comparisonVal = date1.getMinutes() - date2.getMinutes();
		}
		return comparisonVal;
	}

}
