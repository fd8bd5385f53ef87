/*
 * Shows the summary of one ticket order: fill renders the relation sticks, the place count, the
 * total price, one PlaceItem per place and, for long-time tariffs, a validity range. onExpand
 * shows or hides the inner details and re-anchors the coloured stick bar to match. Once the layout
 * has changed, onLayout sets each place's price view to the width of the overall price view so the
 * prices line up. The filled flag limits that alignment to an item whose content is in place.
 */
package com.sylelix.epodroznik.android.ui.components.forms.paymentView.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.DateUtils;
import com.sylelix.epodroznik.android.common.PriceUtils;
import com.sylelix.epodroznik.android.common.RoundedRectangleDrawable;
import com.sylelix.epodroznik.android.common.SearchingResultUtils;
import com.sylelix.epodroznik.android.common.TicketUtils;
import com.sylelix.epodroznik.android.datamodel.MultipledPlace;
import com.sylelix.epodroznik.android.datamodel.SubStickSellingData;
import com.sylelix.epodroznik.android.datamodel.TicketPaymentData;
import com.sylelix.epodroznik.android.ui.components.ExpandableView;
import com.sylelix.epodroznik.android.ui.components.SimpleStickList;
import com.sylelix.epodroznik.android.ui.components.items.PlaceItem;

import java.util.Date;
import java.util.List;

public class TicketItem extends RelativeLayout implements ExpandableView.OnExpandListener {

    private SimpleStickList relationViewList;
    private TextView priceView;
    private TextView placesCountView;
    private TextView ticketValidityView;
    private TicketPaymentData order;
    private LinearLayout placesList;
    /**
     * False while fill rebuilds the content and true after it ends; onLayout aligns price widths
     * only when this is set.
     */
    private boolean filled;
    private RoundedRectangleDrawable stickColorDrawable;

    public TicketItem(Context context) {
        super(context);
        init();
    }

    public TicketItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Inflates the summary layout into this view and gives the stick bar a rounded drawable whose
     * colour setStickColor changes later.
     */
    private void init() {
        inflate(getContext(), R.layout.item_ticket_summary, this);

        relationViewList = (SimpleStickList) findViewById(R.id.item_ticket_summary_stickInfoList);
        placesCountView = (TextView) findViewById(R.id.item_ticket_summary_places_count);
        priceView = (TextView) findViewById(R.id.item_ticket_summary_places_price);
        ticketValidityView = (TextView) findViewById(R.id.item_ticket_summary_places_ticket_validity);
        placesList = (LinearLayout) findViewById(R.id.placesList);

        stickColorDrawable = new RoundedRectangleDrawable();
        ImageView stickBar = (ImageView) findViewById(R.id.stickBar);
        stickBar.setImageDrawable(stickColorDrawable);
        stickColorDrawable.setRadius(getContext().getResources().getDimension(R.dimen.stick_color_bar_drawable_radius));

    }

    public void fill(TicketPaymentData order) {

        // Stored before the place loop because addPlace reads the tariff from this field.
        this.order = order;

        filled = false;

        // Cleared first so filling a reused item again does not add the new places after the old
        // ones.
        placesList.removeAllViews();

        final List<SubStickSellingData> subStickSellingDataListForUI = SearchingResultUtils.getSubSticksSellingDataForUI(
                order.getSubStickSellingDataList(), order.getDisplaySimpleSticksAsOne());
        relationViewList.fill(subStickSellingDataListForUI);

        // For example an order with three places shows the count label followed by ": 3".
        placesCountView.setText(getContext().getString(R.string.ep_str_ticket_item_places_count) + ": "
                + TicketUtils.getPlacesCount(order.getPlaceOrder()));

        priceView.setText(PriceUtils.formatPrize(TicketUtils.getPlacesPrice(order.getPlaceOrder())));

        for (MultipledPlace place : order.getPlaceOrder()) {
            addPlace(place);
        }

        // The validity range appears only for long-time tariffs; otherwise it is set to GONE so a
        // reused item does not keep dates from a previous order.
        if (order.getTariff().isLongTimeTicket()) {
            ticketValidityView.setVisibility(VISIBLE);
            String ticketvalidityString = getTicketValidationDateInfo(order.getTicketValidFromDate(),
                    order.getTicketValidToDate());
            ticketValidityView.setText(ticketvalidityString);
        } else {
            ticketValidityView.setVisibility(GONE);
        }

        filled = true;

    }

    private void addPlace(MultipledPlace place) {

        PlaceItem placeitem = new PlaceItem(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        placeitem.setLayoutParams(params);
        placeitem.fill(place, order.getTariff(), true);
        placesList.addView(placeitem);
    }

    /**
     * Two formatted lines, the from date and then the to date, joined by a newline.
     */
    private String getTicketValidationDateInfo(Date fromDate, Date toDate) {
        return getContext().getString(R.string.ep_str_summary_view_ticket_validity_time_from,
                DateUtils.formatFullDate(fromDate))
                + "\n"
                + getContext().getString(R.string.ep_str_summary_view_ticket_validity_time_to,
                DateUtils.formatFullDate(toDate));
    }

    public TextView getOverallPriceView() {
        return priceView;
    }

    /**
     * Expanded, the stick bar's bottom is aligned to the inner view so it runs along the details;
     * collapsed, it is aligned to the price view and the inner view is hidden.
     */
    @Override
    public void onExpand(boolean expand) {
        View v = findViewById(R.id.item_ticket_summary_inner_view);

        if (expand) {

            ((LayoutParams) findViewById(R.id.stickBar).getLayoutParams()).addRule(RelativeLayout.ALIGN_BOTTOM,
                    R.id.item_ticket_summary_inner_view);

            v.setVisibility(VISIBLE);
        } else {

            ((LayoutParams) findViewById(R.id.stickBar).getLayoutParams()).addRule(RelativeLayout.ALIGN_BOTTOM,
                    R.id.item_ticket_summary_places_price);

            v.setVisibility(GONE);
        }
    }

    public void setStickColor(int stickColor) {
        stickColorDrawable.setColor(stickColor);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Widths are only known after layout, so alignment runs here; for example, an overall
        // price view 120 px wide sets every place's price view to 120 px.
        if (changed && filled) {

            final int placesCount = placesList.getChildCount();

            // align each place's price column with the overall price view
            if (placesCount > 0) {
                final int overalPriceTextViewWidth = priceView.getWidth();
                for (int i = 0; i < placesCount; ++i) {
                    final PlaceItem item = (PlaceItem) placesList.getChildAt(i);

                    item.getPlacePriceView().setWidth(overalPriceTextViewWidth);
                }
            }
        }
    }

}
