/*
 * Builds one row of a journey navigation list that shows either a stop of a vehicle stick or a
 * walking stick between other sticks. The constructors inflate the row layout and cache its child
 * views, and callers then call fillForRegularStop or fillForFootStick to style them. For a regular
 * stop, the row picks source, target, stick-boundary or middle-stop styling from the point's flags
 * and the owning stick's position in the result, and it colours the connecting lines. Both fill
 * methods add a new child to stopViewLayout and scale layout sizes from their current values
 * instead of resetting them.
 */
package com.sylelix.epodroznik.android.ui.components.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylelix.common.util.EDistanceUnit;
import com.sylelix.common.util.NDistanceCalculator;
import com.sylelix.epodroznik.android.DI;
import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.DateUtils;
import com.sylelix.epodroznik.android.common.ViewUtils;
import com.sylelix.epodroznik.android.ui.components.FullDateStopVehicleRelationView;
import com.sylelix.epodroznik.businessLogic.searching.impl.ETransportType;
import com.sylelix.epodroznik.navigation.datamodel.EStickProgress;
import com.sylelix.epodroznik.navigation.datamodel.PRoutePoint;
import com.sylelix.epodroznik.navigation.datamodel.PStickRoute;

public class NavigationFlatContentItem extends LinearLayout {

	/**
	 * Set by retrieveComponenets right after inflation; every fill method dereferences these, so
	 * the inflated layout must contain each id.
	 */
	private ImageView transportIcon;
	private TextView transportname;
	private FrameLayout stopViewLayout;
	private RelativeLayout stopSelector;
	private ImageView stopSelectorMarker;
	private ImageView upDownArrow;
	private View topLine;
	private View bottomLine;
	private LinearLayout contentPanel;
	private LinearLayout captionPanel;

	public NavigationFlatContentItem(Context context) {
		super(context);
		// Inflation must come first, since findViewById only finds views already attached under
		// this layout.
		initializeLayout(context);
		retrieveComponenets();
	}

