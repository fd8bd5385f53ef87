package com.sylelix.epodroznik.android.ui.activityBases;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;

/**
 * A screen with tabs. Its content layout holds a TabHost with the id @android:id/tabhost (with
 * @android:id/tabs and @android:id/tabcontent inside); the tabs use the app's indicators.
 */
public abstract class StylizedTabActivity extends MainStateActivity implements TabHost.OnTabChangeListener {

    protected TabHost tabHost;

    public StylizedTabActivity(boolean headerActivity, boolean webServiceActivity) {
        super(headerActivity, webServiceActivity);
    }

    /**
     * Finds the TabHost of the content and sets it up; call after setContentView.
     */
    protected void retrieveComponenets() {
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabHost.setup();
    }

    /**
     * @param viewId the id of the indicator (help descriptions are attached by it)
     */
    protected View createTabIndicator(String title, int viewId) {
        TextView indicator = (TextView) LayoutInflater.from(this).inflate(R.layout.component_tab_indicator,
                tabHost.getTabWidget(), false);
        indicator.setText(title);
        indicator.setId(viewId);
        return indicator;
    }

    protected abstract void createTabs();

    /**
     * Styles the indicators of the tabs just added (the current one bold).
     */
    protected void layoutTabs() {
        onTabChanged(tabHost.getCurrentTabTag());
    }

    /**
     * The indicator of the current tab gets a bold title.
     */
    @Override
    public void onTabChanged(String tabId) {
        TabWidget tabWidget = tabHost.getTabWidget();
        for (int i = 0; i < tabWidget.getTabCount(); i++) {
            View indicator = tabWidget.getChildTabViewAt(i);
            if (indicator instanceof TextView) {
                ((TextView) indicator).setTypeface(i == tabHost.getCurrentTab() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            }
        }
    }
}
