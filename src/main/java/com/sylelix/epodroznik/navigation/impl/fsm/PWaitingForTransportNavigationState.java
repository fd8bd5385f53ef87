package com.sylelix.epodroznik.navigation.impl.fsm;

import com.sylelix.epodroznik.navigation.IDistanceMeasure;
import com.sylelix.epodroznik.navigation.INavigationMessageProvider;
import com.sylelix.epodroznik.navigation.INavigationOutput;
import com.sylelix.epodroznik.navigation.datamodel.PStickRoute;
import com.sylelix.epodroznik.navigation.log.ILoggerFactory;

/**
 * At the first stop of a transport stick, waiting to board. The prompt shows the time left to the
 * departure and is refreshed on every tick. Left when the stick starts (see the base class).
 */
public class PWaitingForTransportNavigationState extends PNavigationState {

	/**
	 * The time left turns into an alert below one minute.
	 */
	private static final long DEPARTURE_ALERT_TIME = 60 * 1000L;

	public PWaitingForTransportNavigationState(PNavigationContext navigationContext,
			INavigationOutput naviOutput, INavigationMessageProvider messageProvider,
			IDistanceMeasure distanceMeasure, ILoggerFactory loggerFactory) {
		super(navigationContext, naviOutput, messageProvider, distanceMeasure, loggerFactory);
	}

	@Override
	protected void onEnter() {
		nc.setWaitingForBegin(true);
		// the ride ahead gets its notice before its last stop
		nc.setShowFinalStopApproachingNotification(true);
		showNotification();
	}

	@Override
	protected void onLeave() {
		nc.setWaitingForBegin(false);
	}

	@Override
	public synchronized PNavigationState gotoNextState() {
		showNotification();
		return this;
	}

	private void showNotification() {
		PStickRoute stick = nc.getCurrentStick();
		long timeLeft = getStickTimeDistance(stick);
		String prompt = messageProvider.getNextStickPrompt(stick.getTransportType(), stick.getCarrName(),
				stick.getSourceCaption(), stick.getTargetCaption());
		output.showNavigationPrompt(stick, prompt, messageProvider.formatTimeDifference(timeLeft), 0f,
				timeLeft < DEPARTURE_ALERT_TIME, true);
	}
}
