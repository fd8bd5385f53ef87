/*
 * Simulates a navigation engine by walking a connection route on a background thread, one step
 * every two seconds, with no location input. start resets per-stick progress and per-point visited
 * flags, then the worker calls gotoNextStep on each pass. gotoNextStep uses getNextStep twice:
 * once to move the shared currentStick and currentStop, and once to look one step ahead; both
 * results become prompts on the output. The worker ends when stop clears isRunning or the last
 * stick's last regular point is reached, and both cases report onTargetReached. A worker replaced
 * by a newer start just returns.
 */
package com.sylelix.epodroznik.android.navigation;

import android.content.Context;

import com.sylelix.common.util.EDistanceUnit;
import com.sylelix.common.util.NDistanceCalculator;
import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.DateUtils;
import com.sylelix.epodroznik.businessLogic.searching.impl.ETransportType;
import com.sylelix.epodroznik.navigation.INavigationEngine;
import com.sylelix.epodroznik.navigation.INavigationOutput;
import com.sylelix.epodroznik.navigation.ITimeAccuracyGuard;
import com.sylelix.epodroznik.navigation.datamodel.EStickProgress;
import com.sylelix.epodroznik.navigation.datamodel.PConnectionRoute;
import com.sylelix.epodroznik.navigation.datamodel.PRoutePoint;
import com.sylelix.epodroznik.navigation.datamodel.PStickRoute;
import com.sylelix.epodroznik.navigation.impl.fsm.PNavigationContext;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

import outer.ALog;

public class PNavigationEngineMock implements INavigationEngine {

	/**
	 * Receives the main and look-ahead prompts; set by start and used by gotoNextStep and the
	 * prompt helpers on the worker thread.
	 */
	private INavigationOutput output;
	/**
	 * Set true by start before the worker runs, and cleared by stop or by the worker itself when
	 * it finishes while still being the current worker.
	 */
	private volatile boolean isRunning;
	private Context ctx;

	public PNavigationEngineMock(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * Route being walked; getNextStep takes the first step from its first stick.
	 */
	private PConnectionRoute connectionRoute;

	/**
	 * Position reached by the last main step. A null stick means the walk has not begun, which
	 * makes getNextStep return the first stick's first regular point.
	 */
	private PStickRoute currentStick;
	private PRoutePoint currentStop;

	/**
	 * Latest worker; each worker compares itself with this field so that a worker left from an
	 * earlier start ends quietly.
	 */
	volatile Thread workThread;

	@Override
	public synchronized void start(PConnectionRoute connectionRoute,
			INavigationOutput output) {

		// Clears flags from an earlier run, because getNextStep relies on progress None to hold
		// each non-foot stick at its boarding stop for one step.
		initData(connectionRoute);

		this.output = output;
		currentStick = null;
		currentStop = null;

		final PConnectionRoute cR = connectionRoute;
		final INavigationOutput out = output;
		this.connectionRoute = connectionRoute;

		// Logged on every pass so that workers from different starts can be told apart in the log.
		final long mils = System.currentTimeMillis();

		workThread = new Thread(new Runnable() {

			@Override
			public void run() {

				while (true) {

					ALog.i("Navigation", "ENGINE " + mils);

					gotoNextStep();
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
					}

					// stop() takes effect only after the current sleep ends; an interrupt is
					// ignored and the loop still checks the flag.
					// a newer start has its own worker, which reports to the output
					if (workThread != Thread.currentThread())
						return;
					if (isRunning == false)
						break;

					// Ends the walk once the current stick is the route's last one and the stop is
					// its last regular point; both tests compare object identity, so they need the
					// very objects held by the route.
					if (currentStick == cR.getSticks().get(
							cR.getSticks().size() - 1))
						if (currentStop == currentStick.getLastRegularPoint())
							break;

				}

				// Reached after stop() as well, so the output gets onTargetReached on every end
				// except a replaced worker; it uses the output captured at start, not the field.
				out.onTargetReached();
				// Under the engine lock, so a concurrent start, which replaces workThread and sets
				// isRunning, is not undone by this older worker.
				synchronized (PNavigationEngineMock.this) {
					if (workThread == Thread.currentThread())
						PNavigationEngineMock.this.isRunning = false;
				}

			}
		}, "PNavigationEngineMock Thread");

		isRunning = true;
		workThread.start();
	}

