/*
 * Runs turn-by-turn navigation along a stored connection route and shows its progress as a flat
 * list or a map, with header and footer prompts for the current and next stick. Each resume checks
 * that a location provider is active, then either reattaches to a navigation already held by the
 * navigation manager or downloads the route for the search result whose index came in the intent
 * and starts a new one. The manager reports back through the INavigationOutput callbacks, which
 * may arrive off the UI thread, so each one posts its view work with runOnUiThread. A nested guard
 * also registers as an output and cancels navigation if no start event comes within its wait time.
 * Pausing unregisters the activity and moves navigation to the background; the next resume pulls
 * it back with stopBackground before reattaching.
 */
package com.sylelix.epodroznik.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sylelix.epodroznik.android.common.PermissionHelper;
import com.sylelix.epodroznik.android.datamodel.SingleSearchingResult;
import com.sylelix.epodroznik.android.datamodel.User;
import com.sylelix.epodroznik.android.navigation.MissingPermissionException;
import com.sylelix.epodroznik.android.ui.activityBases.LocationProviderGuarantor;
import com.sylelix.epodroznik.android.ui.activityBases.MainStateActivity;
import com.sylelix.epodroznik.android.ui.components.PendingGUIHelper;
import com.sylelix.epodroznik.android.ui.components.SingleToast;
import com.sylelix.epodroznik.android.ui.components.dialogs.ButtonDialog;
import com.sylelix.epodroznik.android.ui.components.dialogs.DialogBase;
import com.sylelix.epodroznik.android.ui.components.dialogs.DialogUtils;
import com.sylelix.epodroznik.android.ui.components.dialogs.OnDialogResultListener;
import com.sylelix.epodroznik.android.ui.components.dialogs.ThreeButtonDialog;
import com.sylelix.epodroznik.android.ui.components.dialogs.TwoButtonDialog;
import com.sylelix.epodroznik.android.ui.components.map.SearchingResultMapLayer;
import com.sylelix.epodroznik.android.ui.components.navigation.INavigationContentView;
import com.sylelix.epodroznik.android.ui.components.navigation.NavigationFlatContent;
import com.sylelix.epodroznik.android.ui.components.navigation.NavigationLateDialogContent;
import com.sylelix.epodroznik.android.ui.components.navigation.NavigationMapContent;
import com.sylelix.epodroznik.android.ui.components.navigation.NavigationPrompt;
import com.sylelix.epodroznik.android.utils.CancellableDelayedAction;
import com.sylelix.epodroznik.android.webservice.IWebServiceListener;
import com.sylelix.epodroznik.android.webservice.WebServiceExecutor;
import com.sylelix.epodroznik.android.webservice.task.OsmConnectionRouteTask;
import com.sylelix.epodroznik.businessLogic.searching.impl.ETransportType;
import com.sylelix.epodroznik.navigation.ILocationProvider;
import com.sylelix.epodroznik.navigation.INavigationManager;
import com.sylelix.epodroznik.navigation.INavigationOutput;
import com.sylelix.epodroznik.navigation.datamodel.PConnectionRoute;
import com.sylelix.epodroznik.navigation.datamodel.PConnectionRouteId;
import com.sylelix.epodroznik.navigation.datamodel.PRoutePoint;
import com.sylelix.epodroznik.navigation.datamodel.PStickRoute;

import java.util.concurrent.Future;

import outer.ALog;

