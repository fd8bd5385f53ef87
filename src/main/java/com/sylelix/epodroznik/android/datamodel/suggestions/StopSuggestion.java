package com.sylelix.epodroznik.android.datamodel.suggestions;

/**
 * A stop suggestion. Its type tells the stop kind (STOP, BUS_STOP, RAIL_STOP, ...).
 */
public class StopSuggestion extends Suggestion {

	private static final long serialVersionUID = 3367241850944185732L;

	protected String stopName;
	protected String cityName;
	/** The carriers serving the stop, as one display text. */
	protected String carriers;
	protected ESugesstionType type;

	public StopSuggestion() {
	}

	public StopSuggestion(final StopSuggestion stopSuggestion) {
		super(stopSuggestion);
		this.stopName = stopSuggestion.stopName;
		this.cityName = stopSuggestion.cityName;
		this.carriers = stopSuggestion.carriers;
		this.type = stopSuggestion.type;
	}

	@Override
	public ESugesstionType getType() {
		return type;
	}

	public void setType(ESugesstionType type) {
		this.type = type;
	}

	@Override
	public String getName() {
		return stopName;
	}

	public String getStopName() {
		return stopName;
	}

	public void setStopName(String stopName) {
		this.stopName = stopName;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCarriers() {
		return carriers;
	}

	public void setCarriers(String carriers) {
		this.carriers = carriers;
	}
}
