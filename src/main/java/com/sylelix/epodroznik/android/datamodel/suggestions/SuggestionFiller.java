/*
 * Draws suggestions into a list-row ViewGroup and maps suggestion types to label and icon
 * resources. fill decides whether the row must be rebuilt, then dispatches on getType to one fill
 * method per kind. Each fill method inflates its layout only when asked, then looks up child views
 * by id and overwrites their text, icon and sometimes visibility. When no rebuild is requested,
 * the group must already hold that kind's layout, because every lookup assumes its ids exist.
 */
package com.sylelix.epodroznik.android.datamodel.suggestions;

import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;

public class SuggestionFiller {

	/**
	 * Parsed once from the HTML entity for the right-pointing double angle quote. When appended to
	 * a StringBuilder it contributes only its characters, so any span styling is dropped.
	 */
	public static final Spanned lineDirectionDecoration = Html.fromHtml("&raquo;");

	/**
	 * Several city sizes and stop kinds share one label. Unlisted types such as CURRENT_LOCATION,
	 * FERRY_STOP and DOOR2DOOR reach the empty default and return 0, so callers must treat 0 as no
	 * resource. A null type throws NullPointerException at the switch.
	 */
	public static int getTypeNameResource(final ESugesstionType type) {
		switch (type) {
		case CITY:
		case BIG_CITY:
		case VERY_BIG_CITY:
			return R.string.ep_str_suggestion_name_city;
		case ADDRESS:
			return R.string.ep_str_sugesstion_name_address;
		case ROUNDABOUT:
			return R.string.ep_str_sugesstion_name_roundabout;
		case CROSSROADS:
			return R.string.ep_str_sugesstion_name_crossroad;
		case GEO_POINT:
			return R.string.ep_str_sugesstion_name_geo_point;
		case GROUP_STOP:
		case RAIL_STOP:
		case BUS_STOP:
		case URBAN_STOP:
		case STOP:
			return R.string.ep_str_sugesstion_name_stop;
		case STREET:
			return R.string.ep_str_sugesstion_name_street;
		case PLACE:
			return R.string.ep_str_sugesstion_name_places;
		case LINE:
			return R.string.ep_str_suggestion_name_line;

		default:
		}
		return 0;
	}

	/**
	 * Uses the same grouping as getTypeNameResource, but for row icons. PLACE gets the
	 * missing-icon drawable, and unlisted types again return 0.
	 */
	public static int getIconResource(final ESugesstionType type) {
		switch (type) {
		case CITY:
		case BIG_CITY:
		case VERY_BIG_CITY:
			return R.drawable.search_type_city;
		case ADDRESS:
			return R.drawable.search_type_adress;
		case ROUNDABOUT:
			return R.drawable.search_type_roudabout;
		case CROSSROADS:
			return R.drawable.search_type_crossroad;
		case GEO_POINT:
			return R.drawable.search_type_geo_point;
		case GROUP_STOP:
		case RAIL_STOP:
		case BUS_STOP:
		case URBAN_STOP:
		case STOP:
			return R.drawable.search_type_stop;
		case STREET:
			return R.drawable.search_type_street;
		case PLACE:
			return R.drawable.search_type_missing;
		case LINE:
			return R.drawable.search_type_line;

		default:
		}
		return 0;
	}

