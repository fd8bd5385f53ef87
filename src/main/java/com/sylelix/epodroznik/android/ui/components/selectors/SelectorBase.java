package com.sylelix.epodroznik.android.ui.components.selectors;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.datamodel.Scope;
import com.sylelix.epodroznik.android.datamodel.suggestions.ISugesstion;
import com.sylelix.epodroznik.android.ui.components.IComponentDialogContent;
import com.sylelix.epodroznik.android.ui.components.dialogs.DialogBase;

/**
 * A search field over a list of suggestions, shown in the form's selector dialog. Typing asks the
 * controller for suggestions; an empty field is reported to the listener instead (which usually
 * shows the history); a picked row goes to the result listener. Subclasses may put buttons into
 * the side bar beside the field.
 */
public abstract class SelectorBase<C extends ISelectorController> extends LinearLayout
        implements ISelectorView, IComponentDialogContent {

    public interface OnLocationSelectionResut<T> {
        void onResult(T result);
    }

    public interface ILocationSelectionListener {
        void onSearchTextIsEmpty();
    }

    private final C controller;
    private final TextView header;
    private final EditText searchText;
    private final TextView typeBar;
    private final ProgressBar progress;
    private final ListView list;
    private final TextView emptyView;
    protected final LinearLayout sideBar;
    private Scope scope;
    private OnLocationSelectionResut resultListener;
    private ILocationSelectionListener listener;

    private final TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            search(s.toString());
        }
    };

    public SelectorBase(Context context, C controller, int typeBarText) {
        super(context);
        this.controller = controller;
        setOrientation(VERTICAL);
        header = new TextView(context);
        header.setVisibility(GONE);
        addView(header);

        LinearLayout searchRow = new LinearLayout(context);
        searchRow.setOrientation(HORIZONTAL);
        searchText = new EditText(context);
        searchText.setId(R.id.component_selector_search_text);
        searchText.setSingleLine(true);
        searchText.setHint(R.string.ep_str_selector_search_hint);
        searchRow.addView(searchText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        sideBar = new LinearLayout(context);
        searchRow.addView(sideBar);
        addView(searchRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        typeBar = new TextView(context);
        typeBar.setText(typeBarText);
        addView(typeBar);
        progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        progress.setVisibility(GONE);
        addView(progress);
        emptyView = new TextView(context);
        emptyView.setText(R.string.ep_str_selector_nothing_found);
        emptyView.setVisibility(GONE);
        addView(emptyView);
        list = new ListView(context);
        list.setId(R.id.component_selector_list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onSuggestionPicked((ISugesstion) parent.getItemAtPosition(position));
            }
        });
        // The selector opens in the dialog's scroll view, so the list gets a height of its own.
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (320 * getResources().getDisplayMetrics().density)));

        searchText.addTextChangedListener(watcher);
        controller.setView(this);
    }

    private void search(String text) {
        if (text.trim().length() == 0) {
            if (listener != null) {
                listener.onSearchTextIsEmpty();
            }
        } else {
            controller.onSearch(text, scope, true);
        }
    }

    /**
     * Shows the suggestions for the text in the field again (the history when it is empty).
     */
    public void refresh() {
        search(searchText.getText().toString());
    }

    @Override
    public void onDialogChange(DialogBase dialog) {
    }

    /**
     * Each time the dialog shows the selector, the list is brought up to date (the history for an
     * empty field).
     */
    @Override
    public void onDialogVisibilityChange(boolean isVisible) {
        if (isVisible) {
            refresh();
        }
    }

    @SuppressWarnings("unchecked")
    protected void onSuggestionPicked(ISugesstion suggestion) {
        if (resultListener != null) {
            resultListener.onResult(suggestion);
        }
    }

    public C getController() {
        return controller;
    }

    public void setScope(Scope scope) {
        this.scope = scope;
    }

    public void setOnResultListener(OnLocationSelectionResut resultListener) {
        this.resultListener = resultListener;
    }

    public void setListener(ILocationSelectionListener listener) {
        this.listener = listener;
    }

    public void setSideBarVisibility(boolean visible) {
        sideBar.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTypeBarVisibility(boolean visible) {
        typeBar.setVisibility(visible ? VISIBLE : GONE);
    }

    public void switchViewToList() {
        emptyView.setVisibility(GONE);
        list.setVisibility(VISIBLE);
    }

    public void setHeaderText(String text) {
        header.setText(text);
        header.setVisibility(text == null ? GONE : VISIBLE);
    }

    public CharSequence getSearchText() {
        return searchText.getText();
    }

    public void dispose() {
        searchText.removeTextChangedListener(watcher);
    }

    @Override
    public void setAdapter(SuggestionAdapter adapter) {
        list.setAdapter(adapter);
    }

    /**
     * Controllers may call this from their worker thread, so it is posted to the view's thread.
     */
    @Override
    public void showInProgress() {
        post(new Runnable() {
            @Override
            public void run() {
                progress.setVisibility(VISIBLE);
                emptyView.setVisibility(GONE);
            }
        });
    }

    @Override
    public void hideInProgress(final boolean hasResults) {
        post(new Runnable() {
            @Override
            public void run() {
                progress.setVisibility(GONE);
                emptyView.setVisibility(hasResults ? GONE : VISIBLE);
            }
        });
    }
}
