package com.sylelix.epodroznik.navigation.impl;

import com.sylelix.epodroznik.navigation.INavigationOutput;
import com.sylelix.epodroznik.navigation.datamodel.PRoutePoint;
import com.sylelix.epodroznik.navigation.datamodel.PStickRoute;

/**
 * Passes every call on to each registered output that is enabled. Outputs added or removed during
 * a call take effect from the next call.
 */
public class PNavigationOutputContainer extends PListenerRegistry<INavigationOutput> implements INavigationOutput {

    public PNavigationOutputContainer() {
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void onNavigationStarting() {
        for (INavigationOutput output : getListeners()) {
            if (output.isEnabled()) {
                output.onNavigationStarting();
            }
        }
    }

    @Override
    public void onNavigationStopped() {
        for (INavigationOutput output : getListeners()) {
            if (output.isEnabled()) {
                output.onNavigationStopped();
            }
        }
    }

    @Override
    public void onTargetReached() {
        for (INavigationOutput output : getListeners()) {
            if (output.isEnabled()) {
                output.onTargetReached();
            }
        }
    }

    @Override
    public void refreshContentView() {
        for (INavigationOutput output : getListeners()) {
            if (output.isEnabled()) {
                output.refreshContentView();
            }
        }
    }

    @Override
    public void centerOnStop(PStickRoute stick, PRoutePoint stop) {
        for (INavigationOutput output : getListeners()) {
            if (output.isEnabled()) {
                output.centerOnStop(stick, stop);
            }
        }
    }

    @Override
    public void showNavigationPrompt(PStickRoute stick, String prompt, String distanceInfo, float stickProgress,
            boolean showDistanceInfoAlert, boolean isWaitingForStickBegin) {
        for (INavigationOutput output : getListeners()) {
            if (output.isEnabled()) {
                output.showNavigationPrompt(stick, prompt, distanceInfo, stickProgress, showDistanceInfoAlert,
                        isWaitingForStickBegin);
            }
        }
    }

    @Override
    public void showNextStickPrompt(PStickRoute nextStick, String prompt) {
        for (INavigationOutput output : getListeners()) {
            if (output.isEnabled()) {
                output.showNextStickPrompt(nextStick, prompt);
            }
        }
    }

    @Override
    public void showStickLastStopNotification(String title, String message) {
        for (INavigationOutput output : getListeners()) {
            if (output.isEnabled()) {
                output.showStickLastStopNotification(title, message);
            }
        }
    }

    @Override
    public void showBeforeStickLastStopNotification(String title, String message) {
        for (INavigationOutput output : getListeners()) {
            if (output.isEnabled()) {
                output.showBeforeStickLastStopNotification(title, message);
            }
        }
    }

    @Override
    public void showLateForStickNotification(String message) {
        for (INavigationOutput output : getListeners()) {
            if (output.isEnabled()) {
                output.showLateForStickNotification(message);
            }
        }
    }

    @Override
    public void showGotLostNotification(String message) {
        for (INavigationOutput output : getListeners()) {
            if (output.isEnabled()) {
                output.showGotLostNotification(message);
            }
        }
    }

    @Override
    public void hideNavigationNotification() {
        for (INavigationOutput output : getListeners()) {
            if (output.isEnabled()) {
                output.hideNavigationNotification();
            }
        }
    }
}
