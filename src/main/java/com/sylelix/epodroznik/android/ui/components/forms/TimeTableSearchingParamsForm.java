/*
 * Timetable search form in which the user picks a scope, then a stop or line through a lazily
 * created LineSelector, then a date and time. One click handler opens the shared selector dialog
 * from the base class with different content per button, and the line selector opens only once a
 * scope is chosen. The chosen stop is kept in point, which is set by the selector's result
 * listener or by fill and is required by isValid together with the scope. getFormData packs the
 * date, time, offset and stop into TimeTableSearchingParams. saveDataModel and restoreDataModel
 * carry that data and the selector controller state, so the form can be rebuilt.
 */
package com.sylelix.epodroznik.android.ui.components.forms;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.sylelix.epodroznik.android.DI;
import com.sylelix.epodroznik.android.EPApplication;
import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.datamodel.ESearchTypeScope;
import com.sylelix.epodroznik.android.datamodel.TimeTableSearchingParams;
import com.sylelix.epodroznik.android.datamodel.suggestions.ISugesstion;
import com.sylelix.epodroznik.android.datamodel.suggestions.TTStopSuggestion;
import com.sylelix.epodroznik.android.datastore.history.TimeTableFavouritesStorage;
import com.sylelix.epodroznik.android.help.HelpDataProvider;
import com.sylelix.epodroznik.android.ui.components.SuggestionView;
import com.sylelix.epodroznik.android.ui.components.dialogs.DialogBase;
import com.sylelix.epodroznik.android.ui.components.selectors.DateSelector;
import com.sylelix.epodroznik.android.ui.components.selectors.LineController;
import com.sylelix.epodroznik.android.ui.components.selectors.LineSelector;
import com.sylelix.epodroznik.android.ui.components.selectors.SelectorBase;

import java.util.List;