	private void initData(PConnectionRoute connectionRoute) {

		for (PStickRoute item : connectionRoute.getSticks()) {

			item.setProgress(EStickProgress.None);

			for (PRoutePoint itemPoint : item.getPointsWithGroups()) {

				itemPoint.setAlreadyVisited(false);

				// Grouped points can carry children with their own visited flag, and those are
				// reset too when present.
				if (itemPoint.getChildren() != null)
					for (PRoutePoint itemPointChild : itemPoint.getChildren()) {

						itemPointChild.setAlreadyVisited(false);

					}
			}
		}

	};

	@Override
	public synchronized void stop() {
		// Neither joins nor interrupts the worker; the worker breaks out by itself and then still
		// reports onTargetReached.
		isRunning = false;
	}

	/**
	 * Advances one step and shows it as the main prompt. It then works out the following step from
	 * the new position without storing it, and shows that as the next-stick prompt. The look-ahead
	 * call can still set a stick's progress to InProgresInNextStep.
	 */
	private void gotoNextStep() {

		OutWrapper<PStickRoute> stick = new OutWrapper<PStickRoute>();
		OutWrapper<PRoutePoint> point = new OutWrapper<PRoutePoint>();

		getNextStep(stick, point, true); // teraz

		currentStick = stick.val;
		currentStop = point.val;
		output.centerOnStop(currentStick, currentStop);

		showNavigationPrompt(stick.val, point.val, false);

		// nastepny krok

		getNextStep(stick, point, false);

		showNavigationPrompt(stick.val, point.val, true);

	}

	/**
	 * Picks the step after currentStick and currentStop and writes it to the two holders; with
	 * isTerazNow true the chosen point is marked visited. The cases are tried in order: start of
	 * route, end of route, boarding, change of stick, then moving to the next regular point.
	 */
	private void getNextStep(OutWrapper<PStickRoute> stick,
			OutWrapper<PRoutePoint> point, boolean isTerazNow) {
		if (currentStick == null) // jestesmy na starcie w tedy
		{
			stick.val = connectionRoute.getSticks().get(0);
			point.val = stick.val.getFirstRegularPoint();

			if (isTerazNow)
				point.val.setAlreadyVisited(true);
			return;
		}

		// At the end of the last stick the position stays put, so repeated calls keep returning
		// the final stop.
		if (currentStick.isLastResultStick() && currentStop.isStickEnd()) {
			// konczymy ostatni wezel

			stick.val = currentStick;
			point.val = currentStop;
			return;
		}

		// A non-foot stick that is not yet InProgres holds the position for one step. For example,
		// right after moving onto a bus stick with progress None, the look-ahead sets
		// InProgresInNextStep. The next main step then sets InProgres without moving, so the rider
		// waits one tick at the boarding stop before riding.
		if (currentStick.getTransportType() != ETransportType.FOOT)
			if (currentStick.getProgress() != EStickProgress.InProgres)
			{
				if (isTerazNow)
					currentStick.setProgress(EStickProgress.InProgres);
				else
					currentStick
							.setProgress(EStickProgress.InProgresInNextStep);

				stick.val = currentStick;
				point.val = currentStop;
				return;
			}

		// A foot stick takes a single step: from its first point the walk jumps straight to the
		// next stick's first regular point.
		if ((currentStop.isStickEnd() && !currentStick.isLastResultStick())
				|| currentStick.getTransportType() == ETransportType.FOOT) {
			// konczymy ostatni wezel komunikaccyjny i jest nastepny

			stick.val = currentStick.getNextStick();
			point.val = stick.val.getFirstRegularPoint();
			if (isTerazNow)
				point.val.setAlreadyVisited(true);
			return;
		}

		point.val = getNextPoint(currentStick, currentStop); // poprzednia zmienna
														// jest nullem jesli
														// sie zgubil

		// jedziemy dalej bez zmiany stopu
		if (point.val.isStickEnd() && !currentStick.isLastResultStick()) {
			// The end stop of a non-last stick is never kept as the position: it is marked
			// visited, and the next stick's first regular point is returned instead. A missing
			// next stick gives a null point, which showNavigationPrompt turns into an empty
			// prompt.
			stick.val = currentStick.getNextStick();

			if (isTerazNow)
				point.val.setAlreadyVisited(true);

			point.val = stick.val == null ? null : stick.val
					.getFirstRegularPoint();

		} else {
			stick.val = currentStick;
		}

		if (isTerazNow)
			if (point.val != null)
				point.val.setAlreadyVisited(true);

	}

	/**
	 * Look-ahead prompts go to showNextStickPrompt and lose the distance; main prompts go to
	 * showNavigationPrompt with progress 0, no distance alert and not waiting.
	 */
	private void promt(PStickRoute stickRoute, String text, String distance,
			boolean nastepnyWezel) {

		if (nastepnyWezel)
			output.showNextStickPrompt(stickRoute, text);
		else {
			output.showNavigationPrompt(stickRoute, text, distance, 0, false,
					false);
		}
	}

