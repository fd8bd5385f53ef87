/*
 * Builds the detail view of one connection stick. The base class shows the source and target
 * stops, and this class adds price, availability and long-time ticket rows into a price container.
 * fill first removes the rows it added before, which are tracked in priceContentCollection, so the
 * same view can be filled again. Rows are built as StickItemRow objects whose view may be null,
 * and addNViews inserts only those that have a view, in order, at the top of the container. A
 * second fill overload hands a simple stick to the base class.
 */
package com.sylelix.epodroznik.android.ui.components.items;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.adapters.StickHolderWithParent;
import com.sylelix.epodroznik.android.common.PriceUtils;
import com.sylelix.epodroznik.android.common.SellingUtils;
import com.sylelix.epodroznik.android.common.ViewUtils;
import com.sylelix.epodroznik.android.datamodel.Stick;
import com.sylelix.epodroznik.android.datamodel.StickWithSellingData;
import com.sylelix.epodroznik.android.datamodel.StopInTime;
import com.sylelix.epodroznik.android.ui.StickGraphicsProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class GeneralConnectionDetailItem extends StickItemBase {

	/**
	 * Field initializers run after the superclass constructor returns, so this lookup sees views
	 * built there; it can still be null, which fill checks before setting the colour.
	 */
	private ViewGroup priceContent = (ViewGroup) this.findViewById(R.id.item_connection_detail_general_price_container);
	/**
	 * Views this class added to priceContent, kept so the next fill removes exactly those and
	 * leaves the layout's own children in place.
	 */
	private Collection<View> priceContentCollection = new ArrayList<View>();

	public GeneralConnectionDetailItem(Context context) {
		super(context, R.layout.item_connection_detail_general_whole);
	}

	public void fill(final StickHolderWithParent stickWithSellingData, OnClickListener onPriceInfoClickListener,
			OnClickListener onStickInfoClickListener, Object stickItemHolder, Bitmap bitmap, int locatePinSidePadding,
			int viewBackgroundColor) {
		super.removeContent();

		// remove old items
		for (View view : priceContentCollection) {
			priceContent.removeView(view);
		}
		priceContentCollection.clear();
		if (priceContent != null) {
			priceContent.setBackgroundColor(viewBackgroundColor);
		}

		if (stickWithSellingData != null) {
			StopInTime stopInTimeFrom = stickWithSellingData.getStick().getSourceStop();
			StopInTime stopInTimeTo = stickWithSellingData.getStick().getTargetStop();
			Date connectionDateTime = stickWithSellingData.getStick().getConnectionDateTime();
			// Times are shown only when the stick carries a connection date and time.
			boolean shoudlShowTime = connectionDateTime != null;

			super.fill(stopInTimeFrom, stopInTimeTo, shoudlShowTime);
			setInfoIcon(true, onStickInfoClickListener, stickItemHolder);

			Collection<StickItemRow<View>> rows = new ArrayList<StickItemRow<View>>();
			// show prices row
			boolean hasSubList = stickWithSellingData.getSubListLength() > 1;
			boolean firstSubStickFromSubStocks = false;
			boolean showDetailsRows = true;

			if (hasSubList) {
				firstSubStickFromSubStocks = stickWithSellingData.getSubStickIndex() == 0;
			}

			showDetailsRows = !hasSubList || firstSubStickFromSubStocks;

			if (showDetailsRows) {
				// The rows describe the parent's selling data, not the sub-stick's.
				StickItemRow<View> priceInfoRow = createPriceInfoRow(stickWithSellingData.getParent(),
						locatePinSidePadding, onPriceInfoClickListener, stickItemHolder);
				if (priceInfoRow != null) {
					rows.add(priceInfoRow);
				}
				StickItemRow<View> availableTicketsRow = createAvailableTicketsRow(stickWithSellingData.getParent());
				if (availableTicketsRow != null) {
					rows.add(availableTicketsRow);
				}
				StickItemRow<View> longTimeTicketRow = createLongTimeTicketRow(stickWithSellingData.getParent());
				if (longTimeTicketRow != null) {
					rows.add(longTimeTicketRow);
				}
			}

			addRowsAlignedToPriceTypeRow(rows);
		}
	}

	protected <T extends View> void addRowsAlignedToPriceTypeRow(Collection<StickItemRow<T>> rows) {
		addNViews(rows, priceContent, 0, priceContentCollection);
	}
	// -----------------------------------------------------------------------
	// STICK PARAMETERS ROWS CREATION
	// -----------------------------------------------------------------------

	protected <T extends View> void addNViews(Collection<StickItemRow<T>> nViews, ViewGroup container, int startId,
			Collection<View> targetNViewsCollection) {
		// The insertion index starts at startId and grows by one per added view, so rows keep
		// their order; a startId of -1 never grows, and each view is then appended at the end.
		if (nViews != null) {
			int nViewId = startId;
			for (StickItemRow<T> nView : nViews) {
				// Rows whose view is null, such as an availability row with nothing to show, are
				// skipped.
				if (nView != null && nView.getView() != null) {
					container.addView(nView.getView(), nViewId, nView.getLayoutParams());
					targetNViewsCollection.add(nView.getView());
					if (nViewId >= 0) {
						nViewId++;
					}
				}
			}
		}
	}

	private TableLayout.LayoutParams createItemLayout() {
		TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams();
		layoutParams.width = TableLayout.LayoutParams.WRAP_CONTENT;
		layoutParams.height = TableLayout.LayoutParams.WRAP_CONTENT;
		layoutParams.gravity = Gravity.RIGHT;
		return layoutParams;
	}

	private StickItemRow<View> createAvailableTicketsRow(StickWithSellingData item) {
		// Only promotional prices get an availability row, and its view may still be null.
		if (item != null && item.isPromotionalPriceAvailable()) {
			View view = createAvailableTicketsView(item);
			return StickItemRow.create(view, createItemLayout());
		} else {
			return null;
		}
	}

	private StickItemRow<View> createLongTimeTicketRow(StickWithSellingData stick) {
		if(stick.getPriceAutopromotionParams() != null && stick.getPriceAutopromotionParams().isLongTimeTicketAvailable()) {
			TextView view = new TextView(getContext());
			ViewUtils.setTextExtendedAppearance(getContext(), view, R.style.SmallTextView);
			SpannableStringBuilder ssb = new SpannableStringBuilder();
			// The leading "I " reserves index 0, which the ImageSpan below draws as the long-time
			// ticket icon instead of the letter.
			ssb.append("I ");
			ssb.append(getContext().getString(R.string.ep_str_item_searching_result_details_long_time_ticket_hint)); 
			Drawable icon = getContext().getResources().getDrawable(R.drawable.icon_long_time_ticket_product);
			// Bounds must be set for the ImageSpan to draw the icon at its intrinsic size.
			icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
			ssb.setSpan(new ImageSpan(icon), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			view.setText(ssb);
			view.setGravity(Gravity.RIGHT);
			return StickItemRow.create(view, createItemLayout());
		}else {
			return null;
		}
	}
	
	private View createAvailableTicketsView(final StickWithSellingData item) {
		// Any cause that makes selling unavailable suppresses the count.
		if (SellingUtils.getConnectionSellingUnavaibleMainCause(item.getTicketCauses(), item.getPlaceCauses()) != null) {
			return null;
		} else {
			int availableTicketsCount = item.getFreePlacesForStickPrice();
			// The count is capped by the best tariff's remaining places, e.g. 5 free places and 2
			// tariff places give 2.
			if (item.getBestAvailableTariffWithPlaceLimit() != null && item.getBestAvailableTariffWithPlaceLimit().getCurrentAvailablePlacesCount() != null) {
				availableTicketsCount = Math.min(item.getBestAvailableTariffWithPlaceLimit().getCurrentAvailablePlacesCount().intValue(), availableTicketsCount);
			}
			// A count of zero leaves no text, and the row's null view is then skipped by
			// addNViews.
			if (availableTicketsCount == 0) {
				return null;
			} else {

				TextView availabilityView = new TextView(getContext());
				availabilityView.setTextAppearance(getContext(), R.style.SmallPromoTextView);
				// The plural form is chosen by the count, which also fills the format argument.
				String availableText = getResources().getQuantityString(R.plurals.ticketsLeftAtPriceText, availableTicketsCount, availableTicketsCount);
				availabilityView.setText(availableText);
				availabilityView.setGravity(Gravity.RIGHT);
				return availabilityView;
			}

		}
	}

	private StickItemRow<View> createPriceInfoRow(final StickWithSellingData item, int locatePinSidePadding, OnClickListener onPriceInfoClickListener, Object stickHolder) {
		if (item != null) {
			View pricesView = getPricesView(item, 0, locatePinSidePadding);
			// Only a known price makes the row clickable; the holder is stored in the tag for the
			// click listener to read.
			if(item.getPrice() != null) {
				pricesView.setTag(stickHolder);
				pricesView.setOnClickListener(onPriceInfoClickListener);
			}else {
				pricesView.setOnClickListener(null);
			}
			return StickItemRow.create(pricesView, createItemLayout());
		} else {
			return null;
		}
	}

	private View getPricesView(StickWithSellingData item, int sidePadding, int locatePinSidePadding) {
		// Inflated without a parent; the layout params come from the row that wraps it.
		View priceInformationContainerView = inflate(getContext(), R.layout.component_general_price_info, null);

		TextView stickPriceView = (TextView) priceInformationContainerView.findViewById(R.id.general_stick_price);
		TextView defaultPriceView = (TextView) priceInformationContainerView.findViewById(R.id.general_default_price);
		TextView showDiscountsView = (TextView) priceInformationContainerView.findViewById(R.id.general_show_discouts);
		showDiscountsView.setPaintFlags(showDiscountsView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		// The locatePinSidePadding argument is used as the text colour of all three texts; a
		// promotional price overrides it below.
		stickPriceView.setTextColor(locatePinSidePadding);
		defaultPriceView.setTextColor(locatePinSidePadding);
		showDiscountsView.setTextColor(locatePinSidePadding);

		// Without a price, the default view shows an unknown-price message with strike-through
		// cleared, and the price and discount-link views are hidden.
		if(item == null || item.getPrice() == null) {
			stickPriceView.setVisibility(View.GONE);
			showDiscountsView.setVisibility(View.GONE);
			defaultPriceView.setVisibility(View.VISIBLE);
			defaultPriceView.setText(R.string.ep_str_connection_detail_unknown_price);
			defaultPriceView.setPaintFlags(defaultPriceView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			priceInformationContainerView.setOnClickListener(null);
		}else {
			stickPriceView.setText(PriceUtils.formatPrize(item.getPrice().floatValue()));
			showDiscountsView.setVisibility(View.VISIBLE);
			if (item.isPromotionalPriceAvailable()) {
				stickPriceView.setTextColor(getContext().getResources().getColor(R.color.ep_promo_price_text_color));
				// The default price is shown struck through only when it is higher than the
				// promotional price and a place-limited tariff exists, e.g. a default of 50 over a
				// price of 40.
				if (item.getDefaultStickPrice() != null && Float.compare(item.getDefaultStickPrice(), item.getPrice()) > 0 && item.getBestAvailableTariffWithPlaceLimit() != null) {
					defaultPriceView.setText(PriceUtils.formatPrize(item.getDefaultStickPrice().floatValue()));
					defaultPriceView.setPaintFlags(defaultPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					defaultPriceView.setVisibility(View.VISIBLE);
				} else {
					defaultPriceView.setVisibility(View.GONE);
				}
			} else {
				stickPriceView.setTextColor(locatePinSidePadding);
			}
			// sidePadding goes to the bottom padding; createPriceInfoRow passes 0.
			priceInformationContainerView.setPadding(0, 0, 0, sidePadding);
		}
		return priceInformationContainerView;
	}

	private ImageView getPriceIconView(StickWithSellingData item, int locatePinSidePadding) {
		ImageView priceIconView = new ImageView(getContext());
		if (item != null && item.isPromotionalPriceAvailable()) {
			priceIconView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_price_ep));
		} else {
			priceIconView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_price));
		}
		priceIconView.setPadding(getResources().getDimensionPixelOffset(R.dimen.epodroznik_half_content_padding), 0, 0, locatePinSidePadding);
		return priceIconView;
	}

	/**
	 * Simple stick display without price rows, handled wholly by the base class.
	 */
	public void fill(Stick stick, int colorfilter, int locatePinSidePadding, StickGraphicsProvider provider) {
		super.fillWithSimpleStick(stick, colorfilter, locatePinSidePadding, provider);
	}
}
