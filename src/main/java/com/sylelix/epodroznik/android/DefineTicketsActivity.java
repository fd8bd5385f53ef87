package com.sylelix.epodroznik.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.sylelix.epodroznik.android.datamodel.ElementaryConnection;
import com.sylelix.epodroznik.android.datamodel.Holder;
import com.sylelix.epodroznik.android.datamodel.MultipledPlace;
import com.sylelix.epodroznik.android.datamodel.MultipliedTicketOrder;
import com.sylelix.epodroznik.android.datamodel.ReservationOrder;
import com.sylelix.epodroznik.android.datamodel.SellingData;
import com.sylelix.epodroznik.android.datamodel.SingleSearchingResult;
import com.sylelix.epodroznik.android.datamodel.Stick;
import com.sylelix.epodroznik.android.datamodel.StickSellingData;
import com.sylelix.epodroznik.android.datamodel.StickWithSellingData;
import com.sylelix.epodroznik.android.datamodel.SubStickSellingData;
import com.sylelix.epodroznik.android.datamodel.TiConnection;
import com.sylelix.epodroznik.android.datamodel.TicketPaymentData;
import com.sylelix.epodroznik.android.datastore.IEPDataStore;
import com.sylelix.epodroznik.android.synchronization.UserDataSynchronizer;
import com.sylelix.epodroznik.android.ui.activityBases.MainStateActivity;
import com.sylelix.epodroznik.android.ui.components.RODORegulationsAgreementForm;
import com.sylelix.epodroznik.android.ui.components.forms.ticketView.ticketList.ValidationError;
import com.sylelix.epodroznik.android.ui.components.forms.ticketdefine.DefineTicketDataModel;
import com.sylelix.epodroznik.android.ui.components.forms.ticketdefine.DefineTicketListView;
import com.sylelix.epodroznik.android.ui.components.forms.ticketdefine.DefineTicketsListsController;
import com.sylelix.epodroznik.android.webservice.DataModelConverter;
import com.sylelix.epodroznik.android.webservice.ExceptionCauseFormatter;
import com.sylelix.epodroznik.android.webservice.WebServiceHelper;
import com.sylelix.epodroznik.android.webservice.task.MakeOrderTask;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiPayerException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiReservationException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSValidationException;

import java.util.ArrayList;
import java.util.List;

/**
 * The tickets of a found connection (the result the results screen's buy button names, by its
 * index in SEARCH_RESULT_INDEX_KEY): the places of each stick with their tariffs and discounts,
 * the holder of the tickets (the user's default holder), and the regulations to accept. "Order"
 * makes the reservation on the server and goes on to its payment.
 */
public class DefineTicketsActivity extends MainStateActivity implements IWebServiceActivity {

	private static final int TASK_LOAD = 1;
	private static final int TASK_ORDER = 2;

	private SingleSearchingResult result;
	private DefineTicketListView listView;
	private RODORegulationsAgreementForm rodoForm;
	private DefineTicketsListsController listsController;
	private ReservationOrder order;

