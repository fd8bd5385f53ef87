/*
 * Wraps a NullPointerException raised while reading a DefineTicketDataModel. The exception's
 * message is replaced with diagnostic text built once at construction: the product tab count, the
 * active tab, and the source and target route ids of each sub-stick entry.
 */
package com.sylelix.epodroznik.android.ui.components.forms.ticketdefine;

import com.sylelix.epodroznik.android.datamodel.SubStickSellingData;

import java.util.List;

public class InvalidDataModelStateException extends IllegalStateException {
   
    private static final long serialVersionUID = 1L;
    
    private final String diagnosticMessage;
    
    public InvalidDataModelStateException(final DefineTicketDataModel dataModel, 
            final int activeProductTab, final NullPointerException exc) {
        super(exc);
        // Built eagerly, so the data model is read while the failing state still exists.
        this.diagnosticMessage = getDiagnosticSearchData(dataModel, activeProductTab);
    }

    @Override
    public String getMessage() {
        return diagnosticMessage;
    }
    
    private String getDiagnosticSearchData(final DefineTicketDataModel dataModel, final int activeProductTab) {
        final StringBuilder diagnostic = new StringBuilder(
                "Diagnostic data:\nSize of productTabDataModelList: ");
        final List<SubStickSellingData> subSticksSellingData = dataModel
                .getSubStickSellingDataList();

        diagnostic.append(dataModel.getProductTabsCount()).append("\nActive product tab: ");
        diagnostic.append(activeProductTab).append("\nSubstickSellingData:");

        // Each entry is appended as source route id, an arrow, target route id and a trailing
        // space.
        for (SubStickSellingData sbsd : subSticksSellingData) {
            diagnostic.append("source/target RouteId: ");
            diagnostic.append(sbsd.getSourceStop().getRouteId()).append("->");
            diagnostic.append(sbsd.getTargetStop().getRouteId()).append(" ");
        }
        return diagnostic.toString();
    }
}
