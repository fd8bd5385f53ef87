/*
 * Builds the walking, interchange and duration texts shown for a transfer, formatting durations
 * with the time-unit labels read once from resources in the constructor.
 */
package com.sylelix.epodroznik.android.common;

import android.content.Context;

import com.sylelix.epodroznik.android.R;

public class InterchangeStickUtils {
	private static final long walkTimeForMeter = 1028;
	private static final String ROUTE_FORMAT = "%s ~%s, %s";
	private static final String INFO_FORMAT = "%s: %s";
	private String[] timeUnits;
	private Context context;
	
	public InterchangeStickUtils(Context context) {
		this.context = context;
		timeUnits = context.getResources().getStringArray(R.array.time_units);
	}
    /**
     * zamiana dystansu w metrach na czas przemarszu w milisekundach
     */
	public int getTimeForFoot(Long distance) {
		// Milliseconds are distance times 1028, so 500 m gives 514000 ms. The product is already
		// whole, so ceil changes nothing, and the int cast holds it only up to about 2,088,000 m.
		// A null distance throws on unboxing.
		return (int) Math.ceil(distance * walkTimeForMeter);	
	}
	
	public String getRouteInfo(long distance) {	
		long miliseconds = getTimeForFoot(distance);
		// Fills ROUTE_FORMAT with the walk label, then the distance text after a tilde, then the
		// walking time.
		return String.format(ROUTE_FORMAT, context.getString(R.string.ep_str_item_interchange_view_walk),
				DistanceUtils.getDistanceString(distance), DateUtils.formatTimeDifference(miliseconds, timeUnits));
	}
	
	public String getInterchangeInfo(long miliseconds) {
		return String.format(INFO_FORMAT, 
				context.getString(R.string.ep_str_item_interchange_view_interchange), DateUtils.formatTimeDifference(miliseconds, timeUnits));
	}
	
	public String getInterchangeTime(long miliseconds) {
		return DateUtils.formatTimeDifference(miliseconds, timeUnits);
	}
}
