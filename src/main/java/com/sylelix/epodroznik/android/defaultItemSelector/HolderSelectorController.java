/*
 * Binds the generic selector to Holder data. It loads the store's default holder and the other
 * holders into the adapter, and sends adds, edits, removals and default changes to a
 * UserDataSynchronizer, which returns a Runnable for each. Each Runnable is kept in a field and
 * started by executeTask under a request code. The post-execution callback given to each one
 * reloads the list from the store through fillItems. Web service errors go to the activity's
 * in-progress components manager.
 */
package com.sylelix.epodroznik.android.defaultItemSelector;

import com.sylelix.epodroznik.android.IWebServiceActivity;
import com.sylelix.epodroznik.android.adapters.HolderAdapter;
import com.sylelix.epodroznik.android.datamodel.Holder;
import com.sylelix.epodroznik.android.datastore.IEPDataStore;
import com.sylelix.epodroznik.android.synchronization.UserDataSynchronizer;
import com.sylelix.epodroznik.android.ui.activityBases.MainStateActivity;
import com.sylelix.epodroznik.android.ui.components.PendingGUIHelper;
import com.sylelix.epodroznik.android.webservice.ExceptionCauseFormatter;
import com.sylelix.epodroznik.android.webservice.WebServiceExecutor;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiHolderModificationException;

import java.util.ArrayList;
import java.util.List;

/**
 * Controller for holder selector view. Modifies underlying data store and synchronizes it with remote server
 * 
 */
public class HolderSelectorController extends BaseSelectorController<Holder> implements IWebServiceActivity {

    /**
     * Assigned after super and fillItems; neither of those uses it.
     */
    private MainStateActivity activity;

    private UserDataSynchronizer syn;

    private Runnable createHolderGUITask;
    private Runnable removeHolderGUITask;
    private Runnable updateHolderGUITask;
    private Runnable defaultHolderGUITask;

    private IEPDataStore store;

    /**
     * A code selects which stored Runnable executeTask starts. It is also passed to the
     * synchronizer, so errors reach onWebServiceException with it as requestCode.
     */
    private final static int ADD_HOLDER_TASK = 100;
    private final static int REMOVE_HOLDER_TASK = 101;
    private final static int UPDATE_HOLDER_TASK = 102;
    private final static int DEFAULT_HOLDER_TASK = 103;
    
    public HolderSelectorController(MainStateActivity activity, IEPDataStore store,
            IDefaultItemPresenter<Holder> presenter) {

        // The base constructor already links presenter, view, adapter and this controller; the
        // lines after fillItems repeat that wiring.
        super(activity,
        		new HolderAdapter(activity),
                new HolderSelectorView(activity, presenter),
                presenter);

        // Must be set before fillItems, which reads it.
        this.store = store;

        // filling selector with all data
        fillItems();

        // set up presenter
        presenter.setView(getView());
        presenter.setAdapter(getAdapter());
        getView().setControler(this);

        this.activity = activity;
        this.syn = new UserDataSynchronizer();
    }

    /**
     * The view has already removed these items locally; this sends their values for remote removal
     * and reloads from the store afterwards.
     */
    public void onRemoveItemsAction(List<ListItem<Holder>> checked) {
        List<Holder> holders = new ArrayList<Holder>();
        for (ListItem<Holder> element : checked) {
            holders.add(element.getValue());
        }

        Runnable postExecutionCallback = new Runnable() {

            @Override
            public void run() {
                // refresh underlying store and view
                fillItems();
            }
        };

        removeHolderGUITask = syn.removeHoldersList(
                holders,
                this,
                postExecutionCallback,
                REMOVE_HOLDER_TASK);

        executeTask(REMOVE_HOLDER_TASK);
    }

    /**
     * Creates the holder remotely, or completes the default holder when its data is missing, then refreshes all holders
     */
    @Override
    public void onAddItemAction(Holder value) {

        Runnable postExecutionCallback = new Runnable() {

            @Override
            public void run() {
                // refresh underlying store and view
                fillItems();
            }
        };

        // If the store's default holder lacks data, the new holder takes its id, is flagged as
        // default, and is sent as an update instead of a creation. Example: an incomplete default
        // with id 5 makes the form's holder id 5.
        Holder uncompletedHolder = store.getDefaultHolder();

        if (uncompletedHolder != null && uncompletedHolder.isMissingData()) {
            value.setId(uncompletedHolder.getId());
            value.setIsDeafult(true);
            updateHolderGUITask = syn.updateHolder(uncompletedHolder,
                    value,
                    this,
                    postExecutionCallback,
                    UPDATE_HOLDER_TASK);
            executeTask(UPDATE_HOLDER_TASK);
        } else {
            createHolderGUITask = syn.createHolder(value, this, postExecutionCallback, ADD_HOLDER_TASK);
            executeTask(ADD_HOLDER_TASK);
        }
    }

