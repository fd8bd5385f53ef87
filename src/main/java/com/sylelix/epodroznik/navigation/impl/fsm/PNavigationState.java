/*
 * Base of the navigation state machine, where each event handler returns the state to use next.
 * That state is either this one or a new subclass built from the same context, output, message
 * provider, distance measure and logger factory. Position changes go through moveToPoint and
 * moveToStick. Both rewrite the visited flags on regular points, set each stick's progress,
 * refresh the next-stick prompt and center the output on the current stop. The public enter and
 * leave methods log the concrete class name and then call the subclass hooks.
 */
package com.sylelix.epodroznik.navigation.impl.fsm;

import com.sylelix.epodroznik.businessLogic.searching.impl.ETransportType;
import com.sylelix.epodroznik.navigation.IDistanceMeasure;
import com.sylelix.epodroznik.navigation.INavigationMessageProvider;
import com.sylelix.epodroznik.navigation.INavigationOutput;
import com.sylelix.epodroznik.navigation.datamodel.ERoutePointType;
import com.sylelix.epodroznik.navigation.datamodel.EStickProgress;
import com.sylelix.epodroznik.navigation.datamodel.PRouteLocation;
import com.sylelix.epodroznik.navigation.datamodel.PRoutePoint;
import com.sylelix.epodroznik.navigation.datamodel.PStickRoute;
import com.sylelix.epodroznik.navigation.log.ILogger;
import com.sylelix.epodroznik.navigation.log.ILoggerFactory;

public abstract class PNavigationState {

	protected ILoggerFactory loggerFactory;
	protected ILogger logger;
	/**
	 * Shared with every state created from this one, so moves made here are visible after a
	 * transition.
	 */
	protected PNavigationContext nc;  
	protected INavigationOutput output;
	protected INavigationMessageProvider messageProvider;
	protected IDistanceMeasure distanceMeasure;
	
	public PNavigationState(PNavigationContext navigationContext,
							INavigationOutput naviOutput, 
							INavigationMessageProvider messageProvider, 
							IDistanceMeasure distanceMeasure,
							ILoggerFactory loggerFactory){
		this.loggerFactory = loggerFactory;
		logger = loggerFactory.getClassLogger(this);
		nc = navigationContext;
		output = naviOutput;
		this.messageProvider = messageProvider;
		this.distanceMeasure = distanceMeasure;
	}
	
	/**
	 * The default handlers log and keep the current state; subclasses override the events they
	 * react to.
	 */
	public synchronized PNavigationState gotoNextState(){
		logger.debug("gotoNextState...");
		return this;
	}
	
	public synchronized PNavigationState gotoNextStateOnStickStarted(PStickRoute stickRoute, PRoutePoint currentPoint){
		// Compares by reference, so only a start of the stick already in the context causes a
		// transition; any other start is logged and ignored.
		if (stickRoute == nc.getCurrentStick()){
			//stick started
			logger.debug("gotoNextStateOnStickStarted...");
			logger.debug("STICK STARTED, CHANGING NAVI STATE, STICK: "+stickRoute.getSourceCaption()+" - "+stickRoute.getTargetCaption());
			
			if(currentPoint.getPointType()==ERoutePointType.CITY){
				logger.warn("CITY POINT!!!!!!!!!!!!!!!!!!!!!!!!!!!!!: "+currentPoint.getCaption());
			}
			
			// Moving to the point just before the started one marks everything up to it as visited
			// and leaves the started point unvisited. This is skipped when there is no earlier
			// point or when that point is already current.
			PRoutePoint previousPoint = getPreviousePoint(currentPoint);
			if (previousPoint!=null && previousPoint!= nc.getCurrentPoint()){
				logger.debug("MOVE TO PREVIOUS POINT:"+previousPoint.getCaption());
				moveToPoint(previousPoint);
			}

			// Foot sticks get a foot state created with false, so it shows no prompt on entry; all
			// other transport types get the transport state.
			if (nc.getCurrentStick().getTransportType()==ETransportType.FOOT){
				return new PFootStickNavigationState(nc, output, messageProvider, distanceMeasure, loggerFactory, false);
			} else {
				return new PTransportStickNavigationState(nc, output, messageProvider, distanceMeasure, loggerFactory);
			}
		} else {
			logger.info("Unexpected stick start detected. Current stick: "+nc.getCurrentStick()+", detected stick: "+ stickRoute);
		}
		return this;
	}
	
	public synchronized PNavigationState gotoNextStateOnStopApproaching(PRoutePoint point){
		logger.debug("gotoNextStateOnStopApproaching...");
		return this;
	}
	
