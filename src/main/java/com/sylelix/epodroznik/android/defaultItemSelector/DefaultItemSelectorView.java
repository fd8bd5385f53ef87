/*
 * Runs the modal dialog behind the selector's add, edit and delete buttons, which the presenter
 * forwards here. They open one shared TwoButtonDialog whose body setDialogContent swaps by an int
 * body code, and onDialogResult acts on the confirm or cancel button for that code. Confirmed
 * actions go to the controller (setDefaultItem or addItem, removeItem, onEditedItemsAction and the
 * onAddItemAction or onRemoveItemsAction hook), and the presenter's checks and buttons are then
 * refreshed. The dialog, the item form, the consent form and the confirmation views are created
 * lazily and reused. setControler and setPresenter must both have been called before any button is
 * clicked.
 */
package com.sylelix.epodroznik.android.defaultItemSelector;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.ViewUtils;
import com.sylelix.epodroznik.android.ui.components.DialogInfoQuestion;
import com.sylelix.epodroznik.android.ui.components.RODORegulationsAgreementForm;
import com.sylelix.epodroznik.android.ui.components.dialogs.DialogBase;
import com.sylelix.epodroznik.android.ui.components.dialogs.DialogUtils;
import com.sylelix.epodroznik.android.ui.components.dialogs.OnDialogResultListener;
import com.sylelix.epodroznik.android.ui.components.dialogs.TwoButtonDialog;
import com.sylelix.epodroznik.android.ui.components.forms.IForm;

import java.util.List;

/**
 * View for selector allowing to define default item and list of ordinary items. Listens to modifiers activity (adding, removing and
 * editing) on popped up dialog view.
 * 
 * @param <T>
 *            data model of items of selector
 */
public abstract class DefaultItemSelectorView<T> implements IDefaultItemSelectorView<T>, OnDialogResultListener {

    /**
     * Dilalog content type specyfing what to display
     */
    protected static final int REMOVE_ITEM = 1;
    /**
     * Each code is handed to the dialog together with its content and comes back as dialogBody in
     * onDialogResult.
     */
    protected static final int REMOVE_DEF_ITEM_SELECTED = 2;
    protected static final int ADD_ITEM = 3;
    protected static final int EDIT_ITEM = 4;

    public DefaultItemSelectorView(Context context) {
        this.context = context;
    }

    /** controler */
    private IDefaultItemSelectorControler<T> controler;
    /**
     * Source of check state and button refresh; set only through setPresenter.
     */
    private IDefaultItemPresenter<T> presenter;

    /**
     * Created on first use by getDialog, with this view as its button listener.
     */
    private TwoButtonDialog dialog;

    /** add/edit dialog */
    private IForm<T> dialogForm;
    private RODORegulationsAgreementForm rodoForm;

    /** delete confirmation dialog */
    private TextView confrimationTextView;

    /** delete default item confirmation dialog */
    private DialogInfoQuestion defItemConfrimationQuestion;

    /** context */
    private Context context;

    /**
     * Called once, on the first getForm; the result is cast to View when placed in the dialog, so
     * it must be a View.
     */
    protected abstract IForm<T> createForm();
    /**
     * Called with the body code before each content switch, so a subclass can set texts for that
     * body.
     */
    protected abstract void prepareText(int bodyType);

    @Override
    public void setControler(IDefaultItemSelectorControler<T> controler) {
        this.controler = controler;
    }

    public IDefaultItemSelectorControler<T> getControler() {
        return controler;
    }

    @Override
    public void onDefaultChanged(T value) {
        // Passes a drop onto the default row from the presenter through to the controller.
        controler.onDefaultChanged(value);
    }

    /**
     * On delete selected items activity
     */
    public void onDeleteButtonClicked() {
        // The dialog only asks here; items are removed when the user confirms in onDialogResult.
        setDialogContent(REMOVE_ITEM);

        getDialog().getDialogWindow().show();
        
        presenter.updateButtons();
    }

    /**
     * On edit selected item activity
     */
    public void onEditButtonClicked() {
        // Fills the form from the first checked entry; on save, isModified decides whether
        // anything is sent.
        getForm().fill(controler.getFirstCheckedItem().getValue());
        setDialogContent(EDIT_ITEM);
        getDialog().getDialogWindow().show();
    }

    /**
     * On add new item
     */
    public void onAddButtonClicked() {
        // Adding starts from an empty form.
        getForm().clearForm();
        setDialogContent(ADD_ITEM);
        getDialog().getDialogWindow().show();
    }

    protected IForm<T> getForm() {
        if (dialogForm == null) {
            dialogForm = createForm();
        }
        return dialogForm;
    }

    protected RODORegulationsAgreementForm getRODOForm() {
        if (rodoForm == null) {
            rodoForm = new RODORegulationsAgreementForm(getContext());
            // getDimension returns pixels as a float; the value is truncated and used for both top
            // and bottom padding.
            int vertMargin = (int) getContext().getResources().getDimension(R.dimen.epodroznik_controls_vertical_padding_ext);
            rodoForm.setPadding(0, vertMargin, 0, vertMargin);
        }
        return rodoForm;
    }

    protected TwoButtonDialog getDialog() {
        if (dialog == null) {
            // Button clicks on the dialog come back to onDialogResult.
            dialog = DialogUtils.createTwoButtonDialog(context, null, null);
            dialog.setOnButtonClickListener(this);            
        }
        return dialog;
    }

    /**
     * Remove selected items
     */
    private void removeSelectedItems() {

        // for every selected item
        List<ListItem<T>> checkedItems = controler.getCheckedItems();

        // The checked list is taken first because the controller builds it from the presenter's
        // check state, which this call clears. Both callers leave the default row unchecked, so
        // only list items reach removeItem.
        presenter.ucheckAllItems();
        // for every checked item
        for (ListItem<T> item : checkedItems) {

            // remove checked item
            controler.removeItem(item.getValue());
        }
        
        // Runs once with every removed entry after the local removal.
        controler.onRemoveItemsAction(checkedItems);
        presenter.updateButtons();
    }