	/**
	 * Routes like promt, but flags the main prompt as waiting for the stick to begin.
	 */
	private void wait(PStickRoute stickRoute, String text, String distance,
			boolean isNext) {

		if (isNext)
			output.showNextStickPrompt(stickRoute, text);
		else {
			output.showNavigationPrompt(stickRoute, text, distance, 0, false,
					true);
		}

	}

	/**
	 * Builds the prompt text for one step; nastepnyKrok selects the next-stick channel, and
	 * notifications are raised only for the main step. A step without a stick or point sends an
	 * empty prompt.
	 */
	private void showNavigationPrompt(PStickRoute stick, PRoutePoint point,
			boolean nastepnyKrok) {
		if (stick == null) {
			promt(stick, "", "", nastepnyKrok);
			return;
		}

		if (point == null) {
			promt(stick, "", "", nastepnyKrok);
			return;
		}

		if (stick.getTransportType() == ETransportType.FOOT) {
			if (point.isStickEnd()) {
				if (stick.isLastResultStick()) {
					promt(stick, "Dotar\u0142e\u015b do celu.", "", nastepnyKrok);
					return;
				}

				// At the end of a walk that is not the last stick, the prompt is to board the next
				// stick, with the time left until its first stop in the distance field.
				wait(stick.getNextStick(),
						"Wsi\u0105d\u017a w  "
								+ getCarierTypeCaption(stick.getNextStick()
										.getTransportType())
								+ " <b>"
								+ stick.getNextStick().getCarrName() + "( "
								+ stick.getNextStick().getSourceCaption()
								+ " - " + stick.getTargetCaption() + ").</b>",
						getSticksDistanceInMinutes(stick.getNextStick()),
						nastepnyKrok);
				return;
			}
			// realizujemy trase pieszo

			promt(stick,
					"Id\u017a na przystanek <b>"
							+ stick.getLastRegularPoint().getCaption() + "</b>.",
					getDistanceInMeters(stick.getFirstRegularPoint(),
							stick.getLastRegularPoint()), nastepnyKrok);

			return;
		}

		else // jezeli transport publiczny

		{

			if (point.isStickEnd()) // dojedziemy do ostatniego przystanku
			{

				// Only the main step raises the get-off notification, so the look-ahead does not
				// repeat it.
				if (nastepnyKrok == false)
					output.showStickLastStopNotification("Nawigacja",
							"Wysi\u0105d\u017a na przystanku.");

				// jestemt na przystanku docelowym

				if (stick.isLastResultStick()) {
					promt(stick,
							"Dotar\u0142e\u015b do celu. Przystanek <b>"
									+ point.getCaption() + "</b>.", "",
							nastepnyKrok);
					return;
				}

				// When the next stick is a walk, its walking prompt is shown at once, with the
				// straight-line distance between its first and last regular points.
				if (stick.getNextStick().getTransportType() == ETransportType.FOOT) {
					promt(stick.getNextStick(),
							"Id\u017a na przystanek <b>"
									+ stick.getNextStick()
											.getFirstRegularPoint()
											.getCaption()
									+ "</b>.",
							getDistanceInMeters(stick.getNextStick()
									.getFirstRegularPoint(), stick
									.getNextStick().getLastRegularPoint()),
							nastepnyKrok);

					return;
				}

				// dojechal

				String text = "Jed\u017a i wysi\u0105d na przystanku <b>"
						+ stick.getLastRegularPoint().getCaption() + "</b>.";

				if (getNextPoint(stick, point) != null)
					text = text
							+ "<br><small>Nast\u0119pny przystanek:"
							+ getNextPoint(stick, point).getCaption()
							+ "</small>";

				promt(stick, text, "", nastepnyKrok);

				return;

			}

			// For the main step, the get-off notification comes one stop early, when the next
			// regular point ends a stick that is InProgres.
			if (nastepnyKrok == false)
				if (getNextPoint(stick, point).isStickEnd()) // jesli nastepny
																// ostatni to
																// sygnalizuj
				{
					if (stick.getProgress() == EStickProgress.InProgres)
						output.showStickLastStopNotification("Nawigacja",
								"Wysi\u0105d\u017a na nast\u0119pnym przystanku.");
				}

			// The look-ahead also counts a stick marked InProgresInNextStep as riding, so right
			// after boarding the next-stick prompt already shows the ride.
			if (stick.getProgress() == EStickProgress.InProgres
					|| (nastepnyKrok == true && stick.getProgress() == EStickProgress.InProgresInNextStep)) {
				// tu jestesmy w trakcie jazdy

				String przysCaption = "";

				if (stick.getProgress() == EStickProgress.InProgres) {
					// Stops left to the last regular point: with 6 regular points and the current
					// point at index 2, 6 - 1 - 2 = 3. This is shown only while the stick is
					// InProgres.
					int przysystankow = stick.getRegularPoints().size()
							- 1 - stick.getRegularPoints().indexOf(point);
					przysCaption = przysystankow + "przys.";
				}

				String text = "Jed\u017a i wysi\u0105d na przystanku <b>"
						+ stick.getLastRegularPoint().getCaption() + "</b>.";

				if (getNextPoint(stick, point) != null)
					text = text
							+ "<br><small>Nast\u0119pny przystanek:"
							+ getNextPoint(stick, point).getCaption()
							+ "</small>";

				promt(stick, text, przysCaption, nastepnyKrok);

				return;

			}

			// czekamy na wsiadanie

			wait(stick,
					"Wsi\u0105d\u017a w "
							+ getCarierTypeCaption(stick.getTransportType())
							+ " <b>" + stick.getCarrName() + "( "
							+ stick.getSourceCaption() + " - "
							+ stick.getTargetCaption() + ").</b>",
					getSticksDistanceInMinutes(stick), nastepnyKrok);
			return;

		}

	}

