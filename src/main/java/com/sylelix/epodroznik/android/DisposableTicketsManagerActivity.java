/*
 * Shows the user's single-use ticket reservations in four tabs (unpaid, active, archival,
 * cancelled) and runs the web-service actions offered on each reservation. Each tab is a TabEntry
 * that holds a list, a switcher and an adapter. fillFromStore refills these adapters from the
 * application data store, sorted newest connection first and grouped by reservation type. A
 * SyncStatusObserver is registered in onStart and removed in onStop; while a background sync runs,
 * the refresh button is hidden and the lists are not reloaded. Item callbacks open details or
 * payment screens, show the invoice dialog, or download PDFs. Each web-service action is stored as
 * a Runnable field first and then started through executeTask by task id, and its errors go to
 * onWebServiceException.
 */
package com.sylelix.epodroznik.android;

import android.accounts.Account;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SyncStatusObserver;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.sylelix.epodroznik.android.common.TicketUtils;
import com.sylelix.epodroznik.android.datamodel.ConfirmPaymentData;
import com.sylelix.epodroznik.android.datamodel.EInvoiceAction;
import com.sylelix.epodroznik.android.datamodel.EPTiSendingType;
import com.sylelix.epodroznik.android.datamodel.ETicketStatus;
import com.sylelix.epodroznik.android.datamodel.Invoice;
import com.sylelix.epodroznik.android.datamodel.Ticket;
import com.sylelix.epodroznik.android.datamodel.TicketDetailedReservation;
import com.sylelix.epodroznik.android.datamodel.TicketReservation;
import com.sylelix.epodroznik.android.datamodel.TicketReservation.EReservationType;
import com.sylelix.epodroznik.android.datastore.IEPDataStore;
import com.sylelix.epodroznik.android.help.HelpDataProvider;
import com.sylelix.epodroznik.android.synchronization.SyncUtils;
import com.sylelix.epodroznik.android.synchronization.TicketSyncAdapter;
import com.sylelix.epodroznik.android.ui.activityBases.StylizedTabActivity;
import com.sylelix.epodroznik.android.ui.components.PendingGUIHelper;
import com.sylelix.epodroznik.android.ui.components.TicketSendingAddressSelector;
import com.sylelix.epodroznik.android.ui.components.dialogs.DialogBase;
import com.sylelix.epodroznik.android.ui.components.dialogs.DialogUtils;
import com.sylelix.epodroznik.android.ui.components.dialogs.OnDialogResultListener;
import com.sylelix.epodroznik.android.ui.components.dialogs.TwoButtonDialog;
import com.sylelix.epodroznik.android.ui.components.forms.InvoiceForm;
import com.sylelix.epodroznik.android.ui.components.items.ReservationInfoItem;
import com.sylelix.epodroznik.android.ui.components.items.ReservationInfoItem.OnDownloadTicketClickListener;
import com.sylelix.epodroznik.android.ui.components.items.ReservationInfoItem.OnPayClickListener;
import com.sylelix.epodroznik.android.ui.components.items.ReservationInfoItem.OnSendInvoiceClickListener;
import com.sylelix.epodroznik.android.ui.components.items.ReservationInfoItem.OnTicketClickListener;
import com.sylelix.epodroznik.android.validation.ValidatableForm;
import com.sylelix.epodroznik.android.webservice.DataModelConverter;
import com.sylelix.epodroznik.android.webservice.ExceptionCauseFormatter;
import com.sylelix.epodroznik.android.webservice.IWebService;
import com.sylelix.epodroznik.android.webservice.IWebServiceListener;
import com.sylelix.epodroznik.android.webservice.WebServiceHelper;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSUserInfo;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiCommitResrvationException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiKasaUnavailableException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiOrderUnavailableException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiReservationException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiSendTicketsException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSValidationException;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiReservationId;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiTicketPdf;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Acts as the web-service listener for the tasks it starts and as the click listener for every
 * ReservationInfoItem row created by ReservationsAdapter.
 */
