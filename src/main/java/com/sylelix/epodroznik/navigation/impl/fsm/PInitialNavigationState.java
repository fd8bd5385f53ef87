package com.sylelix.epodroznik.navigation.impl.fsm;

import com.sylelix.epodroznik.businessLogic.searching.impl.ETransportType;
import com.sylelix.epodroznik.navigation.IDistanceMeasure;
import com.sylelix.epodroznik.navigation.INavigationMessageProvider;
import com.sylelix.epodroznik.navigation.INavigationOutput;
import com.sylelix.epodroznik.navigation.log.ILoggerFactory;

/**
 * State before the first location fix. Entering it puts the context at the first point of the
 * route; the first tick (sent with the first fix) leaves it for the state of the first stick.
 */
public class PInitialNavigationState extends PNavigationState {

	public PInitialNavigationState(PNavigationContext navigationContext,
			INavigationOutput naviOutput, INavigationMessageProvider messageProvider,
			IDistanceMeasure distanceMeasure, ILoggerFactory loggerFactory) {
		super(navigationContext, naviOutput, messageProvider, distanceMeasure, loggerFactory);
	}

	@Override
	protected void onEnter() {
		moveToStick(getNextStick());
	}

	@Override
	protected void onLeave() {
	}

	@Override
	public synchronized PNavigationState gotoNextState() {
		if (nc.getCurrentStick().getTransportType() == ETransportType.FOOT) {
			return new PFootStickNavigationState(nc, output, messageProvider, distanceMeasure, loggerFactory, true);
		} else {
			return new PWaitingForTransportNavigationState(nc, output, messageProvider, distanceMeasure, loggerFactory);
		}
	}
}
