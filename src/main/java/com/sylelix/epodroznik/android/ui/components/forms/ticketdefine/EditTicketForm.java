/*
 * Lets the user edit one ticket order's tariff, discount and place count, and keeps the price, the
 * struck-out price and the places-left hints in step with those choices. fill must run before any
 * listener fires, because every handler reads the order, the data model and the tariff price list
 * that fill stores. A tariff or discount change is checked against the tariff price entries. A
 * matching pair only recomputes limits and price through onPlaceConfigurationChanged. A mismatch
 * falls back to no discount, picks the best tariff for the discount, or opens a dialog of the
 * discounts the tariff accepts. A place-count change refreshes the price and rebuilds the tariff
 * list with the places that remain.
 */
package com.sylelix.epodroznik.android.ui.components.forms.ticketdefine;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.novak.picker.NumberPicker;
import com.sylelix.epodroznik.android.DI;
import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.PriceUtils;
import com.sylelix.epodroznik.android.common.TicketUtils;
import com.sylelix.epodroznik.android.datamodel.Discount;
import com.sylelix.epodroznik.android.datamodel.ETravellingEntityType;
import com.sylelix.epodroznik.android.datamodel.MultipliedTicketOrder;
import com.sylelix.epodroznik.android.datamodel.PriceDiscount;
import com.sylelix.epodroznik.android.datamodel.Tariff;
import com.sylelix.epodroznik.android.datamodel.TariffPriceAfterDiscount;
import com.sylelix.epodroznik.android.ui.components.dialogs.DialogBase;
import com.sylelix.epodroznik.android.ui.components.dialogs.DialogUtils;
import com.sylelix.epodroznik.android.ui.components.dialogs.MessageButtonDialog;
import com.sylelix.epodroznik.android.ui.components.dialogs.OnDialogResultListener;
import com.sylelix.epodroznik.android.ui.components.forms.DiscountForTariffView;
import com.sylelix.epodroznik.android.ui.components.forms.DiscountForm;
import com.sylelix.epodroznik.android.ui.components.forms.TariffForm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * This form contains all components allowed for editing travel data and price of
 * single stick.
 * <p>
 * Form functions:
 * <ul>
 * <li>Select tariff
 * <li>Select discount
 * <li>Set place count
 * <li>Show place price
 * </ul>
 */
public class EditTicketForm extends LinearLayout {

    private TextView onePlacePerTicketInfo;
    private TextView tariffPlacesLabel;
    private TextView selectedPlacesCountInfo;
    private TextView priceView;
    private TextView strikiedPriceView;
    private TariffForm tariffForm;
    private DiscountForm discountForm;
    private NumberPicker placesCountEditor;
    /**
     * Set only by fill; the free-place counts below add this order's own multiplier back to the
     * model's free places, so places held by this order stay available to it while editing.
     */
    private DefineTicketDataModel stickModel;
    private MultipliedTicketOrder ticketOrder;
    private List<Discount> discounts;
    /**
     * Price entries pairing a tariff price id with a travel group id; an entry with a null travel
     * group id marks a tariff that can be sold without a discount.
     */
    private List<TariffPriceAfterDiscount> tariffPriceAfterDiscounts;
    private ImageView discountNotApplyInfoButton;
    private RelativeLayout discountNotApplyPanel;
    private TextView discountLabel;
    private TextView placesLabel;

    /**
     * Common view init section. Assign the infalted layout to object instance.
     * @param context
     */
    public EditTicketForm(final Context context) {
        super(context);
        // The layout is attached to this view, so retrieveComponenets can find its children; the
        // lookups would return null if they ran first.
        inflate(context, R.layout.component_form_edit_ticket, this);
        retrieveComponenets();
    }
    