public class TimeTableSearchingParamsForm extends SearchingParamsForm
        implements IForm<TimeTableSearchingParams> {

    private Button scopeButton;
    private SuggestionView lineButton;
    private Button dateButton;

    private LineSelector lineSelector;
    private TTStopSuggestion point;

    public TimeTableSearchingParamsForm(Context context, AttributeSet attrs) {
        super(context, attrs);

        initializeLayoutBasics(context, R.layout.component_form_time_table_searching_params);
        
        // In layout-editor preview the child views are not looked up, so the buttons stay null;
        // refreshScope still runs, which is why updateScopeButton checks scopeButton for null.
        if (!isInEditMode()) {
            retrieveComponenets();
            updateDateButtonText(dateButton);
        }
        
        refreshScope();

    }

    @Override
	protected DateSelector createDateSelector() {
		// Both pickers are switched on, so the user picks a time as well as a date.
		DateSelector selector = super.createDateSelector();
		selector.setTimePicketEnabled(true);
		selector.setDatePicketEnabled(true);
		return selector;
	}
	
    private void retrieveComponenets() {

        View.OnClickListener handler = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // One dialog serves all three buttons; each case replaces its content before show.
                DialogBase selectorDialog = getSelectorDialog();

                switch (v.getId()) {

                    case R.id.component_time_table_search_param_date:
                        selectorDialog.setContent(getDateSelector(), 0);
                        selectorDialog.show();
                        break;

                    case R.id.component_time_table_search_param_line_stop_view:

                        // The line selector has to be bound to a scope, so with none chosen the
                        // error is shown on the scope button and no dialog opens.
                        if (getScope() == null) {
                            scopeButton.setError(getContext().getString(
                                    R.string.ep_val_field_requied));

                        } else {
                            // createLineSelector builds the selector only once, but setScope runs
                            // on every opening so a scope changed since then is applied.
                            createLineSelector();
                            lineSelector.setScope(getScope());
                            selectorDialog.setTitle(R.string.ep_str_line_stop_seletor_title);
                            selectorDialog.setContent(lineSelector, 0);
                            selectorDialog.show();
                        }
                        break;

                    case R.id.component_time_table_search_param_scope:
                        selectorDialog.setContent(getScopeSelector(), 0);
                        selectorDialog.setTitle(R.string.ep_str_city_selector_title);
                        selectorDialog.show();
                        break;

                }

            }
        };

        scopeButton = (Button) findViewById(R.id.component_time_table_search_param_scope);
        lineButton = (SuggestionView) findViewById(R.id.component_time_table_search_param_line_stop_view);
        dateButton = (Button) findViewById(R.id.component_time_table_search_param_date);

        scopeButton.setOnClickListener(handler);
        lineButton.setOnClickListener(handler);
        dateButton.setOnClickListener(handler);
    }

    /**
     * The selector is built once and kept, so its controller state survives between openings and
     * can be saved or restored.
     */
    private void createLineSelector() {
        if (lineSelector == null) {

            final LineController controller = new LineController(getContext(), getContext()
                    .getResources().getConfiguration().locale);
            lineSelector = new LineSelector(getContext(), controller);

            HelpDataProvider.attachDescriptionsFromXMLAndLog(lineSelector,
                    R.xml.help_timetable_search_param_stop_line);

            final SelectorBase.OnLocationSelectionResut resultListener =
                    new SelectorBase.OnLocationSelectionResut<ISugesstion>() {

                        @Override
                        public void onResult(ISugesstion location) {

                            // Results are taken to be TTStopSuggestion; any other ISugesstion type
                            // would throw ClassCastException here.
                            point = (TTStopSuggestion) location;
                            // Clears a required-field error left by an earlier isValid call.
                            lineButton.setError(null);
                            setLocationData(lineButton, location);
                            addToSuggestionHistory(location);

                            // Besides the local history, the timetable scope data manager is told
                            // about the selection.
                            DI.INSTANCE.getScopeDataAccessor()
                                    .getScopeDataManagerForTimetables()
                                    .notifySuggestionSelected(location);

                            getSelectorDialog().hide();
                        }
                    };
            lineSelector.setOnResultListener(resultListener);

            lineSelector.setListener(new SelectorBase.ILocationSelectionListener() {

                @Override
                public void onSearchTextIsEmpty() {
                    lineSelector.setSideBarVisibility(false);
                    lineSelector.setTypeBarVisibility(false);
                    lineSelector.switchViewToList();
                    fillSelectorWithSelectedHistory(lineSelector, controller);
                }
            });
        }
    }

    private void addToSuggestionHistory(ISugesstion location) {
        EPApplication.getDataStore().getHistoryStorage()
                .getTimeTableParams().addSuggestionToHistory(location);
    }

    /**
     * With history present, the header gets the last-selected label and the controller is given
     * the history list; without it only the header is cleared and the controller's results are
     * left as they are.
     */
    private void fillSelectorWithSelectedHistory(LineSelector lineSelector,
            LineController controller) {
        TimeTableFavouritesStorage history =
                EPApplication.getDataStore().getHistoryStorage().getTimeTableParams();
        if (history.hasSuggestionHistory()) {
            List<ISugesstion> timeTablesHistory = history.getSuggestionHistory();
            lineSelector.setHeaderText(getContext().getString(
                    R.string.ep_str_suggestion_selector_last_selected_time_table));
            controller.setResultsMapName(timeTablesHistory);
        } else {
            lineSelector.setHeaderText(null);
        }
    }

    /**
     * A null suggestion puts the default line-button label back.
     */
    private void setLocationData(SuggestionView suggestionView, ISugesstion data) {
        if (data != null) {
            suggestionView.fill(data);
        } else {
            suggestionView.fill(getContext().getString(
                    R.string.ep_str_time_table_searching_params_form_line_button));
        }
    }

    /**
     * point can still be null here; the stop is checked only by isValid, so callers should
     * validate first.
     */
    @Override
    public TimeTableSearchingParams getFormData() {
        // The first argument is the date (fill reads it with getDate()).
        return new TimeTableSearchingParams(getSearchDate(), getSearchTime(), getSearchOffset(),
                point);
    }

    @Override
    public void clearForm() {
    }

    @Override
    public boolean isModified() {
        return true;
    }

    /**
     * Both checks always run, so a missing stop and a missing scope are marked on screen in one
     * pass; the result is false if either is missing.
     */
    @Override
    public boolean isValid() {
        boolean isValid = true;

        if (point == null) {
            lineButton.setError(getContext().getString(R.string.ep_val_field_requied));
            isValid = false;
        }

        if (getScope() == null) {
            scopeButton.setError(getContext().getString(R.string.ep_val_field_requied));
            isValid = false;
        }

        return isValid;
    }

    /**
     * The line selector exists only if it was opened or restored, hence the null check.
     */
    @Override
    public void dispose() {
        super.dispose();
        if (lineSelector != null) {
            lineSelector.dispose();
        }
    }

    @Override
    protected ESearchTypeScope initializeScopeType() {
        return ESearchTypeScope.TIMETABLE_SEARCH;
    }

    @Override
    protected void updateScopeButton() {
        // Skipped until the buttons exist and a scope is chosen; it also clears any required-field
        // error on the scope button.
        if (scopeButton != null && getScope() != null) {
            setScopeText(scopeButton, getScope().getName(), 0.6f);
            scopeButton.setError(null);
        }
    }

    @Override
    protected void updateDateButton() {
        updateDateButtonText(dateButton);
    }

    /**
     * A null stop in the model shows the default button label through setLocationData.
     */
    @Override
    public void fill(TimeTableSearchingParams model) {
        point = model.getStop();

        setLocationData(lineButton, point);
        setSearchDate(model.getDate());
        setSearchTime(model.getTime());

        updateDateButton();
    }

    public TimeTableSearchingParamFormDataModel saveDataModel() {
        TimeTableSearchingParamFormDataModel formModel =
                new TimeTableSearchingParamFormDataModel();

        // Selector state is saved only if the selector was ever created; the form params are
        // always saved.
        if (lineSelector != null) {
            formModel.setSelectorDataModel(lineSelector.getController().saveDataModel());
        }
        formModel.setParams(getFormData());

        return formModel;
    }

    public void restoreDataModel(TimeTableSearchingParamFormDataModel model) {
        if (model.getSelectorDataModel() != null) {
            // The selector is created before its controller state is restored, so a later click
            // reuses that same restored instance.
            createLineSelector();
            lineSelector.getController().restoreDataModel(model.getSelectorDataModel());

        }
        if (model.getParams() != null) {
            fill(model.getParams());
        }
    }

    private void refreshSelectorHistory(boolean addedToHistory, LineSelector lineSelector) {
        if (lineSelector != null) {
            // History is refilled only when something was added and the search box is empty, so
            // results of a typed query are not replaced.
            if (addedToHistory && TextUtils.isEmpty(lineSelector.getSearchText())) {
                fillSelectorWithSelectedHistory(lineSelector, lineSelector.getController());
            }
        }
    }

    /**
     * Does nothing when the line selector has not been created yet.
     */
    public void refreshSuggestionsHistoryCheckingStatus(boolean addedToHistory) {
        refreshSelectorHistory(addedToHistory, this.lineSelector);
    }


}
