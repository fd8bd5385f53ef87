package com.sylelix.epodroznik.android;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sylelix.epodroznik.android.adapters.IResultListListener;
import com.sylelix.epodroznik.android.common.DateUtils;
import com.sylelix.epodroznik.android.datamodel.ConnectionSearchingParams;
import com.sylelix.epodroznik.android.datamodel.EBuyTicketType;
import com.sylelix.epodroznik.android.datamodel.SearchingResultWithSellingData;
import com.sylelix.epodroznik.android.datamodel.SingleSearchingResult;
import com.sylelix.epodroznik.android.datamodel.autopromotion.AlternativeHeaderResultContent;
import com.sylelix.epodroznik.android.datamodel.suggestions.ESugesstionType;
import com.sylelix.epodroznik.android.datamodel.suggestions.ISugesstion;
import com.sylelix.epodroznik.android.datastore.IEPDataStore;
import com.sylelix.epodroznik.android.ui.activityBases.MainStateActivity;
import com.sylelix.epodroznik.android.ui.components.forms.ConnectionSearchExtender;
import com.sylelix.epodroznik.android.ui.components.forms.ConnectionSearchExtenderController;
import com.sylelix.epodroznik.android.ui.components.forms.ConnectionSearchingFormDataModel;
import com.sylelix.epodroznik.android.ui.components.forms.CurrentUserLocationController;
import com.sylelix.epodroznik.android.ui.components.searchingResult.ListSearchingResultViewController;
import com.sylelix.epodroznik.android.webservice.DataModelConverter;
import com.sylelix.epodroznik.android.webservice.IWebServiceListener;
import com.sylelix.epodroznik.android.webservice.WebServiceHelper;
import com.sylelix.epodroznik.android.webservice.task.ExternalSalesSystemTaskFactory;
import com.sylelix.epodroznik.android.webservice.task.TraceableObjectTaskFactory;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSUserInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The results of the connection search whose params the search screen left in the data store:
 * the list with earlier and later pages, the bar (earlier, later, change criteria, the way back),
 * the alternative header the server may send, and "nothing found". A row opens the connection
 * details; its buy button the ticket purchase or the external sale system.
 */
