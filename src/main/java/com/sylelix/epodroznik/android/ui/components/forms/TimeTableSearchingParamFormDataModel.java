package com.sylelix.epodroznik.android.ui.components.forms;

import com.sylelix.epodroznik.android.datamodel.TimeTableSearchingParams;

import java.io.Serializable;

/**
 * A snapshot of the timetable search form: the line selector's state and the form's params.
 */
public class TimeTableSearchingParamFormDataModel implements Serializable {

    private static final long serialVersionUID = -1932751180452616032L;

    /** The state LineController.saveDataModel() gave, or null if the selector was never created. */
    private Serializable selectorDataModel;
    private TimeTableSearchingParams params;

    public Serializable getSelectorDataModel() {
        return selectorDataModel;
    }

    public void setSelectorDataModel(Serializable selectorDataModel) {
        this.selectorDataModel = selectorDataModel;
    }

    public TimeTableSearchingParams getParams() {
        return params;
    }

    public void setParams(TimeTableSearchingParams params) {
        this.params = params;
    }
}
