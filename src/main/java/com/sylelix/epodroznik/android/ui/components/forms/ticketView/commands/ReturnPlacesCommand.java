/*
 * Runs a flow for returning ticket places inside a TwoButtonDialog supplied by the caller. execute
 * stores the groups, return form and callback, then shows a PlacesListCancelForm under content id
 * PLACES, and the one dialogListener routes each button press by the content id currently shown.
 * Confirming a valid selection whose total cancel price is positive switches to a
 * ReturnBankTransferView under PLACES_CONFRIMATION_REMOVE; any other valid selection finishes at
 * once. The other button either ends the flow or goes back to the list. Both views are created
 * lazily and reused across executions.
 */
package com.sylelix.epodroznik.android.ui.components.forms.ticketView.commands;

import android.content.Context;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.datamodel.ETiMoneyReturnForm;
import com.sylelix.epodroznik.android.datamodel.IPlacesGroup;
import com.sylelix.epodroznik.android.datamodel.Ticket;
import com.sylelix.epodroznik.android.ui.components.ReturnBankTransferView;
import com.sylelix.epodroznik.android.ui.components.dialogs.DialogBase;
import com.sylelix.epodroznik.android.ui.components.dialogs.OnDialogResultListener;
import com.sylelix.epodroznik.android.ui.components.dialogs.TwoButtonDialog;
import com.sylelix.epodroznik.android.ui.components.forms.PlacesListCancelForm;

import java.util.Collections;
import java.util.List;

public class ReturnPlacesCommand {

	/**
	 * Content ids passed to setContent and reported back in onDialogResult; only these two ids are
	 * handled, and any other id is ignored.
	 */
	protected final static int PLACES = 1;
	protected final static int PLACES_CONFRIMATION_REMOVE = 3;

	/**
	 * Input of the current execution, kept so the places view can be refilled when the user goes
	 * back from the confirmation step.
	 */
	private List<IPlacesGroup<Ticket>> returnStick;
	private ETiMoneyReturnForm returnForm;

	private boolean selectItems;

	private OnDialogResultListener dialogListener;
	private PlacesReturnCommandFinishCallback finishCallback;
	private Context context;

	private ReturnBankTransferView returnTransferInfo;
	private TwoButtonDialog dialog;
	
	private PlacesListCancelForm placesView;

	public ReturnPlacesCommand(Context context) {
		this.context = context;

		// One listener is built per command and attached to every dialog passed to execute.
		this.dialogListener = new OnDialogResultListener() {
			@Override
			public void onDialogResult(DialogBase dialog, int buttonId, int contentId) {

				// button 1 confirms the shown content, the other one cancels or goes back
				if (buttonId == 1) {
					switch (contentId) {
						case (PLACES) : {
							onPlacesOK();
							break;
						}
						case (PLACES_CONFRIMATION_REMOVE) : {
							onConfrimationOK();
							break;
						}

					}
				} else {
					switch (contentId) {
						case (PLACES) : {
							onPlacesCancelled();
							break;
						}
						case (PLACES_CONFRIMATION_REMOVE) : {
							setDialogContentToPlacesView();
							break;
						}
					}

				}

			}
		};
	}

	public Context getContext() {
		return context;
	}

	private void onPlacesCancelled() {
		dialog.hide();
		// The callback is optional; when it is null, cancelling only hides the dialog.
		if (finishCallback != null) {
			finishCallback.onPlacesCommandTerminated();
		}
	}

	private void onPlacesOK() {
		// An invalid form leaves the dialog open and unchanged. A total of 0 finishes immediately
		// with the form's cancel list and account number, while a positive total first shows the
		// confirmation view.
		if (placesView.isValid()) {
				if (placesView.getTotalCancelPrice() > 0) {
					setDialogContentToConfrimationView();
				} else {
					if (finishCallback != null) {
						finishCallback.onPlacesCommandFinsh(getPlacesView().getCancelList(),
											getPlacesView().getBankAccountNumber());
					}
					dialog.getDialogWindow().hide();
				}
			}
	}

	private void onConfrimationOK() {
		
		if (finishCallback != null) {
			finishCallback.onPlacesCommandFinsh(getPlacesView().getCancelList(),
								getPlacesView().getBankAccountNumber());
		}
		dialog.getDialogWindow().hide();
	}

	/**
	 * The group is wrapped in an immutable one-element list.
	 */
	public void executeForSingleGroup(IPlacesGroup<Ticket> group, boolean rollback, boolean selectItems,
					PlacesReturnCommandFinishCallback finishCallback, TwoButtonDialog workingDialog) {
		execute(Collections.singletonList(group), rollback, selectItems, finishCallback, workingDialog);
	}

	/**
	 * A rollback returns the money by the payment form, a return of places by bank transfer.
	 */
	public void execute(List<IPlacesGroup<Ticket>> sticks, boolean rollback, boolean selectItems,
					PlacesReturnCommandFinishCallback finishCallback, TwoButtonDialog workingDialog) {
		ETiMoneyReturnForm form = rollback ? ETiMoneyReturnForm.PAYMENT_FORM : ETiMoneyReturnForm.BANK_TRANSFER;

		this.finishCallback = finishCallback;
		this.returnStick = sticks;
		this.selectItems = selectItems;
		this.returnForm = form;
		// The dialog of a previous execution has its content removed before it is replaced,
		// because the same view instances move to the new dialog.
		if (dialog != null) {
			dialog.removeContent();
		}
		dialog = workingDialog;
		// workingDialog must be non-null, since it is used immediately.
		dialog.setOnButtonClickListener(dialogListener);
		setDialogContentToPlacesView();
		
		dialog.show();
	}

	/**
	 * Created on first use with this command's context and kept for later executions.
	 */
	protected PlacesListCancelForm getPlacesView() {
		if(placesView == null)
			placesView = new PlacesListCancelForm(getContext());
		return placesView;
	}

	private ReturnBankTransferView getTransverView() {
		if (returnTransferInfo == null) {
			returnTransferInfo = new ReturnBankTransferView(getContext());
		}
		// Refilled on every call, so the summary matches the current selection, total and account
		// number.
		returnTransferInfo.fill(returnForm, getPlacesView().getCancelList(),
							getPlacesView().getTotalCancelPrice(), getPlacesView().getBankAccountNumber());
		return returnTransferInfo;
	}

	private void setDialogContentToPlacesView() {
		dialog.setTitle(R.string.ep_str_places_return_dialog_title);
		dialog.setButtonsLabels(R.string.ep_str_button_places_rollback, R.string.ep_str_button_cancel);
		dialog.setContent(getPlacesView(), PLACES);
		// Filled from the stored execution input each time, including when the user comes back
		// from confirmation.
		getPlacesView().fill(returnStick, returnForm, selectItems);
		dialog.setFullscreen(true);
	}

	private void setDialogContentToConfrimationView() {
		dialog.setTitle(R.string.ep_str_ticket_return_dialog_title);
		dialog.setButtonsLabels(R.string.ep_str_button_ok, R.string.ep_str_button_cancel);
		dialog.setContent(getTransverView(), PLACES_CONFRIMATION_REMOVE);
		dialog.setFullscreen(true);
	}

	public interface PlacesReturnCommandFinishCallback {
		public void onPlacesCommandFinsh(List<IPlacesGroup<Ticket>> markedPlaces, String bankAcountNumber);

		public void onPlacesCommandTerminated();
	}
}
