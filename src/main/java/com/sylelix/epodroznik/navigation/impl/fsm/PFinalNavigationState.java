package com.sylelix.epodroznik.navigation.impl.fsm;

import com.sylelix.epodroznik.navigation.IDistanceMeasure;
import com.sylelix.epodroznik.navigation.INavigationMessageProvider;
import com.sylelix.epodroznik.navigation.INavigationOutput;
import com.sylelix.epodroznik.navigation.datamodel.PRoutePoint;
import com.sylelix.epodroznik.navigation.datamodel.PStickRoute;
import com.sylelix.epodroznik.navigation.log.ILoggerFactory;

/**
 * The target is reached: the last state, later events change nothing.
 */
public class PFinalNavigationState extends PNavigationState {

	public PFinalNavigationState(PNavigationContext navigationContext,
			INavigationOutput naviOutput, INavigationMessageProvider messageProvider,
			IDistanceMeasure distanceMeasure, ILoggerFactory loggerFactory) {
		super(navigationContext, naviOutput, messageProvider, distanceMeasure, loggerFactory);
	}

	@Override
	protected void onEnter() {
		output.showNavigationPrompt(nc.getCurrentStick(), messageProvider.getTargetReachedPrompt(), "", 1f, false, false);
		output.onTargetReached();
	}

	@Override
	protected void onLeave() {
	}

	@Override
	public synchronized PNavigationState gotoNextStateOnStickStarted(PStickRoute stickRoute, PRoutePoint currentPoint) {
		return this;
	}

	@Override
	public synchronized PNavigationState gotoNextStateOnStopReached(PRoutePoint currentPoint) {
		return this;
	}
}
