/*
 * Builds the selector screen as a RelativeLayout. It inflates the selector layout and shows a
 * multi-choice list backed by the adapter passed to setAdapter, plus a separately checkable
 * default-item row and edit, delete and add buttons whose visibility follows how many entries are
 * checked. Button clicks are forwarded to the IDefaultItemSelectorView passed to setView.
 * Long-pressing a list row takes its item out of the adapter and shows it in a draggable popup.
 * Dropping it over the default-item layout makes it the default and reports this through the view;
 * dropping it elsewhere reinserts it at its old position. The controller reads the check state
 * back through getCheckedItemPositions and isDefaultItemChecked.
 */
package com.sylelix.epodroznik.android.defaultItemSelector;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.ui.components.items.CheckItemDecorator;
import com.sylelix.epodroznik.android.ui.components.items.DragablePopup;
import com.sylelix.epodroznik.android.ui.components.items.IItem;

public abstract class DefaultItemSelectorPresenter<T> extends RelativeLayout implements DragablePopup.DragableItemListener,
        IDefaultItemPresenter<T> {

    private Button editButton;
    private Button deleteButton;
    private Button addButton;

    private TextView barInfoTextView;

    private ListView listView;
    private LinearLayout defaultItemLayout;

    private IDefaultItemSelectorView<T> view;

    private DragablePopup itemPopup;
    private IItem<T> dragableItem;
    private ArrayAdapter<T> adapter;
    private CheckItemDecorator<?> defaultItemView;

    /**
     * Called twice in initGUI: once for the drag popup and once for the default-item row. Each
     * result is cast to IItem<T> and to View, so an implementation must be both.
     */
    protected abstract View createDefaultItemView();

    public void setView(IDefaultItemSelectorView<T> view) {
        this.view = view;
    }

    public DefaultItemSelectorPresenter(Context context) {
        super(context);
        // Runs before setView and setAdapter, so view and adapter are still null here; the
        // listeners installed below only use them once events fire.
        initGUI();
    }

    public DefaultItemSelectorPresenter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGUI();
    }

    protected void initGUI() {
        // Passing this as root attaches the inflated children to this layout, which is what lets
        // the findViewById calls in retrieveComponenets find them, so it must come first.
        inflate(getContext(), R.layout.activity_default_item_selector, this);

        retrieveComponenets();

        AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long i) {

                // place pop up overlying selected element
                int[] location = new int[2];
                // Only the row's vertical screen position is used: the popup opens at x 0, level
                // with the pressed row, as wide as this presenter.
                view.getLocationOnScreen(location);
                itemPopup.show(0, location[1], getMeasuredWidth(), LayoutParams.WRAP_CONTENT);

                // perform drag and drop
                T item = adapter.getItem(position);
                // The item is out of the adapter for the whole drag; onDrop either hands it to the
                // default slot or reinserts it using the value and original position stored in the
                // popup's ListItem tag.
                adapter.remove(item);
                dragableItem.fill(item);
                itemPopup.setTag(new ListItem<T>(item, position));
                // Clears every list check, because checked positions are plain indexes and would
                // now point at rows shifted by the removal.
                ucheckAllItems();

                return false;
            }
        };

        // Several rows can be checked at once; updateButtons counts them together with the default
        // row.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemLongClickListener(longClickListener);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                updateButtons();
            }
        });

        // create and initalize dragable elements
        itemPopup = new DragablePopup(getContext(), null);
        // Drops, drop-target tests and drag starts from the popup come back to this presenter
        // through onDrop, isOnDropTarget and onStartDraging.
        itemPopup.setOnDropListener(this);
        dragableItem = (IItem<T>) createDefaultItemView();
        itemPopup.addView((View) dragableItem);
        // The popup becomes the list's touch listener, so touch events on the list reach it while
        // an item is dragged.
        listView.setOnTouchListener(itemPopup);

        // A second item view is wrapped in a checkable decorator and used as the default-item row;
        // checking or unchecking it also refreshes the buttons.
        defaultItemView = getRawView((IItem<T>) createDefaultItemView());
        defaultItemView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateButtons();
            }
        });
        // Index 0 puts the row first in defaultItemLayout; it stays hidden until a non-null
        // default item is set.
        defaultItemLayout.addView(defaultItemView, 0);
        defaultItemView.setVisibility(GONE);

        // initialize view after controls has been created
        updateButtons();
    }

    @Override
    public void setDefaultItem(T value) {
        // This path never notifies the view. BaseSelectorController.setDefaultItem calls it, so a
        // controller-driven change does not loop back into onDefaultChanged.
        setDefaultItem(value, false);
    }

    /**
     * Set default item
     * 
     * @param value
     *            default item
     * @param refresh
     *            true - refresh components
     */
    public void setDefaultItem(T value, boolean refresh) {
        // A null value hides the default row instead of filling it.
        if (value != null) {
            defaultItemView.setVisibility(VISIBLE);
            ((IItem<T>) defaultItemView.getView()).fill(value);

            if (refresh) {
                // Only onDrop passes true. The view forwards the value to the controller's
                // onDefaultChanged, which returns the old default to the adapter and sets the new
                // one.
                view.onDefaultChanged(value);
            }
        } else {
            defaultItemView.setVisibility(GONE);
        }
    }

    @Override
    public void setAdapter(ArrayAdapter<T> adapter) {
        this.adapter = adapter;
        // The list displays the same adapter the controller edits, so its add, remove and insert
        // calls show up directly in the list.
        listView.setAdapter(adapter);
    }

    public CheckItemDecorator<View> getRawView(IItem<T> view) {
        CheckItemDecorator<View> result = new CheckItemDecorator<View>(getContext(), null);
        result.setView((View) view);
        result.setCheckable(true);

        return result;
    }

    private void retrieveComponenets() {

        listView = (ListView) findViewById(R.id.activity_deafault_item_selector_items_list);
        defaultItemLayout = (LinearLayout) findViewById(R.id.activity_default_item_selector_default_item_layout);

        editButton = (Button) findViewById(R.id.activity_default_item_selector_edit_button);
        deleteButton = (Button) findViewById(R.id.activity_default_item_selector_delete_button);
        addButton = (Button) findViewById(R.id.activity_default_item_selector_add_button);

        barInfoTextView = (TextView) findViewById(R.id.activity_default_item_selector_default_item_bar);

        // view controler listeners
        OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // One listener serves all three buttons and dispatches on the view id; other ids
                // do nothing.
                switch (v.getId()) {
                case R.id.activity_default_item_selector_edit_button:
                    view.onEditButtonClicked();
                    break;
                case R.id.activity_default_item_selector_delete_button:
                    view.onDeleteButtonClicked();
                    break;
                case R.id.activity_default_item_selector_add_button:
                    view.onAddButtonClicked();
                    break;
                }
            }
        };

        editButton.setOnClickListener(listener);
        deleteButton.setOnClickListener(listener);
        addButton.setOnClickListener(listener);
    }

    @Override
    public void ucheckAllItems() {

        // for each position unchecking item
        SparseBooleanArray positions = listView.getCheckedItemPositions();
        // Unchecks every position held in the array, including ones whose value is already false.
        for (int i = positions.size() - 1; i >= 0; i--) {
            listView.setItemChecked(positions.keyAt(i), false);
        }
    }

    /**
     * Hit test in window coordinates with strict bounds, so edges count as outside. Example:
     * layout at (0,400), size 720x100: y 450 is inside, y 400 and y 500 are not.
     */
    private boolean isAboveDefaultItemLayout(int x, int y) {

        int[] defaultViewCoordinate = new int[2];
        defaultItemLayout.getLocationInWindow(defaultViewCoordinate);
        int defaultViewX = defaultViewCoordinate[0];
        int defaultViewY = defaultViewCoordinate[1];

        boolean isOverX = (defaultViewX < x) && ((defaultViewX + defaultItemLayout.getWidth()) > x);
        boolean isOverY = (defaultViewY < y) && ((defaultViewY + defaultItemLayout.getHeight()) > y);

        return isOverX && isOverY;
    }

    @Override
    public boolean onDrop(View item, int x, int y) {
        // The tag must be the ListItem set on the popup by the long-click listener.
        ListItem<T> holderItem = (ListItem<T>) item.getTag();
        boolean isDefaultView = isAboveDefaultItemLayout(x, y);

        if (isDefaultView) {
            this.setDefaultItem(holderItem.getValue(), true);
        } else {
            // revert item to adapter
            adapter.insert(holderItem.getValue(), holderItem.getPos());
        }

        // True when the item became the default; false after it was reinserted into the list.
        return isDefaultView;
    }

    @Override
    public void updateButtons() {

        // Entries can hold false for rows that were unchecked, so only true values are counted.
        // Example: {0:true, 2:false, 3:true} with the default row checked gives 3.
        SparseBooleanArray positions = listView.getCheckedItemPositions();

        // count checked items
        int size = positions.size();
        int checked = 0;
        for (int i = 0; i < size; i++) {
            final boolean isChecked = positions.valueAt(i);
            if (isChecked) {
                checked++;
            }
        }

        // set hole set at once
        checked += getDefaultItemView().isChecked() ? 1 : 0;
        setButtonSet(checked);
    }

    @Override
    public SparseBooleanArray getCheckedItemPositions() {
        return listView.getCheckedItemPositions();
    }

    private CheckItemDecorator<?> getDefaultItemView() {
        return defaultItemView;
    }

    /**
     * Edit shows for any check but is enabled only for exactly one, since checked is also above 0.
     * With 3 checked, the delete label is the resource text followed by " 3". Add shows only when
     * nothing is checked.
     */
    public void setButtonSet(int checked) {

        // set modifiers
        editButton.setVisibility(checked > 0 ? View.VISIBLE : View.GONE);
        editButton.setEnabled(checked <= 1);
        deleteButton.setVisibility(checked > 0 ? View.VISIBLE : View.GONE);
        // set amount specified text
        StringBuilder builder = new StringBuilder(getContext().getString(R.string.ep_str_default_item_selector_delete_button));
        builder.append(" %d");
        deleteButton.setText(String.format(builder.toString(), checked));

        addButton.setVisibility(checked == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isOnDropTarget(int x, int y) {
        // Same hit test that onDrop uses to decide the default.
        return isAboveDefaultItemLayout(x, y);
    }

    @Override
    public void onStartDraging(View view) {
        // disable listview scrolling while draging
        listView.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void setAddButtonText(String text) {
        addButton.setText(text);
    }

    @Override
    public void setInfoBarText(String text) {
        barInfoTextView.setText(text);
    }

    @Override
    public void setDefaultItemChecked(boolean checked) {
        getDefaultItemView().setChecked(checked);
    }

    @Override
    public boolean isDefaultItemChecked() {
        return getDefaultItemView().isChecked();
    }

    @Override
    public void onDataModelChanged() {
        // The info bar shows only while the list adapter has items; the default item is not
        // counted. This needs setAdapter to have run.
        barInfoTextView.setVisibility((!listView.getAdapter().isEmpty()) ? View.VISIBLE : View.GONE);
    }
}
