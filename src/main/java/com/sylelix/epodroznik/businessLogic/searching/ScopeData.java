/*
 * Keeps a bounded, oldest-first list of selected ids and yields one id only when every slot holds
 * that same id. addId evicts from the front to make room, and getScopeIdIfPossible first re-trims
 * in case setMaxSize lowered the bound since the last add.
 */
package com.sylelix.epodroznik.businessLogic.searching;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ScopeData implements Serializable {
    private static final long serialVersionUID = -6185004309097578668L;
    private static final String EMPTY_STRING = "";
    private static final String SEPARATOR = ".";
    private final List<Long> selectedIds;
    private int maxSize;

    public ScopeData(final int maxSize) {
        this.maxSize = maxSize;
        this.selectedIds = new ArrayList<Long>();
    }

    public void addId(Long id) {
        if(id != null) {
            // Evicting before the add caps the list at maxSize: with maxSize 3, [4,5,6] plus 7
            // becomes [5,6,7].
            while(selectedIds.size() >= maxSize) {
                selectedIds.remove(0);
            }
            selectedIds.add(id);
        }
    }

    public Long getScopeIdIfPossible() {
        while(selectedIds.size() > maxSize) {
            selectedIds.remove(0);
        }
        // A value comes back only for a full list: with maxSize 3, [5,5,5] yields 5, while [5,7,5]
        // or a short [5,5] yields null.
        if(selectedIds.size() == maxSize) {
            Long selectedId = selectedIds.get(0);
            for(Long id: selectedIds) {
                if(!selectedId.equals(id))
                    return null;
            }
            return selectedId;
        }
        return null;
    }

    public String stringify() {
        StringBuilder sb = new StringBuilder();
        if(selectedIds.size() > 0) {
            for(Long id: selectedIds) {
                sb.append(id).append(SEPARATOR);
            }
            // Cuts off the trailing separator, so [1,2] gives "1.2" rather than "1.2.".
            return sb.substring(0, sb.length() - 1);
        } else
            return EMPTY_STRING;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }
}
