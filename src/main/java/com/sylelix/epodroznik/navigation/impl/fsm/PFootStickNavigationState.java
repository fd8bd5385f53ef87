/*
 * Runs a walking leg of a connection by showing a walking prompt toward the last regular point of
 * the current stick. It never changes state on a foot step; it only refreshes the prompt with the
 * distance it is given. Stop-reached and stick-started events are handled by the inherited
 * PNavigationState logic, which builds this state whenever the new current stick is a foot stick.
 */
package com.sylelix.epodroznik.navigation.impl.fsm;

import com.sylelix.epodroznik.navigation.IDistanceMeasure;
import com.sylelix.epodroznik.navigation.INavigationMessageProvider;
import com.sylelix.epodroznik.navigation.INavigationOutput;
import com.sylelix.epodroznik.navigation.log.ILoggerFactory;

public class PFootStickNavigationState extends PNavigationState {

	/**
	 * When false, entering shows nothing and the first prompt waits for the first foot step; the
	 * transitions in PNavigationState always pass false.
	 */
	private boolean showNaviPromptOnEnter;

	public PFootStickNavigationState(PNavigationContext connectionNaviContext,
			INavigationOutput naviOutput, INavigationMessageProvider messageProvider,
			IDistanceMeasure distanceMeasure, ILoggerFactory loggerFactory, boolean showPromptOnEnter) {
		super(connectionNaviContext, naviOutput, messageProvider, distanceMeasure, loggerFactory);
		this.showNaviPromptOnEnter = showPromptOnEnter;
	}

	@Override
	protected void onEnter() {
		if (showNaviPromptOnEnter){
			// Needs both the current point and the current stick set in the context; the long
			// distance is cast to int before use.
			int distance = (int) getDistance(nc.getCurrentPoint().getLocation(), nc.getCurrentStick().getLastRegularPoint().getLocation());
			showNotification(distance, 0f);			
		} 
	}

	@Override
	protected void onLeave() {
	}

	@Override
	public PNavigationState gotoNextStateOnFootStep(int distance) {
		showNotification(distance, 0f);
		return this;
	}

	private void showNotification(int distanceInfo, float progress){
		// A distance of zero or less gives empty text, so the prompt then carries no distance
		// line.
		String distanceInfoText = distanceInfo > 0 ? messageProvider.getFootDistance(distanceInfo) : ""; 
		// On the last stick the prompt names no target; otherwise it names the caption of this
		// stick's last regular point.
		if (nc.getCurrentStick().isLastStick()){
			//Last stick, last point
			output.showNavigationPrompt(nc.getCurrentStick(), messageProvider.getFootLastStickPrompt(), distanceInfoText, progress, false, false);
		} else {
			output.showNavigationPrompt(nc.getCurrentStick(), messageProvider.getFootPrompt(nc.getCurrentStick().getLastRegularPoint().getCaption()), distanceInfoText, progress, false, false);
		} 
	}
	
}
