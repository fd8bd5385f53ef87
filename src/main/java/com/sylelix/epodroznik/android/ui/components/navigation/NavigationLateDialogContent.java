package com.sylelix.epodroznik.android.ui.components.navigation;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;

/**
 * Content of the late-for-the-next-vehicle dialog: the message and a box to stop such alerts.
 */
public class NavigationLateDialogContent extends LinearLayout {

    private final TextView message;
    private final CheckBox disableLateAlerts;

    public NavigationLateDialogContent(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.component_navigation_late_dialog_content, this);
        message = (TextView) findViewById(R.id.component_navigation_late_dialog_message);
        disableLateAlerts = (CheckBox) findViewById(R.id.component_navigation_late_dialog_disable_alerts);
    }

    /**
     * @param html
     *        the message, with b, br and small tags
     */
    @SuppressWarnings("deprecation")
    public void setLateMsg(String html) {
        message.setText(Html.fromHtml(html));
    }

    public boolean isDisableLateAlertsChecked() {
        return disableLateAlerts.isChecked();
    }
}