	public static void fill(final ESugesstionType previousType, final ViewGroup viewGroup, final ISugesstion suggestion,
			final boolean distinctShowStop) {
		// The row is rebuilt when there is no previous type, and is kept only when
		// suggestion.equals(previousType) returns true.
		boolean fillFull = previousType == null ? true : suggestion.equals(previousType) ? false : true;
		if (fillFull) {
			// Clearing first matters because inflate appends. Without it, a second layout would
			// stack on the old one and findViewById would return the old views.
			viewGroup.removeAllViews();
		}

		// Each case casts on the reported type, so a class whose getType disagrees with its actual
		// class fails with ClassCastException.
		switch (suggestion.getType()) {
		case GEO_POINT:
			fillGeoPoint(fillFull, viewGroup, (GeoPointSuggestion) suggestion);
			break;
		case ADDRESS:
			fillAddress(fillFull, viewGroup, (Address) suggestion);
			break;
		case CURRENT_LOCATION:
			fillCurrentLocation(fillFull, viewGroup, (CurrentLocationSuggestion) suggestion);
			break;
		case CITY:
		case BIG_CITY:
		case VERY_BIG_CITY:
			fillCity(fillFull, viewGroup, (City) suggestion);
			break;
		case STOP:
		case GROUP_STOP:
		case BUS_STOP:
		case RAIL_STOP:
		case URBAN_STOP:
		case FERRY_STOP:
		case DOOR2DOOR:
			StopSuggestion stopSuggestion = (StopSuggestion) suggestion;
			// The line-with-stop layout is used only with distinctShowStop and only for a
			// TTStopSuggestion whose parent is set. Every other stop falls through to the plain
			// stop row.
			if (distinctShowStop && stopSuggestion instanceof TTStopSuggestion) {
				TTStopSuggestion ttStopSuggestion = (TTStopSuggestion) stopSuggestion;
				if (ttStopSuggestion.getParent() != null) {
					fillLineWithStop(fillFull, viewGroup, ttStopSuggestion);
					// This break leaves the switch, so fillStop does not also run on the same
					// group.
					break;
				}
			}
			fillStop(fillFull, viewGroup, stopSuggestion);
			break;
		case STREET:
			fillStreet(fillFull, viewGroup, (Street) suggestion);
			break;
		case LINE:
			fillLine(fillFull, viewGroup, (LineSuggestion) suggestion);
			break;
		default:
			// Types that have a label but no renderer here, such as PLACE, ROUNDABOUT and
			// CROSSROADS, end up in this exception.
			throw new IllegalStateException("Unknown suggestion type: " + suggestion.getType());
		}
	}

	private static void fillLineWithStop(final boolean fillFull, final ViewGroup viewGroup,
			final TTStopSuggestion stopSuggestion) {
		if (fillFull) {
			View.inflate(viewGroup.getContext(), R.layout.item_sugesstion_line_with_stop, viewGroup);
		}

		fillTextView(viewGroup, R.id.item_suggestion_name, stopSuggestion.getStopName());

		StringBuilder builder = new StringBuilder(viewGroup.getContext().getString(R.string.ep_str_suggestion_line));
		builder.append(" ").append(stopSuggestion.getParent().getName()).append(" ").append(lineDirectionDecoration);
		builder.append(" ").append(stopSuggestion.getParent().getTargetLine());
		fillTextView(viewGroup, R.id.item_suggestion_line_name, builder.toString());
		fillTextView(viewGroup, R.id.item_sugesstion_carrier, stopSuggestion.getParent().getCarrierName());
		// Visibility is set in both directions because a reused row keeps whatever the previous
		// suggestion left. Otherwise a hidden carrier would stay hidden.
		viewGroup.findViewById(R.id.item_sugesstion_carrier).setVisibility(
				stopSuggestion.getParent().getCarrierName() == null ? View.GONE : View.VISIBLE);
		ImageView pictureImageView = (ImageView) viewGroup.findViewById(R.id.item_sugesstion_picture);
		pictureImageView.setImageResource(getStopIconRes(stopSuggestion.getType()));

	}

	/**
	 * Assumes viewId exists in the group and is a TextView. A missing id makes findViewById return
	 * null, which then causes a NullPointerException; a wrong widget type causes a
	 * ClassCastException. A null value just clears the text.
	 */
	private static void fillTextView(final ViewGroup viewGroup, final int viewId, final String value) {
		TextView viewById = (TextView) viewGroup.findViewById(viewId);
		viewById.setText(value);
	}