    @Override
    public void onEditedItemsAction(ListItem<Holder> checked, Holder edited) {
        // Updates the adapter or default locally first. checked.getValue() below requires checked
        // to be non-null.
        super.onEditedItemsAction(checked, edited);

        Runnable postExecutionCallback = new Runnable() {

            @Override
            public void run() {
                // refresh underlying store and view
                fillItems();
            }
        };

        // Sends the previous value and the edited one so the synchronizer can update the existing
        // holder.
        updateHolderGUITask = syn.updateHolder(checked.getValue(),
                edited,
                this,
                postExecutionCallback,
                UPDATE_HOLDER_TASK);
        executeTask(UPDATE_HOLDER_TASK);
    }

    @Override
    public void onDefaultChanged(Holder value) {
        // The base call returns the previous default to the adapter and makes value the default.
        super.onDefaultChanged(value);

        Runnable postExecutionCallback = new Runnable() {

            @Override
            public void run() {
                // refresh underlying store and view
                fillItems();
            }
        };

        defaultHolderGUITask = syn.setDefaultHolder(value,
                this,
                postExecutionCallback,
                DEFAULT_HOLDER_TASK);
        executeTask(DEFAULT_HOLDER_TASK);

        /** set default item again */
        setDefaultItem(value);
    }

    /**
     * Fetches all holders
     */
    protected void fillItems() {

        // Rebuilds from the store. The default is set only when it has full contact data, and
        // holders missing contact data are skipped entirely.
        getAdapter().clear();

        Holder defaultHolder = store.getDefaultHolder();

        if (defaultHolder != null && !defaultHolder.isMissingContactData()) {
            setDefaultItem(defaultHolder);
        }

        for (Holder item : store.getHoldersList()) {
            // != compares references, so the default is left out only if the store's list holds
            // the same instance as getDefaultHolder.
            if ((item != defaultHolder) && !item.isMissingContactData()) {
                addItem(item);
            }
        }

        // addItem already calls this per item; this call also covers the case where no items were
        // added.
        getPresenter().onDataModelChanged();
    }

    @Override
    public void onWebServiceException(Exception e, int requestCode) {

        // handleCommonException may throw. A holder modification error shows a formatted error
        // dialog; any other exception goes to the uncaught-exception handler.
        try {
        	activity.getInProgressComponentsManager().handleCommonException(e, this, requestCode);
        } catch (PWSTiHolderModificationException exception) {
        	activity.getInProgressComponentsManager().showErrorDialog(ExceptionCauseFormatter.formatPWSTiHolderModificationException(exception));
        } catch (Exception exp) {
        	activity.getInProgressComponentsManager().handleUncaughtException(exp);
        }
    }

    @Override
    public boolean executeTask(int reqestCode) {

        // Returns false for an unknown code. Each known code starts the Runnable stored just
        // before it by the matching action method.
        switch (reqestCode) {
        case REMOVE_HOLDER_TASK:
        	getWSTaskManager().executeGUITask(removeHolderGUITask, false);
            return true;

        case UPDATE_HOLDER_TASK:
        	getWSTaskManager().executeGUITask(updateHolderGUITask, false);
            return true;

        case ADD_HOLDER_TASK:
        	getWSTaskManager().executeGUITask(createHolderGUITask, false);
            return true;
            
        case DEFAULT_HOLDER_TASK:
        	getWSTaskManager().executeGUITask(defaultHolderGUITask, false);
            return true;
        default:
            return false;
        }
    }

    @Override
    public WebServiceExecutor getWSTaskManager() {
        // Tasks run through the owning activity's executor.
        return activity.getWSTaskManager();
    }

    @Override
    public PendingGUIHelper getInProgressComponentsManager() {
        return activity.getInProgressComponentsManager();
    }

    @Override
    public void runOnUiThread(Runnable runnable) {
    	// Posts the Runnable to the activity's UI thread.
    	activity.runOnUiThread(runnable);
    }
}
