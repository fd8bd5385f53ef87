package com.sylelix.epodroznik.android.common;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.StringRes;
import androidx.core.app.ActivityCompat;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.ui.components.dialogs.ButtonDialog;
import com.sylelix.epodroznik.android.ui.components.dialogs.DialogBase;
import com.sylelix.epodroznik.android.ui.components.dialogs.DialogUtils;
import com.sylelix.epodroznik.android.ui.components.dialogs.OnDialogResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to do part of work which programmer usually do for permissions.
 * It will check which permissions should have been asked or are asked and not
 * granted. Utils allows to subscribe success operation for situation when
 * all permission have been accepted or denied operation when some of them was
 * denied by user action.
 * To use this class you must have activity reference in constructor. You must
 * have also set operation when everything is good (all permissions have been
 * granted or were before) and operation to do when some permission was denied by user.
 * Here is example of use:
 * <pre>
 *{@code
 *         new PermissionHelper(MainActivity.this)
 *            .onSuccess(new Runnable() {
 *
 *                @Override
 *                public void run() {
 *                    // permissions are not needed or every of them is granted
 *                }
 *            })
 *            .onDenied(new Runnable() {
 *
 *                @Override
 *                public void run() {
 *                    // some permission was denied so it's impossible to run your success operation.
 *                }
 *            })
 *            .check(Manifest.permission.ACCESS_COARSE_LOCATION,
 *                            Manifest.permission.ACCESS_FINE_LOCATION)
 *           .run();
 *}
 *</pre>
 *Permission cannot be asked simply like this. You must then implement onRequestPermissionsResult
 *in your Activity or Fragment.
 *When permission was asked you must handle it on your own. In your Activity add:
 *<pre>
 *{@code
 *        @Override
 *        public void onRequestPermissionsResult(int requestCode,
 *                                               String permissions[], int[] grantResults) {
 *
 *            if (permissionHelper != null) {
 *            if (PermissionHelper.isPermissionHelperRequest(requestCode)) {
 *                    permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
 *                }
 *            }
 *
 *        }
 *    }
 *</pre>
 */
public class PermissionHelper {

    private static final int PERMISSION_REQUEST_CODE = 123;
    private static final String ASKED_PERMISSIONS = "permission_helper_asked";
    private String[] permissions;
    private Activity activity;
    private Runnable successListener;
    private Runnable deniedListener;
    private Runnable neverAskAgainListener;
    private IPromptSupplier promptSupplier;


    /**
     *
     * @param activity is sign to PermissionHelper that you are asking permission from this
     *                 activity.
     */
    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Check succeed only if this permission is granted
     * @param permission permission that to check.
     */
    public PermissionHelper check(String permission) {
        this.permissions = new String[]{permission};
        return this;
    }

    /**
     * Check succeed only if this permission is granted
     * @param permissions permissions that to check.
     */
    public PermissionHelper check(String... permissions) {
        this.permissions = permissions;
        return this;
    }


    /**
     * Add here operation that will be done in case when all permission were accepted.
     * Method done when all permission is accepted so if permission is denied it is never called.
     * @param successListener Will be called when all permission is granted.
     */
    public PermissionHelper onSuccess(Runnable successListener) {
        this.successListener = successListener;
        return this;
    }

    /**
     * Add here operation that will be done in case when some permission was denied.
     * When the denied permission is marked as "never ask again", the never ask again
     * listener is called instead.
     * @param deniedListener Will be called when some permission was denied by user.
     */
    public PermissionHelper onDenied(Runnable deniedListener) {
        this.deniedListener = deniedListener;
        return this;
    }

    /**
     * Sets new listener which will be called instead of the denied listener when a denied
     * permission will never be asked again.
     * @param neverAskAgainListener
     * @return
     */
    public PermissionHelper onNeverAskAgain(Runnable neverAskAgainListener) {
        this.neverAskAgainListener = neverAskAgainListener;
        return this;
    }

    /**
     * Method sets prompt supplier, that will be called then permission will be asked.
     */
    public PermissionHelper withPromptBeforeRun(IPromptSupplier promptSupplier) {
        this.promptSupplier = promptSupplier;
        return this;
    }

    /**
     * Method that starts every magic in PermissionHelper. It checks permissions and
     * asks for permission if it is necessary.
     *
     * @throws RuntimeException When success listener or denied listener are not set.
     */
    public void run() {
        if (!isListenersCorrect()) {
            throw new RuntimeException("permissionSuccessListener or permissionDeniedListener" +
                    " have null reference. You must realize onSuccess and onDenied methods");
        }
        runSuccessOrAskPermissions();
    }

    private void runSuccessOrAskPermissions() {
        if (isNeedToAskPermissions()) {
            checkPermissions();
        } else {
            successListener.run();
        }
    }

    private void checkPermissions() {
        String[] permissionsForRequest = getPermissionsForRequest();

        if (permissionsForRequest.length > 0) {
            checkDialogAndAskPermissions(permissionsForRequest);
        } else {
            successListener.run();
        }
    }

    private void checkDialogAndAskPermissions(String[] permissionsForRequest) {
        if (promptSupplier != null && isNotContainsNeverAskAgain(permissionsForRequest)) {
            showPromptBeforeRun(permissionsForRequest);
        } else {
            askPermissions(permissionsForRequest);
        }
    }

    private boolean isNotContainsNeverAskAgain(String[] permissionsForRequest) {
        // Before a permission's first request the system gives no rationale either, so only a
        // permission asked before can be one never to ask again.
        SharedPreferences asked = getAskedPermissions();
        for (String permission : permissionsForRequest) {
            if (asked.getBoolean(permission, false) && isNeverAskAgain(permission)) {
                return false;
            }
        }
        return true;
    }