	private static void fillLine(final boolean fillFull, final ViewGroup viewGroup, final LineSuggestion lineSuggestion) {
		if (fillFull) {
			View.inflate(viewGroup.getContext(), R.layout.item_sugesstion_line, viewGroup);
		}
		fillTextView(viewGroup, R.id.item_sugesstion_name, viewGroup.getContext().getString(R.string.ep_str_suggestion_line)
				+ " " + lineSuggestion.getName() + " " + "\u2192 ");
		fillTextView(viewGroup, R.id.item_sugesstion_carrier, lineSuggestion.getCarrierName());
		fillTextView(viewGroup, R.id.item_sugesstion_last_stop, lineSuggestion.getTargetLine());

		ImageView pictureImageView = (ImageView) viewGroup.findViewById(R.id.item_sugesstion_picture);
		int resId;
		// Only the four urban line kinds have dedicated icons; every other line type uses the
		// generic line drawable.
		switch (lineSuggestion.getLineType()) {
		case URBAN_BUS_LINE:
			resId = R.drawable.icon_line_bus;
			break;
		case URBAN_FERRY_LINE:
			resId = R.drawable.icon_line_ferry;
			break;
		case URBAN_SUBWAY_LINE:
			resId = R.drawable.icon_line_subway;
			break;
		case URBAN_TRAM_LINE:
			resId = R.drawable.icon_line_tramway;
			break;
		default:
			resId = R.drawable.icon_line;
			break;
		}
		pictureImageView.setImageResource(resId);
	}

	/**
	 * Formats six decimals in the default locale, so 52.2297 and 21.0122 give 52.229700,
	 * 21.012200. In a locale with a decimal comma, the same pair reads 52,229700, 21,012200.
	 */
	public static String getGeoPointName(final GeoPointSuggestion suggestion) {
		return String.format("%.6f, %.6f", suggestion.getLatitude(), suggestion.getLongitude());
	}

	private static void fillGeoPoint(final boolean fillFull, final ViewGroup viewGroup,
			final GeoPointSuggestion geoPointSuggestion) {
		if (fillFull) {
			View.inflate(viewGroup.getContext(), R.layout.item_sugesstion_geo_point, viewGroup);
		}
		fillTextView(viewGroup, R.id.item_sugesstion_name, getGeoPointName(geoPointSuggestion));
	}

	/**
	 * Shows a fixed localized label and ignores the coordinates. fill passes a
	 * CurrentLocationSuggestion here, which the parameter accepts as a GeoPointSuggestion.
	 */
	private static void fillCurrentLocation(final boolean fillFull, final ViewGroup viewGroup,
			final GeoPointSuggestion geoPointSuggestion) {
		if (fillFull) {
			View.inflate(viewGroup.getContext(), R.layout.item_suggestion_current_location, viewGroup);
		}
		fillTextView(viewGroup, R.id.item_sugesstion_name,
				viewGroup.getContext().getString(R.string.ep_str_my_location_suggestion));
	}

	/**
	 * There are two shapes. Without a city name, the city slot shows the additional city info, and
	 * the number and postal code are blanked. With a city name, all three are filled and the
	 * address icon is set. Empty strings are written so text from a reused row does not linger,
	 * and country is always blank.
	 */
	public static void fillAddress(final boolean fillFull, final ViewGroup viewGroup, final Address suggestion) {
		if (fillFull) {
			View.inflate(viewGroup.getContext(), R.layout.item_sugesstion_address, viewGroup);
		}
		String street = suggestion.getStreet();
		fillTextView(viewGroup, R.id.item_sugesstion_name, street);
		if (suggestion.getCityName() == null) {
			fillTextView(viewGroup, R.id.item_sugesstion_city, suggestion.getCityAdditionalInfo());
			fillTextView(viewGroup, R.id.item_sugesstion_building_number, "");
			fillTextView(viewGroup, R.id.item_sugesstion_postal_code, "");
			fillTextView(viewGroup, R.id.item_sugesstion_country, "");
		} else {
			ImageView pictureImageView = (ImageView) viewGroup.findViewById(R.id.item_sugesstion_picture);
			pictureImageView.setImageResource(R.drawable.search_type_adress);
			fillTextView(viewGroup, R.id.item_sugesstion_building_number, suggestion.getBuildingNumber());
			fillTextView(viewGroup, R.id.item_sugesstion_postal_code, suggestion.getPostalCode());
			fillTextView(viewGroup, R.id.item_sugesstion_city, suggestion.getCityName());
			fillTextView(viewGroup, R.id.item_sugesstion_country, "");
		}
	}