    /**
     * Button 1 confirms. Any other button with a known body code just hides the dialog; unknown
     * codes are ignored.
     */
    @Override
    public void onDialogResult(DialogBase dialog, final int button, final int dialogBody) {

        // confirming (first) button
        if (button == 1) {

            // on remove dialog body
            if (dialogBody == REMOVE_ITEM) {

                // does contain default item
                if (presenter.isDefaultItemChecked()) {

                    // show second restriction dialog
                    setDialogContent(REMOVE_DEF_ITEM_SELECTED);

                } else {

                    // remove all selected items
                    removeSelectedItems();

                    // closing dialog
                    getDialog().getDialogWindow().hide();
                }

            }
            // on remove dialog body, when default item has been checked
            else if (dialogBody == REMOVE_DEF_ITEM_SELECTED) {

                // default item is kept
                presenter.setDefaultItemChecked(false);
                // remove all selected items
                removeSelectedItems();

                // closing dialog
                getDialog().getDialogWindow().hide();

            }
            // on add dialog body
            else if (dialogBody == ADD_ITEM) {
                // save button
                if (getForm().isValid() & getRODOForm().isValid()) {
                    
                    // Both forms were validated with the non-short-circuit &, so both are checked
                    // on every save.
                    final T formDataModel = getForm().getFormData();
                    
                    // When no default item exists, the first item added becomes the default
                    // instead of joining the list.
                    if (controler.getDefaultItem() == null){
                        controler.setDefaultItem(formDataModel);
                    } else {
                        controler.addItem(formDataModel);
                    }
                    // The dialog is hidden before the controller's add hook runs.
                    getDialog().getDialogWindow().hide();
                    controler.onAddItemAction(formDataModel);
                } else {
                    // Scrolls to the first invalid form: the item form first, otherwise the
                    // consent form.
                    if (!getForm().isValid()){
                        dialog.scrollToView((View) getForm());
                    } else {
                        dialog.scrollToView(getRODOForm());
                    }
                }

            }
            // on edit dialog body
            else if (dialogBody == EDIT_ITEM) {
                // & evaluates both isValid calls even when the first fails.
                if (getForm().isValid() & getRODOForm().isValid()) {

                    // update data model if has been modified
                    if (getForm().isModified()) {

                        // get and process values
                        final T formDataModel = getForm().getFormData();
                        // Passes the first checked entry, the one that filled the form in
                        // onEditButtonClicked, as the entry to replace. An unmodified form just
                        // closes the dialog.
                        controler.onEditedItemsAction(controler.getFirstCheckedItem(), formDataModel);
                    }

                    // hide the dialog
                    getDialog().getDialogWindow().hide();
                } else {
                    if (!getForm().isValid()){
                        dialog.scrollToView((View) getForm());
                    } else {
                        dialog.scrollToView(getRODOForm());
                    }
                }
            }
        } else if (dialogBody == REMOVE_ITEM || dialogBody == REMOVE_DEF_ITEM_SELECTED || dialogBody == ADD_ITEM
                || dialogBody == EDIT_ITEM) {
            // dialog was canceled
            getDialog().getDialogWindow().hide();
        }
    }

    /**
     * Set proper content to the modifier dialog view
     * 
     * @param dialogBody
     *            type of action that should be displayed
     */
    protected void setDialogContent(int dialogBody) {

        // Runs for every code, including ones that set no content below.
        prepareText(dialogBody);

        if (dialogBody == REMOVE_ITEM) {
            getDialog().setButtonsLabels(R.string.ep_str_button_yes, R.string.ep_str_button_no);
            // Content and code are passed together so the code comes back on the button click.
            getDialog().setContent(getConfrimationTextView(), REMOVE_ITEM);
        } else if (dialogBody == REMOVE_DEF_ITEM_SELECTED) {
            getDialog().setButtonsLabels(R.string.ep_str_button_yes, R.string.ep_str_button_no);
            getDialog().setContent(getDefItemConfrimationQuestion(), REMOVE_DEF_ITEM_SELECTED);
        } else if (dialogBody == ADD_ITEM || dialogBody == EDIT_ITEM){
            getDialog().setButtonsLabels(R.string.ep_str_button_save, R.string.ep_str_button_cancel);
            // A fresh container each time; the cached forms are detached and placed in it with the
            // item form above the consent form.
            LinearLayout fullView = new LinearLayout(getContext());
            fullView.setOrientation(LinearLayout.VERTICAL);
            // the cached forms leave the layout of the dialog shown before
            ViewUtils.removeView((View) getForm());
            ViewUtils.removeView(getRODOForm());
            fullView.addView((View)getForm());
            fullView.addView(getRODOForm());
            getDialog().setContent(fullView, dialogBody);
        }

    }

    public TextView getConfrimationTextView() {

        // Created once and reused for every delete confirmation.
        if (confrimationTextView == null) {
            confrimationTextView = new TextView(context);
            ViewUtils.setTextExtendedAppearance(getContext(), confrimationTextView, R.style.DialogTextView);
        }

        return confrimationTextView;
    }

    public DialogInfoQuestion getDefItemConfrimationQuestion() {

        if (defItemConfrimationQuestion == null) {
            defItemConfrimationQuestion = new DialogInfoQuestion(context);
        }

        return defItemConfrimationQuestion;
    }

    @Override
    public void setPresenter(IDefaultItemPresenter<T> presenter) {
        this.presenter = presenter;
    }
    
    public Context getContext() {
        return context;
    }
}
