package com.sylelix.epodroznik.android.ui.components.items;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.PriceUtils;
import com.sylelix.epodroznik.android.datamodel.SingleSearchingResult;
import com.sylelix.epodroznik.android.datamodel.StickWithSellingData;
import com.sylelix.epodroznik.android.datamodel.autopromotion.BillboardParams;
import com.sylelix.epodroznik.android.datamodel.autopromotion.Door2DoorBillboardParams;
import com.sylelix.epodroznik.android.ui.StickGraphicsProvider;
import com.sylelix.epodroznik.android.ui.components.SearchDivider;
import com.sylelix.epodroznik.android.ui.components.SearchLineWithBillboardView;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * One connection in the result list: the relation, departure and arrival, the sticks as coloured
 * bars, the duration with the number of changes, the price and the buy button. The buy button
 * carries the shown result in its tag.
 */
public class MainConnectionSearchResultItem extends LinearLayout {

    private final StickGraphicsProvider graphics;
    private final SearchLineWithBillboardView topDivider;
    private final SearchDivider bottomDivider;
    private final View leftBorder, rightBorder;
    private final LinearLayout content;
    private final TextView relation, times, info, price;
    private final LinearLayout sticksBar;
    private final Button buyButton;
    private final ImageView autopromotionIcon;

    public MainConnectionSearchResultItem(Context context, StickGraphicsProvider graphics) {
        super(context);
        this.graphics = graphics;
        setOrientation(VERTICAL);
        setClickable(true);

        topDivider = new SearchLineWithBillboardView(context);
        addView(topDivider, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        leftBorder = new View(context);
        rightBorder = new View(context);
        content = new LinearLayout(context);
        content.setOrientation(VERTICAL);
        row.addView(leftBorder, new LayoutParams(0, LayoutParams.MATCH_PARENT));
        row.addView(content, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        row.addView(rightBorder, new LayoutParams(0, LayoutParams.MATCH_PARENT));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        relation = new TextView(context);
        relation.setId(R.id.item_main_search_result_relation);
        relation.setTypeface(Typeface.DEFAULT_BOLD);
        times = new TextView(context);
        times.setId(R.id.item_main_search_result_times);
        times.setTextSize(18);
        sticksBar = new LinearLayout(context);
        sticksBar.setOrientation(HORIZONTAL);
        info = new TextView(context);
        info.setId(R.id.item_main_search_result_info);

        LinearLayout priceRow = new LinearLayout(context);
        priceRow.setOrientation(HORIZONTAL);
        priceRow.setGravity(Gravity.CENTER_VERTICAL);
        autopromotionIcon = new ImageView(context);
        autopromotionIcon.setVisibility(GONE);
        price = new TextView(context);
        price.setId(R.id.item_main_search_result_price);
        price.setTypeface(Typeface.DEFAULT_BOLD);
        buyButton = new Button(context);
        buyButton.setId(R.id.item_main_search_result_buy);
        buyButton.setText(R.string.ep_str_search_result_buy);
        buyButton.setFocusable(false);
        priceRow.addView(autopromotionIcon);
        priceRow.addView(price, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        priceRow.addView(buyButton);

        content.addView(relation);
        content.addView(times);
        content.addView(sticksBar, new LayoutParams(LayoutParams.MATCH_PARENT, dp(6)));
        content.addView(info);
        content.addView(priceRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        bottomDivider = new SearchDivider(context);
        addView(bottomDivider, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        adjustItemPadding();
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public void fill(SingleSearchingResult result) {
        List<StickWithSellingData> sticks = result.getSticks();
        relation.setText(getResources().getString(R.string.ep_str_search_result_relation,
                result.getFirstStick().getSourceStop().getStopName(), result.getLastStick().getTargetStop().getStopName()));
        times.setText(DateFormat.format("kk:mm", result.getDepartureTime()) + " \u2013 "
                + DateFormat.format("kk:mm", result.getArrivalTime()));
        long minutes = result.getJourneyDuration(TimeUnit.MINUTES);
        info.setText(getResources().getString(R.string.ep_str_search_result_info, minutes / 60, minutes % 60,
                sticks.size() - 1));

        sticksBar.removeAllViews();
        for (int i = 0; i < sticks.size(); i++) {
            View bar = new View(getContext());
            bar.setBackgroundColor(graphics.getStickColor(i, sticks.size()));
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            params.rightMargin = dp(2);
            sticksBar.addView(bar, params);
        }

        Float resultPrice = result.getPrice(true);
        price.setText(resultPrice != null && resultPrice >= 0 ? PriceUtils.formatPrize(resultPrice.floatValue())
                : getResources().getString(R.string.ep_str_connection_detail_unknown_price));
        buyButton.setVisibility(result.getResultCanBeBought() == SingleSearchingResult.ESellingStatus.SELLABLE ? VISIBLE : GONE);
        buyButton.setTag(result);
    }

    public void setOnBuyListener(OnClickListener listener) {
        buyButton.setOnClickListener(listener);
    }

    /**
     * Even rows use the activated state of the row background (a darker shade).
     */
    public void setEven(boolean even) {
        content.setActivated(even);
    }

    public void showAutopromotionIcon(Bitmap bitmap) {
        autopromotionIcon.setImageBitmap(bitmap);
        autopromotionIcon.setVisibility(VISIBLE);
    }

    public void hideAutopromotionIcon() {
        autopromotionIcon.setImageDrawable(null);
        autopromotionIcon.setVisibility(GONE);
    }

    public void fillLeftBorderLine(Integer color, Float widthDp, boolean dashed) {
        fillBorder(leftBorder, color, widthDp);
    }

    public void fillRightBorderLine(Integer color, Float widthDp, boolean dashed) {
        fillBorder(rightBorder, color, widthDp);
    }

    private void fillBorder(View border, Integer color, Float widthDp) {
        border.getLayoutParams().width = color != null ? dp(widthDp != null ? widthDp : 1) : 0;
        border.setBackgroundColor(color != null ? color : 0);
        border.requestLayout();
    }

    public void fillBottomDivider(boolean show, Integer color, Float height, Boolean dashed) {
        bottomDivider.setParams(color, height, dashed);
        bottomDivider.setVisibility(show ? VISIBLE : GONE);
    }

    public void fillTopDividerWithBanner(boolean show, Integer color, Float height, Boolean dashed,
            BillboardParams billboardParams, Door2DoorBillboardParams d2DParams, boolean regularCustomer) {
        if (show) {
            topDivider.fill(color, height, dashed, billboardParams, d2DParams, regularCustomer);
        }
        topDivider.setVisibility(show ? VISIBLE : GONE);
    }

    public void setRelationTextColor(int color) {
        relation.setTextColor(color);
    }

    /**
     * The price turns to the promotion colour when a promotional price is on offer.
     */
    public void setOtherTextsColor(int color, boolean promoPrice) {
        times.setTextColor(color);
        info.setTextColor(color);
        price.setTextColor(promoPrice ? getResources().getColor(R.color.ep_promo_price_text_color) : color);
    }

    public void setResultBackgroundDrawable(Drawable drawable) {
        content.setBackground(drawable);
    }

    public void setResultBackgroundColor(Integer color) {
        content.setBackgroundColor(color);
    }

    /**
     * Sets the padding again, as setting a background drawable replaces it.
     */
    public void adjustItemPadding() {
        content.setPadding(dp(12), dp(8), dp(12), dp(8));
    }
}
