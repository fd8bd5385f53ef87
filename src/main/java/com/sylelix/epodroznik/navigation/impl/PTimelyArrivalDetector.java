package com.sylelix.epodroznik.navigation.impl;

import com.sylelix.epodroznik.navigation.IRouteDetector;
import com.sylelix.epodroznik.navigation.IRouteDetectorListener;
import com.sylelix.epodroznik.navigation.ITimelyArrivalDetector;
import com.sylelix.epodroznik.navigation.ITimelyArrivalDetectorListener;
import com.sylelix.epodroznik.navigation.datamodel.PConnectionRoute;
import com.sylelix.epodroznik.navigation.datamodel.PRoutePoint;
import com.sylelix.epodroznik.navigation.datamodel.PStickRoute;
import com.sylelix.epodroznik.navigation.log.ILogger;
import com.sylelix.epodroznik.navigation.log.ILoggerFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Detects imminent arrival to a stop. Sends messages to listener in order to notify them about it.
 */

public class PTimelyArrivalDetector extends PListenerRegistry<ITimelyArrivalDetectorListener> implements ITimelyArrivalDetector,
        IRouteDetectorListener {

    /**
     * One-shot alarm for a stop with unknown location. It always removes itself from
     * scheduledTasks when run, even if cancelled.
     */
    private class PNotifyArrivedAtTimeTask implements Runnable {
        private final PRoutePoint detectedStop;
        private ScheduledFuture<?> scheduledTask;
        private boolean cancelled = false;

        /**
         * Creates the task to notify listeners of the close arrival to certain stop
         *
         * @param detectedStop
         *            the stop that has been detected
         */
        public PNotifyArrivedAtTimeTask(PRoutePoint detectedStop) {
            this.detectedStop = detectedStop;
        }

        @Override
        public void run() {
            // Covers a cancel that arrives after the executor has already started this run.
            if (!cancelled) {
                for (ITimelyArrivalDetectorListener listener : getListeners()) {
                    listener.onExpectedArrival(detectedStop);
                }
            }
            synchronized (scheduledTasks) {
                scheduledTasks.remove(this);
            }
        }

        public void cancel() {
            this.cancelled = true;
            // False leaves an already running notification uninterrupted. The flag above
            // suppresses it instead.
            this.scheduledTask.cancel(false);
            logger.info("Cancelled message for " + detectedStop.getCaption());
        }

        /**
         * @return the cityId
         */
        public Long getCityId() {
            return detectedStop.getCityId();
        }

        /**
         * @param scheduledTask
         *            the scheduledTask to set
         */
        public void setScheduledTask(ScheduledFuture<?> scheduledTask) {
            this.scheduledTask = scheduledTask;
        }
    }

    private final ScheduledThreadPoolExecutor executor;

    /**
     * Keeps the list of stops to visit
     */
    private List<PRoutePoint> stopsToVist = new ArrayList<PRoutePoint>();
    /**
     * City ids of served points. When a new city is entered, alarms for these cities are dropped.
     */
    private Set<Long> visitedCities = new HashSet<Long>();
    /**
     * Time base for new alarms, and used to recognise boarding a stick whose begin was already
     * served.
     */
    private PRoutePoint lastServed = null;
    private List<PNotifyArrivedAtTimeTask> scheduledTasks = new ArrayList<PNotifyArrivedAtTimeTask>();
    /**
     * Keeps the reference to the route detector component
     */
    private final IRouteDetector routeDetector;
    private final ILogger logger;

    protected static final String THREAD_NAME = "Timely Arrival Notifier";

    public PTimelyArrivalDetector(IRouteDetector routeDetector, ILoggerFactory loggerFactory) {
        this.routeDetector = routeDetector;
        this.logger = loggerFactory.getClassLogger(this);

        ThreadFactory timeNotificerWorker = new ThreadFactory() {

            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r);
                // Daemon so pending alarms do not keep the JVM alive. A single thread fires alarms
                // one at a time.
                t.setDaemon(true);
                t.setName(THREAD_NAME);
                return t;
            }
        };
        this.executor = new ScheduledThreadPoolExecutor(1, timeNotificerWorker);
    }

    @Override
    public void start(PConnectionRoute plannedRoute) {
        logger.info("Starting 'Timely Arrival detector'");

        for (PStickRoute stick : plannedRoute.getSticks()) {
            // Regular points of all sticks in route order. Later indices in this list define the
            // following stops.
            stopsToVist.addAll(stick.getRegularPoints());
        }

        routeDetector.addListener(this);

    }

    @Override
    public void stop() {
        logger.info("Stoping 'Timely Arrival detector'");

        routeDetector.removeListener(this);

        cancelAlarms();

        stopsToVist.clear();
        visitedCities.clear();
        lastServed = null;
    }

    @Override
    public void onStickStarted(PStickRoute stick, PRoutePoint boardingStop) {	
    	// Reschedules when the started stick owns the served stick-begin point and boardingStop
    	// (the next stop ahead) comes directly after that point in route order.
    	if ( (lastServed != null)
    			&& lastServed.isStickBegin() 
    			&& (lastServed.getParentStick().equals(stick))
    			&& stopsToVist.indexOf(boardingStop) - stopsToVist.indexOf(lastServed) == 1) {
    		generateNewAlarmsSchedule(lastServed, true);
    	}
    }

    @Override
    public void onStopApproaching(PRoutePoint stop) {
    }
    
    @Override
    public void onStopReached(PRoutePoint stop) {
    	generateNewAlarmsSchedule(stop, false);
    }

    @Override
    public void onMissedStop(PRoutePoint stop) {
    	generateNewAlarmsSchedule(stop, false);
    }

    @Override
    public void onGotLost() {
        cancelAlarms();
    }

    private void generateNewAlarmsSchedule(PRoutePoint routePoint, boolean boarded) {
    	lastServed = routePoint;
    	// Checked before this point's city is recorded, so entering a new or unknown city drops
    	// alarms for visited or unknown cities.
    	if(!verifyCity(routePoint)){
    		cancelAlarmsForVisitedCities();
    	}
    	if(routePoint.getCityId()!=null){
    		visitedCities.add(routePoint.getCityId());
    	}
    	// A stick begin (until boarded) or a point with unknown location only updates state and
    	// creates no alarms.
    	if (routePoint == null || routePoint.isLocationUnknown() || (routePoint.isStickBegin() && !boarded)) {
    		return;
    	}
    	// Every new schedule replaces all pending alarms.
    	cancelAlarms();
    	// alarms only for the following stops with unknown location, up to the next known stop or stick begin
    	for (int i = stopsToVist.indexOf(routePoint) + 1; i < stopsToVist.size(); i++) {
    		PRoutePoint routePointToCheck = stopsToVist.get(i);
			// Only the run of unknown-location stops up to the next known stop or stick begin gets
			// alarms.
			if (!routePointToCheck.isLocationUnknown() || routePointToCheck.isStickBegin())
				break;
			scheduleAlarm(routePointToCheck, lastServed);
    	}
    }
    
    private boolean verifyCity(PRoutePoint routePoint) {
    	if(routePoint==null || routePoint.getCityId() == null){
    		return false;
    	}
		return visitedCities.contains(routePoint.getCityId());
	}

    /**
     * @param routePointToCheck
     * @param lastServedPoint
     */
    private synchronized void scheduleAlarm(PRoutePoint routePointToCheck, PRoutePoint lastServedPoint) {
    	PNotifyArrivedAtTimeTask notification = new PNotifyArrivedAtTimeTask(routePointToCheck);
		long timeToTheEvent ;
		// Delay is measured from the last served point's arrival time (its departure for a boarded
		// stick begin), not the clock: 600000 ms against 120000 ms schedules in 480000 ms. A
		// negative delay fires at once.
		long servedTime = (lastServedPoint.isStickBegin() ? lastServedPoint.getTime() : lastServedPoint.getArrivalTime()).getTime();
		if(routePointToCheck.getArrivalTime()!=null){
			timeToTheEvent = routePointToCheck.getArrivalTime().getTime() - servedTime;
		}else{
			timeToTheEvent = routePointToCheck.getTime().getTime() - servedTime;
		}
		ScheduledFuture<?> task = executor.schedule(notification, timeToTheEvent, TimeUnit.MILLISECONDS);
		if(task != null){
			notification.setScheduledTask(task);
			// Guarded because the executor thread removes finished tasks from the same list.
			synchronized (scheduledTasks) {
				scheduledTasks.add(notification);
			}
		}
	}

    private void cancelAlarms() {
    	synchronized (scheduledTasks) {
    		for (PNotifyArrivedAtTimeTask task : scheduledTasks) {
    			task.cancel();
    		}
    		scheduledTasks.clear();
    	}
	}
    
    private void cancelAlarmsForVisitedCities() {
    	synchronized (scheduledTasks) {
    		for (Iterator<PNotifyArrivedAtTimeTask> iterator = scheduledTasks.iterator(); iterator.hasNext(); ) {
    			PNotifyArrivedAtTimeTask task = iterator.next();
    			if(task.getCityId() == null || visitedCities.contains(task.getCityId())){
    				task.cancel();
    				iterator.remove();
    			}
    		}
    	}
	}

    @Override
    public void onFootstep(int delta) {
        // not used

    }

}