	public static void fillCity(final boolean fillFull, final ViewGroup viewGroup, final City suggestion) {
		if (fillFull) {
			View.inflate(viewGroup.getContext(), R.layout.item_sugesstion_city, viewGroup);
		}
		fillTextView(viewGroup, R.id.item_sugesstion_name, suggestion.getName());
		fillTextView(viewGroup, R.id.item_sugesstion_disctrict, suggestion.getDisctrict());

		int pictureResId;
		ImageView pictureImageView = (ImageView) viewGroup.findViewById(R.id.item_sugesstion_picture);
		// The icon grows with city size: village, big city, metropolis. The default applies only
		// when this public method is called directly with another type, since fill routes just
		// these three here.
		switch (suggestion.getType()) {
		case CITY:
			pictureResId = R.drawable.icon_village;
			break;
		case BIG_CITY:
			pictureResId = R.drawable.icon_big_city;
			break;
		case VERY_BIG_CITY:
			pictureResId = R.drawable.icon_metropolis;
			break;
		default:
			pictureResId = R.drawable.search_type_city;
			break;
		}
		pictureImageView.setImageResource(pictureResId);

	}

	/**
	 * DOOR2DOOR shares the bus icon; STOP and any other type get the generic stop drawable.
	 */
	private static int getStopIconRes(final ESugesstionType stopType) {
		switch (stopType) {
		case BUS_STOP:
		case DOOR2DOOR:
			return R.drawable.stop_type_bus;
		case FERRY_STOP:
			return R.drawable.stop_type_ferry;
		case GROUP_STOP:
			return R.drawable.stop_type_node;
		case RAIL_STOP:
			return R.drawable.stop_type_rail;
		case URBAN_STOP:
			return R.drawable.stop_type_urban;
		default:
			return R.drawable.search_type_stop;
		}
	}

	public static void fillStop(final boolean fillFull, final ViewGroup viewGroup, final StopSuggestion stopSuggestion) {
		if (fillFull) {
			View.inflate(viewGroup.getContext(), R.layout.item_sugesstion_stop, viewGroup);
		}
		String stopName = stopSuggestion.getStopName();
		// For a depot, a space and the localized depot label are appended to the stop name before
		// it is shown.
		if (stopSuggestion.isDepot()) {
			stopName += " " + viewGroup.getContext().getString(R.string.ep_str_suggestion_depot);
		}
		fillTextView(viewGroup, R.id.item_sugesstion_name, stopName);

		// The carrier and street rows are filled, then hidden when their value is null. Both are
		// reset on every call for the same reuse reason as in fillLineWithStop.
		fillTextView(viewGroup, R.id.item_sugesstion_carrier, stopSuggestion.getCarriers());
		viewGroup.findViewById(R.id.item_sugesstion_carrier).setVisibility(
				stopSuggestion.getCarriers() == null ? View.GONE : View.VISIBLE);

		fillTextView(viewGroup, R.id.item_sugesstion_street, stopSuggestion.getCityAdditionalInfo());
		viewGroup.findViewById(R.id.item_sugesstion_street).setVisibility(
				stopSuggestion.getCityAdditionalInfo() == null ? View.GONE : View.VISIBLE);

		ImageView pictureImageView = (ImageView) viewGroup.findViewById(R.id.item_sugesstion_picture);
		pictureImageView.setImageResource(getStopIconRes(stopSuggestion.getType()));

	}

	/**
	 * Fills only the name and city info, and changes no visibility.
	 */
	public static void fillStreet(final boolean fillFull, final ViewGroup viewGroup, final Street street) {
		if (fillFull) {
			View.inflate(viewGroup.getContext(), R.layout.item_sugesstion_street, viewGroup);
		}
		fillTextView(viewGroup, R.id.item_sugesstion_name, street.getName());
		fillTextView(viewGroup, R.id.item_sugesstion_city, street.getCityAdditionalInfo());
	}

}
