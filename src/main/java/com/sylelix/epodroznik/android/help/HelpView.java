package com.sylelix.epodroznik.android.help;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.sylelix.epodroznik.android.EPApplication;
import com.sylelix.epodroznik.android.datastore.ISettingsStore;
import com.sylelix.epodroznik.android.ui.activityBases.MainStateActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the help overlay (a HelpViewComponent) over the whole window of the screen, with a tip
 * for each view that carries a content description.
 */
public class HelpView implements IHelpView {

    private final MainStateActivity activity;

    private HelpViewComponent component;

    private ViewGroup host;

    public HelpView(MainStateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void show(Window window) {
        show(window, HelpDataProvider.getHelpData(window));
    }

    @Override
    public void show(Window window, View... views) {
        List<HelpEntry> entries = new ArrayList<HelpEntry>();
        for (View view : views) {
            if (view.getContentDescription() != null) {
                entries.add(new HelpEntry(view.getContentDescription(), view));
            }
            if (view instanceof ViewGroup) {
                entries.addAll(HelpDataProvider.getHelpData(view));
            }
        }
        show(window, entries);
    }

    private void show(Window window, List<HelpEntry> entries) {
        close();
        host = (ViewGroup) window.getDecorView();
        component = new HelpViewComponent(activity);
        component.setController(this);
        host.addView(component, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        component.fill(entries, window);

        ISettingsStore settings = EPApplication.getSettingsStoreInstance();
        boolean isFirstShow = !settings.getHelpTipWasShowed();
        if (isFirstShow) {
            settings.setHelpTipWasShowed(true);
            settings.save();
        }
        component.onShow(isFirstShow);
    }

    @Override
    public void close() {
        if (component != null) {
            host.removeView(component);
            component = null;
            host = null;
        }
    }
}
