/*
 * Shows a payer's name, address and email in a table. When onExpand receives false, the table
 * shrinks to just the name row.
 */
package com.sylelix.epodroznik.android.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.datamodel.Payer;

public class SimplePayerView extends TableLayout implements ExpandableView.OnExpandListener {
    private TextView nameView;

    private TextView address;
    private TextView email;

    public SimplePayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.component_payer_view, this);
        nameView = (TextView)findViewById(R.id.component_payer_view_name);
        address = (TextView)findViewById(R.id.component_payer_view_address);
        email = (TextView)findViewById(R.id.component_payer_view_email);
    }

    public void fill(Payer payer) {
        // A null payer, or one missing required data, leaves all three fields empty rather than
        // partly filled.
        if (payer == null || payer.isMissingRequiredData()) {
            nameView.setText("");
            address.setText("");
            email.setText("");
        } else {
            nameView.setText(payer.getForename() + " " + payer.getSurname());
            // The address is built only when a street is present; otherwise it stays empty even if
            // a city is known.
            if (payer.getStreet() != null) {
                String street = payer.getStreet();
                String buildingNumber = payer.getBuildingNumber();
                String postalCode = payer.getPostalCode();
                String cityName = payer.getCityName();
                // Gives two lines: street S, number N, code P and city C produce "ul. S N", then
                // "P C" on the next line.
                address.setText("ul. " + street + " " + buildingNumber + "\n" + postalCode + " " + cityName);
            } else {
                address.setText("");
            }
            email.setText(payer.getEmail());
        }
    }

    @Override
    public void onExpand(boolean flag) {
        // Toggles the parent rows of the address and email views, so any labels in those rows hide
        // with them; the name row stays visible.
        int visibility = flag ? View.VISIBLE : View.GONE;

        ((ViewGroup) address.getParent()).setVisibility(visibility);
        ((ViewGroup) email.getParent()).setVisibility(visibility);
    }
}
