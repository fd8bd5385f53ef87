/*
 * Renders one carrier's contact card: it inflates a fixed layout, caches its text views, and fills
 * them from a CarrierCard, hiding each contact row whose cleaned value is empty. Taps on the
 * email, phone, web page, add-contact and regulations views go through one shared listener. That
 * listener launches system intents or forwards to a regulations controller. setCarrier must run
 * before any tap, because the listener reads the stored carrier and the texts setCarrier wrote.
 * setController both supplies the controller and shows or hides the regulations row.
 */
package com.sylelix.epodroznik.android.ui.components.forms;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.StringUtils;
import com.sylelix.epodroznik.android.datamodel.CarrierCard;
import com.sylelix.epodroznik.android.datamodel.suggestions.Address;
import com.sylelix.epodroznik.android.ui.components.reservationsummary.IRegulationsViewController;
import com.sylelix.epodroznik.android.webservice.DataModelConverter;

public class CarrierView extends RelativeLayout
{
    /**
     * Inflation has to come before retrieveComponenets, because findViewById only finds the
     * layout's children after inflate has attached them to this view.
     */
    public CarrierView(Context context)
    {
        super(context);
        
        initializeLayoutBasics(context);
        
        retrieveComponenets();
    }
    
    /**
     * Fills every row from carrier and keeps it for later clicks. carrier and its address must be
     * non-null. A non-null realizedBy replaces the plain name with a formatted "realized by" text.
     */
    public void setCarrier(CarrierCard carrier, String realizedBy)
    {
        CharSequence carrierCardName = carrier.getCarrierName();
        
        if (realizedBy != null)
        {
            // Spaces in the carrier name become non-breaking spaces, so the name is not wrapped
            // across lines inside the formatted text.
            String nonBreaking = getContext().getString(R.string.ep_connection_realized_by, realizedBy, carrier.getCarrierName().replace(' ', '\u00a0'));
            Spannable spanned = new SpannableStringBuilder(nonBreaking);
            // The span starts realizedBy.length() + 2 characters into the formatted text and runs
            // to its end, drawing that tail at 81.5% size. For a realizedBy of length 3, indices 5
            // to the end are shrunk.
            spanned.setSpan(new RelativeSizeSpan(0.815f), realizedBy.length() + 2, spanned.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            carrierCardName = spanned;
        }
        carrierNameTextView.setText(carrierCardName);
        
        Address carrierCardAddress = carrier.getAddress();
        TextView line = (TextView)findViewById(R.id.carrier_card_address_line1);
        int lineViewId = 0;
        // Street, building number and local number are formatted and then passed through
        // replaceJunkString. Only a non-empty result shows the line; an empty one leaves its
        // visibility as it was.
        String text = DataModelConverter.replaceJunkString(getContext().getString(R.string.address_street_building, carrierCardAddress.getStreet(), carrierCardAddress.getBuildingNumber(), carrierCardAddress.getLocalNumber()));
        if(!StringUtils.isEmpty(text))
        {
            lineViewId = line.getId();
            line.setText(text);
            line.setVisibility(VISIBLE);
        }
    
        line = (TextView)findViewById(R.id.carrier_card_address_line2);
        // The second address line follows the same rule, using postal code and city.
        text = DataModelConverter.replaceJunkString(getContext().getString(R.string.address_postal_city, carrierCardAddress.getPostalCode(), carrierCardAddress.getCityName()));

        if(!StringUtils.isEmpty(text))
        {
            line.setText(text);
            line.setVisibility(VISIBLE);
            lineViewId = line.getId();
        }

        // Each contact row below follows one rule: an empty cleaned value hides the view with
        // GONE, and any other value shows it with that text. The click listener later reads these
        // texts back.
        text = DataModelConverter.replaceJunkString(carrier.getEmail());
        if (StringUtils.isEmpty(text))
        {
            carrierEmailButton.setVisibility(View.GONE);
        }
        else
        {
            carrierEmailButton.setVisibility(View.VISIBLE);
            carrierEmailButton.setText(text);
        }
    
        text = DataModelConverter.replaceJunkString(carrier.getPhone());
        if (StringUtils.isEmpty(text))
        {
            carrierPhoneButton.setVisibility(View.GONE);
        }
        else
        {
            carrierPhoneButton.setVisibility(View.VISIBLE);
            carrierPhoneButton.setText(text);
        }
    
        // Fax also hides or shows a separate fax separator line with its button. The fax view gets
        // no click listener.
        text = DataModelConverter.replaceJunkString(carrier.getFax());
        if (StringUtils.isEmpty(text))
        {
            findViewById(R.id.item_search_result_carrier_fax_line).setVisibility(View.GONE);
            carrierFaxButton.setVisibility(View.GONE);
        }
        else
        {
            findViewById(R.id.item_search_result_carrier_fax_line).setVisibility(View.VISIBLE);
            carrierFaxButton.setVisibility(View.VISIBLE);
            carrierFaxButton.setText(text);
        }
    
        text = DataModelConverter.replaceJunkString(carrier.getWww());
        if (StringUtils.isEmpty(text))
        {
            carrierWWWButton.setVisibility(View.GONE);
        }
        else
        {
            carrierWWWButton.setVisibility(View.VISIBLE);
            carrierWWWButton.setText(text);
        }

        // The timetable source row is shown whenever the description is non-null, so an empty
        // description still shows an empty row.
        setTimeTableSourceViewVisibilty(carrier.getTimetableSourceDescription() != null);
        if (carrier.getTimetableSourceDescription() != null)
        {
            timeTableDataSourceView.setText(carrier.getTimetableSourceDescription());
        }
        
        // Stored last, and read by the add-contact and regulations click handlers.
        this.carrier = carrier;
    }
    
    private void initializeLayoutBasics(Context context)
    {
        // Inflating with this as the root attaches the layout's children directly under this
        // RelativeLayout.
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.component_carrier_card, this);
    }
    
