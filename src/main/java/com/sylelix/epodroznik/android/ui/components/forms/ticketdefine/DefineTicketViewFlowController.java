/*
 * Lets the user define ticket places on sticks held by the controller: adding human or special
 * places, editing or removing them, switching product tabs and tariff directions, and checking
 * that each sellable stick is valid. Every change to a stick's model goes through
 * notifyDataSetChanged. That method re-validates the stick, recomputes its prices, asks the
 * controller to refresh, and informs the optional change listener. New places get the best tariff
 * that still has free places, preferring the requested traveling entity type. A non-human place is
 * limited so that each entity type has no more places than human places.
 */
package com.sylelix.epodroznik.android.ui.components.forms.ticketdefine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sylelix.epodroznik.android.IWebServiceActivity;
import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.TicketUtils;
import com.sylelix.epodroznik.android.common.ViewUtils;
import com.sylelix.epodroznik.android.datamodel.EProductType;
import com.sylelix.epodroznik.android.datamodel.ETravellingEntityType;
import com.sylelix.epodroznik.android.datamodel.MultipledPlaceOrder;
import com.sylelix.epodroznik.android.datamodel.MultipliedTicketOrder;
import com.sylelix.epodroznik.android.datamodel.PlaceOrder;
import com.sylelix.epodroznik.android.datamodel.SubStickSellingData;
import com.sylelix.epodroznik.android.datamodel.Tariff;
import com.sylelix.epodroznik.android.ui.components.DialogInfoQuestion;
import com.sylelix.epodroznik.android.ui.components.SingleToast;
import com.sylelix.epodroznik.android.ui.components.dialogs.ButtonDialog;
import com.sylelix.epodroznik.android.ui.components.dialogs.DialogBase;
import com.sylelix.epodroznik.android.ui.components.dialogs.DialogUtils;
import com.sylelix.epodroznik.android.ui.components.dialogs.MessageButtonDialog;
import com.sylelix.epodroznik.android.ui.components.dialogs.OnDialogResultListener;
import com.sylelix.epodroznik.android.ui.components.forms.ticketView.BaseTicketHeaderViewFlowController;
import com.sylelix.epodroznik.android.ui.components.forms.ticketdefine.items.IPlaceItemListener;
import com.sylelix.epodroznik.android.ui.components.forms.ticketdefine.items.IStickItemListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DefineTicketViewFlowController extends BaseTicketHeaderViewFlowController implements IPlaceItemListener, IStickItemListener {

    public interface OnChangeListener {

        void onChange();
    }
    /**
     * Optional listener; notifyDataSetChanged calls it last on every change and skips it while it
     * is null.
     */
    private OnChangeListener onChangeListener;
    /**
     * Supplies the stick data models by position and is asked to refresh places info and the
     * stick's view after each change.
     */
    private DefineTicketsListsController controller;
    protected DialogInfoQuestion confrimationInfoQuestion;
    /**
     * Shared toast used for the "places taken" message from several handlers.
     */
    private SingleToast toast;

    public DefineTicketViewFlowController(IWebServiceActivity parentActivity, Context context,
            DefineTicketsListsController controller) {
        super(parentActivity, context);
        this.controller = controller;
        toast = new SingleToast(context);
    }

    public DefineTicketsListsController getController() {
        return controller;
    }

    /**
     * Convenience form for a stick position; the validity result is discarded, and only the place
     * errors set on the model remain.
     */
    public void validateDataModel(int stickPosition) {
        validateDataModel(getContext(), getCStickModel(stickPosition));
    }

    /**
     * Returns true for non-sellable sticks and false for a sellable stick with no active-tab
     * tickets. Otherwise it returns false if any ticket lacks a tariff or the entity-type counts
     * break the product rule.
     */
    public boolean validateDataModel(Context context, DefineTicketDataModel cStickModel) {
        boolean valid;

        // only sellable sticks are validated
        if (!cStickModel.isSellable()) {
            valid = true;
        } else {

            List<MultipliedTicketOrder> tickets = cStickModel.getActiveTabTickets();
            // stick without tickets is not valid
            if (tickets == null || tickets.size() == 0) {
                valid = false;
            } else {
                // check if all places have been assigned a tariff
                valid = true;
                for (MultipliedTicketOrder ticket : tickets) {
                    if (ticket.getTariff() == null) {
                        valid = false;
                    }
                }

                // tickets for other passenger types than human have limits
                EProductType type = cStickModel.getProductTabType(cStickModel.getActiveProductTab());
                // Counts are sums of place multipliers, so one ticket with multiplier 3 counts as
                // three places of its type.
                int humanAmount = countPlacesByEntityType(tickets, ETravellingEntityType.HUMAN);
                int dogAmount = countPlacesByEntityType(tickets, ETravellingEntityType.DOG);
                int bikeAmount = countPlacesByEntityType(tickets, ETravellingEntityType.BIKE);
                int baggageAmount = countPlacesByEntityType(tickets, ETravellingEntityType.BAGGAGE);
                int scooterAmount = countPlacesByEntityType(tickets, ETravellingEntityType.SCOOTER);
                // This branch sets no place error messages and adds no scooter count to the sum;
                // it can only turn valid false, and a failed tariff check stays failed.
                if (EProductType.LONG_TIME_TICKET == type) {
                    // for long time ticket- amount of places should be 1
                    if (humanAmount + dogAmount + bikeAmount + baggageAmount != 1) {
                        valid = false;
                    }
                } else {
                    // other tickets should have one human ticket per all others tickets
                    boolean dogError = dogAmount > humanAmount;
                    boolean bikeError = bikeAmount > humanAmount;
                    boolean baggageError = baggageAmount > humanAmount;
                    boolean scooterError = scooterAmount > humanAmount;
                    valid = valid && !dogError && !bikeError && !baggageError && !scooterError;

                    String dogErrorMsg = dogError ? getContext().getString(
                            R.string.ep_str_item_define_stick_exceedingHumanTicketsAmount_dog)
                            : null;
                    String bikeErrorMsg = bikeError ? getContext().getString(
                            R.string.ep_str_item_define_stick_exceedingHumanTicketsAmount_bike)
                            : null;
                    String baggageErrorMsg = baggageError ? getContext().getString(
                            R.string.ep_str_item_define_stick_exceedingHumanTicketsAmount_baggage)
                            : null;
                    String scooterErrorMsg = scooterError ? getContext().getString(
                            R.string.ep_str_item_define_stick_exceedingHumanTicketsAmount_scooter)
                            : null;
                    // Each type is written on every run, with null for a type within its limit, so
                    // the places of that type get a null message instead of keeping an earlier
                    // one.
                    setPlacesErrorByEntityType(cStickModel, ETravellingEntityType.DOG, dogErrorMsg);
                    setPlacesErrorByEntityType(cStickModel, ETravellingEntityType.BIKE, bikeErrorMsg);
                    setPlacesErrorByEntityType(cStickModel, ETravellingEntityType.BAGGAGE, baggageErrorMsg);
                    setPlacesErrorByEntityType(cStickModel, ETravellingEntityType.SCOOTER, scooterErrorMsg);
                }
            }
        }

        return valid;
    }

    /**
     * Writes errMsg on each active-tab place whose tariff has the given entity type, addressing
     * the place by its index in the active tab's list.
     */
    private void setPlacesErrorByEntityType(DefineTicketDataModel cStickModel, ETravellingEntityType type,
            String errMsg) {
        List<MultipliedTicketOrder> tickets = cStickModel.getActiveTabTickets();
        // set the error message on every place of the given traveling entity type
        for (int i = 0; i < cStickModel.getActiveTabTickets().size(); i++) {
            // places without tariff have no traveling entity type
            Tariff tariff = tickets.get(i).getTariff();
            if (tariff != null && type == tariff.getTravellingEntityType()) {
                cStickModel.setPlacesError(errMsg, cStickModel.getActiveProductTab(), i);
            }
        }

    }

    /**
     * Builds the tariff-change info/question view on first call and then returns the same cached
     * instance.
     */
    public DialogInfoQuestion getQuestionView() {
        if (confrimationInfoQuestion == null) {
            confrimationInfoQuestion = new DialogInfoQuestion(getContext());
            confrimationInfoQuestion.setInfo(R.string.ep_str_ticket_tariff_chage_info);
            confrimationInfoQuestion.setQuestion(R.string.ep_str_ticket_tariff_chage_question);
        }
        return confrimationInfoQuestion;
    }

    // listeners to implement from IPlaceItemListener
    @Override
    public void onAddHumanPlaceButtonClicked(int productTabNumber, int stickPosition) {
        // A place is added only while the stick reports free places, and the new place is always
        // HUMAN.
        if (getCStickModel(stickPosition).getFreePlaces() > 0) {
            addEmptyPlaceToStick(productTabNumber, stickPosition, ETravellingEntityType.HUMAN, false);
        } else {
            toast.show(getContext().getString(R.string.define_ticket_places_taken), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onAddPlaceButtonClicked(int productTabNumber, int stickPosition) {
        // The same free-places check runs before the type choice dialog is opened, so the dialog
        // never appears on a full stick.
        if (getCStickModel(stickPosition).getFreePlaces() > 0) {
            onAddSpecialPlaceButtonCliced(productTabNumber, stickPosition);
        } else {
            toast.show(getContext().getString(R.string.define_ticket_places_taken), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Shows dialog to select traveling entity type of the new place
     */
    public void onAddSpecialPlaceButtonCliced(final int productTabNumber, final int position) {
        // The counts are taken when the dialog is built, so the enabled states reflect the tickets
        // at that moment.
        List<MultipliedTicketOrder> tickets = getCStickModel(position).getActiveTabTickets();
        final TravelingEntityTypeAdapter adapter = new TravelingEntityTypeAdapter(getContext());
        int humanAmmount = countPlacesByEntityType(tickets, ETravellingEntityType.HUMAN);
        // allow selection of traveling entity types that are available for selected product tab
        List<ETravellingEntityType> available = getCStickModel(position)
                .getAvailableTravelingEntitiyTypes(productTabNumber);
        // sort types of tariffs
        Collections.sort(available, new Comparator<ETravellingEntityType>() {

            @Override
            public int compare(ETravellingEntityType left, ETravellingEntityType right) {
                return left.ordinal() - right.ordinal();
            }
        });

        for (ETravellingEntityType entityType : available) {
            // add human tickets without checking
            if (ETravellingEntityType.HUMAN == entityType) {
                adapter.add(entityType);
                continue;
            }
            // check ammount of not human tickets
            int ammount = countPlacesByEntityType(tickets, entityType);
            // allow only one special ticket per human ticket
            boolean enable = getBestAvailableTariff(productTabNumber, position, entityType, false) != null
                    && ammount < humanAmmount;
            adapter.add(entityType, enable);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // view for dialog header
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.item_spinner_header, null, false);
        TextView headerTile = (TextView) headerView.findViewById(R.id.title);
        headerTile.setText(getContext().getString(R.string.ep_str_item_define_stick_traveling_entity_dialog_title));
        ViewUtils.setTextExtendedAppearance(getContext(), headerTile, R.style.AlertDialogHeaderTitle);
        builder.setCustomTitle(headerView);
        // The clicked row's type is passed on without further checks; the adapter's enabled flags
        // are what keep disallowed types from being added.
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                addEmptyPlaceToStick(productTabNumber, position, adapter.getItem(which), false);
            }
        });
        builder.show();
    }

    /**
     * Returns the multiplier sum of tickets whose tariff has the given type; 0 for an empty list.
     */
    private int countPlacesByEntityType(List<MultipliedTicketOrder> tickets, ETravellingEntityType entityType) {
        int amount = 0;
        for (MultipliedTicketOrder ticket : tickets) {
            // places without tariff are not counted
            if (ticket.getTariff() != null && entityType == ticket.getTariff().getTravellingEntityType()) {
                amount += ticket.getMultipliedPlace().getMultipler();
            }
        }
        return amount;
    }

    /**
     * The active tab is stored before notifyDataSetChanged, so validation and the price update run
     * against the new tab's tickets.
     */
    @Override
    public void onProductTabChanged(int stickPosition, int productTabNumber) {
        getCStickModel(stickPosition).setActiveProductTab(productTabNumber);

        notifyDataSetChanged(stickPosition);
    }

    @Override
    public void onPlaceEditButtonClicked(final int stickPosition, final int productTabNumber, final int placeIndex) {
        // The one-button dialog wraps an EditTicketForm filled from the chosen place of the given
        // product tab.
        ButtonDialog dialog = DialogUtils.createOneButtonDialog(getContext(),
                getContext().getString(R.string.ep_str_places_edit_title), null, getContext().getString(R.string.ep_str_button_ready));
        final EditTicketForm editForm = new EditTicketForm(getContext());
        final DefineTicketDataModel cStickModel = getCStickModel(stickPosition);
        final MultipliedTicketOrder ticketOrder = cStickModel.getTickets(productTabNumber).get(placeIndex);
        // A place without a tariff (none of its kind had free places) can only be removed.
        if (ticketOrder.getTariff() == null) {
            toast.show(getContext().getString(R.string.define_ticket_places_taken), Toast.LENGTH_SHORT);
            return;
        }
        // Discount selection is offered only when the tariff does not forbid it.
        editForm.fill(ticketOrder, cStickModel, !ticketOrder.getTariff().getForbidDiscountSelection());
        dialog.setContent(editForm, 0);
        dialog.setOnButtonClickListener(new OnDialogResultListener() {

            @Override
            public void onDialogResult(DialogBase dialog, int result, int resultExtra) {
                dialog.hide();
                switch (result) {
                case 1:
                    // The multiplier and tariff are set first, then the place's discount,
                    // one-place price and discount-availability flag. After that the stick's
                    // prices are recomputed from the updated place, and the stick is re-validated
                    // and refreshed.
                    ticketOrder.getMultipliedPlace().setMultipler(editForm.getPlaceCount());
                    ticketOrder.setTariff(editForm.getSelectedTariff());

                    PlaceOrder order = ticketOrder.getMultipliedPlace().getPlace();
                    order.setDiscount(editForm.getSelectedDiscount());
                    order.setPrice(editForm.getOnePlacePrice());
                    // if discount is supposed to be not available in advance
                    order.setDiscountNotAvailable(editForm.isDiscountNotAvailable());

                    getCStickModel(stickPosition).updatePlacesPrice();
                    notifyDataSetChanged(stickPosition);
                    break;
                default:
                    break;
                }
            }
        });
        dialog.show();
    }

    /**
     * Removes by index from the given tab's list without a bounds check, then re-validates so that
     * limit errors on the remaining places are updated.
     */
    @Override
    public void onPlaceRemoveButtonClicked(int stickPosition, int productTabNumber, int placeIndex) {
        getCStickModel(stickPosition).getTickets(productTabNumber).remove(placeIndex);
        notifyDataSetChanged(stickPosition);
    }

    /**
     * Add special ticket to stick
     *
     * @param productTabNumber
     *        product tab id
     * @param stickPosition
     * @param entityType
     *        which decides about tariff scope
     * @param concessionOnly
     *        whether tariffs of other entity types may be used when none of the given type is available
     */
    public MultipliedTicketOrder addEmptyPlaceToStick(int productTabNumber, int stickPosition,
            ETravellingEntityType entityType, boolean concessionOnly) {
        // The tariff is picked from the stick's current free places, so it must be computed before
        // the new ticket is added to the list.
        MultipliedTicketOrder newTicket = getMultipliedTicketOrder(productTabNumber, stickPosition, entityType,
                concessionOnly);
        getCStickModel(stickPosition).getTickets(productTabNumber).add(newTicket);
        // Prices are also recomputed inside notifyDataSetChanged after validation, so this runs a
        // second time on each add.
        getCStickModel(stickPosition).updatePlacesPrice();
        notifyDataSetChanged(stickPosition);
        return newTicket;
    }

    /**
     * Builds a one-place order (multiplier 1) with a fresh PlaceOrder; the ticket stores
     * stickPosition minus one, while the model is still looked up by stickPosition.
     */
    private MultipliedTicketOrder getMultipliedTicketOrder(int productTabNumber, int stickPosition,
            ETravellingEntityType entityType, boolean concessionOnly) {
        PlaceOrder placeOrder = new PlaceOrder();
        Tariff tariff = getBestAvailableTariff(productTabNumber, stickPosition, entityType, concessionOnly);
        MultipledPlaceOrder multipliedPlace = new MultipledPlaceOrder(1, placeOrder);
        MultipliedTicketOrder newTicket = new MultipliedTicketOrder(tariff, multipliedPlace, stickPosition - 1);
        return newTicket;
    }

    /**
     * Select the best tariff for product tab and type of traveling entity
     *
     * @param entityType
     * @param concessionOnly
     *        whether tariffs of other entity types may be used when none of the given type is available
     * @return best tariff with free places, or null if there is none
     */
    private Tariff getBestAvailableTariff(int productTabNumber, int stickPosition, ETravellingEntityType entityType,
            boolean concessionOnly) {
        // Only tariffs whose free places in the stick are above zero are kept, split by whether
        // their entity type matches the requested one.
        List<Tariff> preferedTypeTariffs = new ArrayList<Tariff>();
        List<Tariff> otherTypeTariffs = new ArrayList<Tariff>();
        for (Tariff tariff : getCStickModel(stickPosition).getTariffList(productTabNumber)) {
            int availablePlaces = getCStickModel(stickPosition).getFreePlacesInTariff(tariff);
            if (availablePlaces > 0) {
                if (entityType == tariff.getTravellingEntityType()) {
                    preferedTypeTariffs.add(tariff);
                } else {
                    otherTypeTariffs.add(tariff);
                }
            }
        }
        // there are no preferred tariffs possible to select
        if (preferedTypeTariffs.isEmpty() && concessionOnly) {
            preferedTypeTariffs = otherTypeTariffs;
        }

        // The final choice among the candidates is left to
        // TicketUtils.getBestTarriffForCommonUser.
        return TicketUtils.getBestTarriffForCommonUser(preferedTypeTariffs);
    }

    /**
     * Incoming ids are shifted by one to stick positions, matching the minus-one stored in new
     * ticket orders. Each listed stick gets its prices recomputed and the full refresh path.
     */
    public void notifySticksChanges(List<Integer> ids) {
        for (Integer stickId : ids) {
            // The model is fetched through controller.getController() here, while every other
            // method uses getCStickModel.
            controller.getController().getCStickModel(stickId + 1).updatePlacesPrice();
            notifyDataSetChanged(stickId + 1);
        }
    }

    /**
     * Order matters: validation sets place errors first, then prices are recomputed, then the
     * controller redraws from the updated model, and the listener is called last.
     */
    private void notifyDataSetChanged(int stickPosition) {
        validateDataModel(stickPosition);
        getCStickModel(stickPosition).updatePlacesPrice();
        controller.refreshPlacesInfo();
        controller.refreshView(stickPosition);
        if (onChangeListener != null) {
            onChangeListener.onChange();
        }
    }

    /**
     * All handlers reach a stick's model only through this position lookup on the controller.
     */
    private DefineTicketDataModel getCStickModel(int stickPosition) {
        return controller.getItem(stickPosition);
    }

    @Override
    public void onCarrierButtonClicked(int stickPosition, int sellingDataIndex) {
        // The index refers to the stick's sub-stick selling data list, whose carrier card and
        // brand name are shown in the carrier dialog.
        SubStickSellingData subData = getCStickModel(stickPosition).getSubStickSellingDataList()
                .get(sellingDataIndex);
        showCarrierDialog(subData.getCarrierCard(), subData.getCarrierBrandName());
    }

    @Override
    public boolean onProductTabTouch(int stickPosition, int productTabNumber) {
        // When no place tariff on the tab is available, an explanation is shown and true is
        // returned; otherwise it returns false and nothing is shown.
        if (!TicketUtils.anyPlaceTariffAvailable(getCStickModel(stickPosition).getTariffList(productTabNumber))) {
            showProductTabUnavailableMessage(getCStickModel(stickPosition).getProductTabType(productTabNumber));
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onTariffDirectionChanged(int stickPosition, int productTabNumber, ETariffsDirection direction) {
        final DefineTicketDataModel cStickModel = getCStickModel(stickPosition);
        // The tab's ticket list is kept before clearing, so the same list object is emptied in
        // place.
        List<MultipliedTicketOrder> tickets = cStickModel.getTickets(productTabNumber);
        // The direction is stored before the list is cleared and the new place is added. The
        // tariff lookup in addEmptyPlaceToStick therefore runs after the change, leaving exactly
        // one HUMAN place.
        cStickModel.setSelectedTariffDirection(productTabNumber, direction);
        tickets.clear();
        addEmptyPlaceToStick(productTabNumber, stickPosition, ETravellingEntityType.HUMAN, false);
    }

    private void showProductTabUnavailableMessage(EProductType productType) {
        String msg = null;
        // Product types other than the three listed leave msg null, and the dialog is still shown
        // with that null message.
        switch (productType) {
        case DEFAULT_PRODUCT:
            msg = getContext().getString(R.string.ep_str_product_unavailable_normal);
            break;
        case LONG_TIME_TICKET:
            msg = getContext().getString(R.string.ep_str_product_unavailable_longtime);
            break;
        case PARCEL_PRODUCT:
            msg = getContext().getString(R.string.ep_str_product_unavailable_package);
            break;
        default:
            break;
        }
        MessageButtonDialog dialog = DialogUtils.createMessageButtonDialog(getContext(), null,
                getContext().getString(R.string.ep_str_button_ok), null, R.layout.style_button_static);
        dialog.setMessage(msg);
        // The dialog has a single OK button, and any result only hides it.
        dialog.setOnButtonClickListener(new OnDialogResultListener() {

            @Override
            public void onDialogResult(DialogBase dialog, int result, int position) {
                dialog.hide();
            }
        });
        dialog.show();
    }

    /**
     * Replaces any earlier listener; passing null turns off change notifications.
     */
    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    @Override
    public boolean executeTask(int taskId) {
        return false;
    }
}
