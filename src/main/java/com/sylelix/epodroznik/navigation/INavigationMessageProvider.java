package com.sylelix.epodroznik.navigation;

import com.sylelix.epodroznik.businessLogic.searching.impl.ETransportType;

/**
 * Texts of the navigation in the user's language. Prompts and messages may contain HTML (b, br,
 * small).
 */
public interface INavigationMessageProvider {

    /**
     * Time span, e.g. the time left to a departure.
     */
    String formatTimeDifference(long ms);

    /**
     * Walking distance info, e.g. "350 m".
     */
    String getFootDistance(int metres);

    /**
     * Walk of the last stick, to the target.
     */
    String getFootLastStickPrompt();

    /**
     * Walk to the stop.
     */
    String getFootPrompt(String stopCaption);

    String getNextFootLastStickPrompt();

    String getNextFootStickPrompt(String targetCaption);

    /**
     * Board the vehicle of the stick; also the prompt while waiting for it.
     */
    String getNextStickPrompt(ETransportType type, String carrName, String sourceCaption, String targetCaption);

    String getLeaveTransportOnCurrentStopTitle();

    String getLeaveTransportOnCurrentStopNotification(String stopCaption);

    String getLeaveTransportOnNextStopTitle();

    String getLeaveTransportOnNextStopNotification(String stopCaption);

    /**
     * Ride and get off at the last stop; nextStopCaption is null when no stop is left before it.
     */
    String getTransportStickPrompt(String lastStopCaption, String nextStopCaption);

    /**
     * Riding distance info, the number of stops left to the end of the stick.
     */
    String getStopsLeft(int stops);

    String getTargetReachedPrompt();

    String getGotLostNotification();

    /**
     * The user will probably miss the vehicle of this stick.
     */
    String getLateForStickNotification(ETransportType type, String carrName, String sourceCaption);
}
