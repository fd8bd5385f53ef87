/*
 * Runs the connection search form screen: it builds the form, a favourites and history drawer and
 * a collapsible redirect section, and on search it validates the form, stores the parameters and
 * form state in the application data store, records them in history and opens the results screen.
 * When a preference flag is set, onCreate checks the install referrer once and, if its source
 * parameter matches a fixed value, offers to move an account. Accepting binds to a messenger
 * service in another package and sends it message 1 with a reply Messenger, and IncomingHandler
 * saves the returned login data and favourites before opening the login screen. Background GUI
 * tasks fill the form from a suggestion lookup when the intent carries FROM_INTENT_KEY, and check
 * connection history before refreshing the drawer. The bound flag and mService are shared by the
 * service connection, sendMessage and onDestroy.
 */
package com.sylelix.epodroznik.android;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.sylelix.epodroznik.android.common.ActivityUtils;
import com.sylelix.epodroznik.android.common.EPSharedPreferences;
import com.sylelix.epodroznik.android.common.StringUtils;
import com.sylelix.epodroznik.android.datamodel.ConnectionSearchingParams;
import com.sylelix.epodroznik.android.datamodel.SuggestionList;
import com.sylelix.epodroznik.android.datamodel.SuggestionsRequestType;
import com.sylelix.epodroznik.android.datamodel.User;
import com.sylelix.epodroznik.android.datastore.IEPDataStore;
import com.sylelix.epodroznik.android.datastore.history.ConnectionSearchingHistoryEntry;
import com.sylelix.epodroznik.android.datastore.history.HistoryChecker;
import com.sylelix.epodroznik.android.refererClient.ReferrerCheckCallback;
import com.sylelix.epodroznik.android.ui.activityBases.MainStateActivity;
import com.sylelix.epodroznik.android.ui.components.PendingGUIHelper;
import com.sylelix.epodroznik.android.ui.components.RODOMessage;
import com.sylelix.epodroznik.android.ui.components.ToggleView;
import com.sylelix.epodroznik.android.ui.components.favourites.DrawerLayoutHandleToggle;
import com.sylelix.epodroznik.android.ui.components.favourites.FavouritesConnectionsView;
import com.sylelix.epodroznik.android.ui.components.favourites.FavouritesView;
import com.sylelix.epodroznik.android.ui.components.forms.ConnectionSearchingFormDataModel;
import com.sylelix.epodroznik.android.ui.components.forms.ConnectionSearchingParamsForm;
import com.sylelix.epodroznik.android.ui.components.forms.CurrentUserLocationController;
import com.sylelix.epodroznik.android.ui.components.selectors.SearchLocationController;
import com.sylelix.epodroznik.android.webservice.IWebServiceListener;
import com.sylelix.epodroznik.android.webservice.WebServiceExecutor;
import com.sylelix.epodroznik.android.webservice.task.GetSuggestionsTask;
import com.sylelix.epodroznik.messanger.FavouriteConnection;
import com.sylelix.epodroznik.messanger.UserLoginData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

import outer.ALog;

public class ConnectionSearchParamsActivity extends MainStateActivity implements IWebServiceListener {

    private static final String CONNECTION_SEARCH_PARAM_KEY = "CONNECTION_SEARCH_PARAM_KEY";
    /**
     * Intent extra whose non-empty value is used as the pattern for a source-location suggestion
     * lookup, combined with options copied from the last stored search.
     */
    public static final String FROM_INTENT_KEY = "FROM_INTENT_KEY";

