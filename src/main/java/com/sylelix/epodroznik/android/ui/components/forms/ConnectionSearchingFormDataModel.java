package com.sylelix.epodroznik.android.ui.components.forms;

import com.sylelix.epodroznik.android.datamodel.ConnectionSearchingParams;

import java.io.Serializable;

/**
 * A snapshot of the connection search form, kept in the data store so that the form can be
 * restored after "change criteria".
 */
public class ConnectionSearchingFormDataModel implements Serializable {

    private static final long serialVersionUID = 4019823470192384751L;

    private ConnectionSearchingParams params;

    public ConnectionSearchingParams getParams() {
        return params;
    }

    public void setParams(ConnectionSearchingParams params) {
        this.params = params;
    }
}