    private void retrieveComponenets()
    {
        carrierNameTextView = (TextView)findViewById(R.id.item_search_result_carrier_name);
        carrierEmailButton = (TextView)findViewById(R.id.item_search_result_carrier_email);
        carrierPhoneButton = (TextView)findViewById(R.id.item_search_result_carrier_phone);
        carrierFaxButton = (TextView)findViewById(R.id.item_search_result_carrier_fax);
        carrierWWWButton = (TextView)findViewById(R.id.item_search_result_carrier_webpage);
        timeTableDataSourceView = (TextView)findViewById(R.id.item_search_result_timetable_source);
        
        // One listener serves all clickable views and picks its action by the clicked view's id.
        OnClickListener carrierClickListener = new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent emailIntent;
                switch (v.getId())
                {
                    case R.id.item_search_result_carrier_add_contact:
                        addCarrierContact(carrier);
    
                        break;
    
                    case R.id.item_search_result_carrier_rules_button:
                    {
                        // A regulations tap without a controller is an error. setController(null)
                        // hides that row, so the tap is normally unreachable in that state.
                        if (controller == null)
                        {
                            throw new IllegalStateException("Regulations controller must be set");
                        }
                        controller.onCarrierRegulationsInfoClicked(carrier.getCarrierId());
    
                        break;
                    }
                    case R.id.item_search_result_carrier_webpage:
                        String webPage = carrierWWWButton.getText().toString();
                        if ((!webPage.startsWith("http://")) && (!webPage.startsWith("https://")))
                        {
                            webPage = "http://" + webPage;
                        }
                        emailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(webPage));
                        getContext().startActivity(Intent.createChooser(emailIntent, ""));
                        break;
                    case R.id.item_search_result_carrier_phone:
                        // ACTION_DIAL with a tel: URI opens the dialer with the number filled in,
                        // and does not place the call.
                        emailIntent = new Intent(Intent.ACTION_DIAL);
                        String phone = carrierPhoneButton.getText().toString();
                        emailIntent.setData(Uri.parse("tel:" + phone));
                        getContext().startActivity(Intent.createChooser(emailIntent, ""));
                        break;
                    // Only the email view reaches this branch, since it is the one listener target
                    // without its own case. The address is taken from the email view's displayed
                    // text.
                    default:
                        emailIntent = new Intent(Intent.ACTION_SEND);
                        emailIntent.setType("plain/text");
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { carrierEmailButton.getText().toString() });
                        getContext().startActivity(Intent.createChooser(emailIntent, ""));
                        break;
                }
            }
        };
        
        carrierEmailButton.setOnClickListener(carrierClickListener);
        carrierPhoneButton.setOnClickListener(carrierClickListener);
        carrierWWWButton.setOnClickListener(carrierClickListener);
        
        findViewById(R.id.item_search_result_carrier_add_contact).setOnClickListener(carrierClickListener);
        findViewById(R.id.item_search_result_carrier_rules_button).setOnClickListener(carrierClickListener);
    }
    
    /**
     * Builds a contact insert-or-edit intent from the card's raw phone, email and name, not from
     * the cleaned values shown in the rows.
     */
    private void addCarrierContact(CarrierCard card)
    {
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, card.getPhone());
        intent.putExtra(ContactsContract.Intents.Insert.EMAIL, card.getEmail());
        intent.putExtra(ContactsContract.Intents.Insert.NAME, card.getCarrierName());
        // This setType replaces the contacts item type set above, so the intent is sent with this
        // person item type.
        intent.setType("vnd.android.cursor.item/person");
        getContext().startActivity(intent);
    }
    
    /**
     * Stores the controller and shows the regulations row only when it is non-null. This keeps the
     * row's visibility matched with whether a tap can be handled.
     */
    public void setController(IRegulationsViewController controller)
    {
        this.controller = controller;
        setRegulationsViewVisibilty(controller != null);
    }
    
    /**
     * Switches the regulations button and its separator line together, so neither is left showing
     * alone.
     */
    public void setRegulationsViewVisibilty(boolean isVisible)
    {
        int visibility = isVisible ? View.VISIBLE : View.GONE;
        
        View line = findViewById(R.id.item_search_result_carrier_rules_button_line);
        findViewById(R.id.item_search_result_carrier_rules_button).setVisibility(visibility);
        line.setVisibility(visibility);
    }
    
    /**
     * Switches the timetable source text and its separator line together, in the same way as the
     * regulations row.
     */
    public void setTimeTableSourceViewVisibilty(boolean isVisible)
    {
        int visibility = isVisible ? View.VISIBLE : View.GONE;

        View line = findViewById(R.id.item_search_result_timetable_source_line);
        findViewById(R.id.item_search_result_timetable_source).setVisibility(visibility);
        line.setVisibility(visibility);
    }
    
    private TextView carrierNameTextView;
    
    private TextView carrierEmailButton;
    
    private TextView carrierPhoneButton;
    
    private TextView carrierFaxButton;
    
    private TextView carrierWWWButton;

    private TextView timeTableDataSourceView;
    
    /**
     * Can be null. In that case the regulations row is hidden, and a tap on it throws
     * IllegalStateException.
     */
    private IRegulationsViewController controller;
    
    /**
     * Set by setCarrier. The add-contact and regulations handlers dereference it, so they need
     * setCarrier to have run first.
     */
    private CarrierCard carrier;
}