    private ConnectionSearchingParamsForm form;
    private FavouritesConnectionsView favView;
    private DrawerLayout drawerLayout;
    private DrawerLayoutHandleToggle drawerHandle;
    private PendingGUIHelper pendingGUIHelper;
    /**
     * Separate from getWSTaskManager; it runs GetSuggestionsGUITask and, inside that task, the
     * GetSuggestionsTask callable.
     */
    protected WebServiceExecutor webServiceExecutor = new WebServiceExecutor();
    private Future future; // future that handle GetSuggestionsGUITask instance
    private Button searchButton;
    private LinearLayout redirectSection;
    ToggleView extendedOptionsToggleButton;
    View redirectToEpHeader, rodoMessageInfo;
    /**
     * Both are measured in posted runnables after layout and stay 0 until those runnables run, so
     * an animation started earlier targets a height of 0.
     */
    private int collapsedHeight, expandedHeight;
    /**
     * True from onServiceConnected until onServiceDisconnected or the unbind in onDestroy;
     * sendMessage returns early while it is false.
     */
    boolean bound;
    Messenger mService;

    /**
     * A single final instance, so unbindService receives the same object that bindService was
     * given.
     */
    private final ServiceConnection mConnection = new ServiceConnectionImpl();;

    public ConnectionSearchParamsActivity() {
        super(true, true, false);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The flag is cleared right after the asynchronous check starts, so the check runs at most
        // once even if it fails, and its result arrives later through the callback.
        if (EPSharedPreferences.shouldCheckReferer()) {
            ReferrerCheckCallback callback = fromKbApp -> {
                if (fromKbApp) {
                    Log.d("ReferrerCheck", "User did come from KB App");
                    showBannerWithOptions();
                } else {
                    Log.d("ReferrerCheck", "User did NOT come from KB App");
                }
            };
            isReferrerKBApp(callback);
            EPSharedPreferences.setShouldCheckReferer(false);
        }

        // Offline, the history check and its drawer refresh are skipped; onResume still refreshes
        // the favourites.
        if (EPApplication.getApplicationInstance().isInternetConnected())
            getWSTaskManager().executeGUITask(new CheckSuggestionsGUITask());

        this.pendingGUIHelper = getInProgressComponentsManager();

        // Must come before retrieveComponenets, because findViewById finds nothing until the
        // layout is set.
        setContentView(R.layout.activity_connection_search);

        retrieveComponenets();
        // Runs after retrieveComponenets because it uses form, which is assigned there.
        loadParmsFromIntent();

        // The flag is cleared as soon as the dialog is shown, so it appears once however it is
        // dismissed.
        if (shouldShowKolejeBiletyChangeInfo()) {
            showKolejeBiletyChangeInfo();
            EPSharedPreferences.setShouldShowChangeToKolejebiletyInfo(false);
        }
    }

