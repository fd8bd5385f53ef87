/*
 * Represents one connection found by a search: its sticks with selling data, dates, sale status,
 * pricing and total journey time. Departure and arrival come from connectionDate when it is set,
 * otherwise from the first stick's source stop, and arrival adds the journey duration.
 * getComparator builds a multi-key ordering over departure, duration and summed price for sorting
 * result lists. getPrice sums per-stick prices and can flag any unknown price as -1. equals and
 * hashCode compare id, dates, sale flags and the stick lists, ignoring geo points, lines, duration
 * and trace data.
 */
package com.sylelix.epodroznik.android.datamodel;

import com.sylelix.epodroznik.android.common.DateUtils;
import com.sylelix.epodroznik.android.datamodel.autopromotion.ResultAutopromotionParams;
import com.sylelix.epodroznik.businessLogic.webService.data.objectTracing.PWSObjectTraceParams;
import com.sylelix.epodroznik.navigation.datamodel.PConnectionRouteId;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class SingleSearchingResult implements Serializable {
	public enum ESellingStatus 
	{
		NOT_SELLABLE, SELLABLE, NO_PLACES, NO_DATE;
		/**
		 * Maps a numeric status: 0 to NOT_SELLABLE, 1 to SELLABLE, both 2 and 4 to NO_PLACES, 3 to
		 * NO_DATE, and any other value, negatives included, to NOT_SELLABLE.
		 */
		public static ESellingStatus getEnumByValue(int val)
		{
			switch (val) {
			case 0 :
				return NOT_SELLABLE;
			case 1:
				return SELLABLE;
			case 2:
				return NO_PLACES;
			case 3:
				return NO_DATE;
			case 4:
				return NO_PLACES;
			default:
				return NOT_SELLABLE;
			}
		}
	}
	
	private static final long serialVersionUID = -561018921894093699L;
    private int id;
    private List<IStick> sticksWithInterchanges;
    /**
     * Ordered legs; getFirstStick, getLastStick, getPrice, the comparator and getConnectionRouteId
     * all read this list and need it non-null.
     */
    private List<StickWithSellingData> sticks;
    private Timestamp goDate;
    /**
     * When set, it replaces the first stick's source time as the departure and as the base for
     * arrival.
     */
    private Timestamp connectionDate;
    @Deprecated
    private List<Timestamp> goDatesList;
    @Deprecated
    private List<Timestamp> connectionDatesList;
    private Boolean systemLocked;
    private Boolean sellable;
    private ESellingStatus resultCanBeBought;
	private boolean promotionalPriceAvailable;
    
    private Date searchDate;
    private GeoPoint srcGeoPoint;
    private GeoPoint destGeoPoint;
    private List<Line> lines;
    /**
     * Source of every duration and arrival computation here, turned into milliseconds by
     * DateUtils.
     */
    private Duration totalJourneyTime;
    
    private byte[] externalSaleSystemLinkDataBag;
    private EBuyTicketType buyTicketType;
	private PWSObjectTraceParams traceObject;
	private ResultAutopromotionParams resultAutopromotionParams = null;


    public int getId() {
        return id;
    }


    public void setId(final int id) {
        this.id = id;
    }



    public List<IStick> getSticksWithInterchanges() {
        return sticksWithInterchanges;
    }


    public void setSticksWithInterchanges(final List<IStick> sticksWithInterchanges) {
        this.sticksWithInterchanges = sticksWithInterchanges;
    }


    public List<StickWithSellingData> getSticks() {
        return sticks;
    }

    public void setSticks(List<StickWithSellingData> sticks) {
        this.sticks = sticks;
    }

    public Timestamp getGoDate() {
        return goDate;
    }


    public void setGoDate(final Timestamp goDate) {
        this.goDate = goDate;
    }



    public Timestamp getConnectionDate() {
        return connectionDate;
    }



    public void setConnectionDate(final Timestamp connectionDate) {
        this.connectionDate = connectionDate;
    }


    public Boolean getSystemLocked() {
        return systemLocked;
    }



    public void setSystemLocked(final Boolean systemLocked) {
        this.systemLocked = systemLocked;
    }


    public Boolean isSellable() {
        return sellable;
    }



    public void setSellable(final Boolean sellable) {
        this.sellable = sellable;
    }
    

    public ESellingStatus getResultCanBeBought() {
		return resultCanBeBought;
	}


	public void setResultCanBeBought(ESellingStatus resultCanBeBought) {
		this.resultCanBeBought = resultCanBeBought;
	}


	public boolean isPromotionalPriceAvailable() {
		return promotionalPriceAvailable;
	}


	public void setPromotionalPriceAvailable(boolean promotionalPriceAvailable) {
		this.promotionalPriceAvailable = promotionalPriceAvailable;
	}


	public ResultAutopromotionParams getResultAutopromotionParams() {
		return resultAutopromotionParams;
	}


	public void setResultAutopromotionParams(ResultAutopromotionParams resultAutopromotionParams) {
		this.resultAutopromotionParams = resultAutopromotionParams;
	}


	/**
	 * An empty sticks list makes get(0) throw IndexOutOfBoundsException.
	 */
	public StickWithSellingData getFirstStick() {
        return getSticks().get(0);
    }

    /**
     * Same precondition; for a single-stick result this returns the same stick as getFirstStick.
     */
    public StickWithSellingData getLastStick() {
        return getSticks().get(getSticks().size() - 1);
    }
    
	@Deprecated
	public static double getPrize(SingleSearchingResult sin) {
		// getPrice() returns a Float unboxed to double; unknown stick prices are skipped, not
		// flagged.
		return sin.getPrice(); 
	}
	
	public long getJourneyDuration() {
		// A null unit means the raw millisecond value.
		return getJourneyDuration(null);
	}
	
	/**
	 * Total journey time, optionally converted to the given unit.
	 * @param convertTo : target unit, or null for milliseconds
	 * @return converted duration expressed in the given timeunit
	 */
	public long getJourneyDuration(TimeUnit convertTo) {
		long durationInMilis = DateUtils.getDurationInMilis(totalJourneyTime);
		if (convertTo != null) {
			// TimeUnit.convert truncates: 5,400,000 ms converted to HOURS gives 1 and to MINUTES
			// gives 90.
			return convertTo.convert(durationInMilis, TimeUnit.MILLISECONDS);
		} else {
			return durationInMilis;
		}
	}


	public Date getSearchDate() {
		return searchDate;
	}


	public void setSearchDate(Date searchDate) {
		this.searchDate = searchDate;
	}
	
	public Date getDepartureTime() {
		// Timestamp is a Date subclass, so connectionDate is returned directly, nanosecond part
		// included.
		if (connectionDate != null) {
			return connectionDate;
		} else {
			return getFirstStick().getSourceStop().getTime();
		}
	}
	
	public Date getArrivalTime() {
		Calendar cal = GregorianCalendar.getInstance();
		if (connectionDate == null) {
			// Same base as getDepartureTime. Example: base 08:15 plus a 2 h 30 min journey
			// (9,000,000 ms) gives 10:45, and Calendar carries into the next day past midnight.
			cal.setTimeInMillis(sticks.get(0).getSourceStop().getTime().getTime());
		} else {
			cal.setTimeInMillis(connectionDate.getTime());
		}
		cal.add(Calendar.MILLISECOND, (int)this.getJourneyDuration());
		return cal.getTime();
	}
	

	public static Comparator<SingleSearchingResult> getComparator(final EResultsSortType[] fieldsOrder, final boolean isDesc) {
		return new Comparator<SingleSearchingResult>() {

			// LinkedHashSet drops repeated keys and keeps first-occurrence order; with null or
			// empty keys the loop never runs and every pair compares equal.
			private final Set<EResultsSortType> sortFields = new LinkedHashSet<EResultsSortType>();
			{
				if (fieldsOrder != null && fieldsOrder.length > 0) {
					sortFields.addAll(Arrays.asList(fieldsOrder));
				}
			}
			private boolean desc = isDesc;
			// looks up values from top field in ordering, then goes down...
			@Override
			public int compare(SingleSearchingResult path1, SingleSearchingResult path2) {
				double val1 = 0;
				double val2 = 0;
				for (EResultsSortType sortCriteria : sortFields) {
					val1 = val2 = 0;
					switch (sortCriteria) {
					case DEPARTURE_TIME:
						// Compares the first stick's source stop time, not getDepartureTime, so
						// connectionDate plays no part in this ordering.
						val1 = (int)(path1.getFirstStick().getSourceStop().getTime().getTime() - path2.getFirstStick().getSourceStop().getTime().getTime());
						break;
					case DURATION:
						// Millisecond difference of the total journey times.
						val1 = path1.getJourneyDuration() - path2.getJourneyDuration();
						break;
					case PRICE:
						// unknown prices are -1 here
						val1 = path1.getPrice(true);
						val2 = path2.getPrice(true);
						// Two unknown prices tie, so the next key decides. An unknown price
						// against a known one gives -1, so unknown prices come first in ascending
						// order.
						if (val1 < 0 && val2 < 0 ) {
							val1 = 0;
						} else if (val1 > 0 && val2 > 0) {
							val1 = val1 - val2;
						} else if (val1 < 0 && val2 > 0) {
							val1 = -1;
						} else {
							val1 = 1;
						}
						break;
					}
					// continue iter. to other sort field
					if (val1 != 0) {
						break;
					}
				}
				// Negating only the final value reverses all keys together; desc cannot set a
				// direction per key.
				if (desc) {
					val1 *= -1;
				}
				// Collapses the double difference to -1, 0 or 1, e.g. a price difference of 0.5
				// still returns 1.
				if (val1 < 0) {
					return -1;
				}
				if (val1 > 0) {
					return 1;
				}
				return 0;
			}
		};
	}
	
	public Float getPrice(boolean nullIsMinus) {
		// Example: stick prices 10.5, null, 4 give -1 with nullIsMinus and 14.5 without; a result
		// with no sticks gives 0.
		Float prize = 0f;
		for (StickWithSellingData swss : getSticks()) {
			Float nextPrice = swss.getPrice();
			if (nextPrice != null) {
				prize += nextPrice;
			} else {
				if (nullIsMinus) {
					return -1f;
				}
			}
		}
		return prize;
	}
	
	public Float getPrice() {
		return getPrice(false);
	}


	@Override
	public int hashCode() {
		// Hashes a subset of the fields equals compares (goDate is left out), so equal objects
		// still hash alike.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((connectionDate == null) ? 0 : connectionDate.hashCode());
		result = prime * result + id;
		result = prime * result + ((resultCanBeBought == null) ? 0 : resultCanBeBought.hashCode());
		result = prime * result + (promotionalPriceAvailable ? 1231 : 1237);
		result = prime * result + ((searchDate == null) ? 0 : searchDate.hashCode());
		result = prime * result + ((sellable == null) ? 0 : sellable.hashCode());
		result = prime * result + ((sticks == null) ? 0 : sticks.hashCode());
		result = prime * result + ((sticksWithInterchanges == null) ? 0 : sticksWithInterchanges.hashCode());
		result = prime * result + ((systemLocked == null) ? 0 : systemLocked.hashCode());
		return result;
	}
	
	public PConnectionRouteId getConnectionRouteId() {
		// Each stick's simple sticks are flattened in order, so index i of the two arrays holds
		// the source and target route ids of the same leg.
		List<Long> sourceStopIds = new ArrayList<Long>();
		List<Long> targetStopIds = new ArrayList<Long>();
		for (StickWithSellingData swss : getSticks()) {
			for (Stick stick : swss.getSimpleSticks()) {
				sourceStopIds.add(stick.getSourceStop().getRouteId());
				targetStopIds.add(stick.getTargetStop().getRouteId());
			}
		}

		PConnectionRouteId routeIds = new PConnectionRouteId(sourceStopIds.toArray(new Long[sourceStopIds.size()]), targetStopIds.toArray(new Long[targetStopIds.size()]));
		return routeIds;
	}


	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires an exact class match, so an instance of a subclass never equals an instance of
		// this class.
		if (getClass() != obj.getClass())
			return false;
		SingleSearchingResult other = (SingleSearchingResult) obj;
		if (connectionDate == null) {
			if (other.connectionDate != null)
				return false;
		} else if (!connectionDate.equals(other.connectionDate))
			return false;
		if (goDate == null) {
			if (other.goDate != null)
				return false;
		} else if (!goDate.equals(other.goDate))
			return false;
		if (id != other.id)
			return false;
		if (resultCanBeBought != other.resultCanBeBought)
			return false;
		if (promotionalPriceAvailable != other.promotionalPriceAvailable)
			return false;
		if (searchDate == null) {
			if (other.searchDate != null)
				return false;
		} else if (!searchDate.equals(other.searchDate))
			return false;
		if (sellable == null) {
			if (other.sellable != null)
				return false;
		} else if (!sellable.equals(other.sellable))
			return false;
		// List.equals compares element by element in order, so the same sticks in a different
		// order are unequal.
		if (sticks == null) {
			if (other.sticks != null)
				return false;
		} else if (!sticks.equals(other.sticks))
			return false;
		if (sticksWithInterchanges == null) {
			if (other.sticksWithInterchanges != null)
				return false;
		} else if (!sticksWithInterchanges.equals(other.sticksWithInterchanges))
			return false;
		if (systemLocked == null) {
			if (other.systemLocked != null)
				return false;
		} else if (!systemLocked.equals(other.systemLocked))
			return false;
		return true;
	}


	public GeoPoint getSrcGeoPoint() {
		return srcGeoPoint;
	}


	public void setSrcGeoPoint(GeoPoint srcGeoPoint) {
		this.srcGeoPoint = srcGeoPoint;
	}


	public GeoPoint getDestGeoPoint() {
		return destGeoPoint;
	}


	public void setDestGeoPoint(GeoPoint destGeoPoint) {
		this.destGeoPoint = destGeoPoint;
	}



	/**
	 * @return the lines
	 */
	public List<Line> getLines() {
		return lines;
	}



	/**
	 * @param lines the lines to set
	 */
	public void setLines(final List<Line> lines) {
		this.lines = lines;
	}

	public Duration getTotalJourneyTime() {
		return totalJourneyTime;
	}
	public void setTotalJourneyTime(final Duration totalJourneyTime) {
		this.totalJourneyTime = totalJourneyTime;
	}


	public byte[] getExternalSaleSystemLinkDataBag() {
		return externalSaleSystemLinkDataBag;
	}


	public void setExternalSaleSystemLinkDataBag(byte[] externalSaleSystemLinkDataBag) {
		this.externalSaleSystemLinkDataBag = externalSaleSystemLinkDataBag;
	}


	public EBuyTicketType getBuyTicketType() {
		return buyTicketType;
	}


	public void setBuyTicketType(EBuyTicketType buyTicketType) {
		this.buyTicketType = buyTicketType;
	}


	public PWSObjectTraceParams getTraceObject() {
		return traceObject;
	}


	public void setTraceObject(PWSObjectTraceParams traceObject) {
		this.traceObject = traceObject;
	}

}