	public NavigationFlatContentItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeLayout(context);
		retrieveComponenets();
	}

	private void initializeLayout(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root attaches the inflated children directly under this
		// LinearLayout.
		inflater.inflate(R.layout.item_navigation_flat_content, this);
	}

	private void retrieveComponenets() {
		transportIcon = (ImageView) findViewById(R.id.item_navigation_transport_stick_icon);
		transportname = (TextView) findViewById(R.id.item_navigation_transport_stick_name_id);
		stopViewLayout = (FrameLayout) findViewById(R.id.item_navigation_stop_description_id);
		stopSelector = (RelativeLayout) findViewById(R.id.item_navigation_stop_selector_id);
		stopSelectorMarker = (ImageView) findViewById(R.id.item_navigation_stop_selector_marker_id);
		upDownArrow = (ImageView) findViewById(R.id.item_navigation_stop_selector_down_up_arrow_id);
		topLine = findViewById(R.id.item_navigation_stop_top_line_id);
		bottomLine = findViewById(R.id.item_navigation_stop_bottom_line_id);
		contentPanel = (LinearLayout) findViewById(R.id.item_navigation_stop_content_panel_id);
		captionPanel = (LinearLayout) findViewById(R.id.item_navigation_stop_caption_panel_id);
	}

	/**
	 * owner is the stick that routePoint belongs to. previousStick and nextStick are read only to
	 * check for FOOT, so either may be null at the ends of the route.
	 */
	public void fillForRegularStop(PRoutePoint routePoint, PStickRoute owner,
			PStickRoute previousStick, PStickRoute nextStick) {

		
		if(routePoint.isAlreadyVisited()) {
			stopSelectorMarker.setVisibility(View.VISIBLE);
		} else {
			stopSelectorMarker.setVisibility(View.GONE);
		}
		
		// Identity comparison: only the exact first regular point object shows the vehicle icon
		// and short name, and every other point hides both.
		if (routePoint == owner.getFirstRegularPoint()) {
			int drawableId = DI.INSTANCE.getStickGraphicsProvider()
					.getStickVehicleDrawableResourceId(owner);
			transportIcon.setImageResource(drawableId);
			transportname.setText(owner.getShortName());
		} else {
			transportIcon.setVisibility(View.GONE);
			transportname.setVisibility(View.GONE);
		}
		
		if (routePoint.isLocationUnknown()) {
			stopSelector
					.setBackgroundResource(R.drawable.navigation_unknown_stop_selector_bg);
		} else {
			stopSelector
					.setBackgroundResource(R.drawable.navigation_stop_selector_bg);
		}

		// Looked up once and reused for whichever of the two lines keeps the vehicle colour in the
		// branches below.
		int sticksColor = DI.INSTANCE.getStickColorProvider().getStickColor(
				owner);
		
		
		// Three cases: stick begin, stick end, or an intermediate stop. A begin on the first stick
		// of the result gets source styling, and an end on the last stick gets target styling.
		// Other boundaries share setStickBeginEndCommonStyles.
		if (routePoint.isStickBegin()) {
			contentPanel
					.setBackgroundResource(R.drawable.navigation_main_stop_bg);
			if(owner.isFirstResultStick()) {
				setSourceStopStyles(routePoint);
			} else {
				setStickBeginEndCommonStyles(routePoint);
			}
			// Walking into this stop: the top line is halved by integer division (for example 5 →
			// 2) and takes the foot colour, while the bottom line keeps the vehicle colour.
			if(previousStick != null && previousStick.getTransportType() == ETransportType.FOOT) {
				topLine.getLayoutParams().width = topLine.getLayoutParams().width / 2;
				topLine.setBackgroundColor(DI.INSTANCE.getStickColorProvider().getFootStickColor());
			}
			bottomLine.setBackgroundColor(sticksColor);
			
			
			
		} else if (routePoint.isStickEnd()) {
			contentPanel
					.setBackgroundResource(R.drawable.navigation_main_stop_bg);
			if(owner.isLastResultStick()) {
				setTargetStopStyles(routePoint);
			} else {
				setStickBeginEndCommonStyles(routePoint);
			}
			// Walking out of this stop: the same halving and foot colour are applied to the bottom
			// line instead.
			if(nextStick != null && nextStick.getTransportType() == ETransportType.FOOT) {
				bottomLine.getLayoutParams().width = bottomLine.getLayoutParams().width / 2;
				bottomLine.setBackgroundColor(DI.INSTANCE.getStickColorProvider().getFootStickColor());
			}
			topLine.setBackgroundColor(sticksColor);
		} else {
			// zmniejsza punkt przeksiadki i marker
			stopSelector.getLayoutParams().width = (int)(stopSelector.getLayoutParams().width / 1.5);
			stopSelector.getLayoutParams().height = (int)(stopSelector.getLayoutParams().height / 1.5);
			setMiddleStopStyles(routePoint);
			
			// ustawia marginesy
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) captionPanel.getLayoutParams();
			params.setMargins(0, 0, 0, 0);
			
			topLine.setBackgroundColor(sticksColor);
			bottomLine.setBackgroundColor(sticksColor);
		}

	}

	/**
	 * The null neighbours decide the case. With no previous stick, this walk opens the route. With
	 * no next stick, it closes it. With both present, it is an interchange. With neither, only the
	 * icon, the halved foot-coloured lines and an empty text view are applied.
	 */
	public void fillForFootStick(PStickRoute footStick,	PStickRoute previousStick, PStickRoute nextStick) {
		
		transportIcon.setImageResource(R.drawable.vehicle_foot);
		
		transportname.setVisibility(View.GONE);
		
		TextView infoView = new TextView(getContext());
		// Finished walks use the visited text style and all others use the normal stop style.
		if(footStick.getProgress() == EStickProgress.Done) {
			ViewUtils.setTextExtendedAppearance(getContext(), infoView, R.style.NavigationVisitedStopTextView);
		} else {
			ViewUtils.setTextExtendedAppearance(getContext(), infoView, R.style.NavigationStopTextView);
		}
		stopViewLayout.addView(infoView);
		// Both lines are always halved and foot-coloured here, because a walk row sits on a
		// walking path at both ends.
		topLine.getLayoutParams().width = topLine.getLayoutParams().width / 2;
		topLine.setBackgroundColor(DI.INSTANCE.getStickColorProvider().getFootStickColor());
		
		bottomLine.getLayoutParams().width = bottomLine.getLayoutParams().width / 2;
		bottomLine.setBackgroundColor(DI.INSTANCE.getStickColorProvider().getFootStickColor());
		
		// górny przystanek
		if(nextStick != null && previousStick == null) {
			
			// The route info is built from the walk's distance in metres. The top line is hidden
			// so nothing is drawn above the first row of the route.
			infoView.setText(DI.INSTANCE.getInterchangeStickUtils().getRouteInfo(getSticksDistanceInMeters(footStick)));
			topLine.setVisibility(View.INVISIBLE);
			// ustawia znacznik przejsta
			if(footStick.getFirstRegularPoint().isAlreadyVisited()) {
				stopSelectorMarker.setVisibility(View.VISIBLE);
			} else {
				stopSelectorMarker.setVisibility(View.GONE);
			}
		}
		

		
		if(previousStick != null && nextStick == null) {
			// dolny przystanek
			infoView.setText(DI.INSTANCE.getInterchangeStickUtils().getRouteInfo(getSticksDistanceInMeters(footStick)));			
			// The bottom line is hidden so nothing is drawn below the last row of the route.
			bottomLine.setVisibility(View.INVISIBLE);
			// ustawia znacznik przejsta
			if(footStick.getLastRegularPoint().isAlreadyVisited()) {
				stopSelectorMarker.setVisibility(View.VISIBLE);
			} else {
				stopSelectorMarker.setVisibility(View.GONE);
			}
		}
		
		if(previousStick != null && nextStick != null) {
			
			// przesiadka
			long millis = getSticksDistanceInMillis(previousStick, nextStick);
			stopSelector.setVisibility(View.GONE);
			infoView.setText(
					String.format("%s; %s", 
							DI.INSTANCE.getInterchangeStickUtils().getInterchangeInfo(millis),
							DI.INSTANCE.getInterchangeStickUtils().getRouteInfo(getSticksDistanceInMeters(footStick))
							));
			
		}
		
	}
	
	/**
	 * Used for the first stop of the result, whose date uses DateViewArrival unless the stop is
	 * already visited.
	 */
	private void setSourceStopStyles(PRoutePoint routePoint) {
		FullDateStopVehicleRelationView relationView = new FullDateStopVehicleRelationView(getContext());
		relationView.fill(routePoint.getTime(), routePoint.getCaption());
		if(routePoint.isAlreadyVisited()) {
			relationView.setDateViewStyle(R.style.DateViewVisited);
			relationView.setDescriptionStyle(R.style.NavigationVisitedStopBoldTextView);
		}  else {
			relationView.setDateViewStyle(R.style.DateViewArrival);
			relationView.setDescriptionStyle(R.style.NavigationStopBoldTextView);
		}
		stopViewLayout.addView(relationView);
	}

	
	/**
	 * Used for the last stop of the result, whose date uses DateViewDeparture unless the stop is
	 * already visited.
	 */
	private void setTargetStopStyles(PRoutePoint routePoint) {
		FullDateStopVehicleRelationView relationView = new FullDateStopVehicleRelationView(getContext());
		relationView.fill(routePoint.getTime(), routePoint.getCaption());
		if(routePoint.isAlreadyVisited()) {
			relationView.setDateViewStyle(R.style.DateViewVisited);
			relationView.setDescriptionStyle(R.style.NavigationVisitedStopBoldTextView);
		} else {
			relationView.setDateViewStyle(R.style.DateViewDeparture);
			relationView.setDescriptionStyle(R.style.NavigationStopBoldTextView);
		}
		stopViewLayout.addView(relationView);
	}
	
	/**
	 * Intermediate stops get a single plain line, "HH:mm caption", instead of the full relation
	 * view.
	 */
	private void setMiddleStopStyles(PRoutePoint routePoint) {
		TextView stopView = new TextView(getContext());
		stopView.setText(DateUtils.formatHourAndMinute(routePoint.getTime()) + " " + routePoint.getCaption());
		if(routePoint.isAlreadyVisited()) {
			ViewUtils.setTextExtendedAppearance(getContext(), stopView, R.style.NavigationVisitedStopTextView);
		} else {
			ViewUtils.setTextExtendedAppearance(getContext(), stopView, R.style.NavigationStopTextView);
		}
		stopViewLayout.addView(stopView);
	}

	/**
	 * A stick end shows its arrival time, and a stick begin shows getTime. Visited points switch
	 * both styles to the visited variants.
	 */
	private void setStickBeginEndCommonStyles(PRoutePoint routePoint) {
		FullDateStopVehicleRelationView relationView = new FullDateStopVehicleRelationView(getContext());
		if(routePoint.isStickEnd()) {
			relationView.fill(routePoint.getArrivalTime(), routePoint.getCaption());
		} else {
			relationView.fill(routePoint.getTime(), routePoint.getCaption());
		}
		
		if(routePoint.isAlreadyVisited()) {
			relationView.setDescriptionStyle(R.style.NavigationVisitedStopBoldTextView);
			relationView.setDateViewStyle(R.style.DateViewVisited);
		} else {
			relationView.setDescriptionStyle(R.style.NavigationStopBoldTextView);
			relationView.setDateViewStyle(R.style.DateViewPlain);
		}
		
		stopViewLayout.addView(relationView);
	}
	
	
	/**
	 * Next stick's departure minus previous stick's arrival, in ms. For example, arriving 10:05
	 * and leaving 10:20 gives 900000. The result is negative if the next departure comes earlier.
	 */
	private long getSticksDistanceInMillis(PStickRoute previousStick,
			PStickRoute nextStick) {
		PRoutePoint lastPointPrev = previousStick.getLastRegularPoint();
		PRoutePoint firstPointNext = nextStick.getFirstRegularPoint();
		
		return firstPointNext.getTime().getTime() - lastPointPrev.getArrivalTime().getTime();
	}
	
	/**
	 * Distance from NDistanceCalculator between the walk's first and last regular points. The int
	 * cast drops the fraction, so 123.9 m becomes 123.
	 */
	private int getSticksDistanceInMeters(PStickRoute footStick) {
		PRoutePoint firstRegularPoint = footStick.getFirstRegularPoint();
		PRoutePoint lastRegularPoint = footStick.getLastRegularPoint();

		return (int)NDistanceCalculator.distance(
				firstRegularPoint.getLocation().getLatitude(), firstRegularPoint.getLocation().getLongitude(), 
				lastRegularPoint.getLocation().getLatitude(), lastRegularPoint.getLocation().getLongitude(), EDistanceUnit.METERS);
	}

	/**
	 * Expanded groups show the down arrow and collapsed ones the right arrow. The arrow is made
	 * visible on every call and is never hidden here.
	 */
	public void showGroupIndicator(boolean expanded) {
		
		if(expanded) {
			upDownArrow.setImageResource(R.drawable.spinner_down);
		} else {
			upDownArrow.setImageResource(R.drawable.small_arrow_right);
		}
		
		upDownArrow.setVisibility(View.VISIBLE);
	}
}