public class ConnectionSearchResultActivity extends MainStateActivity
        implements IWebServiceListener, IResultListListener, ConnectionSearchExtenderController {

    public static final String SEARCH_RESULT_INDEX_KEY = "SEARCH_RESULT_INTENT_KEY";

    private static final int SEARCH_TASK_ID = 1;
    private static final int EARLIER_TASK_ID = 2;
    private static final int LATER_TASK_ID = 3;

    private ListSearchingResultViewController resultsController;
    private ConnectionSearchExtender extender;
    private View emptyView;
    private ConnectionSearchingParams params;
    private SearchingResultWithSellingData results;
    private boolean searching;

    public ConnectionSearchResultActivity() {
        super(true, true, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connection_search_results);
        params = EPApplication.getDataStore().getConnectionSearchingParams();
        if (params == null) {
            finish();
            return;
        }
        resultsController = new ListSearchingResultViewController(this, this);
        ((FrameLayout) findViewById(R.id.activity_connection_search_results_list)).addView(resultsController.getView(),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView = findViewById(R.id.activity_connection_search_results_empty);
        extender = (ConnectionSearchExtender) findViewById(R.id.activity_connection_search_results_extender);
        extender.setController(this);
        extender.showReturnConnectionButton(true);
        useCurrentLocation();
        search(SEARCH_TASK_ID);
    }

    /**
     * "My location" as from or to is replaced by the fix the search form passed along.
     */
    private void useCurrentLocation() {
        CurrentUserLocationController locationController = EPApplication.getDataStore().getPassedCurrentUserLocationController();
        ISugesstion location = locationController != null ? locationController.getCurrentLocation() : null;
        if (location != null) {
            if (isCurrentLocation(params.getFromEntity())) {
                params.setFromEntity(location);
            }
            if (isCurrentLocation(params.getToEntity())) {
                params.setToEntity(location);
            }
        }
    }

    private static boolean isCurrentLocation(ISugesstion place) {
        return place != null && place.getType() == ESugesstionType.CURRENT_LOCATION;
    }

    /**
     * The first search takes the form's time; the earlier page asks for connections arriving
     * before the earliest known arrival, the later one for those departing after the latest known
     * departure (the timestamps of the server's last answer).
     */
    private void search(final int taskId) {
        if (searching) {
            return;
        }
        final Date time;
        final boolean arrival;
        if (taskId == SEARCH_TASK_ID || results == null) {
            time = DateUtils.mergeTimeAndDate(params.getTime(), params.getDate());
            arrival = params.isRadioArrival();
            resultsController.clear();
            emptyView.setVisibility(View.GONE);
        } else if (taskId == EARLIER_TASK_ID) {
            time = new Date(results.getNextBackwardTimestamp());
            arrival = true;
        } else {
            time = new Date(results.getNextForwardTimestamp());
            arrival = false;
        }
        searching = true;
        resultsController.showInProgress(taskId == LATER_TASK_ID);
        extender.setExtendButtonsAvailability(false, false);

        final ISugesstion from = params.getFromEntity();
        final ISugesstion to = params.getToEntity();
        final PWSUserInfo user = DataModelConverter.convertUserInfo(EPApplication.getDataStore().getUser().getUserInfo());
        final Callable<SearchingResultWithSellingData> call = new Callable<SearchingResultWithSellingData>() {
            @Override
            public SearchingResultWithSellingData call() throws Exception {
                return WebServiceHelper.getWebService().searchConnections(from.getName(), from.getLatitude(),
                        from.getLongitude(), to.getName(), to.getLatitude(), to.getLongitude(), time, arrival,
                        params.getCarrierTypes(), params.isFocusedOnSellable(), params.getTravelType(), user);
            }
        };
        final Handler handler = new Handler();
        getWSTaskManager().executeGUITask(new Runnable() {
            @Override
            public void run() {
                try {
                    final SearchingResultWithSellingData answer = getWSTaskManager().executeCallable(call).get();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onAnswer(taskId, answer);
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            searching = false;
                            resultsController.hideInProgress();
                            extender.setExtendButtonsAvailability(true, true);
                            getInProgressComponentsManager().handleOnlyCommonExceptions(e, taskId);
                        }
                    });
                }
            }
        });
    }

    private void onAnswer(int taskId, SearchingResultWithSellingData answer) {
        searching = false;
        if (isFinishing()) {
            return;
        }
        if (taskId == SEARCH_TASK_ID || results == null) {
            results = answer != null ? answer : new SearchingResultWithSellingData();
        } else {
            // The merge keeps arrival-ordered pages in front and departure-ordered ones behind.
            ConnectionSearchingParams pageParams = new ConnectionSearchingParams();
            pageParams.setDate(params.getDate());
            pageParams.setRadioArrival(taskId == EARLIER_TASK_ID);
            results.mergeAndUpdateResults(answer, pageParams);
        }
        results.sort(results.getSortingKeys(params.getSortBy()), false);
        List<SingleSearchingResult> list = results.getResults() != null ? results.getResults()
                : new ArrayList<SingleSearchingResult>();
        EPApplication.getDataStore().setConnectionSearchingResults(list);

        resultsController.hideInProgress();
        resultsController.fill(params, list);
        resultsController.fillAlternatives(results.getAlternativeResult());
        emptyView.setVisibility(results.hasResults() || results.getAlternativeResult() != null ? View.GONE : View.VISIBLE);
        extender.setExtendButtonsAvailability(results.getNextBackwardTimestamp() != null,
                results.getNextForwardTimestamp() != null);
    }

    @Override
    public void onResultItemClicked(SingleSearchingResult result) {
        Intent intent = new Intent(this, ConnectionDetailsActivity.class);
        intent.putExtra(SEARCH_RESULT_INDEX_KEY, results.getResults().indexOf(result));
        startActivity(intent);
    }

    /**
     * A sellable result is bought here (the ticket definition) or in the carrier's own sale system;
     * the pick is traced either way.
     */
    @Override
    public void onResultBuyButtonClicked(SingleSearchingResult result) {
        buy(this, result, results.getResults().indexOf(result));
    }

    static void buy(MainStateActivity activity, SingleSearchingResult result, int index) {
        if (result.getResultCanBeBought() != SingleSearchingResult.ESellingStatus.SELLABLE) {
            return;
        }
        IEPDataStore dataStore = EPApplication.getDataStore();
        if (result.getTraceObject() != null) {
            activity.getWSTaskManager().executeGUITask(new TraceableObjectTaskFactory()
                    .getSaveTraceableObjectTask(result.getTraceObject(), dataStore.getUser()));
        }
        if (result.getBuyTicketType() == EBuyTicketType.EXTERNAL) {
            activity.getWSTaskManager().executeGUITask(new ExternalSalesSystemTaskFactory().getOpenExternalSaleSystemLinkTask(
                    result.getExternalSaleSystemLinkDataBag(), dataStore.getUser(), activity,
                    activity.getInProgressComponentsManager()));
        } else {
            Intent intent = new Intent(activity, DefineTicketsActivity.class);
            intent.putExtra(SEARCH_RESULT_INDEX_KEY, index);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onSearchEalierClicked() {
        onSearchEarlier();
    }

    @Override
    public void onSearchLaterClicked() {
        onSearchLater();
    }

    /**
     * The server's banner: the same as its link, which the banner's script opens itself.
     */
    @Override
    public void onAlternativeResultClicked(AlternativeHeaderResultContent content) {
    }

    /**
     * Back to the search screen, started anew (not only brought to the front) so that it restores
     * its form from the data store, the way back's swapped places included.
     */
    @Override
    public void onChangeCriteria() {
        Intent intent = new Intent(this, ConnectionSearchParamsActivity.class);
        intent.putExtra("RESTORE_INSTANCE", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onSearchEarlier() {
        search(EARLIER_TASK_ID);
    }

    @Override
    public void onSearchLater() {
        search(LATER_TASK_ID);
    }

    /**
     * Searches the way back: from and to swapped, stored as the search (and in the history) so that
     * "change criteria" shows it.
     */
    @Override
    public void onBackway() {
        if (searching) {
            return;
        }
        ISugesstion from = params.getFromEntity();
        params.setFromEntity(params.getToEntity());
        params.setToEntity(from);
        IEPDataStore dataStore = EPApplication.getDataStore();
        dataStore.getHistoryStorage().getSearchingParams().addToHistory(params);
        dataStore.setConnectionSearchingParams(params);
        ConnectionSearchingFormDataModel formModel = new ConnectionSearchingFormDataModel();
        formModel.setParams(params);
        dataStore.setConnectionSearchingFormParams(formModel);
        results = null;
        search(SEARCH_TASK_ID);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        extender.changeOrientation(newConfig.orientation);
        resultsController.onOrientationChanged(newConfig.orientation);
    }

    @Override
    public void onBackPressed() {
        resultsController.onBack();
        super.onBackPressed();
    }

    @Override
    public void onWebServiceException(Exception ex, int callId) {
        getInProgressComponentsManager().handleOnlyCommonExceptions(ex, callId);
    }

    /**
     * Retry after a network problem.
     */
    @Override
    public boolean executeTask(int taskId) {
        search(taskId);
        return true;
    }
}
