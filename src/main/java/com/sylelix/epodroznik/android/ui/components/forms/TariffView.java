/*
 * Shows one tariff as a compound view: its header with price, return conditions, an optional
 * free-place count, a struck-out old price, the validity period and a cancel-fee notice. Both
 * constructors inflate the layout into this view and then look up the child text views, so every
 * field is set before fill can be called. Each call to fill sets both text and visibility for
 * every optional section, hiding a section when its flag is off or its data is missing, so the
 * same view can be refilled with another tariff. setGrayScaleTextColor only recolours four of the
 * views.
 */
package com.sylelix.epodroznik.android.ui.components.forms;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.DateUtils;
import com.sylelix.epodroznik.android.common.PriceUtils;
import com.sylelix.epodroznik.android.datamodel.Tariff;
import com.sylelix.epodroznik.android.ui.components.items.DescriptionUtils;

public class TariffView extends LinearLayout {

    private TextView tariffHeader;
    private TextView strikedPrice;
    private TextView placeLimit;

    private TextView returnLabel;
    private TextView returnDescription;

    private TextView validityLabel;
    private TextView validityDate;

    private TextView cancelFeeInfo;

    public TariffView(Context context) {
        super(context);

        initializeLayoutBasics(context);
        retrieveComponenets();
    }

    public TariffView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initializeLayoutBasics(context);
        retrieveComponenets();
    }

    private void initializeLayoutBasics(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated children to this LinearLayout, so it must
        // run before retrieveComponenets or findViewById would find nothing.
        inflater.inflate(R.layout.component_tariff_view, this);
    }


    private void retrieveComponenets() {
        tariffHeader = (TextView) findViewById(R.id.component_tariff_view_header);
        strikedPrice = (TextView) findViewById(R.id.component_tariff_view_stiked_price);
        placeLimit = (TextView) findViewById(R.id.component_tariff_view_place_limit);

        returnLabel = (TextView) findViewById(R.id.component_tariff_view_return_label);
        returnDescription = (TextView) findViewById(R.id.component_tariff_view_return_description);

        validityLabel = (TextView) findViewById(R.id.component_tariff_view_validity_label);
        validityDate = (TextView) findViewById(R.id.component_tariff_view_validity_date);

        cancelFeeInfo = (TextView) findViewById(R.id.component_tariff_view_cancel_fee_info);
    }

    /**
     * freePlaces is unboxed only when showPlaceLimit is true, so a null count with the flag set
     * throws NullPointerException. The tariff and its ticket management data are read without null
     * checks.
     */
    public void fill(Tariff tariff, Integer freePlaces, boolean showPlaceLimit, boolean showValidityDateIfExists, boolean showCancelFeeNoticeIfExists) {
    	tariffHeader.setText(DescriptionUtils.getTariffHeader(getContext(), tariff, PriceUtils.formatPrize(tariff.getPrice())));
    	
        returnLabel.setText(Html.fromHtml(tariff.getTicketManagementData().getReturnConditionsTitle()));
        returnDescription.setText(Html.fromHtml(tariff.getTicketManagementData().getReturnConditionsDescription()));

        if (showPlaceLimit) {
            placeLimit.setVisibility(VISIBLE);
            // The count both selects the plural form and fills the format argument, so 1 picks the
            // singular text and 5 the plural one.
            placeLimit.setText(getResources().getQuantityString(R.plurals.freePlacesLeftText, freePlaces.intValue(), freePlaces));
        } else {
        	placeLimit.setVisibility(GONE);
        }
        
        // Both checks are needed because the purchasing data and the old price inside it can each
        // be null.
        if (tariff.getPurchasingProcessData()!= null && tariff.getPurchasingProcessData().getStrikedOutPrice() != null) {
        	strikedPrice.setVisibility(VISIBLE);
        	
        	SpannableStringBuilder sb = new SpannableStringBuilder(getContext().getString(R.string.ep_str_striked_price_label));
        	sb.append(" ");
        	// The start is taken after the label and the space, so only the price is struck
        	// through. For a 5-character label, spanStart is 6 and the span runs from 6 to the end
        	// of the price.
        	int spanStart = sb.length();
        	sb.append(PriceUtils.formatPrize(tariff.getPurchasingProcessData().getStrikedOutPrice().intValue()));
        	int spanEnd = sb.length();
        	// With the EXCLUSIVE_EXCLUSIVE flag, text later inserted at either edge of the price
        	// is not struck through.
        	sb.setSpan(new StrikethroughSpan(), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        	strikedPrice.setText(sb);
        } else {
        	strikedPrice.setVisibility(GONE);
        }
        
        // Validity is shown only when the caller asks for it, validity data exists and the ticket
        // is reusable; otherwise both validity views are hidden.
        if (showValidityDateIfExists && tariff.getTicketValidity() != null && tariff.getTicketValidity().getIsTicketReusable()) {
        	validityLabel.setVisibility(VISIBLE);
        	validityDate.setVisibility(VISIBLE);
        	
        	
        	// The formatted duration is placed into the resource string and the result is parsed
        	// as HTML, so markup in that resource is rendered.
        	Spanned duration = Html.fromHtml(getContext().getString(R.string.ep_str_ticket_validity_duration, DateUtils.formatDuration(getContext(), tariff.getTicketValidity().getValidity())));
        	String endOfValidity = "(" + getContext().getString(R.string.ep_str_ticket_return_date) + " " + DateUtils.formatFullDate(tariff.getTicketValidity().getEndOfValidity()) + ")";
        	
        	
        	validityDate.setText(endOfValidity);
        	validityLabel.setText(duration);
        	
        } else {
    		validityLabel.setVisibility(GONE);
    		validityDate.setVisibility(GONE);
    	}
        
        // The notice needs both the caller's flag and the tariff's own cancel-fee possibility.
        cancelFeeInfo.setVisibility((showCancelFeeNoticeIfExists &&  tariff.isCancelFeeChargePossible())?VISIBLE:GONE);
    }

	/**
	 * The validity views and the place limit keep their colours.
	 */
	public void setGrayScaleTextColor() {
		tariffHeader.setTextColor(Color.BLACK);
		returnDescription.setTextColor(Color.GRAY);
		returnLabel.setTextColor(Color.GRAY);
		strikedPrice.setTextColor(Color.GRAY);
	}
}
