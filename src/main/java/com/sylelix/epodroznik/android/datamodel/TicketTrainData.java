package com.sylelix.epodroznik.android.datamodel;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * The train part of the ticket data shown to the conductor.
 */
public class TicketTrainData implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<TrainTicketStick> sticks;
	/** Stations the train goes through (sic); null when not given. */
	private String troughStations;
	private String tariffOfferDescription;
	private String trainNumbers;

	public List<TrainTicketStick> getSticks() {
		return sticks;
	}

	public void setSticks(List<TrainTicketStick> sticks) {
		this.sticks = sticks;
	}

	public String getTroughStations() {
		return troughStations;
	}

	public void setTroughStations(String troughStations) {
		this.troughStations = troughStations;
	}

	public String getTariffOfferDescription() {
		return tariffOfferDescription;
	}

	public void setTariffOfferDescription(String tariffOfferDescription) {
		this.tariffOfferDescription = tariffOfferDescription;
	}

	public String getTrainNumbers() {
		return trainNumbers;
	}

	public void setTrainNumbers(String trainNumbers) {
		this.trainNumbers = trainNumbers;
	}

	/**
	 * Compares all the data.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		TicketTrainData other = (TicketTrainData) o;
		return Objects.equals(sticks, other.sticks)
				&& Objects.equals(troughStations, other.troughStations)
				&& Objects.equals(tariffOfferDescription, other.tariffOfferDescription)
				&& Objects.equals(trainNumbers, other.trainNumbers);
	}

	@Override
	public int hashCode() {
		return Objects.hash(sticks, troughStations, tariffOfferDescription, trainNumbers);
	}
}