    private void retrieveComponenets() {
        drawerLayout = findViewById(R.id.activity_connection_search_params_form_drawer_layout);
        favView = findViewById(R.id.activity_connection_search_params_form_favourites);

        searchButton = findViewById(R.id.activity_connection_search_search);
        extendedOptionsToggleButton = findViewById(R.id.component_form_connection_search_params_extended_toggle_button);
        redirectSection = findViewById(R.id.redirect_to_ep_section);
        redirectToEpHeader = findViewById(R.id.redirect_to_ep_section_header);
        ImageView redirectToEpGooglePlayButton = findViewById(R.id.redirect_to_ep_google_play_button);
        rodoMessageInfo = findViewById(R.id.component_rodo_message_layout);

        // One listener serves both the search button and the store button, branching on the
        // clicked view's id.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.activity_connection_search_search) {

                    // An invalid form stores nothing and does not navigate.
                    if (!form.isValid())
                        return;

                    IEPDataStore dataStore = EPApplication.getDataStore();

                    CurrentUserLocationController currentUserLocationController = form.getCurrentUserLocationController();
                    // The location controller travels to the next screen through the data store,
                    // after prepareToBePassed readies it.
                    if (currentUserLocationController != null) {
                        currentUserLocationController.prepareToBePassed();
                        dataStore.passCurrentUserLocationController(currentUserLocationController);
                    }

                    ConnectionSearchingParams data = form.getFormData();

                    // The results screen is started without extras, so the parameters it needs are
                    // put into the data store first.
                    dataStore.getHistoryStorage().getSearchingParams().addToHistory(data);
                    dataStore.setConnectionSearchingParams(data);
                    // The whole form model is saved as well, so that loadParmsFromIntent can
                    // restore it when RESTORE_INSTANCE is set.
                    dataStore.setConnectionSearchingFormParams(form.saveDataModel());

                    ActivityUtils.startActivityAndCollapseStack(ConnectionSearchParamsActivity.this, ConnectionSearchResultActivity.class);
                } else if (id == R.id.redirect_to_ep_google_play_button) {
                    String referrer;
                    try {
                        // Encoding turns the '=' into %3D, so the whole pair stays inside the
                        // single referrer query parameter. UTF-8 support is guaranteed by Java, so
                        // the catch should not run.
                        referrer = URLEncoder.encode("source=kolejebilety", "UTF-8");
                    } catch (UnsupportedEncodingException ex) {
                        throw new RuntimeException(ex);
                    }
                    try {
                        // The store app is tried first by package; if no activity can handle the
                        // intent, the exception falls through to the web address below.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.sylelix.epodroznik.android&referrer=" + referrer));
                        intent.setPackage("com.android.vending"); // Ensure the Play Store app is used
                        startActivity(intent);
                    } catch (Exception e) {
                        // If the Play Store app is not installed, open in a web browser
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.sylelix.epodroznik.android&referrer=" + referrer));
                        startActivity(intent);
                    }
                }
            }
        };

        searchButton.setOnClickListener(listener);

        // The section is hidden unless the application id equals one fixed value, yet its
        // listeners and height setup below still run.
        if (!BuildConfig.APPLICATION_ID.equals("com.kolejeslaskie.epodroznik")) {
            View redirectSection = findViewById(R.id.redirect_to_ep_section);
            redirectSection.setVisibility(View.GONE);
        }
        redirectToEpGooglePlayButton.setOnClickListener(listener);

        form = findViewById(R.id.activity_connection_search_params_form);

        // A null build setting leaves the form with its default carrier types.
        if (BuildConfig.SUPPORTED_CARRIER_TYPES != null) {
            ArrayList supportedCarrierTypes = new ArrayList<>(Arrays.asList(BuildConfig.SUPPORTED_CARRIER_TYPES));
            form.setSupportedCarrierTypes(supportedCarrierTypes);
        }

        form.setCarrierTypeSelectorEnabled(true);
        form.setFocusedOnSellableSelectorEnabled(true);

        View contentFrame = findViewById(R.id.content_frame);

        // The same drawable is used for both states, and the handle also receives configuration
        // changes in onConfigurationChanged.
        drawerHandle = new DrawerLayoutHandleToggle(this, drawerLayout, R.drawable.drawer_handle, R.drawable.drawer_handle, Gravity.LEFT, contentFrame, favView);
        drawerLayout.setDrawerListener(drawerHandle);

        // Selecting an entry fills the form and closes the drawer. Toggling the star moves the
        // entry between the history and favourites lists, so it sits in one of them at a time.
        favView.setListener(new FavouritesView.OnSelectionListener<ConnectionSearchingHistoryEntry>() {
            @Override
            public void onSelectListener(ConnectionSearchingHistoryEntry item) {
                form.fill(item.getParams());
                drawerLayout.closeDrawers();
            }

            @Override
            public void onSelectionChanged(ConnectionSearchingHistoryEntry item, boolean favourite) {
                IEPDataStore dataStore = EPApplication.getDataStore();
                if (favourite) {
                    dataStore.getHistoryStorage().getSearchingParams().remHistory(item);
                    dataStore.getHistoryStorage().getSearchingParams().addToFavourties(item);
                } else {
                    dataStore.getHistoryStorage().getSearchingParams().remFromFavourties(item);
                    dataStore.getHistoryStorage().getSearchingParams().addToHistory(item);
                }
            }
        });
        configureRedirectToEpSection();
        extendedOptionsToggleButton.setOnClickListener(view -> {
            resizeRedirectSectionOnExtendOptionClicked();
        });
    }

    private void resizeRedirectSectionOnExtendOptionClicked() {
        Log.d("RedirectSection", "extend option clicked");
        // Chooses the target from the toggle's state at click time: if opened, shrink to the
        // header height, otherwise grow to full height, for example from 120 to 480 pixels over
        // 300 ms.
        animateRedirectSection(extendedOptionsToggleButton.isOpened() ? collapsedHeight : expandedHeight, 300);
    }

    private void configureRedirectToEpSection() {
        // Posted so that getHeight is read after layout. It is queued ahead of the header
        // runnable, which then shrinks the section to collapsedHeight.
        redirectSection.post(() -> expandedHeight = redirectSection.getHeight());
        configureRedirectToEpSectionHeader();
    }

    private void configureRedirectToEpSectionHeader() {
        redirectToEpHeader.post(() -> {
            // Header height plus its vertical padding, for example 96 + 12 + 12 = 120.
            collapsedHeight = redirectToEpHeader.getMeasuredHeight() + redirectToEpHeader.getPaddingBottom() + redirectToEpHeader.getPaddingTop();
            // The section is collapsed at startup only when the consent-message layout exists in
            // the view hierarchy; otherwise it keeps its full height.
            if (rodoMessageInfo != null) {
                ViewGroup.LayoutParams layoutParams = redirectSection.getLayoutParams();
                layoutParams.height = collapsedHeight;
                redirectSection.setLayoutParams(layoutParams);
            }
        });
        redirectToEpHeader.setOnClickListener(view -> {
            resizeRedirectSectionOnHeaderClicked();
        });
    }

    private void resizeRedirectSectionOnHeaderClicked() {
        Log.d("RedirectSection", "redirect header clicked");

        // Closes the extended options first, so both panels are not open at once.
        if (extendedOptionsToggleButton.isOpened()) {
            extendedOptionsToggleButton.changeState();
        }

        // Only an exact match with expandedHeight collapses: a section at 480 of 480 goes to 120,
        // while one at 120 or mid-animation at 300 expands to 480.
        int newHeight = redirectSection.getHeight() == expandedHeight ? collapsedHeight : expandedHeight;
        animateRedirectSection(newHeight,300);
    }

    private void animateRedirectSection(int newHeight, int duration) {
        // Animates from the current height, setting the layout height on every frame so the
        // section re-lays out as it grows or shrinks.
        ValueAnimator animator = ValueAnimator.ofInt(redirectSection.getHeight(), newHeight);
        animator.addUpdateListener(animation -> {
            ViewGroup.LayoutParams layoutParams = redirectSection.getLayoutParams();
            layoutParams.height = (int) animation.getAnimatedValue();
            redirectSection.setLayoutParams(layoutParams);
        });
        animator.setDuration(duration);
        animator.start();
    }

    @Override
    protected void showRODOMessage() {
        // Once the user accepts, the acceptance is stored, the message is hidden and the redirect
        // section expands. The message is inserted at index 0, the top of the content.
        rodoMessageView = new RODOMessage(this);
        rodoMessageView.setListener(() -> {
            EPSharedPreferences.setRODOAccepted(true);
            hideRODOMessage();
            animateRedirectSection(expandedHeight, 300);
        });
        activityContent.addView(rodoMessageView, 0);
    }

    private void loadParmsFromIntent() {
        String fromIntentValue = getIntent().getStringExtra(FROM_INTENT_KEY);
        if (!StringUtils.isEmpty(fromIntentValue)) {
            ConnectionSearchingParams paramsFromStore = EPApplication.getDataStore().getConnectionSearchingParams();

            // Without previously stored search parameters the extra is ignored.
            if (paramsFromStore != null) {
                // The new search departs now (today's date and time, departure rather than
                // arrival) and copies scope, sorting, travel type, carriers and destination from
                // the stored search. The source is set later by the task.
                ConnectionSearchingParams searchingParams = new ConnectionSearchingParams();
                searchingParams.setDate(new Date());
                searchingParams.setTime(new Date());
                searchingParams.setRadioArrival(false);
                searchingParams.setScope(paramsFromStore.getScope());
                searchingParams.setSortBy(paramsFromStore.getSortBy());
                searchingParams.setTravelType(paramsFromStore.getTravelType());
                searchingParams.setCarrierTypes(paramsFromStore.getCarrierTypes());
                searchingParams.setToEntity(paramsFromStore.getToEntity());
                GetSuggestionsGUITask task = new GetSuggestionsGUITask(fromIntentValue, searchingParams);
                // The lookup runs off the main thread, and the form is filled later through the
                // task's handler.
                future = webServiceExecutor.executeGUITask(task);
            }
        }
        // If both extras are present, the restore below runs first and the task's posted fill,
        // which executes after onCreate, can overwrite it.
        boolean restoreInstance = getIntent().getBooleanExtra("RESTORE_INSTANCE", false);
        if (restoreInstance) {
            ConnectionSearchingFormDataModel searchingParams = EPApplication.getDataStore().getConnectionSearchingFormParams();
            if (searchingParams != null) {
                form.restoreDataModel(searchingParams);
            }
        }
    }

    private boolean shouldShowKolejeBiletyChangeInfo() {
        return EPSharedPreferences.shouldShowChangeToKolejeBiletyInfo() &&
                BuildConfig.APPLICATION_ID.equals("com.kolejeslaskie.epodroznik");
    }

    private void showKolejeBiletyChangeInfo() {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this, R.style.CustomAlertDialog);

        builder.setMessage(R.string.change_to_kolejebilety_info)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog dialog = builder.create();
        // Touching outside does not close the dialog, but the dialog stays cancelable with the
        // back key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void refreshFavourites() {
        // The drawer view receives the favourites and history lists under these two keys.
        Map<String, Collection<ConnectionSearchingHistoryEntry>> favourties = new HashMap<String, Collection<ConnectionSearchingHistoryEntry>>();
        IEPDataStore dataStore = EPApplication.getDataStore();
        favourties.put("FAVOURITES_KEY", dataStore.getHistoryStorage().getSearchingParams().getFavourites());
        favourties.put("HISTORY_KEY", dataStore.getHistoryStorage().getSearchingParams().getHistory());
        favView.init(favourties);
    }

    private void refreshSuggestionHistory(boolean blocked) {
        form.refreshSuggestionsHistoryCheckingStatus(blocked);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        form.dispose();

        // Unbinds only if still connected, and clears the flag so a second unbind cannot happen.
        if (bound) {
            unbindService(mConnection);
            bound = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        form.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears cached routes and results so that returning from the results screen starts with a
        // fresh search.
        form.refreshScope();
        refreshFavourites();
        EPApplication.getDataStore().clearOsmConnectionRoutes();
        EPApplication.getDataStore().clearSearchingConnectionResults();
    }


    @Override
    public void onWebServiceException(Exception ex, int callId) {
        try {
            // If handling the error itself throws, the login screen is opened as a fallback.
            getInProgressComponentsManager().handleCommonException(ex, callId);
        } catch (Exception e) {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    @Override
    public boolean executeTask(int taskId) {
        // No task ids are handled here.
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Pass any configuration change to the drawer toggls
        drawerHandle.onConfigurationChanged(newConfig);
    }

    /**
     * Runs on an executor thread and blocks on the suggestion call, then posts the form fill to
     * the thread that constructed the task. That is the main thread, because the task is created
     * in onCreate.
     */
    private class GetSuggestionsGUITask implements Runnable {

        protected Future<SuggestionList> webServicePending;

        private Handler handler;
        /**
         * Captured when the task is constructed, not when it runs.
         */
        private User user = EPApplication.getDataStore().getUser();
        private String pattern;
        private ConnectionSearchingParams params;

        private GetSuggestionsGUITask(String pattern, ConnectionSearchingParams params) {
            this.pattern = pattern;
            this.params = params;
            this.handler = new Handler();
        }

        @Override
        public void run() {
            // Requests suggestions for the source field of the form.
            GetSuggestionsTask getSuggestionsTask = new GetSuggestionsTask(user, pattern, SearchLocationController.ESRequestKind.SOURCE, SuggestionsRequestType.AUTO, true, null);

            // Cancels any request this task started earlier; on the first run the pending future
            // is still null.
            webServiceExecutor.killFutue(webServicePending);
            webServicePending = webServiceExecutor.executeCallable(getSuggestionsTask);

            pendingGUIHelper.showInProgressDialog(getString(R.string.ep_str_data_getting_in_progress));
            try {
                SuggestionList resultfromWS = webServicePending.get();
                // The first suggestion becomes the source. A null or empty list leaves the source
                // unset, but the form is still filled with the other values.
                if (resultfromWS != null && resultfromWS.getSuggestionsList().size() > 0) {
                    params.setFromEntity(resultfromWS.getSuggestionsList().get(0));
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        form.fill(params);
                    }
                });

            } catch (Exception wsex) {
                //	in case of exception only log it
                ALog.e("E", wsex);
            } finally {
                // After get() returns, the future is done, so the dialog is hidden on both the
                // success and exception paths.
                if (webServicePending == null || webServicePending.isDone())
                    pendingGUIHelper.hideInProgressDialog();
            }
        }
    }

    /**
     * Runs the history check off the main thread, then refreshes the drawer and the form's
     * suggestion history on the UI thread, passing blocked=true.
     */
    private class CheckSuggestionsGUITask implements Runnable {

        @Override
        public void run() {
            new HistoryChecker().checkConnectionHistory();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshFavourites();
                    refreshSuggestionHistory(true);
                }
            });
        }
    }

    @Override
    public void showHelpLayer() {

        // While the drawer is open, help is shown for the favourites view, with the header when
        // one exists; otherwise the default help layer is used.
        if (drawerLayout.isDrawerOpen(favView)) {
            View headerView = getHeader();
            if (headerView != null)
                super.showHelp(favView, getHeader());
            else
                super.showHelp(favView);
        } else
            super.showHelpLayer();

    }

    @Override
    protected boolean shouldCheckForCriticalUpgrade() {
        return true;
    }

    /**
     * Requests the transfer data as soon as the connection is made; a disconnect clears mService
     * and bound, so onDestroy then skips the unbind.
     */
    public class ServiceConnectionImpl implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            mService = new Messenger(service);
            bound = true;
            sendMessage();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {

            mService = null;
            bound = false;
        }
    }

    // logic for moving account between apps

    private void isReferrerKBApp(ReferrerCheckCallback callback) {
        InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(this).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                // Any response code other than OK reports false.
                if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                    try {
                        // Retrieve referrer details
                        ReferrerDetails response = referrerClient.getInstallReferrer();
                        String referrer = response.getInstallReferrer();
                        Log.d("Referrer URL", referrer);
                        // Use URI to parse the referrer and get query parameters
                        Uri referrerUri = Uri.parse("https://dummy.com?" + referrer); // append referrer to a dummy URL for parsing
                        String value = referrerUri.getQueryParameter("source");
                        boolean isKolejebilety = "kolejebilety".equals(value);
                        callback.onResult(isKolejebilety);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        callback.onResult(false); // if there's an error, return false
                    }
                } else {
                    callback.onResult(false); // if the Install Referrer service isn't available
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });
    }

    private void showBannerWithOptions() {
        // The dialog cannot be dismissed without choosing; the positive button starts the service
        // binding and the negative button only logs.
        new AlertDialog.Builder(this, R.style.CustomAlertDialog)
                .setMessage(R.string.move_account_to_ep_acceptance_question)
                .setPositiveButton("Tak", (dialog, which) -> {
                    Log.d("Banner", "User clicked Tak");
                    bindMessengerService();
                })
                .setNegativeButton("Nie", (dialog, which) -> {
                    Log.d("Banner", "User clicked Nie");
                })
                .setCancelable(false) // Prevent the user from dismissing without choosing
                .show();
    }

    private void bindMessengerService() {
        Intent intent = new Intent();
        // An explicit component in another package. It is started as a foreground service and then
        // bound with BIND_AUTO_CREATE, and its callbacks go to mConnection.
        ComponentName componentName = new ComponentName("com.kolejeslaskie.epodroznik", "com.sylelix.epodroznik.messanger.MessengerService");
        intent.setComponent(componentName);
        ContextCompat.startForegroundService(this, intent);
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Handles the service's replies; what 1 carries both the login data and the favourite
     * connections, and other codes go to the default handler.
     */
    private class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    UserLoginData userData = readAuthDataFromMessage(msg);
                    FavouriteConnection[] favouriteConnections = readFavouriteConnectionsFromMessage(msg);

                    // Credentials and favourites are stored before the login screen opens, so they
                    // are in place when it starts.
                    saveAuthDataToPreferences(userData);

                    saveFavouriteConnectionsToPreferences(favouriteConnections);

                    logIn();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }

        private UserLoginData readAuthDataFromMessage(Message msg) {
            // The bundle comes from another process, so the class loader must be set before the
            // parcelable can be rebuilt.
            msg.getData().setClassLoader(UserLoginData.class.getClassLoader());
            return msg.getData().getParcelable("userData");
        }

        private FavouriteConnection[] readFavouriteConnectionsFromMessage(Message msg) {
            msg.getData().setClassLoader(FavouriteConnection[].class.getClassLoader());
            Parcelable[] parcelables = msg.getData().getParcelableArray("favouriteConnections");
            // Copies the array element by element, because a Parcelable[] cannot be cast directly
            // to FavouriteConnection[]; an element of another type throws ClassCastException.
            FavouriteConnection[] result = new FavouriteConnection[parcelables.length];
            for (int i = 0; i < parcelables.length; i++) {
                result[i] = (FavouriteConnection) parcelables[i];
            }
            return result;
        }

        private void saveAuthDataToPreferences(UserLoginData userData) {
            if (shouldUserLoginDataBeSaved(userData)) {
                EPSharedPreferences.setLogin(userData.getLogin());
                EPSharedPreferences.setPassword(userData.getPassword());
                EPSharedPreferences.setShouldLogInTransferredAccount(true);
            }
        }

        private boolean shouldUserLoginDataBeSaved(UserLoginData userData) {
            // Credentials are kept only when the login and password are both non-null and the
            // login is not the default user name.
            return userData.getLogin() != null && userData.getPassword() != null && !userData.getLogin().equals(DI.INSTANCE.getAppProperties().getDefaultUserName());
        }

        private void saveFavouriteConnectionsToPreferences(FavouriteConnection[] favouriteConnections) {
            IEPDataStore dataStore = EPApplication.getDataStore();
            // Each received connection is added to favourites as a history entry.
            for (FavouriteConnection c : favouriteConnections) {
                dataStore.getHistoryStorage().getSearchingParams().addToFavourties(new ConnectionSearchingHistoryEntry(c));
            }
        }
    }

    private void sendMessage() {
        if (!bound) return;
        // Create and send a message to the service, using a supported 'what' value
        Message msg = Message.obtain(null, 1);
        Messenger replyTo = new Messenger(new ConnectionSearchParamsActivity.IncomingHandler());
        msg.replyTo = replyTo;
        try {
            mService.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void logIn() {
        Intent loginActivityIntent = new Intent(this, LoginActivity.class);
        // Login opens with request code 2.
        startActivityForResult(loginActivityIntent, 2);
    }
}