public class DisposableTicketsManagerActivity extends StylizedTabActivity implements IWebServiceListener,
        OnTicketClickListener, OnSendInvoiceClickListener, OnPayClickListener, OnDownloadTicketClickListener {
    /**
     * Intent extra key for the ConfirmPaymentData read by getConfirmatnionDataFromIntent, which
     * the confirm task uses to pick the tab to show.
     */
    public static final String CONFRIM_RESERVATION_STRING = "CONFRIM_RESERVATION_STRING";
    /**
     * The same id is used to create the channel in createNotificationChannel and to build PDF
     * notifications in notifyPdfSaved, so both must keep the same value.
     */
    private static final String CHANNEL_ID = "pdf_saved_channel";

    /**
     * Request code passed with the POST_NOTIFICATIONS permission request in onCreate.
     */
    private static final int REQUEST_NOTIFICATIONS = 1001;


    /**
     * Bundles the views of one tab with its adapter; the list is bound to the adapter as soon as
     * both are set, whichever setter runs last.
     */
    class TabEntry {
        private ReservationsAdapter adapter;
        private ListView list;
        private ViewSwitcher switcher;
        private TabSpec tabSpec;

        public ReservationsAdapter getAdapter() {
            return adapter;
        }

        public void setAdapter(ReservationsAdapter adapter) {
            this.adapter = adapter;
            // Binding here and in setList makes the call order of setList and setAdapter
            // irrelevant.
            connectListWithAdapter();
        }

        public ListView getList() {
            return list;
        }

        public void setList(ListView list) {
            this.list = list;
            connectListWithAdapter();
        }

        public ViewSwitcher getSwitcher() {
            return switcher;
        }

        public void setSwitcher(ViewSwitcher switcher) {
            this.switcher = switcher;
        }

        /**
         * False both when no adapter is set and when the adapter holds zero reservations.
         */
        public boolean isTabFilled() {
            return !(adapter == null) && !adapter.isEmpty();
        }

        private void connectListWithAdapter() {
            if (list != null && adapter != null) {
                list.setAdapter(adapter);
            }
        }

        public TabSpec getTabSpec() {
            return tabSpec;
        }

        public void setTabSpec(TabSpec tabSpec) {
            this.tabSpec = tabSpec;
        }

    }

    /**
     * Mirrors the last ContentResolver.isSyncActive result; it is set only by setSyncActive, and
     * the refresh button checks it before starting a manual sync.
     */
    private boolean syncActive;
    /**
     * Filled by prepareTabEntry with exactly four keys (ACTIVE, UNPAYED, ARCHIVAL, CANCELLED);
     * fillFromStore and createTabs look tabs up by these keys.
     */
    private Map<TicketReservation.EReservationType, TabEntry> adapterMap;


    /**
     * Passed to dialog.setContent as the content type and returned as the which argument of
     * onDialogResult, telling the handler which form the dialog holds.
     */
    private static final int DLG_CONTENT_INVOICE_FORM = 0;
    private static final int DLG_CONTENT_INVOICE_SENDING_ADDRESS = 1;

    /**
     * Executed invoice issue request
     */
    public static final int INVOICE_ISSUE_TASK = 1;
    /**
     * Executed invoice duplicate request
     */
    public static final int INVOICE_DUPLICATE_TASK = 2;

    /**
     * Task id for PDF download; it is also passed to onWebServiceException when that task fails.
     */
    public static final int DOWNLOAD_TICKET_PDF_TASK = 3;    

    /**
     * Token returned by ContentResolver.addStatusChangeListener in onStart and needed to
     * unregister the observer in onStop.
     */
    private Object handleSyncObserver;    
    private PendingGUIHelper dialogHelper;
    /**
     * Each task Runnable is assigned just before executeTask is called with the matching id, and
     * executeTask runs whatever Runnable the field holds at that moment.
     */
    private Runnable invoiceIssueTask;
    private Runnable invoiceDuplicateTask;
    private Runnable downloadTicketPdfTask;
    private Runnable confirmTask;
    private Button btnRefresh;
    private TextView txtSyncInProgress;
    /**
     * Holds the PDFs returned by the most recent download; the download task assigns it and then
     * saves each entry.
     */
    private PWSTiTicketPdf[] downloadTicketPdfs;

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * the delayed hide of the success message runs on the UI thread.
     */
    Handler handler = new Handler();

    /*
     * Handles the starting and the ending of synchronisation
     */
    SyncStatusObserver syncObserver = new SyncStatusObserver() {
        // Sync status callbacks can arrive off the main thread, and refreshSyncStatus changes view
        // visibility, so the work is posted to the UI thread.
        public void onStatusChanged(int which) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshSyncStatus();
                }
            });
        }
    };


    public DisposableTicketsManagerActivity() {
        super(true, true);
    }

    /**
     * Builds one tab entry from its view ids; the empty view is shown by the ListView whenever the
     * adapter has no items, and the list's tag points back to its entry.
     */
    private TabEntry prepareTabEntry(int listId, int switcherId, int emptyId, TabSpec tabSpec) {
        TabEntry result = new TabEntry();

        ListView list = (ListView) findViewById(listId);
        list.setEmptyView(findViewById(emptyId));
        list.setTag(result);
        result.setList(list);
        result.setSwitcher((ViewSwitcher) findViewById(switcherId));
        // The adapter is set after the list, so connectListWithAdapter binds the two here.
        result.setAdapter(new ReservationsAdapter(this));
        result.setTabSpec(tabSpec);

        return result;
    }

    /**
     * Each tab spec gets the matching ETicketStatus name as its tag, because setCurrentTabByTag
     * calls elsewhere select tabs by these names; the tab content is the tab's switcher.
     */
    private void prepareTabEntry(TicketReservation.EReservationType reservationType) {
        switch (reservationType) {
            case UNPAYED:
                TabSpec tabSpecUnpayed = tabHost.newTabSpec(ETicketStatus.UNPAYED.name());
                tabSpecUnpayed.setIndicator(createTabIndicator(getString(R.string.ep_str_unpayed_ticker_tab_title),
                        R.id.tab_ticket_unpayed));
                tabSpecUnpayed.setContent(R.id.activity_disposable_unpaid_tickests_switcher);

                adapterMap.put(reservationType, prepareTabEntry(R.id.activity_disposable_unpaid_tickests_list_view,
                        R.id.activity_disposable_unpaid_tickests_switcher, R.id.activity_disposable_unpaid_tickests_empty_view,
                        tabSpecUnpayed));


                break;
            case ACTIVE:
                TabSpec tabSpecActive = tabHost.newTabSpec(ETicketStatus.ACTIVE.name());
                tabSpecActive.setIndicator(createTabIndicator(getString(R.string.ep_str_active_ticket_tab_title),
                        R.id.tab_ticket_active));
                tabSpecActive.setContent(R.id.activity_disposable_active_tickests_switcher);

                adapterMap.put(reservationType, prepareTabEntry(R.id.activity_disposable_active_tickests_list_view,
                        R.id.activity_disposable_active_tickests_switcher, R.id.activity_disposable_active_tickests_empty_view,
                        tabSpecActive));


                break;
            case ARCHIVAL:
                TabSpec tabSpecArchival = tabHost.newTabSpec(ETicketStatus.ARCHIVAL.name());
                tabSpecArchival.setIndicator(createTabIndicator(getString(R.string.ep_str_archival_ticket_tab_title),
                        R.id.tab_ticket_archival));
                tabSpecArchival.setContent(R.id.activity_disposable_archival_tickests_switcher);

                adapterMap.put(reservationType, prepareTabEntry(R.id.activity_disposable_archival_tickests_list_view,
                        R.id.activity_disposable_archival_tickests_switcher, R.id.activity_disposable_archival_tickests_empty_view,
                        tabSpecArchival));


                break;
            case CANCELLED:
                TabSpec tabSpecCancelled = tabHost.newTabSpec(ETicketStatus.CANCELLED.name());
                tabSpecCancelled
                        .setIndicator(createTabIndicator(
                                getString(R.string.ep_str_cancelled_ticket_tab_title),
                                R.id.tab_ticket_cancelled));
                tabSpecCancelled.setContent(R.id.activity_disposable_cancelled_tickests_switcher);

                adapterMap.put(reservationType, prepareTabEntry(R.id.activity_disposable_cancelled_tickests_list_view,
                        R.id.activity_disposable_cancelled_tickests_switcher, R.id.activity_disposable_cancelled_tickests_empty_view,
                        tabSpecCancelled));

                break;
            // Only the four displayed types get a tab; any other type, such as ROLLEDBACK, makes
            // this throw.
            default:
                throw new IllegalStateException("Unallowed ticket type:" + reservationType);
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // When the user comes back to the unpaid tab and no unpaid reservation is left in the
        // store, the active tab is shown instead.
        if (ETicketStatus.UNPAYED.name().equals(tabHost.getCurrentTabTag())) {
            if (!hasUnpayedReservations()) {
                tabHost.setCurrentTabByTag(ETicketStatus.ACTIVE.name());
            }

        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Listens to both active and pending sync changes. The status is read once right away, so
        // the button and lists match the current sync state without waiting for a change.
        handleSyncObserver = ContentResolver.addStatusChangeListener(ContentResolver.SYNC_OBSERVER_TYPE_ACTIVE
                | ContentResolver.SYNC_OBSERVER_TYPE_PENDING, syncObserver);
        refreshSyncStatus();
    }

    /**
     * Posted to the UI thread because it is called from the confirm task, which runs through the
     * task manager.
     */
    private void setActiveTab(final ETicketStatus t) {
        runOnUiThread(new Runnable() {
            public void run() {
                tabHost.setCurrentTabByTag(t.name());
            }
        });
    }

    @Override
    protected void onStop() {

        // Unregisters only when a token was obtained in onStart.
        if (handleSyncObserver != null) {
            ContentResolver.removeStatusChangeListener(handleSyncObserver);
        }

        super.onStop();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing, the layout is never inflated and all setup below
        // is skipped.
        if (isFinishing()) {
            return;

        }

        this.setContentView(R.layout.activity_disposable_ticket_manager);

        dialogHelper = getInProgressComponentsManager();
        // Initial capacity matches the four reservation types that get tabs.
        adapterMap = new HashMap<TicketReservation.EReservationType, TabEntry>(4);

        retrieveComponenets();

        // The order of these calls does not decide the tab order; createTabs always adds the tabs
        // as unpaid, active, archival, cancelled.
        prepareTabEntry(TicketReservation.EReservationType.ACTIVE);
        prepareTabEntry(TicketReservation.EReservationType.UNPAYED);
        prepareTabEntry(TicketReservation.EReservationType.ARCHIVAL);
        prepareTabEntry(TicketReservation.EReservationType.CANCELLED);

        createTabs();

        // On a fresh start the listener is attached here. After a restore it is attached in
        // onRestoreInstanceState, after super has restored the saved state.
        if (savedInstanceState == null) {
                tabHost.setOnTabChangedListener(this);
        }

        HelpDataProvider.attachDescriptionsFromXMLAndLog(getContentRoot(), R.xml.help_tickets);

        this.btnRefresh = (Button) findViewById(R.id.activity_disposable_refresh_list);
        this.txtSyncInProgress = (TextView) findViewById(R.id.activity_disposable_refresh_in_progress);
        this.btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /*
                 * refresh only in case background synchronization is not active
                 */
                if (!syncActive) {
                    // Skipped while a sync is already running; the button is also hidden then by
                    // setSyncActive.
                    SyncUtils.synchronizeTicketsManually(DisposableTicketsManagerActivity.this);
                }
            }
        });

        // From API 33 notifications need the runtime POST_NOTIFICATIONS permission, and the PDF
        // download notifications depend on it.
        if (Build.VERSION.SDK_INT >= 33 &&
            ContextCompat.checkSelfPermission(
                this, android.Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                new String[] { android.Manifest.permission.POST_NOTIFICATIONS },
                REQUEST_NOTIFICATIONS
            );
        }

        // On API 26+ notifications are posted to a channel, so the channel is created before any
        // download can notify; creating a channel with an existing id does not duplicate it.
        createNotificationChannel();
        refreshTabs();
    }

    /**
     * Opens the active tab when at least one active reservation is stored, and the unpaid tab
     * otherwise, then fills every tab's list.
     */
    private void refreshTabs() {

        if (hasActiveReservations()) {
            tabHost.setCurrentTabByTag(ETicketStatus.ACTIVE.name());
        } else {
            tabHost.setCurrentTabByTag(ETicketStatus.UNPAYED.name());
        }

        fillFromStore();
    }

    /**
     * Always passes the reservation id. The ticket login code and ticket id are added only for
     * non-unpaid reservations. SINGLE_TOP reuses the details activity if it is already on top
     * instead of stacking a new one.
     */
    private void goToDetails(TicketDetailedReservation reservation, Ticket ticket) {
        Intent intent;
	
        intent = new Intent(this, TicketDetailsActivity.class);
        intent.putExtra("RESERVATION_STRING", reservation.getReservation().getId());
        /*
         * Unpaid reservations are opened without a ticket.
         */
        if(TicketUtils.getReservationType(reservation) != TicketReservation.EReservationType.UNPAYED){
        intent.putExtra("TICKET_STRING", ticket.getTicketLoginCode());
        intent.putExtra("TICKET_ID_STRING", ticket.getTicketId());
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    protected void createTabs() {
        // Saves the selected tab tag, rebuilds the four tabs in a fixed order and then restores
        // the selection. When no tab was selected yet, the tag is null and the TabHost keeps its
        // default first tab.
        String currentTabTag = tabHost.getCurrentTabTag();
        tabHost.clearAllTabs();

        tabHost.addTab(adapterMap.get(TicketReservation.EReservationType.UNPAYED).getTabSpec());
        tabHost.addTab(adapterMap.get(TicketReservation.EReservationType.ACTIVE).getTabSpec());
        tabHost.addTab(adapterMap.get(TicketReservation.EReservationType.ARCHIVAL).getTabSpec());
        tabHost.addTab(adapterMap.get(TicketReservation.EReservationType.CANCELLED).getTabSpec());

        layoutTabs();

        if (currentTabTag != null) {
            tabHost.setCurrentTabByTag(currentTabTag);
        }
    }

    private boolean hasActiveReservations() {

        return hasReservations(EReservationType.ACTIVE);
    }

    private boolean hasUnpayedReservations() {
        return hasReservations(EReservationType.UNPAYED);
    }

    /**
     * Scans every reservation in the store and returns on the first whose type matches; an empty
     * store gives false. No payment-timeout check is made here.
     */
    private boolean hasReservations(EReservationType reservationType) {
        for (TicketDetailedReservation r : EPApplication.getDataStore().getReservationsMap().values()) {
            if (reservationType.equals(TicketUtils.getReservationType(r))) {
                return true;
            }
        }
        return false;
    }

    private void refreshSyncStatus() {
        // Calls are serialized on the class object, which is shared by every instance of this
        // activity.
        synchronized (getClass()) {
            Account account = SyncUtils.getSyncAccount(this);

            // The sync state is queried for the sync account and the tickets provider authority
            // used by SyncUtils.
            boolean active = ContentResolver.isSyncActive(account, "pl.epodroznik.tickets.provider");
            ContentResolver.isSyncPending(account, "pl.epodroznik.tickets.provider");

            setSyncActive(active);

            // The lists are reloaded from the store only when no sync is running; during a sync
            // they keep their previous contents until the observer reports the end.
            if (!active) {
                fillFromStore();
            }

        }
    }

    /**
     * INVISIBLE keeps the refresh button's layout space during a sync, while GONE removes the
     * progress text entirely when idle.
     */
    private void setSyncActive(boolean syncActive) {
        this.syncActive = syncActive;
        if (syncActive) {
            this.btnRefresh.setVisibility(View.INVISIBLE);
            this.txtSyncInProgress.setVisibility(View.VISIBLE);
        } else {
            this.btnRefresh.setVisibility(View.VISIBLE);
            this.txtSyncInProgress.setVisibility(View.GONE);
        }

    }

    @Override
    public void onWebServiceException(Exception ex, int taskId) {

        getInProgressComponentsManager().hideInProgressDialog();
        try {
            getInProgressComponentsManager().handleCommonException(ex, taskId);
        } catch (PWSTiCommitResrvationException e) {
            getInProgressComponentsManager().showErrorDialog(
                    ExceptionCauseFormatter.formatPWSTiCommitResrvationException(e));

        } catch (PWSTiKasaUnavailableException e) {
            getInProgressComponentsManager().showErrorDialog(
                    ExceptionCauseFormatter.formatPWSTiKasaUnavailableException(e));
        } catch (PWSTiOrderUnavailableException e) {
            getInProgressComponentsManager().showErrorDialog(
                    ExceptionCauseFormatter.formatPWSTiOrderUnavailableException(e));
        } catch (PWSTiReservationException e) {
            getInProgressComponentsManager().showErrorDialog(
                    ExceptionCauseFormatter.formatPWSTiReservationException(e, false));
        } catch (PWSValidationException e) {
            getInProgressComponentsManager().showErrorDialog(
                    ExceptionCauseFormatter.formatPWSValidationExcpetion(e));

        } catch (PWSTiSendTicketsException e) {
            getInProgressComponentsManager().showErrorDialog(
                    ExceptionCauseFormatter.formatPWSTiSendTicketsExceptionForInvoice(e));
        } catch (Exception e) {
            getInProgressComponentsManager().handleUncaughtException(e);
        }
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        tabHost.setOnTabChangedListener(this);
    }

    /**
     * Rebuilds every tab from scratch. All adapters are cleared, the stored reservations are
     * sorted, and each one is added to the adapter of its type. Rolled-back reservations are
     * dropped, and so are unpaid ones whose payment deadline has passed. For example, an unpaid
     * reservation that timed out appears in no tab, even though hasUnpayedReservations still
     * counts it.
     */
    private synchronized void fillFromStore() {

        for (EReservationType r : adapterMap.keySet()) {
            adapterMap.get(r).getAdapter().clear();

        }

        IEPDataStore dataStore = EPApplication.getDataStore();

        // Copied into an ArrayList because the map's values view cannot be sorted.
        List<TicketDetailedReservation> list = new ArrayList<TicketDetailedReservation>(dataStore.getReservationsMap()
                .values());

        Collections.sort(list, new ReservationComparator());

        for (TicketDetailedReservation r : list) {

            EReservationType type = TicketUtils.getReservationType(r);
            // The current time is taken again for each reservation when checking the payment
            // deadline.
            boolean payementTimeout = TicketUtils.isPaymenyTimeout(r, new Date());

            if (type != EReservationType.ROLLEDBACK) {
                if (type == EReservationType.UNPAYED && payementTimeout) {
                    continue;
                }
                adapterMap.get(type).getAdapter().add(r);
            }

        }

    }

    /**
     * Orders reservations by the latest connection date among their tickets, newest first, and
     * puts reservations without tickets last. For example, latest connections at t=9 and t=5 sort
     * as t=9, then t=5, then any ticketless reservation.
     */
    class ReservationComparator implements Comparator<TicketDetailedReservation> {

        private class TicketComparator implements Comparator<Ticket> {

            @Override
            public int compare(Ticket object1, Ticket object2) {

                // Date.compareTo returns -1, 0 or 1, so negating it simply reverses the order and
                // puts later connections first.
                return object1.getConnectionDate().compareTo(object2.getConnectionDate()) * -1;
            }

        }


        private TicketComparator ticketComparator = new TicketComparator();

        @Override
        public int compare(TicketDetailedReservation object1, TicketDetailedReservation object2) {

            Date date1 = null;

            if (object1.getTickets() != null && !object1.getTickets().isEmpty()) {

                if (object1.getTickets().size() > 1) {
                    // Sorts the list returned by getTickets in place, latest connection first, so
                    // element 0 carries the date used for the comparison; single-ticket lists need
                    // no sort.
                    Collections.sort(object1.getTickets(), ticketComparator);
                }

                date1 = object1.getTickets().get(0).getConnectionDate();
            }
            Date date2 = null;

            if (object2.getTickets() != null && !object2.getTickets().isEmpty()) {

                if (object2.getTickets().size() > 1) {
                    Collections.sort(object2.getTickets(), ticketComparator);
                }
                date2 = object2.getTickets().get(0).getConnectionDate();
            }

            // Both dates known: the newer one sorts first. Exactly one known: the reservation
            // without tickets sorts after. Neither known: they are treated as equal.
            if (date1 != null && date2 != null) {
                return date1.compareTo(date2) * (-1);
            } else if (date1 == null && date2 != null) {
                return (1);
            } else if (date1 != null && date2 == null) {
                return (-1);

            }
            return 0;
        }

    }

    /**
     * Passes 0 as the resource id because getView builds its own ReservationInfoItem views instead
     * of inflating a layout.
     */
    private class ReservationsAdapter extends ArrayAdapter<TicketDetailedReservation> {
        public ReservationsAdapter(Context context) {
            super(context, 0);

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TicketDetailedReservation reservation = getItem(position);
            ReservationInfoItem view;
            // Listeners are attached only when a row view is first created; a recycled convertView
            // already has them.
            if (convertView == null) {
                view = new ReservationInfoItem(getContext());
                // The item's own layout params are wrapped into AbsListView.LayoutParams, the type
                // a ListView expects for its children.
                view.setLayoutParams(new AbsListView.LayoutParams(view.getLayoutParams()));
                view.setOnTicketClick(DisposableTicketsManagerActivity.this);
                view.setOnSendInvoiceClick(DisposableTicketsManagerActivity.this);
                view.setOnPayListener(DisposableTicketsManagerActivity.this);
                view.setOnDownloadTicketClick(DisposableTicketsManagerActivity.this);

            } else {
                view = (ReservationInfoItem) convertView;
            }
            // The tag records the reservation last bound to this view. The comparison is by
            // reference, so fill runs only when the row shows a different reservation object.
            if (view.getTag() != reservation) {
                view.setTag(reservation);
                view.fill(reservation);
            }

            return view;
        }

    }

    @Override
    public void onDownloadTicketClick(TicketDetailedReservation reservation) {
        // Collects the ids of all tickets in the reservation into a Long array and sends them
        // together with the current user's converted user info.
        downloadTicketPdfs(
            reservation.getTickets().stream().map( e -> e.getTicketId()).collect(Collectors.toList()).toArray(new Long[0]),
            DataModelConverter.convertUserInfo(EPApplication.getDataStore().getUser().getUserInfo())
        );
    }

    /**
     * Stores the download Runnable and starts it through executeTask. The Runnable shows a
     * progress dialog and fetches all PDFs in one call. It saves and notifies each PDF, then shows
     * a success message that the handler hides after 2000 ms. Any exception is reported under
     * DOWNLOAD_TICKET_PDF_TASK, and the finally block hides the progress dialog in every case.
     */
    private void downloadTicketPdfs(final Long[] ticketIds, final PWSUserInfo pwsUserInfo) {

        this.downloadTicketPdfTask = new Runnable() {

            @Override
            public void run() {
                try {
                    dialogHelper.showInProgressDialog(getResources().getString(
                            R.string.ep_str_ticket_download_in_progerss));

                    IWebService service = WebServiceHelper.getWebService();
                    // Assigns the field of the same name, which saveTicketPdfs receives as its
                    // parameter.
                    downloadTicketPdfs = service.getTicketPdfs(ticketIds, pwsUserInfo);

                    saveTicketPdfs(downloadTicketPdfs);

                    getInProgressComponentsManager().showMessageDialog(getString(R.string.ep_str_ticket_download_success));

                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            getInProgressComponentsManager().hideMessageDialog();
                        }
                    }, 2000);

                } catch (Exception e) {
                    onWebServiceException(e, DOWNLOAD_TICKET_PDF_TASK);
                } finally {
                    dialogHelper.hideInProgressDialog();
                }

            }

        };

        executeTask(DOWNLOAD_TICKET_PDF_TASK);

    }

    /**
     * A null array saves nothing. Otherwise each PDF is written and announced separately, so three
     * PDFs give three files and three notifications.
     */
    private void saveTicketPdfs(final PWSTiTicketPdf[] downloadTicketPdfs) throws IOException {

        if (downloadTicketPdfs != null) {
            for(PWSTiTicketPdf ticketPdf : downloadTicketPdfs) {
                Uri uri = saveByteArrayToFile(ticketPdf.getInputStream(), ticketPdf.getName());
                notifyPdfSaved(uri, ticketPdf.getName());
            }
        }

    }

    /**
     * From API 29 the bytes are stored through MediaStore in the shared Downloads collection, with
     * the given display name and the PDF MIME type. Below API 29 nothing is written and null is
     * returned.
     */
    private Uri saveByteArrayToFile(final byte[] byteArray, String fileName) throws IOException {

        Uri uri = null;

        if (Build.VERSION.SDK_INT >= 29) {

            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);

            Uri collection = MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
            // insert returns the content Uri of the new entry, which is opened for writing here
            // and later used for the notification.
            uri = getContentResolver().insert(collection, values);

            // try-with-resources closes the stream even when the write throws; the IOException is
            // passed on to the download task's catch.
            try (OutputStream os = getContentResolver().openOutputStream(uri)) {
                os.write(byteArray);
            }

        }

        return uri;
    }


    /**
     * Tapping the notification opens the saved PDF with read permission granted on its Uri. The
     * PendingIntent is marked immutable, which Android 12+ requires to be stated. The notification
     * id is the Uri's hash code, so different files get separate notifications and the same Uri
     * replaces its earlier one.
     */
    private void notifyPdfSaved(final Uri uri, String title) throws SecurityException {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(
            this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.icon_ep)
                .setContentTitle(getString(R.string.ep_str_ticket_download_success))
                .setContentText(title)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);


        NotificationManagerCompat.from(this).notify(uri.hashCode(), builder.build());
    }

    /**
     * Notification channels exist only from API 26, so earlier versions skip this step.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "PDF Downloads", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Notifications when a PDF is saved");

            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel);
        }
    }




    /**
     * Returns the ConfirmPaymentData stored in the launching intent under
     * CONFRIM_RESERVATION_STRING.
     */
    private ConfirmPaymentData getConfirmatnionDataFromIntent() {

        Intent intent = getIntent();
        return (ConfirmPaymentData) intent.getSerializableExtra(CONFRIM_RESERVATION_STRING);
    }

    /**
     * Builds the confirm task on demand; executeTask calls this before running the task for id
     * Integer.MAX_VALUE.
     */
    private void createTasks() {



        confirmTask = new Runnable() {

            @Override
            public void run() {
                // After a successful payment confirmation the tickets are synchronized and the
                // active tab is shown; otherwise the unpaid tab is shown.
                if (getConfirmatnionDataFromIntent().isSuccess()) {
                    /* refresh tickets */
                    SyncUtils.synchronizeTicketsManually(DisposableTicketsManagerActivity.this);
                    setActiveTab(ETicketStatus.ACTIVE);
                } else {
                    setActiveTab(ETicketStatus.UNPAYED);
                }

            }
        };

    }

    /**
     * Sets the invoice data on the order and then sends the invoice by mail, in that order. If
     * either call fails, the error is reported and the task returns, and the finally block still
     * hides the progress dialog. On success the reservation is synchronized again so the stored
     * invoice data updates. The whole task holds TicketSyncAdapter.syncLock, so it never overlaps
     * other code synchronizing on that lock.
     */
    private void issueInvoice(final long reservationId, final Invoice invoice, final String mail) {

        this.invoiceIssueTask = new Runnable() {

            @Override
            public void run() {
        synchronized (TicketSyncAdapter.syncLock) {

            dialogHelper.showInProgressDialog(getResources().getString(
                    R.string.ep_str_ticket_invoice_sending_inprogress));
            try {

                IWebService service = WebServiceHelper.getWebService();

                PWSUserInfo userInfo = DataModelConverter.convertUserInfo(EPApplication.getDataStore()
                        .getUser().getUserInfo());

                try {
                    service.setInvoiceForOrder(new PWSTiReservationId(reservationId),
                            DataModelConverter.convertInvoiceData(invoice), userInfo);
                } catch (Exception e) {
                    onWebServiceException(e, INVOICE_ISSUE_TASK);
                    // Returning here skips sending the mail and the store update; the finally
                    // block below still runs.
                    return;
                }

                try {
                    service.sendInvoice(reservationId, mail, userInfo);
                } catch (Exception e) {
                    onWebServiceException(e, INVOICE_ISSUE_TASK);
                    return;
                }

                /*
                 * Update invoice infromation in datastore
                 */
                TicketSyncAdapter.syncReservation(reservationId);

                getInProgressComponentsManager().showSuccessDialog(
                            getString(R.string.ep_str_ticket_invoice_sending_success));

            } finally {
                dialogHelper.hideInProgressDialog();
            }

            }

                    }

         
        };
        executeTask(INVOICE_ISSUE_TASK);

        

    }

    /**
     * Only re-sends an existing invoice to the given address. Nothing is written to the order, so
     * no reservation resync follows.
     */
    private void sendInvoiceDuplicate(final long reservationId, final String mail) {

        this.invoiceDuplicateTask = new Runnable() {

            @Override
            public void run() {
        synchronized (TicketSyncAdapter.syncLock) {

            dialogHelper.showInProgressDialog(getResources().getString(
                    R.string.ep_str_ticket_invoice_sending_inprogress));
            try {

                IWebService service = WebServiceHelper.getWebService();

                PWSUserInfo userInfo = DataModelConverter.convertUserInfo(EPApplication.getDataStore()
                        .getUser().getUserInfo());

                try {
                    service.sendInvoice(reservationId, mail, userInfo);
                } catch (Exception e) {
                    onWebServiceException(e, INVOICE_DUPLICATE_TASK);
                    return;
                }

                getInProgressComponentsManager().showSuccessDialog(
                        getString(R.string.ep_str_ticket_invoice_sending_success));

            } finally {
                dialogHelper.hideInProgressDialog();
            }

            }
                    }
        };

            executeTask(INVOICE_DUPLICATE_TASK);
        }   

    /**
     * Runs the Runnable that matches the task id through the task manager and returns true;
     * unknown ids return false. Id Integer.MAX_VALUE builds the confirm task first. For the other
     * ids, the matching Runnable field must have been assigned before this call.
     */
    @Override
    public boolean executeTask(int taskId) {

        if (taskId == Integer.MAX_VALUE) {
            createTasks();
            getWSTaskManager().executeGUITask(confirmTask);
            return true;
        } else if (taskId == INVOICE_ISSUE_TASK) {
            getWSTaskManager().executeGUITask(invoiceIssueTask);
            return true;
        } else if (taskId == INVOICE_DUPLICATE_TASK) {
            getWSTaskManager().executeGUITask(invoiceDuplicateTask);
            return true;
        } else if (taskId == DOWNLOAD_TICKET_PDF_TASK) {
            getWSTaskManager().executeGUITask(downloadTicketPdfTask);
            return true;
        }

        return false;
    }

    @Override
    public void onTicketClick(View view, TicketDetailedReservation reservation, Ticket forTicket) {

        goToDetails(reservation, forTicket);
    }

    /**
     * If the reservation allows the ISSUE action, the dialog shows an invoice form filled from the
     * existing invoice data, or from the payer when there is none, with NIP editing disabled.
     * Otherwise it shows an address selector limited to email and prefilled with the invoice's
     * email. The chosen content type returns as which in the result listener.
     */
    @Override
    public void onSendInvoiceClick(View view, final TicketDetailedReservation reservation) {
         DialogBase dlg;
        TwoButtonDialog dialog = DialogUtils.createTwoButtonDialog(this,
                getResources().getString(R.string.ep_str_button_send),
                getResources().getString(R.string.ep_str_button_cancel));

        dialog.setTitle(getResources().getString(R.string.btnSendInvoiceText));

        ValidatableForm dlgForm;
        Invoice invoiceFormData = reservation.getReservation().getInvoiceData();

        int contentType;
        if (reservation.getReservation().getInvoiceActions().contains(EInvoiceAction.ISSUE)) {
            contentType = DLG_CONTENT_INVOICE_FORM;
            InvoiceForm form = new InvoiceForm(this);
            dlgForm = form;
            if (invoiceFormData != null) {
                form.fill(invoiceFormData);
            } else {
                form.fillEqualData(reservation.getPayer());
            }

            form.disableNipEdit();

        } else {
            contentType = DLG_CONTENT_INVOICE_SENDING_ADDRESS;
            TicketSendingAddressSelector form = new TicketSendingAddressSelector(this);
            dlgForm = form;
            form.setSpinnerList(new EPTiSendingType[] { EPTiSendingType.EMAIL });
            form.setSelection(0);
            form.setSendingAddress(invoiceFormData.getEmail());
            form.hideTypeSelector();
            form.refresSendingAddressLabel();

        }

        dlgForm.setTag(reservation);
        dialog.setContent(dlgForm, contentType);
        dlg = dialog;
        dlg.show();

        dialog.setOnButtonClickListener(new OnDialogResultListener() {
            @Override
            public void onDialogResult(DialogBase dialog, int resultCode, int which) {

                View content = dialog.getContent();
                // Only result code 1 sends anything. An invalid form returns without hiding the
                // dialog, so the user can correct it; every other path hides the dialog.
                if (resultCode == 1) {
                    if (!((ValidatableForm) content).isValid()) {
                        return;
                    }

                    if (which == DLG_CONTENT_INVOICE_FORM) {
                        // The invoice data and the destination email both come from the form's
                        // data.
                        issueInvoice(reservation.getReservation().getId(), ((InvoiceForm) content).getFormData(),
                                ((InvoiceForm) content).getFormData().getEmail());

                    } else if (which == DLG_CONTENT_INVOICE_SENDING_ADDRESS) {


                        sendInvoiceDuplicate(reservation.getReservation().getId(),
                                ((TicketSendingAddressSelector) content).getSendingAddress());
                    }
                }

                dialog.hide();

            }
        });

    }

    /**
     * Opens the payment screen for this reservation, passing only its id under
     * "RESERVATION_ID_KEY".
     */
    @Override
    public void onPay(View view, TicketDetailedReservation reservation) {
        Intent intent = new Intent(DisposableTicketsManagerActivity.this, TicketBuyPayActivity.class);
        intent.putExtra("RESERVATION_ID_KEY", reservation.getReservation().getId());
        startActivity(intent);

    }

    @Override
    protected boolean shouldCheckForVersionCriticalUpgrade() {
        return false;
    }    

    @Override
    public boolean userAccountRequired() {
        return true;
    }

}
