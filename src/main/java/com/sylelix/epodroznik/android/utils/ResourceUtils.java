package com.sylelix.epodroznik.android.utils;

import android.content.Context;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.datamodel.EPTiDocType;

/**
 * Texts of the app's enums.
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    /**
     * @return the name of the identity document, "" for null
     */
    public static String getDocTypeName(Context context, EPTiDocType docType) {
        if (docType == null) {
            return "";
        }
        switch (docType) {
            case NAME:
                return context.getString(R.string.ep_str_doc_type_name);
            case ID:
                return context.getString(R.string.ep_str_doc_type_id);
            case PASSPORT:
                return context.getString(R.string.ep_str_doc_type_passport);
            default:
                return docType.name();
        }
    }
}
