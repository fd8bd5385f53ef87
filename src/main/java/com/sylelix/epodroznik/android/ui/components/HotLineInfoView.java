/*
 * Shows a hotline number in coloured digit groups, with an optional provider label and an optional
 * price, and opens the phone dialer for the number on tap. init inflates the layout and wires the
 * dial button once. fill, which can be called repeatedly, refreshes the texts and stores the
 * number that the click handler reads.
 */
package com.sylelix.epodroznik.android.ui.components;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.PriceUtils;
import com.sylelix.epodroznik.android.common.StringUtils;
import com.sylelix.epodroznik.android.datamodel.HotLineInfo;

public class HotLineInfoView extends FrameLayout
{
    /**
     * Written by fill and read only when the dial button is clicked, so a click dials the number
     * from the most recent fill.
     */
    private String phoneNumber;

    public HotLineInfoView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    public HotLineInfoView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public HotLineInfoView(Context context)
    {
        super(context);
        init(context);
    }

    private void init(Context context)
    {
        inflate(context, R.layout.component_hotline_info, this);
        View dial = this.findViewById(R.id.component_hotline_info_dial);
        dial.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // ACTION_DIAL opens a dialer with the number prefilled without placing the call;
                // the chooser, with an empty title, lets the user pick the handling app.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + phoneNumber));
                HotLineInfoView.this.getContext().startActivity(Intent.createChooser(callIntent, ""));
            }
        });
    }

    /**
     * Looks the text views up on every call; hotLineInfo must be non-null since its number and
     * price are read directly.
     */
    public void fill(HotLineInfo hotLineInfo)
    {
        TextView priceText = (TextView) this.findViewById(R.id.component_hotline_info_price);
        TextView phoneText = (TextView) this.findViewById(R.id.component_hotline_info_phone);
        TextView providerText = (TextView) this.findViewById(R.id.component_hotline_info_provider);

        // The provider row appears only when its string resource is non-empty, so a blank resource
        // removes the row entirely.
        if(!StringUtils.isEmpty(this.getResources().getString(R.string.ep_str_infoline_provider)))
        {
            providerText.setText(this.getResources().getString(R.string.ep_str_infoline_provider));
            providerText.setVisibility(View.VISIBLE);
        }
        else
        {
            providerText.setVisibility(View.GONE);
        }

        phoneNumber = hotLineInfo.getNumber();
        // Colours the number in three spans: [0,3), [3,7) and [7,end). For example, "123456789"
        // splits into "123", "4567" and "89". A shorter number gets only the spans it reaches.
        SpannableStringBuilder spanText = new SpannableStringBuilder(hotLineInfo.getNumber());
        int spanLength = spanText.length();
        if(spanLength > 0)
            spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.infoline_color_1)), 0, Math.min(3, spanLength),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if(spanLength > 3)
            spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.infoline_color_2)), 3, Math.min(7, spanLength),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if(spanLength > 7)
            spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.infoline_color_3)), 7, spanLength,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        phoneText.setText(spanText);

        // The price row follows the same rule; the resource is a format string that receives the
        // price formatted without currency as its single argument.
        if(!StringUtils.isEmpty(this.getResources().getString(R.string.ep_str_info_line_price_currency)))
        {
            priceText.setText(this.getContext().getString(R.string.ep_str_info_line_price_currency,
                    PriceUtils.formatPrizeWithoutCurrency(hotLineInfo.getPrice())));
            priceText.setVisibility(View.VISIBLE);
        }
        else
        {
            priceText.setVisibility(View.GONE);
        }
    }
}
