package com.sylelix.epodroznik.android.ui.activityBases;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.PermissionHelper;
import com.sylelix.epodroznik.android.ui.components.dialogs.ButtonDialog;
import com.sylelix.epodroznik.android.ui.components.dialogs.DialogBase;
import com.sylelix.epodroznik.android.ui.components.dialogs.DialogUtils;
import com.sylelix.epodroznik.android.ui.components.dialogs.OnDialogResultListener;
import com.sylelix.epodroznik.android.ui.components.dialogs.TwoButtonDialog;

/**
 * Gets the location for a screen: asks for the location permission and for switching the
 * location on. Made in a field initializer, so nothing happens before requestLocationProvider.
 */
public class LocationProviderGuarantor {

    private final MainStateActivity activity;

    private TwoButtonDialog enableLocationDialog;

    public LocationProviderGuarantor(MainStateActivity activity) {
        this.activity = activity;
    }

    /**
     * When the permission is granted and the location is on, the screen is started again (so it
     * finds the location available).
     *
     * @param onGiveUp run when the user refuses the permission or to switch the location on
     */
    public void requestLocationProvider(final Runnable onGiveUp) {
        final PermissionHelper permissionHelper = activity.getPermissionHelper();
        if (permissionHelper.isPermissionNotGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            permissionHelper.check(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                    .onSuccess(new Runnable() {
                        @Override
                        public void run() {
                            if (isLocationEnabled()) {
                                activity.recreate();
                            } else {
                                showEnableLocationDialog(onGiveUp);
                            }
                        }
                    })
                    .onDenied(onGiveUp)
                    .onNeverAskAgain(new Runnable() {
                        @Override
                        public void run() {
                            showRationale(permissionHelper, onGiveUp);
                        }
                    })
                    .run();
        } else if (!isLocationEnabled()) {
            showEnableLocationDialog(onGiveUp);
        }
    }

    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * The permission is refused for good: the message links to the app's settings.
     */
    private void showRationale(PermissionHelper permissionHelper, final Runnable onGiveUp) {
        ButtonDialog dialog = permissionHelper.getNavigationRationaleMessageDialog();
        dialog.setOnButtonClickListener(new OnDialogResultListener() {
            @Override
            public void onDialogResult(DialogBase dialog, int result, int param) {
                dialog.getDialogWindow().dismiss();
                onGiveUp.run();
            }
        });
        dialog.show();
    }

    private void showEnableLocationDialog(final Runnable onGiveUp) {
        if (enableLocationDialog == null) {
            enableLocationDialog = DialogUtils.createTwoButtonDialog(activity,
                    activity.getString(R.string.ep_str_location_settings), activity.getString(R.string.ep_str_button_cancel));
            enableLocationDialog.setTitle(R.string.ep_str_location_disabled_title);
            enableLocationDialog.setMessageContent(activity.getString(R.string.ep_str_location_disabled_message));
        }
        enableLocationDialog.setOnButtonClickListener(new OnDialogResultListener() {
            @Override
            public void onDialogResult(DialogBase dialog, int result, int param) {
                dialog.hide();
                if (result == 1) {
                    activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                } else {
                    onGiveUp.run();
                }
            }
        });
        enableLocationDialog.show();
    }
}
