package com.sylelix.epodroznik.navigation.impl.fsm;

import com.sylelix.epodroznik.navigation.IDistanceMeasure;
import com.sylelix.epodroznik.navigation.INavigationMessageProvider;
import com.sylelix.epodroznik.navigation.INavigationOutput;
import com.sylelix.epodroznik.navigation.datamodel.PRoutePoint;
import com.sylelix.epodroznik.navigation.datamodel.PStickRoute;
import com.sylelix.epodroznik.navigation.log.ILoggerFactory;

import java.util.List;

/**
 * Riding a transport stick. The prompt names the stop to get off at and the next stop, with the
 * number of stops left. Coming near the last stop of the stick gives one notice.
 */
public class PTransportStickNavigationState extends PNavigationState {

	public PTransportStickNavigationState(PNavigationContext navigationContext,
			INavigationOutput naviOutput, INavigationMessageProvider messageProvider,
			IDistanceMeasure distanceMeasure, ILoggerFactory loggerFactory) {
		super(navigationContext, naviOutput, messageProvider, distanceMeasure, loggerFactory);
	}

	@Override
	protected void onEnter() {
		showNotification();
	}

	@Override
	protected void onLeave() {
	}

	@Override
	public synchronized PNavigationState gotoNextStateOnStopApproaching(PRoutePoint point) {
		if (point.isStickEnd() && point.getParentStick() == nc.getCurrentStick()
				&& nc.isShowFinalStopApproachingNotification()) {
			nc.setShowFinalStopApproachingNotification(false);
			output.showBeforeStickLastStopNotification(messageProvider.getLeaveTransportOnNextStopTitle(),
					messageProvider.getLeaveTransportOnNextStopNotification(point.getCaption()));
		}
		return this;
	}

	private void showNotification() {
		PStickRoute stick = nc.getCurrentStick();
		List<PRoutePoint> points = stick.getRegularPoints();
		int index = Math.max(0, points.indexOf(nc.getCurrentPoint()));
		int stopsLeft = points.size() - 1 - index;
		PRoutePoint nextPoint = getNextPointInCurrentStick();
		String prompt = messageProvider.getTransportStickPrompt(stick.getLastRegularPoint().getCaption(),
				nextPoint != null ? nextPoint.getCaption() : null);
		float progress = points.size() > 1 ? (float) index / (points.size() - 1) : 0f;
		// the alert marks the next stop as the one to get off at
		output.showNavigationPrompt(stick, prompt, messageProvider.getStopsLeft(stopsLeft), progress,
				stopsLeft <= 1, false);
	}
}
