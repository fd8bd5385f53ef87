/*
 * Shows one train ticket's details for inspection. init inflates the layout and looks up the
 * containers, then fill takes a NormalTicketData and runs a series of render helpers that set
 * texts and show or hide labelled rows. Rows for stick journeys, carrier text lines and carrier
 * HTML are built at runtime into containers that are emptied on each fill. 2D codes are redrawn
 * only when the ticket differs from the one held in ticketData; carrier codes are added later
 * through post(). Bitmaps are kept as view tags so clearView can recycle them before the views are
 * dropped.
 */
package com.sylelix.epodroznik.android.ui.components.ticketInspectorView;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.DateUtils;
import com.sylelix.epodroznik.android.common.EnumValueObjectMapper;
import com.sylelix.epodroznik.android.common.PriceUtils;
import com.sylelix.epodroznik.android.common.StringUtils;
import com.sylelix.epodroznik.android.common.ViewUtils;
import com.sylelix.epodroznik.android.datamodel.CarrierCustomTicketData;
import com.sylelix.epodroznik.android.datamodel.EPTiDocType;
import com.sylelix.epodroznik.android.datamodel.ETicketType;
import com.sylelix.epodroznik.android.datamodel.ETravellingEntityType;
import com.sylelix.epodroznik.android.datamodel.NormalTicketData;
import com.sylelix.epodroznik.android.datamodel.Passengers;
import com.sylelix.epodroznik.android.datamodel.Ticket2DCode;
import com.sylelix.epodroznik.android.datamodel.TicketTrainData;
import com.sylelix.epodroznik.android.datamodel.TrainTicketStick;
import com.sylelix.epodroznik.android.ui.API21SpannableStringBuilder;
import com.sylelix.epodroznik.android.utils.ResourceUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class TrainTicketView extends AbstractTicketView {
	/**
	 * Last ticket whose 2D codes were drawn; null until the first fill. fill compares against it
	 * to skip redrawing codes, and the posted lambda compares against it to drop stale work.
	 */
	private NormalTicketData ticketData;
	private LinearLayout ticket2DCodesListView;
	private LinearLayout customDataListView;
	private ImageView ticketQrCodeView;
	EnumValueObjectMapper<String> nameMapper;
	/**
	 * String resource ids for the numbered important-info text, rebuilt on each render. At most
	 * two ids are ever added, which matches the initial capacity.
	 */
	private final List<Integer> importantInfoTexts = new ArrayList<Integer>(2);
	private LinearLayout stickList;

	public TrainTicketView(Context context) {
		super(context);
		// Full width and content height, so the ticket stacks vertically inside a scrolling
		// parent.
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		init();
    }

	/**
	 * Must run before fill, because every render helper uses the containers found here.
	 */
	private void init() {
		setOrientation(VERTICAL);
		// Pairs the id_card_array_values string array with the id_card_array string array, in
		// resource order.
		nameMapper = new EnumValueObjectMapper<String>((getResources()
				.getStringArray(R.array.id_card_array_values)),
				getResources().getStringArray(R.array.id_card_array));
		// Attaching to this view with the three-argument inflate makes the layout's children
		// direct children here, so findViewById below can find them.
		inflate(getContext(),
				R.layout.component_train_ticket_driver_details_view, this);
		ticketData = null;
		ticket2DCodesListView = (LinearLayout) findViewById(R.id.component_train_ticket_driver_2dcodes);
		customDataListView = (LinearLayout) findViewById(R.id.component_train_ticket_driver_details_view_carrier_custom_data_list);
		ticketQrCodeView = (ImageView) findViewById(R.id.component_train_ticket_driver_details_view_2Dcode);
		stickList = (LinearLayout) findViewById(R.id.component_train_ticket_driver_details_view_sticks_list);
	}


	/**
	 * These small setters return this only for chaining; fill calls them one by one.
	 */
	private TrainTicketView setCommitDateText(Date commitTs) {
		this.setText(R.id.component_train_ticket_driver_details_view_commit_date,
				DateUtils.formatFullDate(commitTs));
		return this;
	}

	private TrainTicketView setCarrierName(String carrierName) {
		this.setText(R.id.component_train_ticket_driver_carrier,carrierName);
		return this;
	}

	private TrainTicketView setTicketPassengers(Spannable passengersDescription){
		this.setText(R.id.component_train_ticket_driver_details_view_relation_ticket_passengers, passengersDescription);
		return this;
	}

	/**
	 * Fills every section from unifiedTicketData; safe to call again with new data on the same
	 * view. getTrainData() is dereferenced without a check, so it must be non-null.
	 */
	public void fill(NormalTicketData unifiedTicketData, boolean useHtmlCodes) {

		// Stick rows are appended by renderTrainSticks, so they must be removed first or a refill
		// would duplicate them.
		stickList.removeAllViews();

		setCommitDateText(unifiedTicketData.getCommitTimestamp());
		setCarrierName(unifiedTicketData.getCarrierName());
		setTicketPassengers(createTransportedItemsDescription(
				unifiedTicketData.getTravellingEntityType(),
				unifiedTicketData.getPassengers()));

		renderTicketValidity(unifiedTicketData);
		TicketTrainData trainData = unifiedTicketData.getTrainData();
		// A null stick list leaves the stick container empty, because it was cleared above.
		if (trainData.getSticks() != null)
			renderTrainSticks(trainData.getSticks(),
					unifiedTicketData.isZonalTicket());

		// The header and value are toggled together so no empty header is left on screen.
		if (trainData.getTroughStations() != null) {
			setText(R.id.component_train_ticket_driver_view_trough_stations,
					trainData.getTroughStations());
			setVisibility(
					R.id.component_train_ticket_driver_view_trough_stations_header,
					View.VISIBLE);
			setVisibility(R.id.component_train_ticket_driver_view_trough_stations,
					View.VISIBLE);
		} else {
			setVisibility(
					R.id.component_train_ticket_driver_view_trough_stations_header,
					View.GONE);
			setVisibility(R.id.component_train_ticket_driver_view_trough_stations,
					View.GONE);
		}

		renderCourseConditions(unifiedTicketData);

		setText(R.id.component_train_ticket_driver_ticket_offer,
				getOfferDescription(unifiedTicketData));
		setText(R.id.component_train_ticket_driver_details_view_relation_ticket_number,
				unifiedTicketData.getTicketLoginCode());

		// Distance is optional; when it is null both its header and its value are hidden.
		if (unifiedTicketData.getDistanceInKm() != null) {
			setVisibility(
					R.id.component_train_ticket_driver_details_view_relation_ticket_distance_in_km_header,
					View.VISIBLE);
			setVisibility(
					R.id.component_train_ticket_driver_details_view_relation_ticket_distance_in_km,
					View.VISIBLE);
			setText(R.id.component_train_ticket_driver_details_view_relation_ticket_distance_in_km,
					unifiedTicketData.getDistanceInKm());
		} else {
			setVisibility(
					R.id.component_train_ticket_driver_details_view_relation_ticket_distance_in_km_header,
					View.GONE);
			setVisibility(
					R.id.component_train_ticket_driver_details_view_relation_ticket_distance_in_km,
					View.GONE);
		}

		setText(R.id.component_train_ticket_driver_details_view_relation_ticket_price, getPriceDescription(unifiedTicketData));
		// Must come before renderTicketOwner, which also shows the document line whenever manual
		// verification data is shown.
		renderManualVerificationData(unifiedTicketData);
		renderTicketOwner(unifiedTicketData);
		renderImportantTicketInfoItems(unifiedTicketData);

		// Equal data skips clearing and redrawing the codes, so repeated fills with the same
		// ticket keep their bitmaps. Other data recycles the old bitmaps in clearView before
		// drawing the main code.
		if (!unifiedTicketData.equals(this.ticketData)) {
			this.ticketData = unifiedTicketData;
			clearView();
			draw2DCode(ticketQrCodeView, ticketData.getTicket2DCode(),
					get2DCodeDesiredSize());
			CarrierCustomTicketData carrierCustomTicketData = unifiedTicketData
					.getCarrierCustomTicketData();
			if (carrierCustomTicketData != null
					&& carrierCustomTicketData.getTicket2DCodes() != null) {
				// Runs later from the view's message queue, after fill() has returned. It renders
				// the codes of the ticket captured here, and only while that ticket is still shown.
				post(() -> {
					if (ticketData == unifiedTicketData)
						renderCarrierCustom2DCodes(unifiedTicketData
                            .getCarrierCustomTicketData()
                            .getTicket2DCodes());
                });
			}
		}
	}

	/**
	 * The header is hidden only when both bounds are null; each bound's line is shown, formatted
	 * into its own string resource, only when that bound is present.
	 */
	private void renderTicketValidity(NormalTicketData unifiedTicketData) {
		if (unifiedTicketData.getBeginOfValidity() == null
				&& unifiedTicketData.getEndOfValidity() == null)
			setVisibility(
					R.id.component_train_ticket_driver_ticket_validity_time_header,
					View.GONE);
		else
			setVisibility(
					R.id.component_train_ticket_driver_ticket_validity_time_header,
					View.VISIBLE);
		if (unifiedTicketData.getBeginOfValidity() != null) {
			setVisibility(
					R.id.component_train_ticket_driver_ticket_validity_time_from,
					View.VISIBLE);
			setText(R.id.component_train_ticket_driver_ticket_validity_time_from,
					getResources().getString(
							R.string.ep_str_driver_ticket_view_ticket_validity_time_from,
							DateUtils.formatTicketValidityBegin(unifiedTicketData
									.getBeginOfValidity())));
		} else
			setVisibility(
					R.id.component_train_ticket_driver_ticket_validity_time_from,
					View.GONE);
		if (unifiedTicketData.getEndOfValidity() != null) {
			setVisibility(
					R.id.component_train_ticket_driver_ticket_validity_time_to,
					View.VISIBLE);
			setText(R.id.component_train_ticket_driver_ticket_validity_time_to,
					getResources().getString(
							R.string.ep_str_driver_ticket_view_ticket_validity_time_to,
							DateUtils.formatTicketValidityEnd(unifiedTicketData
									.getEndOfValidity())));
		} else
			setVisibility(
					R.id.component_train_ticket_driver_ticket_validity_time_to,
					View.GONE);
	}

	/**
	 * Builds the gross price, the include-VAT label, the rate as a whole percent, and the VAT
	 * amount in parentheses. The rate is multiplied by 100 and cast to int, which truncates it: a
	 * rate of 0.25 gives "25%".
	 */
	private String getPriceDescription(NormalTicketData ticketData) {
		return PriceUtils.formatPrize(ticketData.getGrossPrice().floatValue()) + " "
				+ getContext().getString(R.string.ep_str_driver_ticket_include_vat) + " "
						+ (int) (ticketData.getVatRate() * 100.0F) + "% (" +
						PriceUtils.formatPrize(ticketData.getVatValue().floatValue()) + ")";
	}

	/**
	 * Gives a bold offer label and ": ", then the tariff number, a line break and the tariff name.
	 */
	private Spannable getOfferDescription(NormalTicketData ticketData) {
		API21SpannableStringBuilder sb = new API21SpannableStringBuilder();
		sb.append(
				getResources().getString(
						R.string.ep_str_driver_ticket_view_train_ticket_offer),
				new StyleSpan(Typeface.BOLD), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE).append(": ");
		sb.append(ticketData.getTariffNumber()).append('\n')
				.append(ticketData.getTariffName());
		return sb;
	}

	public ETicketType getViewTicketType() {
		return ETicketType.TRAIN_TICKET;
	}

	/**
	 * The holder name is always set, but it is shown only when the owner-data flag is true. The
	 * document line has its own rule: it is shown when manual verification data is shown, or when
	 * the doc type is not NAME and owner data is to be shown.
	 */
	private void renderTicketOwner(NormalTicketData ticketData) {

		setText(R.id.component_train_ticket_driver_details_view_relation_ticket_holder_name, ticketData.getForename() + " "
						+ ticketData.getSurname());
		if (showManualVerificationData(ticketData) || (!EPTiDocType.NAME.equals(ticketData.getDocType()) && ticketData.getShouldShowTicketOwnerData())) {
			setText(R.id.component_train_ticket_driver_view_ticket_holder_doc_value,
					ResourceUtils.getDocTypeName(getContext(), ticketData.getDocType())
							+ ": " + ticketData.getIdDocValue());
			setVisibility(
					R.id.component_train_ticket_driver_view_ticket_holder_doc_value,
					View.VISIBLE);
		} else {
			setVisibility(
					R.id.component_train_ticket_driver_view_ticket_holder_doc_value,
					View.GONE);
		}
		if (ticketData.getShouldShowTicketOwnerData()) {
			setVisibility(
					R.id.component_train_ticket_driver_details_view_ticket_holder_divider,
					View.VISIBLE);
			setVisibility(
					R.id.component_train_ticket_driver_details_view_relation_ticket_holder_header,
					View.VISIBLE);
			setVisibility(
					R.id.component_train_ticket_driver_details_view_relation_ticket_holder_name,
					View.VISIBLE);
		} else {
			setVisibility(
					R.id.component_train_ticket_driver_details_view_ticket_holder_divider,
					View.GONE);
			setVisibility(
					R.id.component_train_ticket_driver_details_view_relation_ticket_holder_header,
					View.GONE);
			setVisibility(
					R.id.component_train_ticket_driver_details_view_relation_ticket_holder_name,
					View.GONE);
		}
	}

	/**
	 * Builds the important-info text from resource ids. The owner-data flag adds one line, chosen
	 * by whether the doc type is NAME, and the date/time/relation line is always added.
	 */
	private void renderImportantTicketInfoItems(
			NormalTicketData ticketData) {

		importantInfoTexts.clear();

		StringBuilder append = new StringBuilder();
		if (ticketData.getShouldShowTicketOwnerData()) {
			if (!EPTiDocType.NAME.equals(ticketData.getDocType())) {
					importantInfoTexts
							.add(R.string.ep_str_driver_ticket_view_ticket_is_valid_info_holder_document);
			} else {
				importantInfoTexts
						.add(R.string.ep_str_driver_ticket_view_ticket_is_valid_info_holder_name_as_doc);
			}
		}

		importantInfoTexts
				.add(R.string.ep_str_driver_ticket_view_train_ticket_is_valid_info_date_time_relation);

		append.delete(0, append.length());
		int number = 1;
		// Numbering is used only when there are two or more entries. With both entries the text is
		// "1) first\n2) second"; with only the date line it is that line alone, unnumbered. A
		// newline goes between entries but not after the last one.
		for (Iterator<Integer> iterator = importantInfoTexts.iterator(); iterator
				.hasNext();) {
			if (importantInfoTexts.size() > 1) {
				append.append(number).append(") ");
				number++;
			}
			append.append(getResources().getString(iterator.next()));
			if (iterator.hasNext()) {
				append.append("\n");
			}
		}
		setText(R.id.component_train_ticket_driver_details_important_info_text,
				append.toString());
		// Visibility does not depend on the text built above: the section is shown for long-time
		// tickets or human travellers, and hidden otherwise.
		if (ticketData.getLongTimeTicket() || ticketData.getTravellingEntityType().isHuman()) {
			setVisibility(
					R.id.component_train_ticket_driver_details_important_info_text,
					View.VISIBLE);
			setVisibility(
					R.id.component_train_ticket_driver_details_important_info_header,
					View.VISIBLE);
		} else {
			setVisibility(
					R.id.component_train_ticket_driver_details_important_info_header,
					View.GONE);
			setVisibility(
					R.id.component_train_ticket_driver_details_important_info_text,
					View.GONE);
		}
	}

	/**
	 * Shows the course-conditions section. Its header appears if the tariff offer description is
	 * non-empty or the carrier supplied at least one text line. The carrier text lines and the
	 * carrier HTML go into customDataListView.
	 */
	private void renderCourseConditions(NormalTicketData ticketData) {
		TicketTrainData trainData = ticketData.getTrainData();
		CarrierCustomTicketData carrierData = ticketData
				.getCarrierCustomTicketData();
		boolean carrierTextInfos = carrierData != null
				&& carrierData.getTextInfosList() != null
				&& !carrierData.getTextInfosList().isEmpty();
		boolean tariffOfferStringNotEmpty = !StringUtils.isEmpty(trainData
				.getTariffOfferDescription());
		if (tariffOfferStringNotEmpty || carrierTextInfos) {
			setVisibility(
					R.id.component_train_ticket_driver_view_course_conditions_header,
					View.VISIBLE);
		} else {
			setVisibility(
					R.id.component_train_ticket_driver_view_course_conditions_header,
					View.GONE);
		}
		if (tariffOfferStringNotEmpty) {
			setVisibility(
					R.id.component_train_ticket_driver_view_offer_description,
					View.VISIBLE);
			setText(R.id.component_train_ticket_driver_view_offer_description,
					trainData.getTariffOfferDescription());
		} else {
			setVisibility(
					R.id.component_train_ticket_driver_view_offer_description,
					View.GONE);
		}
		// Emptied on every call so carrier lines and web views from an earlier ticket don't pile
		// up.
		customDataListView.removeAllViews();
		if (carrierData == null) {
			return;
		}
		if (carrierTextInfos)
			renderCarrierCustomData(carrierData.getTextInfosList());
		String customDataHtml = carrierData.getCustomDataHtml();
		// The HTML is trimmed before the emptiness check, so text made only of whitespace adds no
		// web view.
		if (customDataHtml != null && !(customDataHtml = customDataHtml.trim()).isEmpty()) {
			WebView webView = new WebView(getContext());
			webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			// A null base URL and null history URL load the markup as a standalone UTF-8 text/html
			// document.
			webView.loadDataWithBaseURL(null, customDataHtml, "text/html", StandardCharsets.UTF_8.name(), null);
			webView.setHapticFeedbackEnabled(false);
			// Returning true consumes the long press, so the web view's default long-press
			// handling does not run; haptic feedback is turned off as well.
			webView.setOnLongClickListener((view) -> true);
			customDataListView.addView(createDivider());
			customDataListView.addView(webView);

		}
		// The container is shown only if a text line or the web view was added.
		customDataListView.setVisibility(customDataListView.getChildCount() > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * Adds one row per stick to stickList. The left column holds the from/to stops and the right
	 * column holds the train type and class, with a 1px black divider between them.
	 */
	private void renderTrainSticks(List<TrainTicketStick> trainSticks, boolean zonalTicket) {
		// Width 0 with weight 1 on both text columns splits the row into equal halves, whatever
		// the text length. The same params object is shared by every text view.
		LayoutParams textViewParams = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
		LinearLayout.LayoutParams dividerViewParams = new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
		int padding = (int) getResources().getDimension(R.dimen.epodroznik_content_padding);
		for (TrainTicketStick trainStick : trainSticks) {
			LinearLayout stickRow = new LinearLayout(getContext());
			stickRow.setOrientation(LinearLayout.HORIZONTAL);
			TextView relationView = new TextView(getContext());
			ViewUtils.setTextExtendedAppearance(getContext(), relationView, R.style.TextView);
			API21SpannableStringBuilder relation = new API21SpannableStringBuilder();
			relation.append(getResources().getString(R.string.ep_str_driver_ticket_view_train_ticket_stick_from), new StyleSpan(Typeface.BOLD), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE).append(' ')
					.append(zonalTicket?"*":trainStick.getFromStopName()).append('\n')
					.append(getResources().getString(R.string.ep_str_driver_ticket_view_train_ticket_stick_to), new StyleSpan(Typeface.BOLD), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE).append(' ')
					.append(zonalTicket?"*":(trainStick.getToStopName()));
			relationView.setPadding(0, padding, padding, 0);
			relationView.setText(relation);
			stickRow.addView(relationView, textViewParams);
			View divider = new View(getContext());
			divider.setBackgroundColor(getResources().getColor(android.R.color.black));
			stickRow.addView(divider, dividerViewParams);
			API21SpannableStringBuilder trainDescription = new API21SpannableStringBuilder();
			TextView trainDescriptionView = new TextView(getContext());
			ViewUtils.setTextExtendedAppearance(getContext(), trainDescriptionView, R.style.TextView);
			trainDescription.append(getResources().getString(R.string.ep_str_driver_ticket_view_train_ticket_train_type), new StyleSpan(Typeface.BOLD), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
					.append(' ')
					.append(trainStick.getTrainTypeName());
			// The class label and value are added only when the class is non-empty, so a missing
			// class leaves no bare label.
			if (!TextUtils.isEmpty(trainStick.getTrainClass())) {
				trainDescription.append(' ')
						.append(getResources().getString(R.string.ep_str_driver_ticket_view_train_ticket_train_class), new StyleSpan(Typeface.BOLD), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
						.append(' ')
						.append(trainStick.getTrainClass());
			}
			trainDescriptionView.setText(trainDescription);
			trainDescriptionView.setPadding(padding, padding, 0, 0);
			stickRow.addView(trainDescriptionView, textViewParams);
			stickList.addView(stickRow);
		}
	}

	/**
	 * Returns null for a null entity type, or for a type with no case here. For non-human types,
	 * the group counts are summed and passed to a per-type format string under a bold heading. For
	 * example, groups of 2 and 1 give 3.
	 */
	private Spannable createTransportedItemsDescription(ETravellingEntityType entityType, List<Passengers> passengers) {
		if (entityType == null)
			return null;
		int numberOfThings = 0;
		// Each getNumber() must be non-null, since it is unboxed with intValue().
		for (Passengers p : passengers) {
			numberOfThings += p.getNumber().intValue(); //for rest of the things...
		}
		API21SpannableStringBuilder sb = new API21SpannableStringBuilder();
		Resources r = getResources();
		if (!entityType.isHuman()) {
			sb.append(r.getString(R.string.ep_str_driver_ticket_view_places_non_human), new StyleSpan(Typeface.BOLD), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE).append('\n');
		}
		switch (entityType) {
							case BAGGAGE:
				sb.append(
						r.getString(
								R.string.ep_str_driver_ticket_view_ticket_transported_things_baggage,
								numberOfThings));
				break;
							case BIKE:
				sb.append(
						r.getString(
								R.string.ep_str_driver_ticket_view_ticket_transported_things_bike,
								numberOfThings));
				break;
							case DOG:
				sb.append(
						r.getString(
								R.string.ep_str_driver_ticket_view_ticket_transported_things_dog,
								numberOfThings));
				break;
							case PARCEL:
				sb.append(
						r.getString(
								R.string.ep_str_driver_ticket_view_ticket_transported_things_parcel,
								numberOfThings));
				break;
							case SCOOTER:
				sb.append(
						r.getString(
								R.string.ep_str_driver_ticket_view_ticket_transported_things_scooter,
								numberOfThings));
				break;
							// The human case ignores the summed count and lists the passenger
							// groups instead.
							case HUMAN:
				sb.append(createPassengersDiscountsInfo(passengers));
				break;
							default:
				return null;
		}
		return sb;
	}

	/**
	 * Splits the groups by getWithDiscount into the "N" list (false) and the "U" list (true), then
	 * writes the "N" block followed by the "U" block. An empty side prints its label with " 0".
	 * For example, one group without discount, number 2 and no group name, gives "N: 2\n" followed
	 * by "U: 0".
	 */
	private Spannable createPassengersDiscountsInfo(List<Passengers> passengers) {
		List<Passengers> nPassengers = new ArrayList<Passengers>();
		List<Passengers> uPassengers = new ArrayList<Passengers>();
		for (Passengers p : passengers) {
			if (p.getWithDiscount()) {
				uPassengers.add(p);
			} else {
				nPassengers.add(p);
			}
		}
		API21SpannableStringBuilder sb = new API21SpannableStringBuilder();
		if (nPassengers.isEmpty()) {
			sb.append("N:", new StyleSpan(Typeface.BOLD), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE).
					append(" 0").append('\n');
		} else {
			for (Passengers p : nPassengers) {
				sb.append("N:", new StyleSpan(Typeface.BOLD), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE).
						append(" ").append(Integer.toString(p.getNumber().intValue()));
				// The group name is added only when non-null, after two single spaces.
				if (p.getGroupName() != null) {
					sb.append(" ").append(" ").append(p.getGroupName());
				}
				sb.append('\n');
			}
		}
		if (uPassengers.isEmpty()) {
			sb.append("U:", new StyleSpan(Typeface.BOLD), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE).
					append(" 0");
		} else {
			// Each discounted group gives "U", the discount value truncated to an int with "%", ":
			// " and the count, then a line break and the group name. The discount code follows in
			// parentheses when it is present.
			for (Passengers p : uPassengers) {
				sb.append("U", new StyleSpan(Typeface.BOLD), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE).
						append(" ").append(Long.toString(p.getDicountValue().intValue())).append("%").append(": ").append(Integer.toString(p.getNumber().intValue())).append('\n').append(p.getGroupName());
				if (p.getDiscountCode() != null) {
					sb.append("(").append(p.getDiscountCode()).append(")");
				}
			}
		}
		return sb;
	}

	/**
	 * Runs from the post() in fill, after the main code is drawn. Codes whose bitmap comes back
	 * null are skipped. Each bitmap is also stored as its view's tag so clearView can recycle it.
	 */
	private void renderCarrierCustom2DCodes(List<Ticket2DCode> ticket2DCodes) {
		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		for (Ticket2DCode ticket2DCode : ticket2DCodes) {
			Bitmap code = get2DCodeBitmap(ticket2DCode, get2DCodeDesiredSize());
			if (code != null) {
				// Inflating with attachToRoot false applies the list's layout params without
				// adding the view; it is added only after its label and image are set.
				View tDCodeView = layoutInflater.inflate(
						R.layout.qrcode_view, ticket2DCodesListView, false);
				TextView qrCodeLabelView = (TextView) tDCodeView.findViewById(R.id.qrCode_view_label);
				// A null label hides the label view so the code has no empty caption above it.
				if(ticket2DCode.getLabel() != null){
					qrCodeLabelView.setText(ticket2DCode.getLabel());
					qrCodeLabelView.setVisibility(View.VISIBLE);
				}
				else
					qrCodeLabelView.setVisibility(View.GONE);
				ImageView codeView = (ImageView) tDCodeView
						.findViewById(R.id.qrCode_view_code);
				codeView.setImageBitmap(code);
				tDCodeView.setTag(code);
				ticket2DCodesListView.addView(tDCodeView);
			}

		}
	}

	private void renderCarrierCustomData(List<String> carrierTicketTextInfos) {
		if (carrierTicketTextInfos != null) {
			for (String carrierTicketTextInfo : carrierTicketTextInfos) {
				TextView carrierCustomDataLine = new TextView(getContext());
				ViewUtils.setTextExtendedAppearance(getContext(),
						carrierCustomDataLine, R.style.TextView);
				carrierCustomDataLine.setText(carrierTicketTextInfo);
				customDataListView.addView(carrierCustomDataLine);
			}
		}
	}

	@Override
	public void clearView() {
		if (ticketQrCodeView.getTag() != null
				&& ticketQrCodeView.getTag() instanceof Bitmap) {
			((Bitmap)ticketQrCodeView.getTag()).recycle();
		}
		for (int i=0 ;i < ticket2DCodesListView.getChildCount();i++){
			View v = ticket2DCodesListView.getChildAt(i);
			if(v.getTag() != null && v.getTag() instanceof Bitmap){
				((Bitmap)v.getTag()).recycle();
			}
		}
		ticket2DCodesListView.removeAllViews();
	}

	/**
	 * The dimension resource is converted to pixels and truncated to an int; main and carrier
	 * codes use the same size.
	 */
	private int get2DCodeDesiredSize() {
		return (int) getResources().getDimension(R.dimen.ticket_2DCode_desired_size);
	}

	/**
	 * When shown, the relation is built from the first stick's from-stop and the last stick's
	 * to-stop. The sticks list must therefore be non-null and non-empty in that case; a single
	 * stick gives "A » B" from its own stops.
	 */
	private void renderManualVerificationData(NormalTicketData _ticketData) {
		boolean showManualVerificationData = showManualVerificationData(_ticketData);
		findViewById(R.id.component_train_ticket_driver_details_view_manual_verification).setVisibility(showManualVerificationData ? View.VISIBLE : View.GONE);
		if (showManualVerificationData) {
			TicketTrainData trainData = _ticketData.getTrainData();
			List<TrainTicketStick> trainTicketSticks = trainData.getSticks();
			setText(R.id.component_train_ticket_driver_details_view_manual_verification_relation, trainTicketSticks.get(0).getFromStopName() + " » " + trainTicketSticks.get(trainTicketSticks.size() - 1).getToStopName());
			setText(R.id.component_train_ticket_driver_details_view_manual_verification_train_no, trainData.getTrainNumbers());
			setText(R.id.component_train_ticket_driver_details_view_manual_verification_ticket_code, _ticketData.getTicketCodeToVerify());
		}
	}

	/**
	 * True only for human travellers on a ticket that is not long-time and has no non-empty
	 * carrier 2D code list.
	 */
	private boolean showManualVerificationData(NormalTicketData _ticketData) {
		return !hasExternal2DCodes(_ticketData) && !_ticketData.getLongTimeTicket() && _ticketData.getTravellingEntityType().isHuman();
	}

	/**
	 * A null carrier block, a null list and an empty list all count as having no carrier codes.
	 */
	private boolean hasExternal2DCodes(NormalTicketData _ticketData) {
		return (_ticketData.getCarrierCustomTicketData() != null && _ticketData.getCarrierCustomTicketData().getTicket2DCodes() != null && !_ticketData.getCarrierCustomTicketData().getTicket2DCodes().isEmpty());
	}
}
