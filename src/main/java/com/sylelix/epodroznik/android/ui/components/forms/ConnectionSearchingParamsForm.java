package com.sylelix.epodroznik.android.ui.components.forms;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.sylelix.epodroznik.android.EPApplication;
import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.datamodel.ConnectionSearchingParams;
import com.sylelix.epodroznik.android.datamodel.EResultsSortType;
import com.sylelix.epodroznik.android.datamodel.ESearchCarrierTypes;
import com.sylelix.epodroznik.android.datamodel.ESearchTypeScope;
import com.sylelix.epodroznik.android.datamodel.ETravelType;
import com.sylelix.epodroznik.android.datamodel.suggestions.ESugesstionType;
import com.sylelix.epodroznik.android.datamodel.suggestions.ISugesstion;
import com.sylelix.epodroznik.android.datastore.history.ConnectionsFavourtiesStorage;
import com.sylelix.epodroznik.android.ui.components.ExtendedSearchOptions;
import com.sylelix.epodroznik.android.ui.components.SuggestionView;
import com.sylelix.epodroznik.android.ui.components.ToggleView;
import com.sylelix.epodroznik.android.ui.components.dialogs.DialogBase;
import com.sylelix.epodroznik.android.ui.components.selectors.LocationSelector;
import com.sylelix.epodroznik.android.ui.components.selectors.SearchLocationController;
import com.sylelix.epodroznik.android.ui.components.selectors.SearchLocationController.ESRequestKind;
import com.sylelix.epodroznik.android.ui.components.selectors.SelectorBase;

import java.util.Arrays;
import java.util.List;

/**
 * The connection search form: from and to (picked from the server's suggestions, the history or
 * "my location"), date and time, and the extended options under the toggle.
 */
public class ConnectionSearchingParamsForm extends SearchingParamsForm implements IForm<ConnectionSearchingParams> {

    private SuggestionView fromView;
    private SuggestionView toView;
    private Button dateButton;
    private ExtendedSearchOptions options;

    private ISugesstion from;
    private ISugesstion to;
    private LocationSelector fromSelector;
    private LocationSelector toSelector;
    private CurrentUserLocationController locationController;

    public ConnectionSearchingParamsForm(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeLayoutBasics(context, R.layout.component_form_connection_search_params);
        if (!isInEditMode()) {
            retrieveComponents();
            setPlace(ESRequestKind.SOURCE, null);
            setPlace(ESRequestKind.DESTINATION, null);
            options.setIsArrival(false);
            options.setSortType(EResultsSortType.DEPARTURE_TIME);
            options.setSelectedTravelType(ETravelType.NORMAL);
            options.setSelectedCarrierTypes(Arrays.asList(ESearchCarrierTypes.ALL));
            updateDateButton();
        }
    }