    /**
     * Retrieve all view components from composition and set the listeners for
     * model update.
     */
    private void retrieveComponenets() {
        placesLabel         = (TextView)         findViewById(R.id.component_form_edit_ticket_places_count_label);
        placesCountEditor   = (NumberPicker)     findViewById(R.id.component_form_edit_ticket_places_count);
        tariffPlacesLabel   = (TextView)         findViewById(R.id.component_form_edit_ticket_tariff_places_count_info);
        selectedPlacesCountInfo = (TextView)     findViewById(R.id.component_form_edit_ticket_places_count_info);
        tariffForm          = (TariffForm)       findViewById(R.id.component_form_edit_ticket_tariff);
        discountLabel       = (TextView)         findViewById(R.id.component_form_edit_ticket_discount_label);
        discountForm        = (DiscountForm)     findViewById(R.id.component_form_edit_ticket_discount);
        priceView           = (TextView)         findViewById(R.id.component_form_edit_ticket_price);
        strikiedPriceView   = (TextView)         findViewById(R.id.component_form_edit_ticket_striked_price);
        discountNotApplyInfoButton = (ImageView) findViewById(R.id.component_form_edit_ticket_discount_not_apply_info_button);
        discountNotApplyPanel      = (RelativeLayout) findViewById(R.id.component_form_edit_ticket_discount_not_apply_panel);

        onePlacePerTicketInfo = (TextView)       findViewById(R.id.component_form_edit_ticket_places_one_seat_per_ticket_info);
        
        // Only refreshes price and hints; unlike tariff or discount changes, it does not reset the
        // count.
        placesCountEditor.setOnChangeListener(new NumberPicker.OnChangedListener() {
            @Override
            public void onChanged(final NumberPicker picker, final int oldVal, 
                                  final int newVal) {
                // Total cost change if place count changes
                onCountChanged();
            }
        });

        tariffForm.setOnTarifChangedListener(new TariffForm.OnTarifChangedListener() {
            @Override
            public void onChange() {
                // If the selected discount has a price entry for the new tariff, only recompute;
                // otherwise use no discount when the tariff has a null-group entry, else ask the
                // user to pick a discount the tariff accepts.
                if(isDiscountAllowedInTariff()) {
                    onPlaceConfigurationChanged();
                } else {
                    if(isTariffValidWithoutDiscount()){
                        selectZeroDiscount();
                    } else {
                        showTariffAllowedDiscountSelector();
                    }
                } 
            }
            
        });

        discountForm.setOnDiscountChangedListener(new DiscountForm.OnDiscountChangedListener() {
            @Override
            public void onChanged() {
                // A compatible discount keeps the tariff; an incompatible one replaces the tariff
                // with the best available one priced for that discount.
                if(isDiscountAllowedInTariff()) {
                    onPlaceConfigurationChanged();
                } else {
                    selectBestTariffForDiscount();
                }
            }
        });

        discountNotApplyInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                showDiscountNotApplyInfoExplanation();
            }
        });
    }

    /**
     * Fill form widgets by model-provided data.
     * 
     * @param order
     *            currently configured ticket order.
     * @param dataModel
     *            filled object with model, allowed tariffs and selection of
     *            production variant.
     * @param showDiscountSelector
     *            whether the discount selector is shown.
     */
    public void fill(final MultipliedTicketOrder order, final DefineTicketDataModel dataModel, final boolean showDiscountSelector) {

        ticketOrder = order;
        stickModel = dataModel;
        tariffPriceAfterDiscounts = dataModel.getTicketSellingData().getTariffPricesAfterDiscount();
        
        discounts = dataModel.getDiscountList(stickModel.getActiveProductTab());
        discountForm.fill(discounts);
        // The discount is selected before fillTariffs because fillTariffs passes the selected
        // discount into the tariff list.
        discountForm.setSelectedDiscount(ticketOrder.getMultipliedPlace().getPlace().getDiscount());
        
        // The remaining free places exclude this order's own places, for example 3 free in the
        // model plus 2 in the order gives 5 available, minus 2 leaves 3.
        fillTariffs(ticketOrder.getTariff(), getAllAvailablePlaces() - ticketOrder.getMultipliedPlace().getMultipler());

        // setPlacesCountLimitations resets the picker to 1, so the order's multiplier is restored
        // only afterwards; swapping these lines would always show 1.
        setPlacesCountLimitations();
        placesCountEditor.setCurrent(ticketOrder.getMultipliedPlace().getMultipler());

        setSelectedPlacesCountInfo((tariffForm.getSelectedTariff()));

        refreshPrice();
        
        configureDiscountNotApplyPanel();
        setOnlyOnePlacePerTicket(dataModel.isOnlyOneSeatPerTicket(dataModel.getActiveProductTab()),
                dataModel.showOneSeatPerTicketInfo(dataModel.getActiveProductTab()));
        
        setDiscountFormVisibility(showDiscountSelector);
    }
    
    private void setOnlyOnePlacePerTicket(final boolean onlyOnePlacePerTicket, final boolean showInfo) {
        // The info text needs both flags, while the picker is hidden whenever only one seat is
        // allowed and the label then ends with a fixed 1.
        final boolean showOnePlacePerTicketInfo = onlyOnePlacePerTicket && showInfo;
        onePlacePerTicketInfo.setVisibility(showOnePlacePerTicketInfo ? VISIBLE : GONE);
        placesCountEditor.setVisibility(onlyOnePlacePerTicket ? GONE : VISIBLE);
        if(onlyOnePlacePerTicket) {
            placesLabel.setText(
                    getContext().getString(R.string.ep_str_places_edit_places_count_label) + " 1");
        } else {
            placesLabel.setText(getContext().getString(R.string.ep_str_places_edit_places_count_label));
        }
    }

    private void setDiscountFormVisibility(final boolean discountFormVisible) {
        if(discountFormVisible) {
            discountForm.setVisibility(VISIBLE);
            discountLabel.setVisibility(VISIBLE);
        } else {
            discountForm.setVisibility(GONE);
            discountLabel.setVisibility(GONE);
        }
    }
    
    private void setSelectedPlacesCountInfo(Tariff tariff) {
        // Places left after the current selection, for example a tariff with 5 available and 2
        // selected gives 3; both hints show only when this is at or under the configured
        // threshold.
        final int placesCountInTariff = getAvailablePlacesInTariff(tariff) - placesCountEditor.getCurrent();
        final int placesCount =  getAllAvailablePlaces() - placesCountEditor.getCurrent();
        final boolean visible = placesCountInTariff <= DI.INSTANCE.getAppProperties()
                .getPlacesLeftShowInfoTreshold();
        final int visiblity;
        if(visible) {
            final String placesCountText = getResources().getString(
                    R.string.ep_str_places_edit_total_places_left_info, placesCount);
            final String placesInTaryfCountText = getResources().getQuantityString(
                R.plurals.selectedTariffLeftPlacesText, placesCountInTariff, placesCountInTariff);
            selectedPlacesCountInfo.setText(placesCountText);
            tariffPlacesLabel.setText(placesInTaryfCountText);
            visiblity = VISIBLE;
        } else {
            visiblity = GONE;
        }

        selectedPlacesCountInfo.setVisibility(visiblity);
        tariffPlacesLabel.setVisibility(visiblity); 
    }
    
    private List<Tariff> getAvailableTariffs(final List<Tariff> tariffs, 
                                             final ETravellingEntityType tariffsTravellingEntityType, 
                                             final boolean checkTariffsTravellingEntityType) {
        
        // Keeps tariffs the user may buy that still have at least one place, and optionally only
        // those of the given travelling entity type.
        final List<Tariff> allowedTariffs = new ArrayList<Tariff>();
        for(final Tariff tariff : TicketUtils.getTariffsAvailableForUser(tariffs)) {
            if(getAvailablePlacesInTariff(tariff) > 0) {
                // With the check switched off, tariffs of every travelling entity type pass;
                // callers switch it off when only one seat per ticket is allowed.
                if(!checkTariffsTravellingEntityType || tariffsTravellingEntityType == tariff.getTravellingEntityType()) {
                    allowedTariffs.add(tariff);
                }
            }
        }
        return allowedTariffs;
    }
    
    private void setPlacesCountLimitations() {
        /*
         * Max places count is limited by number of places in selected tariff in stick
         */
        int maxPlaceNumber = getAvailablePlacesInTariff(tariffForm.getSelectedTariff());
        // The upper bound comes from the currently selected tariff, so the tariff must be set
        // before this runs.
        placesCountEditor.setRange(1, maxPlaceNumber);
        // Reset place counter to 1
        placesCountEditor.setCurrent(1);
    }

    private int getAvailablePlacesInTariff(final Tariff tariff) {
        // A dynamic tariff has its own pool: the model's free places in it plus this order's
        // places when the order already uses it; any other tariff shares the overall pool.
        if(tariff.isDynamicTariff()) {
            return stickModel.getFreePlacesInTariff(tariff) + getTariffPlacesInCurrentTicket(tariff); 
        }
        return getAllAvailablePlaces();
    }
    
    private int getAllAvailablePlaces() {
        return stickModel.getFreePlaces() + ticketOrder.getMultipliedPlace().getMultipler();
    }

    private int getTariffPlacesInCurrentTicket(final Tariff tariff) {
        // Matches by price id, so the order's places count for a tariff only when the order
        // already uses that same price.
        if(ticketOrder.getTariff().getPriceId().equals(tariff.getPriceId())) {
            return ticketOrder.getMultipliedPlace().getMultipler();
        }
        return 0;
    }

    /**
     * The price is refreshed for the new count first; the tariff list is rebuilt with the places
     * left after this count.
     */
    private void onCountChanged() {
        refreshPrice();
        setSelectedPlacesCountInfo((tariffForm.getSelectedTariff()));
        fillTariffs(tariffForm.getSelectedTariff(), getAllAvailablePlaces() - placesCountEditor.getCurrent());
    }

    private void selectZeroDiscount() {
        // The no-discount entry is built with the localized label, then limits and price are
        // recomputed as for any valid pair.
        final Discount zeroDiscount =TicketUtils.getZeroDiscount(getContext().getString(R.string.ep_str_no_discount));
        discountForm.setSelectedDiscount(zeroDiscount);
        onPlaceConfigurationChanged();
    }

    private void selectBestTariffForDiscount() {
        final Tariff currentTarif = tariffForm.getSelectedTariff();
        final List<Tariff> tariffList = stickModel.getTariffList(stickModel.getActiveProductTab());
        final boolean checkPlacesInSinglePlaceTariffs = !stickModel.isOnlyOneSeatPerTicket(stickModel.getActiveProductTab());
        // Only tariffs of the current tariff's travelling entity type with places left are
        // candidates, unless one seat per ticket lifts the type check.
        final List<Tariff> availableTariffs = getAvailableTariffs(tariffList, currentTarif.getTravellingEntityType(), checkPlacesInSinglePlaceTariffs);
        final Tariff selectedTariff = TicketUtils.getBestTariffForDiscount(availableTariffs, discountForm.getSelectedDiscount(), tariffPriceAfterDiscounts);
        fillTariffs(selectedTariff, getAllAvailablePlaces() - placesCountEditor.getCurrent());
        onPlaceConfigurationChanged();
    }
    
    private void fillTariffs(final Tariff selectedTariff,final int restFreePlaces) {

        // The per-tariff place info in the list is shown only when the remaining places are at or
        // under the configured threshold.
        final boolean showTariffInfo = restFreePlaces <= DI.INSTANCE.getAppProperties()
            .getPlacesLeftShowInfoTreshold();
        
        final Map<Long, Integer> freeTariffPlacesMap = new HashMap<Long, Integer>();
        final List<Tariff> tariffList = stickModel.getTariffList(stickModel.getActiveProductTab());
        final boolean checkPlacesInSinglePlaceTariffs = !stickModel.isOnlyOneSeatPerTicket(stickModel.getActiveProductTab());
        final List<Tariff> availableTariffs = getAvailableTariffs(tariffList, selectedTariff.getTravellingEntityType(), checkPlacesInSinglePlaceTariffs);

        for (final Tariff tariff : availableTariffs) {
            // Free places per price id are the model's counts, without this order's own places
            // added back.
            freeTariffPlacesMap.put(tariff.getPriceId(), stickModel.getFreePlacesInTariff(tariff));
        }

        tariffForm.fill(availableTariffs, freeTariffPlacesMap, discountForm.getSelectedDiscount(), restFreePlaces, showTariffInfo);
        // The selection is set after fill, since fill replaces the list the selection refers to.
        tariffForm.setSelectedTariff(selectedTariff);
    }

    private boolean isTariffValidWithoutDiscount() {
        // A tariff can be sold without a discount exactly when one of its price entries has a null
        // travel group id.
        return getTariffAllowedDiscountsIds().contains(null);
    }
    
    private boolean isDiscountAllowedInTariff() {
        // True when one of the selected tariff's price entries has the selected discount's travel
        // group id; Long values are matched with equals.
        return getTariffAllowedDiscountsIds().contains(discountForm.getSelectedDiscount().getTravelGroupId());
    }
    
    private List<Long> getTariffAllowedDiscountsIds() {
        List<Long> discountsIds = new ArrayList<Long>();
        for (TariffPriceAfterDiscount tariffPrice : tariffPriceAfterDiscounts) {
            // Collects the travel group ids of every price entry for the selected tariff's price
            // id, including null for its no-discount price.
            if (tariffPrice.getPriceId().equals(getSelectedTariff().getPriceId())) {
                discountsIds.add(tariffPrice.getTravelGroupId());
            }
        }
        return discountsIds;
    }
    
    /**
     * Limits are reset first, which sets the count back to 1, so the price and hints computed next
     * are for one place.
     */
    private void onPlaceConfigurationChanged() {
        setPlacesCountLimitations();
        setSelectedPlacesCountInfo((tariffForm.getSelectedTariff()));
        refreshPrice();
        configureDiscountNotApplyPanel();
    }
    
    private void showTariffAllowedDiscountSelector() {
        final DialogBase selectDiscountDialog = DialogUtils.createContentDialog(getContext());
        selectDiscountDialog.setTitle(getContext().getString(R.string.ep_str_discount_for_tariff_selector_dialog_title));
        
        // content view
        DiscountForTariffView discountForTariffView = new DiscountForTariffView(getContext());
        int padding = (int) getContext().getResources().getDimension(R.dimen.epodroznik_content_padding);
        discountForTariffView.setPadding(padding, padding, padding, padding);
        
        // Only discounts whose travel group id has a price entry for the selected tariff are
        // offered, sorted by name ignoring case.
        List<Discount> tariffAllowedDiscounts = new ArrayList<Discount>();
        List<Long> tariffAllowedDiscountIds = getTariffAllowedDiscountsIds();
        for (Discount discount : discounts) {
            if (tariffAllowedDiscountIds.contains(discount.getTravelGroupId())) {
                tariffAllowedDiscounts.add(discount);
            }
        }
        
        Collections.sort(tariffAllowedDiscounts, new Comparator<PriceDiscount>() {
            @Override
            public int compare(final PriceDiscount lhs, final PriceDiscount rhs) {
                return lhs.getName().compareToIgnoreCase(rhs.getName());
            }
        });

        discountForTariffView.fill(tariffForm.getSelectedTariff(), tariffAllowedDiscounts,
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                    Discount discount = (Discount) parent.getAdapter().getItem(position);

                    discountForm.setSelectedDiscount(discount);
                    // The dialog is hidden before recomputing, so the form below updates for the
                    // chosen discount.
                    selectDiscountDialog.hide();
                    
                    onPlaceConfigurationChanged();
                }
                
            });
        
        // Cancelling keeps the current discount but selects the best tariff of the same travelling
        // entity type for no discount, here always checking the type, then recomputes.
        selectDiscountDialog.getDialogWindow().setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(final DialogInterface dialog) {
                final Tariff currentTarif = tariffForm.getSelectedTariff();
                final List<Tariff> tariffList = stickModel.getTariffList(stickModel.getActiveProductTab());
                final Tariff selectedTariff = TicketUtils.getBestTariffForDiscount(getAvailableTariffs(tariffList, currentTarif.getTravellingEntityType(), true), 
                        null, tariffPriceAfterDiscounts);
                tariffForm.setSelectedTariff(selectedTariff);
                onPlaceConfigurationChanged();
            }
        });

        selectDiscountDialog.setContent(discountForTariffView, 0);
        selectDiscountDialog.setFullscreen(true);
        selectDiscountDialog.show();
    }
    
    private void refreshPrice() {
        // Total price for the count in the picker, using the selected tariff, discount and price
        // entries.
        int price = getPlacePrice(placesCountEditor.getCurrent());
        priceView.setText(PriceUtils.formatPrize(price));
        Integer strikedPrice = getStrikedPlacePrice(placesCountEditor.getCurrent());
        if(strikedPrice != null) {
            strikiedPriceView.setText(PriceUtils.formatPrize(strikedPrice));
            strikiedPriceView.setVisibility(VISIBLE);
            // The strike-through flag is added to the existing paint flags, so the other text
            // styling is kept.
            strikiedPriceView.setPaintFlags(strikiedPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            strikiedPriceView.setVisibility(GONE);
        }
    }

    /**
     * Get number of places selected by user as defined by the current dialog
     * model.
     * 
     * @return current places count
     */
    public int getPlaceCount() {
        return placesCountEditor.getCurrent();
    }

    /**
     * Get selected place price for current object
     * @return selected place price for current object
     */
    private int getPlacePrice(final int placesCount) {
        //todo: consider nulls
        return TicketUtils.getPriceAfterDiscount(placesCount,
            tariffForm.getSelectedTariff(), discountForm.getSelectedDiscount(), tariffPriceAfterDiscounts);
    }

    /**
     * Get striked out price for current tariff selection
     * @return striked out price for current tariff
     */
    private Integer getStrikedPlacePrice(final int placesCount) {
        // The struck-out price is per place and multiplied by the count, for example 1500 for 2
        // places gives 3000; null, which hides the view, when the tariff has no purchasing data or
        // no struck-out price.
        Integer strikedVal = null;
        if (getSelectedTariff().getPurchasingProcessData() != null) {
            strikedVal = getSelectedTariff().getPurchasingProcessData().getStrikedOutPrice();
        }
        if (strikedVal != null) {
            return placesCount * strikedVal;
        } else {
            return null;
        }
    }

    /**
     * Get actually selected tariff in object
     * @return actually selected tariff in object
     */
    public Tariff getSelectedTariff() {
        return tariffForm.getSelectedTariff();
    }

    /**
     * Get actually selected discount in object, method can return Null if
     * non-discount is selected
     * @return selected discount object, method can return Null if non-discount
     *         is selected
     */
    // TODO: Why null for no discount? There should be default object
    public Discount getSelectedDiscount() {
        // The no-discount entry is reported as null, so callers must treat null as no discount.
        if (discountForm.getSelectedDiscount().isNoDiscount()) {
            return null;
        }
        return discountForm.getSelectedDiscount();
    }

    /**
     * Inform if actually selected discount is available for actually selected
     * tariff
     * 
     * @return informs if actually selected discount is available or not
     */
    public boolean isDiscountNotAvailable() {
        // Asks TicketUtils whether the selected discount's travel group has a price entry for the
        // selected tariff's price id.
        Long activeDiscountTravelGroupId = discountForm.getSelectedDiscount().getTravelGroupId();
        Long activeTariffId = tariffForm.getSelectedTariff().getPriceId();
        return !TicketUtils.isDiscountAvailableInTariff(activeDiscountTravelGroupId,
            activeTariffId, tariffPriceAfterDiscounts);
    }
    
    public int getOnePlacePrice() {
        // Price of a single place with the current tariff and discount, independent of the
        // picker's count.
        return getPlacePrice(1);
    }
    
    private void configureDiscountNotApplyPanel() {
        // The panel and its info button appear only while the selected pair has no matching price
        // entry.
        if(isDiscountNotAvailable()) {
            discountNotApplyPanel.setVisibility(VISIBLE);    
        } else {
            discountNotApplyPanel.setVisibility(GONE);
        }
    }
    
    private void showDiscountNotApplyInfoExplanation(){
        // A dialog with one OK button whose handler only hides it.
        final MessageButtonDialog dialog = DialogUtils.createMessageButtonDialog(
            getContext(), 
            getContext().getString(R.string.ep_str_places_edit_discount_not_apply_title),
            getContext().getString(R.string.ep_str_button_ok), 
            null,
            R.layout.style_button_static);
        // The explanation string is parsed as HTML, so markup in the resource is rendered in the
        // message.
        dialog.setMessage(Html.fromHtml(getContext().getString(R.string.ep_str_places_edit_discount_not_apply_info_explanation)));
        dialog.setOnButtonClickListener(new OnDialogResultListener() {
            @Override
            public void onDialogResult(final DialogBase dialog, final int buttonId, final int resultCode) {
                dialog.hide();
            }
        });
        dialog.show();
    }
}