    private void showPromptBeforeRun(final String[] permissionsForRequest) {
        promptSupplier.prompt(new Runnable() {
            @Override
            public void run() {
                askPermissions(permissionsForRequest);
            }
        });
    }

    private void askPermissions(String[] permissionsForRequest) {
        SharedPreferences.Editor asked = getAskedPermissions().edit();
        for (String permission : permissionsForRequest) {
            asked.putBoolean(permission, true);
        }
        asked.apply();
        ActivityCompat.requestPermissions(activity, permissionsForRequest, PERMISSION_REQUEST_CODE);
    }

    /** The permissions asked for before, each kept as true under its name. */
    private SharedPreferences getAskedPermissions() {
        return activity.getSharedPreferences(ASKED_PERMISSIONS, Activity.MODE_PRIVATE);
    }

    private boolean isListenersCorrect() {
        return !(successListener == null || deniedListener == null);
    }

    private String[] getPermissionsForRequest() {
        List<String> notGrantedPermissions = new ArrayList<String>();
        for (String permission : permissions) {
            if (isPermissionNotGranted(permission)) {
                notGrantedPermissions.add(permission);
            }
        }
        return notGrantedPermissions.toArray(new String[notGrantedPermissions.size()]);
    }

    private boolean isNeedToAskPermissions() {
        // todo probably add some way to exec on pre M versions
        return true;
    }

    /**
     * Always must be called in Activity class implementing onRequestPermissionResult(int, String[], int[]).
     * When PermissionHelper asks for permission it managers on its own request and treats all except
     * requests that it sends. To ensure that all correct calls are received you must run this method in
     * activity as below:
     * <pre>
     * {@code
     *       @Override
     *       public void onRequestPermissionsResult(int requestCode,
     *                                             String permissions[], int[] grantResults) {
     *
     *           if (permissionHelper != null) {
     *               if (PermissionHelper.isPermissionHelperRequest(requestCode)) {
     *               permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
     *               }
     *           }
     *
     *       }
     * }
     * </pre>
     */
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            for (String permission : permissions) {
                if (isPermissionNotGranted(permission)) {
                    runDeniedOrNeverAskAgain(permission);
                    return;
                }
            }
        }
        successListener.run();
        unbind();
    }

    private void runDeniedOrNeverAskAgain(String permission) {
        if (isNeverAskAgain(permission)) {
            runNeverAskAgain();
        } else {
            deniedListener.run();
        }
        unbind();
    }

    private void runNeverAskAgain() {
        if (neverAskAgainListener != null) {
            neverAskAgainListener.run();
        }
    }

    public boolean isPermissionNotGranted(String permission) {
        return ActivityCompat.checkSelfPermission(activity, permission)
                != PackageManager.PERMISSION_GRANTED;
    }

    private boolean isNeverAskAgain(String permission) {
        return !activity.shouldShowRequestPermissionRationale(permission);
    }

    public static boolean isPermissionHelperRequest(int requestCode) {
        return requestCode == PERMISSION_REQUEST_CODE;
    }

    @Deprecated
    public void unsubscribe() {
        unbind();
    }

    private void unbind() {
        deniedListener = null;
        successListener = null;
        if (promptSupplier != null) {
            promptSupplier = null;
        }
        if (neverAskAgainListener != null) {
            neverAskAgainListener = null;
        }
    }

    public void startAppDetailsActivity() {
        Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.setData(Uri.parse("package:" + activity.getPackageName()));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        activity.startActivity(i);
    }

    public ButtonDialog getNavigationRationaleMessageDialog() {
        return getPermissionRationaleMessageDialog(R.string.ep_str_permission_rationale_message_navigation,
                R.string.ep_str_permission_rationale_message_navigation_link);
    }


    public ButtonDialog getLocalisationRationaleMessageDialog() {
        return getPermissionRationaleMessageDialog(R.string.ep_str_permission_rationale_message_localisation,
                R.string.ep_str_permission_rationale_message_localisation_link);
    }

    public ButtonDialog getPermissionRationaleMessageDialog(@StringRes int message, @StringRes int linkName) {
        final ButtonDialog dialog = DialogUtils.createOneButtonDialog(activity, null, null, "OK");
        dialog.setMessageContent(getPermissionPermamentDeinedRationaleMessage(dialog, message, linkName));
        dialog.setHeaderVisibility(false);
        dialog.getButton().setCompoundDrawables(null, null, null, null);
        dialog.setOnButtonClickListener(new OnDialogResultListener() {

            @Override
            public void onDialogResult(DialogBase source, int result, int buttonId) {


                switch (result) {
                    case 1:
                        source.getDialogWindow().dismiss();
                        break;
                }
            }
        });
        return dialog;
    }

    private Spannable getPermissionPermamentDeinedRationaleMessage(final ButtonDialog dialog, @StringRes int message, @StringRes int linkName) {
        String link = activity.getString(linkName);
        String appName = activity.getString(R.string.app_name);
        String text = activity.getString(message,
                appName, link);

        int indexStart = text.indexOf(link);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(text);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                dialog.hide();
                startAppDetailsActivity();

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(PermissionHelper.this.activity.getResources().getColor(R.color.link_color));
            }
        }, indexStart, indexStart + link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder;

    }


    public interface IPromptSupplier {

        void prompt(Runnable proceed);
    }
}
