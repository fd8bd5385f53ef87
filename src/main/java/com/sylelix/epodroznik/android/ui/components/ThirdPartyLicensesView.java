package com.sylelix.epodroznik.android.ui.components;

import android.content.Context;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.ViewUtils;

/**
 * Lists the outside libraries the app uses with their licences.
 */
public class ThirdPartyLicensesView extends TextView {

    public ThirdPartyLicensesView(Context context) {
        super(context);
        ViewUtils.setTextExtendedAppearance(context, this, R.style.DialogTextView);
        setText(R.string.ep_str_about_third_party_licenses_list);
    }
}
