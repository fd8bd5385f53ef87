/*
 * Holds the mutable position for navigating one connection: the route, the current stick and
 * point, and some prompt and notification values. Each state built by a PNavigationState
 * transition gets the same instance, so the position carries over when the state machine switches
 * states. Only the current stick and current point accessors synchronize on this object. The
 * begin-wait flag is volatile so a write from one thread is seen by readers on another, and the
 * remaining fields are plain.
 */
package com.sylelix.epodroznik.navigation.impl.fsm;

import com.sylelix.epodroznik.navigation.datamodel.PConnectionRoute;
import com.sylelix.epodroznik.navigation.datamodel.PRouteLocation;
import com.sylelix.epodroznik.navigation.datamodel.PRoutePoint;
import com.sylelix.epodroznik.navigation.datamodel.PStickRoute;

public class PNavigationContext {

	/*
	 * Data identifying connection being navigated
	 */
	private PConnectionRoute connectionRoute;
	
	/*
	 * Current navigation data
	 */
	private PStickRoute currentStick;
	/**
	 * Kept consistent with currentStick through moveToPoint, which sets the stick to the point's
	 * parent stick; getNextPointInCurrentStick logs an error if this point is not among that
	 * stick's regular points.
	 */
	private PRoutePoint currentPoint;
	private PRouteLocation currentFootLocation;
	private String promptMessage;
	private String distanceInfo;
	/**
	 * Volatile because its accessors are not synchronized, unlike the stick and point accessors.
	 */
	private volatile boolean isWaitingForBegin;
	private String nextStickPromptMessage;
	/**
	 * Starts false until a setter turns it on.
	 */
	private boolean showFinalStopApproachingNotification = false;

	public PNavigationContext(PConnectionRoute connectionRoute){
		this.connectionRoute = connectionRoute;
	}
	
	public PConnectionRoute getConnectionRoute() {
		return connectionRoute;
	}
	
	/**
	 * These accessors lock this context, not the state object, so a state's synchronized methods
	 * and these calls use different monitors.
	 */
	public synchronized PStickRoute getCurrentStick() {
		return currentStick;
	}
	
	public synchronized void setCurrentStick(PStickRoute currentStick) {
		this.currentStick = currentStick;
	}
	
	public synchronized PRoutePoint getCurrentPoint() {
		return currentPoint;
	}
	
	public synchronized void setCurrentPoint(PRoutePoint currentPoint) {
		this.currentPoint = currentPoint;
	}

	/**
	 * Reads the stick and point fields without taking the lock. For example it gives "Navigation
	 * Context: Stick: FOOT,Relation: A - B,Current point: X,StickBegin: true,StickEnd: false,",
	 * and with no stick it writes "Sticknull,".
	 */
	public String toString(){
		StringBuilder res = new StringBuilder();
		res.append("Navigation Context: ");
		if(currentStick!=null){
			res.append("Stick: ");
			res.append(currentStick.getTransportType());
			res.append(",");
			res.append("Relation: ");
			res.append(currentStick.getSourceCaption());
			res.append(" - ");
			res.append(currentStick.getTargetCaption());
			res.append(",");
		}else{
			res.append("Stick");
			res.append("null,");
		}
		if(currentPoint!=null){
			res.append("Current point: ");
			res.append(currentPoint.getCaption()); 
			res.append(",");
			res.append("StickBegin: ");
			res.append(currentPoint.isStickBegin());
			res.append(",");
			res.append("StickEnd: ");
			res.append(currentPoint.isStickEnd());
			res.append(",");
		}else{
			res.append("Current point: null,");
		}
		return res.toString();
	}

	public PRouteLocation getCurrentFootLocation() {
		return currentFootLocation;
	}

	public void setCurrentFootLocation(PRouteLocation currentFootLocation) {
		this.currentFootLocation = currentFootLocation;
	}

	public String getPromptMessage() {
		return promptMessage;
	}

	public void setPromptMessage(String promptMessage) {
		this.promptMessage = promptMessage;
	}

	public String getDistanceInfo() {
		return distanceInfo;
	}

	public void setDistanceInfo(String distanceInfo) {
		this.distanceInfo = distanceInfo;
	}

	public boolean isWaitingForBegin() {
		return isWaitingForBegin;
	}

	public void setWaitingForBegin(boolean isWaitingForBegin) {
		this.isWaitingForBegin = isWaitingForBegin;
	}

	public String getNextStickPromptMessage() {
		return nextStickPromptMessage;
	}

	public void setNextStickPromptMessage(String nextStickPromptMessage) {
		this.nextStickPromptMessage = nextStickPromptMessage;
	}

	public boolean isShowFinalStopApproachingNotification() {
		return showFinalStopApproachingNotification;
	}

	public void setShowFinalStopApproachingNotification(boolean showFinalStopApproachingNotification) {
		this.showFinalStopApproachingNotification = showFinalStopApproachingNotification;
	}
	
	
	
}