	public synchronized PNavigationState gotoNextStateOnStopReached(PRoutePoint currentPoint){
		logger.debug("gotoNextStateOnStopReached...");
		//Called on regular or end stick stops
		if (isRegularPoint(currentPoint)){

			// Hides the notification only when the current point has a stop-in-time id that
			// differs from the reached point's id; a null id on the current point never hides it.
			if ((nc.getCurrentPoint().getStopInTimeId() != null) && !nc.getCurrentPoint().getStopInTimeId().equals(currentPoint.getStopInTimeId())) {
			output.hideNavigationNotification();
			}
			
			moveToPoint(currentPoint);
			// The leave-transport notice is shown only at the end of a non-foot stick.
			if (nc.getCurrentPoint().isStickEnd() && nc.getCurrentStick().getTransportType() != ETransportType.FOOT){
				output.showStickLastStopNotification(messageProvider.getLeaveTransportOnCurrentStopTitle(), messageProvider.getLeaveTransportOnCurrentStopNotification(nc.getCurrentPoint().getCaption()));
			}
			
			// The final state is checked first, so reaching the end of the last stick ends
			// navigation even when that stick is a foot stick.
			if (nc.getCurrentPoint().isStickEnd() && nc.getCurrentStick().isLastStick()){
				//Connection end point
				return new PFinalNavigationState(nc, output, messageProvider, distanceMeasure, loggerFactory);
			} else {
				if(nc.getCurrentStick().getTransportType()==ETransportType.FOOT){
					//Approaching foot point 
					return new PFootStickNavigationState(nc, output, messageProvider, distanceMeasure, loggerFactory, false);
				} else {
					// A transport stick whose current point is its begin point means the traveller
					// still waits for the vehicle; any later point means they are already on
					// board.
					if (nc.getCurrentPoint().isStickBegin()){
						//Approaching transport point 
						return new PWaitingForTransportNavigationState(nc, output, messageProvider, distanceMeasure, loggerFactory);
					} else {
						//Already on transport stick
						return new PTransportStickNavigationState(nc, output, messageProvider, distanceMeasure, loggerFactory);
					}
				}
			}
		} else {
			//Not a regular point, just main route
			logger.info("Not regular point reached: "+currentPoint);
			// Points that belong to no stick's regular points leave the state and the context
			// unchanged.
			return this;
		}
	}
	
	public synchronized PNavigationState gotoNextStateOnFootStep(int velocity){
		logger.debug("gotoNextStateOnFootStep...");
		return this;
	}
	
	//Wyliczenia pomocnicze
	protected boolean isRegularPoint(PRoutePoint point){
		// Linear scan of every stick, using the list's contains.
		for (PStickRoute route : nc.getConnectionRoute().getSticks()){
			if (route.getRegularPoints().contains(point)) return true;
		}
		return false; 
	}
	
	protected synchronized PStickRoute getNextStick() {
		// With no current stick the first stick is returned, which needs a route with at least one
		// stick; after the last stick it returns null.
		if(nc.getCurrentStick() == null) {
			return nc.getConnectionRoute().getSticks().get(0);
		} else if(!nc.getCurrentStick().isLastStick()) {
			return nc.getCurrentStick().getNextStick();
		} else {
			return null;
		}
	}	
	
	private void setNextStickPrompt(){
		PStickRoute nextStick = getNextStick(); 
		// With no next stick the prompt is cleared by passing null and an empty string.
		if (nextStick!=null){
			if(nextStick.getTransportType()==ETransportType.FOOT){
				if (nextStick.isLastStick()){
					output.showNextStickPrompt(nextStick, messageProvider.getNextFootLastStickPrompt());
				} else {
					output.showNextStickPrompt(nextStick, messageProvider.getNextFootStickPrompt(nextStick.getTargetCaption()));
				}
			} else {
				output.showNextStickPrompt(nextStick, messageProvider.getNextStickPrompt(nextStick.getTransportType(), nextStick.getCarrName(), nextStick.getSourceCaption(), nextStick.getTargetCaption()));
			}
		} else {
			output.showNextStickPrompt(null, "");
		}
	}
	
