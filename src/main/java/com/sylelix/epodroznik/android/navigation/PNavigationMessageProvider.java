package com.sylelix.epodroznik.android.navigation;

import android.content.Context;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.DateUtils;
import com.sylelix.epodroznik.businessLogic.searching.impl.ETransportType;
import com.sylelix.epodroznik.navigation.INavigationMessageProvider;

/**
 * The navigation's texts from the string resources (HTML kept as written there).
 */
public class PNavigationMessageProvider implements INavigationMessageProvider {

    private final Context context;

    public PNavigationMessageProvider(Context context) {
        this.context = context;
    }

    @Override
    public String formatTimeDifference(long ms) {
        return DateUtils.formatTimeDifference(ms, context.getResources().getStringArray(R.array.time_units));
    }

    @Override
    public String getFootDistance(int metres) {
        return context.getString(R.string.ep_str_navigation_foot_distance, metres);
    }

    @Override
    public String getFootLastStickPrompt() {
        return context.getString(R.string.ep_str_navigation_foot_last_stick_prompt);
    }

    @Override
    public String getFootPrompt(String stopCaption) {
        return context.getString(R.string.ep_str_navigation_foot_prompt, stopCaption);
    }

    @Override
    public String getNextFootLastStickPrompt() {
        return context.getString(R.string.ep_str_navigation_next_foot_last_stick_prompt);
    }

    @Override
    public String getNextFootStickPrompt(String targetCaption) {
        return context.getString(R.string.ep_str_navigation_next_foot_stick_prompt, targetCaption);
    }

    @Override
    public String getNextStickPrompt(ETransportType type, String carrName, String sourceCaption, String targetCaption) {
        return context.getString(R.string.ep_str_navigation_next_stick_prompt, getVehicleName(type),
                carrName == null ? "" : carrName, sourceCaption, targetCaption);
    }

    @Override
    public String getLeaveTransportOnCurrentStopTitle() {
        return context.getString(R.string.ep_str_navigation_leave_title);
    }

    @Override
    public String getLeaveTransportOnCurrentStopNotification(String stopCaption) {
        return context.getString(R.string.ep_str_navigation_leave_on_current_stop, stopCaption);
    }

    @Override
    public String getLeaveTransportOnNextStopTitle() {
        return context.getString(R.string.ep_str_navigation_leave_title);
    }

    @Override
    public String getLeaveTransportOnNextStopNotification(String stopCaption) {
        return context.getString(R.string.ep_str_navigation_leave_on_next_stop, stopCaption);
    }

    @Override
    public String getTransportStickPrompt(String lastStopCaption, String nextStopCaption) {
        String prompt = context.getString(R.string.ep_str_navigation_transport_stick_prompt, lastStopCaption);
        if (nextStopCaption != null) {
            prompt += context.getString(R.string.ep_str_navigation_transport_stick_next_stop, nextStopCaption);
        }
        return prompt;
    }

    @Override
    public String getStopsLeft(int stops) {
        return context.getString(R.string.ep_str_navigation_stops_left, stops);
    }

    @Override
    public String getTargetReachedPrompt() {
        return context.getString(R.string.ep_str_navigation_target_reached);
    }

    @Override
    public String getGotLostNotification() {
        return context.getString(R.string.ep_str_navigation_got_lost);
    }

    @Override
    public String getLateForStickNotification(ETransportType type, String carrName, String sourceCaption) {
        return context.getString(R.string.ep_str_navigation_late_for_stick, getVehicleName(type),
                carrName == null ? "" : carrName, sourceCaption);
    }

    private String getVehicleName(ETransportType type) {
        if (type == null) {
            return context.getString(R.string.ep_str_navigation_vehicle_other);
        }
        switch (type) {
        case BUS_NORMAL:
        case BUS_FAST:
        case BUS_FASTER:
            return context.getString(R.string.ep_str_navigation_vehicle_bus);
        case TRAIN_NORMAL:
        case TRAIN_FAST:
        case TRAIN_FASTER:
            return context.getString(R.string.ep_str_navigation_vehicle_train);
        case TRAM:
            return context.getString(R.string.ep_str_navigation_vehicle_tram);
        case METRO:
            return context.getString(R.string.ep_str_navigation_vehicle_metro);
        default:
            return context.getString(R.string.ep_str_navigation_vehicle_other);
        }
    }
}
