package com.sylelix.epodroznik.android.datamodel.suggestions;

/**
 * A line found in the timetable search.
 */
public class LineSuggestion extends Suggestion {

	private static final long serialVersionUID = 5092416359123478831L;

	/**
	 * Kind of a line; the urban kinds have their own icons.
	 */
	public enum ELineType {
		URBAN_BUS_LINE, URBAN_FERRY_LINE, URBAN_SUBWAY_LINE, URBAN_TRAM_LINE
	}

	private String name;
	private String carrierName;
	/** The last stop of the line (its direction). */
	private String targetLine;
	private ELineType lineType;

	@Override
	public ESugesstionType getType() {
		return ESugesstionType.LINE;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCarrierName() {
		return carrierName;
	}

	public void setCarrierName(String carrierName) {
		this.carrierName = carrierName;
	}

	public String getTargetLine() {
		return targetLine;
	}

	public void setTargetLine(String targetLine) {
		this.targetLine = targetLine;
	}

	public ELineType getLineType() {
		return lineType;
	}

	public void setLineType(ELineType lineType) {
		this.lineType = lineType;
	}
}
