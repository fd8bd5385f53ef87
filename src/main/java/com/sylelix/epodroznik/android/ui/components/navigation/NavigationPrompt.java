package com.sylelix.epodroznik.android.ui.components.navigation;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;

/**
 * A navigation prompt: the vehicle of the stick with its name, the message (HTML), the distance
 * or time info with a clock while waiting, and a line in the stick's colour (thinner for a walk).
 */
public class NavigationPrompt extends LinearLayout {

    private ImageView icon;
    private TextView name;
    private TextView message;
    private ImageView timeIcon;
    private TextView distanceInfo;
    private View line;

    public NavigationPrompt(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.component_navigation_prompt, this);
        icon = (ImageView) findViewById(R.id.component_navigation_prompt_icon);
        name = (TextView) findViewById(R.id.component_navigation_prompt_name);
        message = (TextView) findViewById(R.id.component_navigation_prompt_message);
        timeIcon = (ImageView) findViewById(R.id.component_navigation_prompt_time_icon);
        distanceInfo = (TextView) findViewById(R.id.component_navigation_prompt_distance_info);
        line = findViewById(R.id.component_navigation_prompt_line);
    }

    public void setIcon(int drawableRes) {
        icon.setImageResource(drawableRes);
    }

    public void setName(String text) {
        name.setText(text);
        name.setVisibility(View.VISIBLE);
    }

    public void hideName() {
        name.setVisibility(View.GONE);
    }

    public void showTimeIcon() {
        timeIcon.setVisibility(View.VISIBLE);
    }

    public void hideTimeIcon() {
        timeIcon.setVisibility(View.GONE);
    }

    public void setDistanceInfoColor(int color) {
        distanceInfo.setTextColor(color);
    }

    public void setDistanceInfo(String text) {
        distanceInfo.setText(text);
    }

    public void setLineColor(int color) {
        line.setBackgroundColor(color);
    }

    public void setFootStickLineHeight() {
        setLineHeight(R.dimen.ep_navigation_foot_line_height);
    }

    public void setTransportStickLineHeight() {
        setLineHeight(R.dimen.ep_navigation_transport_line_height);
    }

    private void setLineHeight(int dimenRes) {
        line.getLayoutParams().height = getResources().getDimensionPixelSize(dimenRes);
        line.requestLayout();
    }

    /**
     * @param html
     *        the message, with b, br and small tags
     */
    @SuppressWarnings("deprecation")
    public void setNaviMessage(String html) {
        message.setText(html == null ? "" : Html.fromHtml(html));
    }
}