	/**
	 * Returns the regular point that follows point, or null past the end: for 4 points and point
	 * at index 3, indexNext is 4 and null is returned.
	 */
	private PRoutePoint getNextPoint(PStickRoute stickRoute, PRoutePoint point) {
		int indexNext = stickRoute.getRegularPoints().indexOf(point) + 1;

		// point not on the stick
		if (indexNext <= 0)
			return null;

		if (indexNext >= stickRoute.getRegularPoints().size())
			return null;

		List<PRoutePoint> regularPoints = stickRoute.getRegularPoints();
		return regularPoints.get(indexNext);

	}

	/**
	 * Straight-line distance from b to a, cut down to whole meters and followed by " m."; if
	 * either location is unknown it is empty, so no distance is shown.
	 */
	private String getDistanceInMeters(PRoutePoint a, PRoutePoint b) {
		if (a.isLocationUnknown() || b.isLocationUnknown())
			return "";

		return (int) NDistanceCalculator.distance(b.getLocation()
				.getLatitude(), b.getLocation().getLongitude(), a.getLocation()
				.getLatitude(), a.getLocation().getLongitude(),
				EDistanceUnit.METERS) + " m.";

	}

	private String getSticksDistanceInMinutes(PStickRoute stick) {

		PRoutePoint firstPoint = stick.getFirstRegularPoint();

		Date d = new Date();
		// The deprecated constructor counts the year from 1900 and the month from 0, so the day is
		// fixed and only the current hours, minutes and seconds vary.
		Timestamp t = new Timestamp(70, 0, 1, d.getHours(),
				d.getMinutes(), d.getSeconds(), 0);

		// Example: at 14:05:30, a first point time of 14:20:00 on that same fixed day gives 870000
		// ms. A time already passed gives a negative value.
		long czas = firstPoint.getTime().getTime() - t.getTime();

		// Units are formatted with names from the time_units string array resource.
		String text = DateUtils.formatTimeDifference(czas, ctx.getResources()
				.getStringArray(R.array.time_units));
		return text;
	}

	/**
	 * Bus, metro, train and tram types get their captions; any other type, such as FOOT, gives an
	 * empty string.
	 */
	private String getCarierTypeCaption(ETransportType transportType) {
		String text = "";

		switch (transportType) {
		case BUS_FAST:
		case BUS_FASTER:
		case BUS_NORMAL:
			text = "autobus";
			break;

		case METRO:
			text = "metro";
			break;

		case TRAIN_FAST:
		case TRAIN_FASTER:
		case TRAIN_NORMAL:
			text = "poci\u0105g";
			break;

		case TRAM:
			text = "tramwaj";
			break;
		default:
			break;
		}

		return text;
	}

	/**
	 * Lets getNextStep hand back a stick and a point together.
	 */
	private class OutWrapper<T> {
		public T val;
	}

	@Override
	public boolean isRunning() {
		return isRunning;
	}

	/**
	 * This engine has no time accuracy guard, navigation context or initialization phase.
	 */
	@Override
	public ITimeAccuracyGuard getTimeAccuracyGuard() {
		return null;
	}

	@Override
	public boolean isInitializing() {
		return false;
	}
	
	@Override
	public PNavigationContext getNavigationContext() {
		return null;
	}

}