    private void retrieveComponents() {
        fromView = (SuggestionView) findViewById(R.id.component_form_connection_search_params_from);
        toView = (SuggestionView) findViewById(R.id.component_form_connection_search_params_to);
        dateButton = (Button) findViewById(R.id.component_form_connection_search_params_date);
        options = (ExtendedSearchOptions) findViewById(R.id.component_form_connection_search_params_extended_options);
        ToggleView toggle = (ToggleView) findViewById(R.id.component_form_connection_search_params_extended_toggle_button);
        toggle.setToggledView(options);

        OnClickListener handler = new OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.component_form_connection_search_params_from) {
                    openPlaceSelector(ESRequestKind.SOURCE);
                } else if (id == R.id.component_form_connection_search_params_to) {
                    openPlaceSelector(ESRequestKind.DESTINATION);
                } else if (id == R.id.component_form_connection_search_params_date) {
                    DialogBase dialog = getSelectorDialog();
                    dialog.setTitle(R.string.ep_str_search_date_title);
                    dialog.setContent(getDateSelector(), 0);
                    dialog.show();
                }
            }
        };
        fromView.setOnClickListener(handler);
        toView.setOnClickListener(handler);
        dateButton.setOnClickListener(handler);
    }

    private ConnectionsFavourtiesStorage getHistory() {
        return EPApplication.getDataStore().getHistoryStorage().getSearchingParams();
    }

    private CurrentUserLocationController getLocationController() {
        if (locationController == null) {
            locationController = new CurrentUserLocationController(getContext());
        }
        return locationController;
    }

    private LocationSelector getPlaceSelector(final ESRequestKind kind) {
        LocationSelector selector = kind == ESRequestKind.SOURCE ? fromSelector : toSelector;
        if (selector == null) {
            final SearchLocationController controller = new SearchLocationController(getContext(), kind);
            selector = new LocationSelector(getContext(), controller, getLocationController());
            selector.setListener(new SelectorBase.ILocationSelectionListener() {
                @Override
                public void onSearchTextIsEmpty() {
                    controller.setResultsMapName(getHistory().getSuggestionHistory(kind));
                }
            });
            selector.setOnResultListener(new SelectorBase.OnLocationSelectionResut<ISugesstion>() {
                @Override
                public void onResult(ISugesstion place) {
                    setPlace(kind, place);
                    getHistory().addSuggestionToHistory(kind, place);
                    hideSelectorDialog();
                }
            });
            if (kind == ESRequestKind.SOURCE) {
                fromSelector = selector;
            } else {
                toSelector = selector;
            }
        }
        return selector;
    }

    private void openPlaceSelector(ESRequestKind kind) {
        LocationSelector selector = getPlaceSelector(kind);
        DialogBase dialog = getSelectorDialog();
        dialog.setTitle(kind == ESRequestKind.SOURCE ? R.string.ep_str_search_from_title : R.string.ep_str_search_to_title);
        dialog.setContent(selector, 0);
        dialog.show();
    }

    private void setPlace(ESRequestKind kind, ISugesstion place) {
        SuggestionView view = kind == ESRequestKind.SOURCE ? fromView : toView;
        if (kind == ESRequestKind.SOURCE) {
            from = place;
        } else {
            to = place;
        }
        if (place != null) {
            view.fill(place);
            view.setError(null);
        } else {
            view.fill(getContext().getString(kind == ESRequestKind.SOURCE ? R.string.ep_str_search_from_hint
                    : R.string.ep_str_search_to_hint));
        }
    }

    /**
     * Set only while "my location" is the from or the to place.
     */
    public CurrentUserLocationController getCurrentUserLocationController() {
        boolean usesLocation = (from != null && from.getType() == ESugesstionType.CURRENT_LOCATION)
                || (to != null && to.getType() == ESugesstionType.CURRENT_LOCATION);
        return usesLocation ? getLocationController() : null;
    }

    public void setSupportedCarrierTypes(List<ESearchCarrierTypes> carrierTypes) {
        options.setVisibleCarrierTypes(carrierTypes);
    }

    public void setCarrierTypeSelectorEnabled(boolean enabled) {
        options.setCarrierTypeSelectorEnabled(enabled);
    }

    public void setFocusedOnSellableSelectorEnabled(boolean enabled) {
        options.setFocusedOnSellableSelectorEnabled(enabled);
    }

    @Override
    public ConnectionSearchingParams getFormData() {
        ConnectionSearchingParams params = new ConnectionSearchingParams();
        params.setDate(getSearchDate());
        params.setTime(getSearchTime());
        params.setRadioArrival(options.getIsArrival());
        params.setScope(getScope());
        params.setSortBy(options.getSortType());
        params.setTravelType(options.getSelectedTravelType());
        params.setCarrierTypes(options.getSelectedCarrierTypes());
        params.setFocusedOnSellable(options.isFocusedOnSellable());
        params.setFromEntity(from);
        params.setToEntity(to);
        return params;
    }

    @Override
    public void clearForm() {
        setPlace(ESRequestKind.SOURCE, null);
        setPlace(ESRequestKind.DESTINATION, null);
    }

    @Override
    public boolean isModified() {
        return true;
    }

    /**
     * Both places are required and must differ; each error shows on its field.
     */
    @Override
    public boolean isValid() {
        boolean valid = true;
        if (from == null) {
            fromView.setError(getContext().getString(R.string.ep_val_field_requied));
            valid = false;
        }
        if (to == null) {
            toView.setError(getContext().getString(R.string.ep_val_field_requied));
            valid = false;
        } else if (to.equals(from)) {
            toView.setError(getContext().getString(R.string.ep_str_search_same_places));
            valid = false;
        }
        return valid;
    }

    @Override
    public void fill(ConnectionSearchingParams params) {
        setPlace(ESRequestKind.SOURCE, params.getFromEntity());
        setPlace(ESRequestKind.DESTINATION, params.getToEntity());
        setSearchDate(params.getDate());
        setSearchTime(params.getTime() != null ? params.getTime() : params.getDate());
        options.setIsArrival(params.isRadioArrival());
        if (params.getSortBy() != null) {
            options.setSortType(params.getSortBy());
        }
        if (params.getTravelType() != null) {
            options.setSelectedTravelType(params.getTravelType());
        }
        if (params.getCarrierTypes() != null) {
            options.setSelectedCarrierTypes(params.getCarrierTypes());
        }
        options.setFocusedOnSellable(params.isFocusedOnSellable());
        setScope(params.getScope());
        updateDateButton();
    }

    public ConnectionSearchingFormDataModel saveDataModel() {
        ConnectionSearchingFormDataModel model = new ConnectionSearchingFormDataModel();
        model.setParams(getFormData());
        return model;
    }

    public void restoreDataModel(ConnectionSearchingFormDataModel model) {
        if (model.getParams() != null) {
            fill(model.getParams());
        }
    }

    public void onPause() {
        hideSelectorDialog();
    }

    /**
     * After the history check, an open selector showing the history shows it again.
     */
    public void refreshSuggestionsHistoryCheckingStatus(boolean addedToHistory) {
        for (LocationSelector selector : new LocationSelector[] { fromSelector, toSelector }) {
            if (addedToHistory && selector != null && TextUtils.isEmpty(selector.getSearchText())) {
                selector.refresh();
            }
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        if (fromSelector != null) {
            fromSelector.dispose();
        }
        if (toSelector != null) {
            toSelector.dispose();
        }
    }

    @Override
    protected ESearchTypeScope initializeScopeType() {
        return ESearchTypeScope.CONNECTION_SEARCH;
    }

    /**
     * The connection form has no scope button; its scope travels in the params only.
     */
    @Override
    protected void updateScopeButton() {
    }

    @Override
    protected void updateDateButton() {
        updateDateButtonText(dateButton);
    }
}
