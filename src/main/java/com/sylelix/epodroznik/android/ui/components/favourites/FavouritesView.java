package com.sylelix.epodroznik.android.ui.components.favourites;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * The favourites over the history, each entry with a star. A tap on an entry picks it; the star
 * moves it between the two lists and tells the listener.
 */
public abstract class FavouritesView<T> extends LinearLayout {

    public static final String FAVOURITES_KEY = "FAVOURITES_KEY";
    public static final String HISTORY_KEY = "HISTORY_KEY";

    public interface OnSelectionListener<T> {
        void onSelectListener(T item);

        void onSelectionChanged(T item, boolean favourite);
    }

    private final List<T> favourites = new ArrayList<T>();
    private final List<T> history = new ArrayList<T>();
    private final EntriesAdapter adapter = new EntriesAdapter();
    private OnSelectionListener<T> listener;

    public FavouritesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        ListView list = new ListView(context);
        list.setId(R.id.component_favourites_list);
        list.setAdapter(adapter);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The text of an entry's row.
     */
    protected abstract String getLabel(T item);

    public void setListener(OnSelectionListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Shows the lists under FAVOURITES_KEY and HISTORY_KEY (a missing one as empty).
     */
    public void init(Map<String, Collection<T>> lists) {
        favourites.clear();
        history.clear();
        if (lists.get(FAVOURITES_KEY) != null) {
            favourites.addAll(lists.get(FAVOURITES_KEY));
        }
        if (lists.get(HISTORY_KEY) != null) {
            history.addAll(lists.get(HISTORY_KEY));
        }
        adapter.notifyDataSetChanged();
    }

    private void changeSelection(T item, boolean favourite) {
        if (favourite) {
            history.remove(item);
            favourites.add(0, item);
        } else {
            favourites.remove(item);
            history.add(0, item);
        }
        adapter.notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionChanged(item, favourite);
        }
    }

    /**
     * Rows: the favourites header, the favourites, the history header, the history.
     */
    private class EntriesAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return favourites.size() + history.size() + 2;
        }

        @Override
        public Object getItem(int position) {
            if (position == 0 || position == favourites.size() + 1) {
                return null;
            }
            return position <= favourites.size() ? favourites.get(position - 1)
                    : history.get(position - favourites.size() - 2);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position) == null ? 0 : 1;
        }

        @Override
        public boolean isEnabled(int position) {
            return getItem(position) != null;
        }

        @Override
        @SuppressWarnings("unchecked")
        public View getView(int position, View convertView, ViewGroup parent) {
            final T item = (T) getItem(position);
            int padding = (int) (8 * getResources().getDisplayMetrics().density);
            if (item == null) {
                TextView header = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
                header.setTypeface(Typeface.DEFAULT_BOLD);
                header.setPadding(padding, padding, padding, padding);
                header.setText(position == 0 ? R.string.ep_str_favourites_title : R.string.ep_str_history_title);
                return header;
            }
            LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : newRow(padding);
            TextView label = (TextView) row.getChildAt(0);
            CheckBox star = (CheckBox) row.getChildAt(1);
            label.setText(getLabel(item));
            star.setOnCheckedChangeListener(null);
            star.setChecked(favourites.contains(item));
            star.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    changeSelection(item, isChecked);
                }
            });
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSelectListener(item);
                    }
                }
            });
            return row;
        }

        private LinearLayout newRow(int padding) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            row.setPadding(padding, padding, padding, padding);
            TextView label = new TextView(getContext());
            row.addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            CheckBox star = new CheckBox(getContext());
            star.setId(R.id.component_favourites_star);
            star.setButtonDrawable(R.drawable.favourite_star);
            star.setFocusable(false);
            row.addView(star);
            return row;
        }
    }
}