	protected synchronized void moveToStick(PStickRoute stickRoute){
		
		//Ustawienie punktow w strukturze, tak aby wynikaly z przejscia do punktu
		int stickIndex = nc.getConnectionRoute().getSticks().indexOf(stickRoute);
		// A stick missing from the route leaves all visited flags as they were, but the context
		// still switches to it.
		if(stickIndex >=0){
			for(int i=0; i< nc.getConnectionRoute().getSticks().size(); i++){
				PStickRoute s = nc.getConnectionRoute().getSticks().get(i);
				// For example, with stickIndex 2, every point of sticks 0 and 1 is visited, stick
				// 2 has only its first regular point visited, and later sticks have none.
				boolean visited = i < stickIndex; 
				for (PRoutePoint p : s.getRegularPoints()){
					p.setAlreadyVisited(visited || stickRoute.getFirstRegularPoint() == p);
				}
			}
		}
		
		nc.setCurrentStick(stickRoute);
		nc.setCurrentPoint(stickRoute.getFirstRegularPoint());
		setNextStickPrompt();
		refreshStickProgress();
		output.centerOnStop(nc.getCurrentStick(), nc.getCurrentPoint());
		logger.debug("NAVI CONTEXT CHANGED (move to stick" + stickRoute + "): "+nc);
	}
	
	protected synchronized void moveToPoint(PRoutePoint currentPoint){
		// Walks all points in route order, so every point up to and including currentPoint is
		// visited and every later one is not, with parents taking the same flag. For points A, B,
		// C, D and currentPoint B, A and B are visited while C and D are not; a point not in the
		// route marks everything visited.
		boolean setVisited=true;
		for (PStickRoute s : nc.getConnectionRoute().getSticks()){
			for (PRoutePoint p : s.getRegularPoints()){
				p.setAlreadyVisited(setVisited);
				// Oznczenie do czasu czyli ze cos ma parenta w jednej linii
				if(p.getParents() != null) {
					for(PRoutePoint parent : p.getParents()) {
						parent.setAlreadyVisited(setVisited);
					}
				}
				
				if (currentPoint == p){
					setVisited = false;
				}
			}
		}
		nc.setCurrentPoint(currentPoint);
		
		// A null point keeps the previous stick and next-stick prompt, but progress and centering
		// still run.
		if (currentPoint!=null){
			nc.setCurrentStick(currentPoint.getParentStick());
			setNextStickPrompt();
		}
		refreshStickProgress();
		output.centerOnStop(nc.getCurrentStick(), nc.getCurrentPoint());
		logger.debug("NAVI CONTEXT CHANGED (move to point "+currentPoint+"): "+nc);
	}

	private void refreshStickProgress() {
		PStickRoute currentStick = nc.getCurrentStick();
		// Sticks before the current one become Done, the current one InProgres and later ones
		// None; if the current stick is not in the route, every stick becomes Done.
		EStickProgress progress = EStickProgress.Done;
		for (PStickRoute stickRoute : nc.getConnectionRoute().getSticks()){
			if (stickRoute == currentStick){
				stickRoute.setProgress(EStickProgress.InProgres);
				progress = EStickProgress.None;
			} else {
				stickRoute.setProgress(progress);
			}
		}
	}
	
	/**
	 * Returns the regular point right before currentPoint across stick boundaries, comparing by
	 * reference; the route's first point and points not in the route give null.
	 */
	protected synchronized PRoutePoint getPreviousePoint(PRoutePoint currentPoint){
		PRoutePoint previousPoint = null;
		for (PStickRoute s : nc.getConnectionRoute().getSticks()){
			for (PRoutePoint p : s.getRegularPoints()){
				if (currentPoint == p){
					return previousPoint;
				}
				previousPoint = p;
			}
		}
		return null;
	}
	
	protected synchronized PRoutePoint getNextPointInCurrentStick(){
		int index = nc.getCurrentStick().getRegularPoints().indexOf(nc.getCurrentPoint());
		if (index < 0) {
			logger.error("Cannot find current point in current stick!!!!");
		}
		// Returns null at the last point of the stick and when the current point is not found.
		if (index >= 0 && index < nc.getCurrentStick().getRegularPoints().size()-1){
			return nc.getCurrentStick().getRegularPoints().get(index+1);
		} else {
			return null;
		}
	}
	

	protected long getDistance(PRouteLocation loc1, PRouteLocation loc2){
		return distanceMeasure.distance(loc1, loc2);
	}
	
	protected long getStickTimeDistance(PStickRoute sr){
		// Subtracts the current epoch milliseconds, so the result is in milliseconds and turns
		// negative once the first regular point's time has passed.
		long distance = sr.getFirstRegularPoint().getTime().getTime() - System.currentTimeMillis();
		return distance;
	}

	public void enter(){
		logger.info("======> Entering "+this.getClass().getSimpleName());
		onEnter();
	}
	
	public void leave(){
		logger.info("<====== Leaving "+this.getClass().getSimpleName());
		onLeave();
	}
	
	protected abstract void onEnter();
	
	protected abstract void onLeave();
	
}