	public DefineTicketsActivity() {
		super(false, true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFinishing()) {
			return;
		}
		int index = getIntent().getIntExtra(ConnectionSearchResultActivity.SEARCH_RESULT_INDEX_KEY, -1);
		result = index < 0 ? null : EPApplication.getDataStore().getConnectionSingleSearchingResult(index);
		if (result == null || result.getSticks() == null || result.getSticks().isEmpty()) {
			finish();
			return;
		}
		setContentView(R.layout.activity_define_tickets);
		listView = (DefineTicketListView) findViewById(R.id.activity_define_tickets_list);
		rodoForm = (RODORegulationsAgreementForm) findViewById(R.id.activity_define_tickets_rodo);
		Button orderButton = (Button) findViewById(R.id.activity_define_tickets_order);
		orderButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onOrderClicked();
			}
		});
		executeTask(TASK_LOAD);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The default holder may have been changed in the holders.
		if (listsController != null) {
			listsController.setHolder(EPApplication.getDataStore().getDefaultHolder());
		}
	}

	/**
	 * The selling data of the connection's sticks, and the holders when none is stored yet.
	 */
	private Runnable createLoadTask() {
		return new Runnable() {
			@Override
			public void run() {
				getInProgressComponentsManager().showInProgressDialog(R.string.ep_str_data_load_in_progress);
				try {
					IEPDataStore store = EPApplication.getDataStore();
					final SellingData sellingData = WebServiceHelper.getWebService().getSellingData(result.getId(),
							DataModelConverter.convertUserInfo(store.getUser().getUserInfo()));
					if (store.getDefaultHolder() == null) {
						UserDataSynchronizer.synchronizeHolderList();
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							fill(sellingData);
						}
					});
				} catch (Exception e) {
					onWebServiceException(e, TASK_LOAD);
				} finally {
					getInProgressComponentsManager().hideInProgressDialog();
				}
			}
		};
	}

	private void fill(SellingData sellingData) {
		if (isFinishing()) {
			return;
		}
		List<StickSellingData> sticksSellingData = sellingData != null ? sellingData.getSellingDataForSticks() : null;
		List<DefineTicketDataModel> models = new ArrayList<DefineTicketDataModel>();
		List<Long> carrierIds = new ArrayList<Long>();
		for (int i = 0; i < result.getSticks().size(); i++) {
			StickSellingData stickSellingData = sticksSellingData != null && i < sticksSellingData.size()
					? sticksSellingData.get(i) : null;
			DefineTicketDataModel model = new DefineTicketDataModel(result.getSticks().get(i), stickSellingData, i);
			models.add(model);
			for (SubStickSellingData ride : model.getSubStickSellingDataList()) {
				if (ride.getCarrierCard() != null && !carrierIds.contains(ride.getCarrierCard().getCarrierId())) {
					carrierIds.add(ride.getCarrierCard().getCarrierId());
				}
			}
		}
		rodoForm.setCarrierIds(carrierIds);
		listsController = new DefineTicketsListsController(this, this, listView, models,
				DI.INSTANCE.getStickGraphicsProvider());
		listsController.setHolder(EPApplication.getDataStore().getDefaultHolder());
	}

	/**
	 * The order needs valid places on every stick sold, a holder with contact data, and the
	 * regulations accepted.
	 */
	private void onOrderClicked() {
		if (listsController == null) {
			return;
		}
		boolean valid = false;
		List<DefineTicketDataModel> models = listsController.getModels();
		for (DefineTicketDataModel model : models) {
			if (model.isSellable()) {
				valid = true;
			}
		}
		for (DefineTicketDataModel model : models) {
			valid &= listsController.getController().validateDataModel(this, model);
		}
		listsController.refreshView(0);

		Holder holder = listsController.getHolder();
		if (holder == null || holder.isMissingContactData()) {
			listView.setHolderItemError(ValidationError.NO_HOLDER);
			valid = false;
		}
		valid &= rodoForm.isValid();
		if (!valid) {
			Toast.makeText(this, R.string.ep_str_define_tickets_not_valid, Toast.LENGTH_LONG).show();
			return;
		}
		order = createOrder(models);
		executeTask(TASK_ORDER);
	}

	/**
	 * One ticket for each row of places of the sticks sold: the stick's connection, the row's
	 * tariff, its places and the stick's rides.
	 */
	private static ReservationOrder createOrder(List<DefineTicketDataModel> models) {
		ReservationOrder order = new ReservationOrder();
		for (int i = 0; i < models.size(); i++) {
			DefineTicketDataModel model = models.get(i);
			if (!model.isSellable()) {
				continue;
			}
			for (MultipliedTicketOrder row : model.getActiveTabTickets()) {
				TicketPaymentData ticket = new TicketPaymentData();
				ticket.setStickNo(i);
				ticket.setStickCount(models.size());
				ticket.setDisplaySimpleSticksAsOne(model.getDisplaySimpleSticksAsOne());
				ticket.setConnection(createConnection(model.getStick()));
				ticket.setTariff(row.getTariff());
				ticket.setSubStickSellingDataList(model.getSubStickSellingDataList());
				List<MultipledPlace> places = new ArrayList<MultipledPlace>();
				places.add(row.getMultipliedPlace());
				ticket.setPlaceOrder(places);
				order.getTicketOrderList().add(ticket);
			}
		}
		return order;
	}

	/**
	 * The stick's first and last stop (with their route ids) and its rides.
	 */
	private static TiConnection createConnection(StickWithSellingData stick) {
		TiConnection connection = new TiConnection();
		connection.setFromStop(stick.getSourceStop());
		connection.setToStop(stick.getTargetStop());
		List<ElementaryConnection> rides = new ArrayList<ElementaryConnection>();
		for (Stick simpleStick : stick.getSimpleSticks()) {
			ElementaryConnection ride = new ElementaryConnection();
			ride.setFromStop(simpleStick.getSourceStop());
			ride.setToStop(simpleStick.getTargetStop());
			rides.add(ride);
		}
		connection.setElementaryConnections(rides);
		return connection;
	}

	private Runnable createOrderTask() {
		final ReservationOrder orderToMake = order;
		return new Runnable() {
			@Override
			public void run() {
				getInProgressComponentsManager().showInProgressDialog(R.string.ep_str_order_in_progress);
				try {
					IEPDataStore store = EPApplication.getDataStore();
					final Long reservationId = new MakeOrderTask(orderToMake, store.getUser(), store.getPayer()).call();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							goToPayment(reservationId, orderToMake);
						}
					});
				} catch (Exception e) {
					onWebServiceException(e, TASK_ORDER);
				} finally {
					getInProgressComponentsManager().hideInProgressDialog();
				}
			}
		};
	}

	private void goToPayment(Long reservationId, ReservationOrder orderMade) {
		Intent intent = new Intent(this, TicketBuyPayActivity.class);
		intent.putExtra(TicketBuyPayActivity.RESERVATION_ID_KEY, reservationId);
		intent.putExtra(TicketBuyPayActivity.COMMIT_DATA_KEY, orderMade);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean executeTask(int taskId) {
		switch (taskId) {
		case TASK_LOAD:
			getWSTaskManager().executeGUITask(createLoadTask());
			return true;
		case TASK_ORDER:
			getWSTaskManager().executeGUITask(createOrderTask());
			return true;
		default:
			return false;
		}
	}

	@Override
	public void onWebServiceException(Exception exception, int taskId) {
		try {
			getInProgressComponentsManager().handleCommonException(exception, taskId);
		} catch (PWSTiReservationException e) {
			getInProgressComponentsManager().showErrorDialog(ExceptionCauseFormatter.formatPWSTiReservationException(e, true));
		} catch (PWSTiPayerException e) {
			getInProgressComponentsManager().showErrorDialog(ExceptionCauseFormatter.formatPWSTiPayerException(e));
		} catch (PWSValidationException e) {
			getInProgressComponentsManager().showErrorDialog(ExceptionCauseFormatter.formatPWSValidationExcpetion(e));
		} catch (Exception e) {
			getInProgressComponentsManager().handleUncaughtException(e);
		}
	}
}
