package com.sylelix.epodroznik.android.defaultItemSelector;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * Base selector controller that delegates activity between contained elements. Listens for item modification action and can update
 * selected view appropriately.
 * 
 * @param <T>
 *            data model of items of selector
 */
public abstract class BaseSelectorController<T> implements IDefaultItemSelectorControler<T> {

    private T defaultItem;

    private ArrayAdapter<T> adapter;
    private IDefaultItemPresenter<T> presenter;
    private IDefaultItemSelectorView<T> view;

    /**
     * Construtor
     * 
     * @param context
     *            controller context
     * @param adapter
     *            adapter that feeds selector
     * @param view
     *            selector view
     * @param presenter
     *            selector presenter
     */
    public BaseSelectorController(Context context, ArrayAdapter<T> adapter, final IDefaultItemSelectorView<T> view,
            IDefaultItemPresenter<T> presenter) {
        // Setting adapter
        setAdapter(adapter);

        // Setting contained views
        this.presenter = presenter;
        setView(view);

        // Refreshing presenter
        presenter.setView(view);
        presenter.setAdapter(adapter);
        view.setControler(this);
    }

    /**
     * Removes by equals() through the adapter, then refreshes the info bar. The default item is
     * never in the adapter, so removing it here changes nothing.
     */
    public void removeItem(T item) {
        getAdapter().remove(item);

        presenter.onDataModelChanged();
    }

    @Override
    public void addItem(T item) {
        getAdapter().add(item);

        presenter.onDataModelChanged();
    }

    @Override
    public void setDefaultItem(T item) {

        this.defaultItem = item;

        presenter.setDefaultItem(item);

        presenter.onDataModelChanged();
    }

    public T getDefaultItem() {
        return defaultItem;
    }

    @Override
    public ListItem<T> getFirstCheckedItem() {
        List<ListItem<T>> checked = getCheckedItems();

        // Throws IndexOutOfBoundsException when nothing is checked. List rows come first, in
        // position order, and the default item comes last. So this returns the lowest checked row,
        // or the default item only when no row is checked.
        return checked.get(0);
    }

    public List<ListItem<T>> getCheckedItems() {
        List<ListItem<T>> checked = new LinkedList<ListItem<T>>();

        SparseBooleanArray positions = presenter.getCheckedItemPositions();
        int size = positions.size();

        for (int i = 0; i < size; i++) {
            final int key = positions.keyAt(i);
            final boolean isChecked = positions.valueAt(i);
            if (isChecked) {
                // Checked positions of the list view are used directly as adapter positions.
                checked.add(new ListItem<T>(getAdapter().getItem(key), key));
            }
        }

        // default item has no position in the adapter
        if (presenter.isDefaultItemChecked()) {
            // A position of -1 marks the default item. onEditedItemsAction detects it by identity,
            // not by this position.
            checked.add(new ListItem<T>(getDefaultItem(), -1));
        }

        return checked;
    }

    public ArrayAdapter<T> getAdapter() {
        return adapter;
    }

    public void setAdapter(ArrayAdapter<T> adapter) {
        this.adapter = adapter;
    }

    public IDefaultItemSelectorView<T> getView() {
        return view;
    }

    public void setView(IDefaultItemSelectorView<T> view) {
        this.view = view;
    }

    public IDefaultItemPresenter<T> getPresenter() {
        return presenter;
    }

    public void setPresenter(IDefaultItemPresenter<T> presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onEditedItemsAction(ListItem<T> checked, T edited) {
        if (checked != null) {
            /* default item has been edited */
            if (checked.getValue() == getDefaultItem()) {
                // The comparison is by identity (==), so only the same object counts as the
                // default item.
                setDefaultItem(edited);
            } else {
                // The old value is removed and the edited one inserted at the old position, so the
                // row keeps its place.
                adapter.remove(checked.getValue());
                adapter.insert(edited, checked.getPos());
            }
        } else {
            /* adding new item - it has never been checked */
            adapter.add(edited);
        }
    }

    public void onDefaultChanged(T value) {

        /** return old default item to adapter */
        if (getDefaultItem() != null) {
            // The old default is returned to the list. The new value is not removed from the
            // adapter here; the drag that produced it already removed it.
            getAdapter().add(getDefaultItem());
        }

        setDefaultItem(value);
    }
}
