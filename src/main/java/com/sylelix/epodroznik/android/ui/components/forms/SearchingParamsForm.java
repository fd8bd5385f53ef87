package com.sylelix.epodroznik.android.ui.components.forms;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sylelix.epodroznik.android.DI;
import com.sylelix.epodroznik.android.EPApplication;
import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.datamodel.ESearchTypeScope;
import com.sylelix.epodroznik.android.datamodel.Scope;
import com.sylelix.epodroznik.android.datamodel.suggestions.ISugesstion;
import com.sylelix.epodroznik.android.ui.components.dialogs.DialogBase;
import com.sylelix.epodroznik.android.ui.components.dialogs.DialogUtils;
import com.sylelix.epodroznik.android.ui.components.selectors.CitySelector;
import com.sylelix.epodroznik.android.ui.components.selectors.DateSelector;
import com.sylelix.epodroznik.android.ui.components.selectors.SelectorBase;

import java.util.Calendar;
import java.util.Date;

/**
 * The base of the search forms: the search date and time with their picker, the scope (a city)
 * with its selector, and the dialog the selectors open in.
 */
public abstract class SearchingParamsForm extends LinearLayout {

    private Date searchDate = new Date();
    private Date searchTime = new Date();
    private Scope scope;
    private final ESearchTypeScope scopeType;
    private DialogBase selectorDialog;
    private DateSelector dateSelector;
    private CitySelector scopeSelector;

    public SearchingParamsForm(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        scopeType = initializeScopeType();
    }

    protected void initializeLayoutBasics(Context context, int layoutRes) {
        inflate(context, layoutRes, this);
    }

    /**
     * Without a chosen scope, the timetable form takes the city its last picks agree on (from the
     * scope manager), named as in the picked stop's suggestion.
     */
    public void refreshScope() {
        if (scope == null && scopeType == ESearchTypeScope.TIMETABLE_SEARCH && !isInEditMode()) {
            Long cityId = DI.INSTANCE.getScopeDataAccessor().getScopeDataManagerForTimetables().getScope();
            if (cityId != null) {
                for (ISugesstion suggestion : EPApplication.getDataStore().getHistoryStorage().getTimeTableParams()
                        .getSuggestionHistory()) {
                    if (cityId.equals(suggestion.getCityId()) && suggestion.getCityAdditionalInfo() != null) {
                        Scope settled = new Scope();
                        settled.setId(cityId);
                        settled.setName(suggestion.getCityAdditionalInfo());
                        scope = settled;
                        break;
                    }
                }
            }
        }
        updateScopeButton();
    }

    protected void updateDateButtonText(Button button) {
        if (button != null) {
            button.setText(DateFormat.format("dd.MM.yyyy kk:mm", merge(searchDate, searchTime)));
        }
    }

    private static Date merge(Date date, Date time) {
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar hour = Calendar.getInstance();
        hour.setTime(time);
        day.set(Calendar.HOUR_OF_DAY, hour.get(Calendar.HOUR_OF_DAY));
        day.set(Calendar.MINUTE, hour.get(Calendar.MINUTE));
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTime();
    }

    protected DateSelector createDateSelector() {
        DateSelector selector = new DateSelector(getContext());
        selector.setOnDateSelectedListener(new DateSelector.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                setSearchDate(date);
                setSearchTime(date);
                updateDateButton();
                getSelectorDialog().hide();
            }
        });
        return selector;
    }

    public DialogBase getSelectorDialog() {
        if (selectorDialog == null) {
            selectorDialog = DialogUtils.createContentDialog(getContext());
        }
        return selectorDialog;
    }

    public DateSelector getDateSelector() {
        if (dateSelector == null) {
            dateSelector = createDateSelector();
        }
        dateSelector.setDate(merge(searchDate, searchTime));
        return dateSelector;
    }

    public View getScopeSelector() {
        if (scopeSelector == null) {
            scopeSelector = new CitySelector(getContext());
            scopeSelector.setOnResultListener(new SelectorBase.OnLocationSelectionResut<ISugesstion>() {
                @Override
                public void onResult(ISugesstion city) {
                    Scope chosen = new Scope();
                    chosen.setId(city.getCityId() != null ? city.getCityId() : city.getId());
                    chosen.setName(city.getName());
                    scope = chosen;
                    updateScopeButton();
                    getSelectorDialog().hide();
                }
            });
        }
        return scopeSelector;
    }

    public Scope getScope() {
        return scope;
    }

    public void setScope(Scope scope) {
        this.scope = scope;
        updateScopeButton();
    }

    public Date getSearchDate() {
        return searchDate;
    }

    public Date getSearchTime() {
        return searchTime;
    }

    /**
     * How many minutes before the search time the answer starts; the forms search from the time
     * itself.
     */
    public int getSearchOffset() {
        return 0;
    }

    public void setSearchDate(Date searchDate) {
        this.searchDate = searchDate != null ? searchDate : new Date();
    }

    public void setSearchTime(Date searchTime) {
        this.searchTime = searchTime != null ? searchTime : new Date();
    }

    /**
     * The button shows its label over the text; the label is sizeOfLabel times the text's size.
     */
    protected void setScopeText(Button button, String text, float sizeOfLabel) {
        SpannableStringBuilder builder = new SpannableStringBuilder(getContext().getString(R.string.ep_str_search_scope_label));
        builder.setSpan(new RelativeSizeSpan(sizeOfLabel), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append('\n').append(text);
        button.setText(builder);
    }

    /**
     * Hides the selector dialog if it was ever opened.
     */
    protected void hideSelectorDialog() {
        if (selectorDialog != null) {
            selectorDialog.hide();
        }
    }

    public void dispose() {
        if (scopeSelector != null) {
            scopeSelector.dispose();
        }
        if (selectorDialog != null) {
            selectorDialog.hide();
        }
    }

    protected abstract ESearchTypeScope initializeScopeType();

    protected abstract void updateScopeButton();

    protected abstract void updateDateButton();
}