public class NavigationActivity extends MainStateActivity implements
        IWebServiceListener, INavigationOutput
{

    /**
     * The two content layouts the switch button toggles between; mode starts as Flat, so the
     * button first offers the map.
     */
    private enum ViewMode
    {
        Map, Flat
    }

    /**
     * Built on the first back press while navigating and reused afterwards; its button roles are
     * handled in onBackPressed.
     */
    private ThreeButtonDialog closeNavigationdialog;
    private ButtonDialog notificationDialog;
    private PendingGUIHelper pendingGUIHelper;
    /**
     * Set only when the intent carries a result index; the route download and the route-id
     * comparison in startNavigation both read it.
     */
    private SingleSearchingResult searchResult;
    /**
     * The route shown by the content views, always taken back from the navigation manager;
     * setContentViewMode walks it through getCurrentPoint, so it must be set before any view mode
     * is chosen.
     */
    private PConnectionRoute connectionRoute;
    /**
     * Both content views are created lazily and stay in contentLayout once added; switching only
     * changes which one is visible and referenced by currentContentView.
     */
    private INavigationContentView mapContent;
    private INavigationContentView flatContent;
    private INavigationContentView currentContentView;
    private ViewMode mode = ViewMode.Flat;
    /**
     * Built once by createGetOsmConnectionRouteTask and reused by every later download request.
     */
    private Runnable connectionRouteTask;
    private NavigationLateDialogContent lateDialogContent;
    private ThreeButtonDialog lateDetectedDialog;
    private ImageButton switchViewButton;
    private NavigationPrompt headerPrompt;
    private NavigationPrompt footerPrompt;
    /**
     * Replaced on every new navigation start; reads and writes go through guardSynchKey because
     * the guard's own callbacks also clear it.
     */
    private LocationUpdateGuard guard;
    /**
     * Android delivers onRequestPermissionsResult before the following onResume, so this flag
     * tells that resume it only follows a permission dialog.
     */
    private boolean isResumeFromPermissionRequest;
    private RelativeLayout contentLayout;
    private WebServiceExecutor webServiceExecutor;

    private TwoButtonDialog closeRunningAndOpenNewNavigationDailog;

    private INavigationManager navigationManager = DI.INSTANCE.getNavigationManager();

    /**
     * Future of the running route download; back navigation passes it to killFutue so a download
     * does not outlive the screen.
     */
    protected Future<?> webServicePending;
    private final Object guardSynchKey = new Object();
    protected ILocationProvider locationProvider = DI.INSTANCE.getNaviLocationProvider();
    private LocationProviderGuarantor locationProviderGuarantor = new LocationProviderGuarantor(this);

    private TwoButtonDialog gpsDisabledDialog;
    private PermissionHelper permissionHelper;

    public NavigationActivity() {
        super(false, true);
        this.permissionHelper = getPermissionHelper();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before retrievecomponents looks up its views by id.
        setContentView(R.layout.activity_navigation);
        pendingGUIHelper = getInProgressComponentsManager();
        webServiceExecutor = getWSTaskManager();
        retrievecomponents();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Unregistering first stops manager callbacks from updating this activity's views while it
        // is not visible; navigation itself keeps running in the background.
        navigationManager.removeOutput(this);
        moveNavigationToBackground();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String permissions[], int[] grantResults)
    {
        // Recorded before the base class handles the result, so the onResume that follows can tell
        // whether to skip restarting navigation.
        isResumeFromPermissionRequest = PermissionHelper.isPermissionHelperRequest(requestCode);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // A resume caused by a permission dialog would otherwise repeat the whole attach or
        // download sequence; it only dismisses pending dialogs instead, and the flag is cleared so
        // the next ordinary resume starts again.
        if (!isResumeFromPermissionRequest) {
            startNavigation();
        } else {
            pendingGUIHelper.dismissDialogs();
        }
        isResumeFromPermissionRequest = false;
    }

    private void retrievecomponents()
    {
        switchViewButton = findViewById(R.id.activity_navigation_switch_view_button);
        contentLayout = findViewById(R.id.activity_navigation_content);
        headerPrompt = findViewById(R.id.activity_navigation_header_prompt);
        footerPrompt = findViewById(R.id.activity_navigation_footer_prompt);

        View.OnClickListener clickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only the switch button uses this listener, so any other id is ignored.
                switch (v.getId()) {
                case R.id.activity_navigation_switch_view_button:
                    swithContentViewMode();
                    break;
                default:
                    // do nothing
                }
            }
        };

        switchViewButton.setOnClickListener(clickListener);
    }

    private final void switchContentViewToMap()
    {
        setContentViewMode(ViewMode.Map);
    }

    private final void switchContentViewToFlat()
    {
        setContentViewMode(ViewMode.Flat);
    }

    private final void swithContentViewMode()
    {
        if (mode == ViewMode.Flat) {
            switchContentViewToMap();
        } else {
            switchContentViewToFlat();
        }
    }

    private void cancelNavigation()
    {
        navigationManager.stop();
        stopGuard();
        finish();
    }

    /**
     * Hides the current view, creates and fills the target view on first use, copies the
     * container's size onto it, refreshes it and centers it on the last visited point. fill runs
     * only at creation, so later progress reaches an existing view through
     * refreshOnNavigationAction and centerOnStep.
     */
    private final void setContentViewMode(ViewMode mode)
    {
        if (currentContentView != null) {
            currentContentView.getView().setVisibility(View.INVISIBLE);
        }
        if (mode == ViewMode.Map) {
            switchViewButton.setImageResource(R.drawable.icon_list);
            if (mapContent == null) {
                mapContent = new NavigationMapContent(getApplicationContext());
                contentLayout.addView(mapContent.getView());
                mapContent.fill(connectionRoute);
            }
            currentContentView = mapContent;
        } else {
            switchViewButton.setImageResource(R.drawable.icon_map);
            if (flatContent == null) {
                flatContent = new NavigationFlatContent(getApplicationContext());
                contentLayout.addView(flatContent.getView());
                flatContent.fill(connectionRoute);
            }
            currentContentView = flatContent;
        }
        currentContentView.getView().setVisibility(View.VISIBLE);
        // The container's layout params are copied onto the child so a view added on first use
        // sizes like the container.
        currentContentView.getView().getLayoutParams().height = contentLayout.getLayoutParams().height;
        currentContentView.getView().getLayoutParams().width = contentLayout.getLayoutParams().width;

        currentContentView.refreshOnNavigationAction();

        PRoutePoint currentPoint = getCurrentPoint();
        if (currentPoint != null) {
            currentContentView.centerOnStep(currentPoint.getParentStick(), currentPoint);
        }
        // Stored last; swithContentViewMode reads it to pick the other mode on the next click.
        this.mode = mode;
    }

    /**
     * Walks sticks and their regular points in route order and returns the last visited point
     * before the first unvisited one. Example: if the first stick has p1 and p2 visited and p3
     * unvisited, the result is p2; if p1 is unvisited it is null, so nothing is centered; if every
     * point is visited it is the route's last point.
     */
    private PRoutePoint getCurrentPoint()
    {
        PRoutePoint resultPoint = null;
        for (PStickRoute route : connectionRoute.getSticks()) {
            for (PRoutePoint point : route.getRegularPoints()) {
                if (!point.isAlreadyVisited()) {
                    return resultPoint;
                }
                resultPoint = point;
            }
        }

        return resultPoint;
    }

    private void startNavigation()
    {
        // Navigation starts only with an active location provider; otherwise the guarantor is
        // asked for one and its callback cancels navigation, which also finishes the activity.
        if (locationProvider.isActive()) {

            if (gpsDisabledDialog != null) {
                // The dialog shown while the provider was unavailable is hidden once the provider
                // is active again.
                gpsDisabledDialog.hide();
            }

            // The footer stays hidden until showNextStickPrompt reports a next stick.
            footerPrompt.setVisibility(View.INVISIBLE);

            boolean isFromSearchingResult = loadSearchingResultFromIntent();

            if (navigationManager.isNavigationInProgress()) {
                // Pairs with moveNavigationToBackground in onPause: the running navigation returns
                // to the foreground before this screen reattaches.
                navigationManager.stopBackground();
                if (isFromSearchingResult) {
                    PConnectionRouteId currentRouteId = searchResult.getConnectionRouteId();
                    PConnectionRouteId runingRouteId = navigationManager.getConnectionRoute().getId();
                    // Opening the same route again reattaches silently; a different route makes
                    // the user choose between the running and the new navigation.
                    if (currentRouteId.equals(runingRouteId)) {
                        attachToRuningNavigation();
                    } else {
                        openAttachOrStartNewDialog();
                    }
                } else {
                    attachToRuningNavigation();
                }
            } else if (!isFromSearchingResult) {
                // opened from a notification of a navigation that has ended: nothing to show
                finish();
            } else {
                loadRouteAndStartNewNavigation();
            }
        }else{
            locationProviderGuarantor.requestLocationProvider(new Runnable()
            {
                @Override
                public void run()
                {
                    cancelNavigation();
                }
            });
        }
    }

    /**
     * The dialog is built once; hiding it before updating title and message resets a copy that may
     * still be on screen. Role 1 stops the running navigation and downloads the new route, role 2
     * keeps the running one and role 3 closes the activity.
     */
    private void openAttachOrStartNewDialog()
    {
        if (!isFinishing()) {
            if (closeRunningAndOpenNewNavigationDailog == null) {
                closeRunningAndOpenNewNavigationDailog = DialogUtils.createTwoButtonDialog(this, getString(R.string.ep_str_button_yes), getString(R.string.ep_str_button_no));

                closeRunningAndOpenNewNavigationDailog.setOnButtonClickListener(new OnDialogResultListener()
                {
                    @Override
                    public void onDialogResult(DialogBase dialog, int buttonRole, int secondaryDialogId)
                    {
                        closeRunningAndOpenNewNavigationDailog.hide();
                        switch (buttonRole) {
                        case 1:
                            navigationManager.stop();
                            loadRouteAndStartNewNavigation();
                            break;
                        case 2:
                            attachToRuningNavigation();
                            break;
                        case 3:
                            finish();
                            break;
                        default:
                            break;
                        }
                    }

                });
            }
            closeRunningAndOpenNewNavigationDailog.hide();
            closeRunningAndOpenNewNavigationDailog.setTitle(getString(R.string.ep_str_navigation_notification_title_other_in_bg));
            closeRunningAndOpenNewNavigationDailog.setMessageContent(getString(R.string.ep_str_navigation_already_runing_question));
            closeRunningAndOpenNewNavigationDailog.show();
        }
    }

    /**
     * Returns true only when the intent holds a result index; -1 is the default for a missing
     * extra, so index 0 is still valid. An index the data store cannot resolve is logged and
     * thrown as IllegalStateException out of startNavigation.
     */
    private boolean loadSearchingResultFromIntent()
    {
        Integer connectionSearchResultIndex = getIntent().getIntExtra("SEARCH_RESULT_INTENT_KEY", -1);

        if (connectionSearchResultIndex > -1) {
            searchResult = EPApplication.getDataStore().getConnectionSingleSearchingResult(connectionSearchResultIndex);
            if (searchResult == null) {
                final String errorMsg = "Can't get connection result from store, result index: "
                        + connectionSearchResultIndex;
                ALog.e("navigation", errorMsg);
                throw new IllegalStateException(errorMsg);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * While the manager is still initializing, a progress dialog stays up until
     * onNavigationStarting hides it; otherwise any earlier progress dialog is hidden right away.
     */
    private synchronized void attachToRuningNavigation()
    {
        if (navigationManager.isInitializing()) {
            pendingGUIHelper.showInProgressDialog(getString(R.string.ep_str_navigation_dial__getting_location));
            navigationManager.addOutput(this);
        } else {
            pendingGUIHelper.hideInProgressDialog();
        }

        connectionRoute = navigationManager.getConnectionRoute();

        setContentViewMode(ViewMode.Flat);

        // The current prompts are read straight from the manager and shown at once, so the header
        // and footer do not stay empty until the next manager callback.
        navigationManager.addOutput(this);
        showNavigationPrompt(navigationManager.getCurrentStick(), navigationManager.getCurrentNavigationPrompt(),
                navigationManager.getCurrrentDistanceInfo(), navigationManager.getCurrentStickProgers(),
                navigationManager.getShowDistanceInfoAlert(), navigationManager.isWaitingForStickBegin());
        showNextStickPrompt(navigationManager.getNextStick(), navigationManager.getNextStickNavigationPrompt());
    }

    private void loadRouteAndStartNewNavigation()
    {
        // Integer.MAX_VALUE is the only request code executeTask accepts, and the same code
        // reaches onWebServiceException when the download fails.
        executeTask(Integer.MAX_VALUE);
    }

    @Override
    public boolean executeTask(int requestCode)
    {
        // Returns true when the code belongs to this activity and the task was queued, false for
        // any other code.
        switch (requestCode) {
        case Integer.MAX_VALUE:
            createGetOsmConnectionRouteTask();
            webServiceExecutor.executeGUITask(connectionRouteTask);
            return true;
        default:
            return false;
        }
    }

    /**
     * The runnable shows a progress dialog, submits the route download and blocks on the future's
     * get until it ends. On failure it posts onWebServiceException to the UI thread and returns
     * without starting anything; on success it hides the dialog and hands the route to
     * startNewNavigation.
     */
    private void createGetOsmConnectionRouteTask()
    {
        if (connectionRouteTask == null) {
            connectionRouteTask = new Runnable()
            {
                @Override
                public void run()
                {
                    pendingGUIHelper.showInProgressDialog(getString(R.string.ep_str_data_load_in_progress));

                    PConnectionRoute route = null;

                    User user = EPApplication.getDataStore().getUser();

                    OsmConnectionRouteTask task = new OsmConnectionRouteTask(user.getUserInfo(), searchResult);

                    // Declared final and assigned once in the catch so the posted runnable can
                    // capture it.
                    final Exception e;

                    webServicePending = webServiceExecutor.executeCallable(task);
                    try {
                        route = (PConnectionRoute) webServicePending.get();
                    } catch (Exception exception) {
                        e = exception;
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                onWebServiceException(e, Integer.MAX_VALUE);
                            }
                        });
                        return;
                    }
                    pendingGUIHelper.hideInProgressDialog();
                    startNewNavigation(route);
                }
            };
        }
    }

    /**
     * Route endpoints are adjusted with the stored search parameters before any check. The rest
     * runs on the UI thread: if the last transport stick's final regular point arrives before the
     * current time, for example an arrival of 10:15 checked at 10:20, the user is told the
     * connection is over and pressing OK cancels navigation.
     */
    private void startNewNavigation(PConnectionRoute route)
    {
        SearchingResultMapLayer.fixRouteEndpoinds(route, EPApplication.getDataStore().getConnectionSearchingParams());

        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                PStickRoute lastTransportStick = route.getLastTransportStick();
                if (lastTransportStick != null
                        && lastTransportStick.getLastRegularPoint()
                                .getArrivalTime()
                                .getTime() < System.currentTimeMillis()) {
                    openOkDialog(getString(R.string.ep_str_navigation_notification_title_too_late),
                            getString(R.string.ep_str_navigation_dial_connection_finished),
                            new OnDialogResultListener()
                            {
                                @Override
                                public void onDialogResult(DialogBase dialog, int buttonRole, int secondaryDialogId)
                                {
                                    notificationDialog.hide();
                                    cancelNavigation();
                                }
                            });
                } else {
                    // The progress dialog stays until onNavigationStarting runs or the guard's
                    // time runs out.
                    pendingGUIHelper.showInProgressDialog(getString(R.string.ep_str_navigation_dial__getting_location));

                    navigationManager.addOutput(NavigationActivity.this);

                    // Any earlier guard is cancelled and unregistered first, so only one guard is
                    // ever registered; creating and registering the new one under the lock keeps
                    // stopGuard from seeing a half-set field.
                    stopGuard();
                    synchronized (guardSynchKey) {
                        guard = new LocationUpdateGuard();
                        navigationManager.addOutput(guard);
                    }

                    navigationManager.start(route);

                    // The route is read back from the manager after start, the same source
                    // attachToRuningNavigation uses.
                    connectionRoute = navigationManager.getConnectionRoute();
                }
            }
        });
    }

    /**
     * Marks the point where navigation is really running: the progress dialog shown while waiting
     * for a location is closed and the flat view is built from the now set connectionRoute.
     */
    @Override
    public void onNavigationStarting()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                pendingGUIHelper.hideInProgressDialog();
                setContentViewMode(ViewMode.Flat);
            }
        });

    }

    @Override
    public void onNavigationStopped()
    {
        // do nothing
    }

    @Override
    public void onTargetReached()
    {
        // do nothing
    }

    /**
     * While navigating, the dialog offers role 1 to stop navigation and leave, role 2 to keep
     * navigation in the background and leave, and any other role to stay. Without a running
     * navigation the pending download is killed and the activity closes directly.
     */
    @Override
    public void onBackPressed()
    {
        if (navigationManager.isNavigationInProgress()) {
            if (!isFinishing()) {
                if (closeNavigationdialog == null) {
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    closeNavigationdialog = DialogUtils.createThreButtonDialog(this,
                            DialogUtils.createButton(getString(R.string.ep_str_button_yes), inflater,
                                    R.layout.style_button_accept_double_row, 0),
                            DialogUtils.createButton(getString(R.string.ep_str_navigation_btn_navi_bg),
                                    inflater, R.layout.style_button_accept_double_row, 0),
                            DialogUtils.createButton(getString(R.string.ep_str_button_no), inflater,
                                    R.layout.style_button_cancel_double_row, 0));

                    closeNavigationdialog.setOnButtonClickListener(new OnDialogResultListener()
                    {

                        @Override
                        public void onDialogResult(DialogBase dialog, int buttonRole, int secondaryDialogId)
                        {
                            closeNavigationdialog.hide();
                            switch (buttonRole) {
                            case 1:
                                // close navigation
                                cancelNavigation();
                                webServiceExecutor.killFutue(webServicePending);
                                NavigationActivity.super.onBackPressed();
                                break;
                            case 2:
                                // navi in bg
                                moveNavigationToBackground();
                                webServiceExecutor.killFutue(webServicePending);
                                NavigationActivity.super.onBackPressed();
                                break;
                            default:
                                break;
                            }
                        }
                    });
                }
                closeNavigationdialog.hide();
                closeNavigationdialog.setTitle(getString(R.string.ep_str_navigation_notification_title_finish));
                closeNavigationdialog.setMessageContent(getString(R.string.ep_str_navigation_close_question));
                closeNavigationdialog.show();
            }
        } else {
            webServiceExecutor.killFutue(webServicePending);
            super.onBackPressed();
        }
    }

    /**
     * A MissingPermissionException from the manager is only reported with a short toast; the
     * activity goes on as usual.
     */
    private void moveNavigationToBackground()
    {
        try {
            navigationManager.startBackground();
        } catch (MissingPermissionException e1) {
           Toast.makeText(this, R.string.ep_str_unable_to_start_nav_service_permission_missing, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The progress dialog is hidden first so the error handling is not covered by it; an exception
     * thrown while handling the error goes to the uncaught handler instead of propagating.
     */
    @Override
    public void onWebServiceException(Exception e, int requestCode)
    {
        pendingGUIHelper.hideInProgressDialog();
        try {
            pendingGUIHelper.handleCommonException(e, requestCode);
        } catch (Exception exception) {
            pendingGUIHelper.handleUncaughtException(exception);
        }
    }

    @Override
    public boolean isEnabled()
    {
        return true;
    }

    /**
     * The manager may call this before any content view exists, so a null view just skips the
     * refresh and centering.
     */
    @Override
    public void centerOnStop(final PStickRoute stick, final PRoutePoint stop)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (currentContentView != null) {
                    currentContentView.refreshOnNavigationAction();
                    currentContentView.centerOnStep(stick, stop);
                }
            }
        });
    }

    @Override
    public void refreshContentView()
    {

    }

    @Override
    public void showStickLastStopNotification(final String title, final String message)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                openOkDialog(title, message);
            }
        });
    }

    @Override
    public void showBeforeStickLastStopNotification(final String title, final String message)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                openOkDialog(title, message);
            }
        });
    }

    @Override
    public void hideNavigationNotification()
    {
        hideNotificationDialog();
    }

    private void hideNotificationDialog()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (notificationDialog != null) {
                    notificationDialog.hide();
                }
            }
        });
    }

    /**
     * Default OK listener: pressing the button only closes the notice.
     */
    private void openOkDialog(final String title, final String message)
    {
        openOkDialog(title, message, new OnDialogResultListener()
        {
            @Override
            public void onDialogResult(DialogBase dialog, int buttonRole, int secondaryDialogId)
            {
                notificationDialog.hide();
            }
        });
    }

    /**
     * One notification dialog is shared by every notice, so a new notice replaces the text and
     * listener of the one on screen; the title given at creation is overwritten by setTitle right
     * away. Nothing is shown once the activity is finishing.
     */
    private void openOkDialog(final String title, final String message, OnDialogResultListener listener)
    {
        if (!isFinishing()) {
            if (notificationDialog == null) {
                notificationDialog = DialogUtils.createOneButtonDialog(this, title, null, getString(R.string.ep_str_button_ok));
            }
            notificationDialog.hide();
            notificationDialog.setOnButtonClickListener(listener);
            notificationDialog.setTitle(title);
            notificationDialog.setHtmlMessageContent(message);
            notificationDialog.show();
        }
    }

    @Override
    public void showNavigationPrompt(final PStickRoute stick, final String navigationPrompt,
            final String distanceInfo, final float stickProgress, final boolean showDistanceInfoAlert,
            final boolean isWaitingForStickBegin)
    {
        // A null stick leaves the header showing its previous content.
        if (stick != null) {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    headerPrompt.setIcon(DI.INSTANCE.getStickGraphicsProvider().getStickVehicleDrawableResourceId(stick));
                    // Foot sticks carry no line name and use the foot line height; distance info
                    // turns red when the manager flags an alert.
                    if (stick.getTransportType() == ETransportType.FOOT) {
                        headerPrompt.hideName();
                    } else {
                        headerPrompt.setName(stick.getShortName());
                    }
                    if (isWaitingForStickBegin) {
                        headerPrompt.showTimeIcon();
                    } else {
                        headerPrompt.hideTimeIcon();
                    }
                    if (showDistanceInfoAlert) {
                        headerPrompt.setDistanceInfoColor(Color.RED);
                    } else {
                        headerPrompt.setDistanceInfoColor(Color.BLACK);
                    }
                    headerPrompt.setLineColor(DI.INSTANCE.getStickColorProvider().getStickColor(stick));
                    if (stick.getTransportType() == ETransportType.FOOT) {
                        headerPrompt.setFootStickLineHeight();
                    } else {
                        headerPrompt.setTransportStickLineHeight();
                    }
                    headerPrompt.setNaviMessage(navigationPrompt);
                    headerPrompt.setDistanceInfo(distanceInfo);
                }
            });
        }
    }

    @Override
    public void showNextStickPrompt(final PStickRoute stick, final String promt)
    {
        // A null next stick hides the footer, for example on the route's last stick.
        if (stick != null) {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    footerPrompt.setVisibility(View.VISIBLE);
                    footerPrompt.setIcon(DI.INSTANCE.getStickGraphicsProvider().getStickVehicleDrawableResourceId(stick));
                    if (stick.getTransportType() == ETransportType.FOOT) {
                        footerPrompt.hideName();
                    } else {
                        footerPrompt.setName(stick.getShortName());
                    }
                    footerPrompt.hideTimeIcon();
                    footerPrompt.setLineColor(DI.INSTANCE.getStickColorProvider().getStickColor(stick));
                    if (stick.getTransportType() == ETransportType.FOOT) {
                        footerPrompt.setFootStickLineHeight();
                    } else {
                        footerPrompt.setTransportStickLineHeight();
                    }
                    footerPrompt.setNaviMessage(promt);
                }
            });
        } else {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    footerPrompt.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    @Override
    public void showLateForStickNotification(final String lateMsg)
    {
        // The late notice is shown only while the manager still holds a navigation context, which
        // getNextPointCaption later reads.
        if (navigationManager.getNavigationContext() != null) {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    openLateDetectedDialog(lateMsg);
                }
            });
        }
    }

    @Override
    public void showGotLostNotification(final String gotLostMsg)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                openOkDialog(getString(R.string.ep_str_navigation_dial_title),
                        gotLostMsg);
            }
        });
    }

    /**
     * The dialog and its content are built once; each call only updates the title and message.
     * Role 1 opens connection search from the next point and then cancels navigation, role 2 just
     * cancels, and role 3 continues, turning off time accuracy checks if the user ticked that
     * option.
     */
    private synchronized void openLateDetectedDialog(final String lateMsg)
    {
        if (!isFinishing()) {
            if (lateDetectedDialog == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                lateDetectedDialog = DialogUtils.createThreButtonDialog(this,
                        DialogUtils.createButton(getString(R.string.ep_str_button_yes), inflater,
                                R.layout.style_button_accept_double_row, 0),
                        DialogUtils.createButton(getString(R.string.ep_str_navigation_late_dial_close_navi),
                                inflater, R.layout.style_button_accept_double_row, 0),
                        DialogUtils.createButton(getString(R.string.ep_str_navigation_late_dial_continue),
                                inflater, R.layout.style_button_accept_double_row, 0));
                lateDialogContent = new NavigationLateDialogContent(this);
                lateDetectedDialog.setContent(lateDialogContent, 0);
                lateDetectedDialog.setOnButtonClickListener(new OnDialogResultListener()
                {
                    @Override
                    public void onDialogResult(DialogBase dialog, int buttonRole, int secondaryDialogId)
                    {
                        lateDetectedDialog.hide();
                        switch (buttonRole) {
                        case 1:
                            openConnectionSearchParamSActivity();
                            cancelNavigation();
                            break;
                        case 2:
                            cancelNavigation();
                            break;
                        case 3:
                            if (lateDialogContent.isDisableLateAlertsChecked()) {
                                navigationManager.stopTimeAccuracyChecking();
                            }
                            break;
                        default:
                            break;
                        }
                    }

                });
            }
            lateDetectedDialog.setTitle(getString(R.string.ep_str_navigation_late_dial_title));
            lateDialogContent.setLateMsg(lateMsg);
            lateDetectedDialog.show();
        }
    }

    /**
     * On a foot stick the caption is the next stick's first regular point. Otherwise the current
     * point is found by identity among the non-foot sticks, and the point after it is returned,
     * crossing into the next non-foot stick if needed. Example: tram points A, B, C with current B
     * gives C; current C gives the first point of the next non-foot stick; no later point gives
     * null.
     */
    protected synchronized String getNextPointCaption()
    {
        PStickRoute currentStick = navigationManager.getNavigationContext().getCurrentStick();
        if (currentStick != null) {
            if (currentStick.getTransportType() == ETransportType.FOOT) {
                if (currentStick.getNextStick() != null) {
                    return currentStick.getNextStick().getFirstRegularPoint().getCaption();
                }
            } else {
                PRoutePoint currentPoint = navigationManager.getNavigationContext().getCurrentPoint();
                boolean found = false;
                for (PStickRoute stick : navigationManager.getNavigationContext()
                                                          .getConnectionRoute()
                                                          .getSticks()) {
                    if (stick.getTransportType() == ETransportType.FOOT) {
                        continue;
                    }
                    for (PRoutePoint point : stick.getRegularPoints()) {
                        if (currentPoint == point) {
                            found = true;
                        } else if (found) {
                            return point.getCaption();
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * The caption goes in as the search start; CLEAR_TOP reuses an existing search activity below
     * this one. The caller cancels navigation right after, which finishes this activity.
     */
    private synchronized void openConnectionSearchParamSActivity()
    {
        Intent intent = new Intent(this, ConnectionSearchParamsActivity.class);

        final String caption = getNextPointCaption();

        intent.putExtra("FROM_INTENT_KEY", caption);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Delayed action started in its constructor and registered as a manager output next to the
     * activity. If onNavigationStarting or onNavigationStopped arrives before WAIT_TIME passes, it
     * stops itself; otherwise executeAction tells the user no location update came and cancels
     * navigation. Every other callback is ignored.
     */
    private class LocationUpdateGuard extends CancellableDelayedAction implements INavigationOutput
    {

        private static final long WAIT_TIME = 90;

        public LocationUpdateGuard()
        {
            super(WAIT_TIME);
            start();
        }

        @Override
        public void executeAction()
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // The guard is unregistered before cancelNavigation, whose own stopGuard then
                    // finds the field already cleared.
                    stopGuard();
                    final SingleToast toast = new SingleToast(NavigationActivity.this);
                    toast.show(NavigationActivity.this.getText(R.string.ep_str_no_location_update), Toast.LENGTH_SHORT);
                    cancelNavigation();
                }
            });
        }

        @Override
        public boolean isEnabled()
        {
            return true;
        }

        @Override
        public void onNavigationStarting()
        {
            // stopGuard acts on the activity's current guard field, which is this guard as long as
            // no newer start has replaced it.
            stopGuard();
        }

        @Override
        public void onNavigationStopped()
        {
            stopGuard();
        }

        @Override
        public void refreshContentView()
        {
            // do nothing here
        }

        @Override
        public void centerOnStop(PStickRoute currentStick, PRoutePoint currentStop)
        {
            // do nothing here

        }

        @Override
        public void showNavigationPrompt(PStickRoute currentStick, String navigationMsg,
                String distanceInfo, float procent, boolean showAlert, boolean setNowIcon)
        {
            // do nothing here

        }

        @Override
        public void showNextStickPrompt(PStickRoute nextStick, String navigationMsg)
        {
            // do nothing here

        }

        @Override
        public void onTargetReached()
        {
            // do nothing here

        }

        @Override
        public void showStickLastStopNotification(String title, String message)
        {
            // do nothing here

        }

        @Override
        public void showBeforeStickLastStopNotification(String title, String message)
        {
            // do nothing here

        }

        @Override
        public void showLateForStickNotification(String lateInfo)
        {
            // do nothing here

        }

        @Override
        public void hideNavigationNotification()
        {
            // do nothing here

        }

        @Override
        public void showGotLostNotification(String message)
        {
            // do nothing here

        }
    }

    /**
     * A guard is cancelled and unregistered only if it has not been cancelled already, but the
     * field is cleared in either case, so calling this twice or with no guard does nothing more.
     */
    private void stopGuard()
    {
        synchronized (guardSynchKey) {
            if (guard != null) {
                if (!guard.isCancelled()) {
                    guard.cancel();
                    navigationManager.removeOutput(guard);
                }
                guard = null;
            }
        }

    }

}
