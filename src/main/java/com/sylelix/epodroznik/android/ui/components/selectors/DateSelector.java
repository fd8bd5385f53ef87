package com.sylelix.epodroznik.android.ui.components.selectors;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.sylelix.epodroznik.android.R;

import java.util.Calendar;
import java.util.Date;

/**
 * A date and a time picker with an OK button that reports the picked moment.
 */
public class DateSelector extends LinearLayout {

    public interface OnDateSelectedListener {
        void onDateSelected(Date date);
    }

    private final DatePicker datePicker;
    private final TimePicker timePicker;
    private OnDateSelectedListener listener;

    public DateSelector(Context context) {
        super(context);
        setOrientation(VERTICAL);
        datePicker = new DatePicker(context);
        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        Button ok = new Button(context);
        ok.setId(R.id.component_date_selector_ok);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDateSelected(getDate());
                }
            }
        });
        addView(datePicker);
        addView(timePicker);
        addView(ok);
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public void setDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));
    }

    public Date getDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getHour(), timePicker.getMinute());
        return calendar.getTime();
    }

    /**
     * Puts the day of the date on the picker; the listener is told of the user's changes.
     */
    public static void setDate(DatePicker picker, Date date, DatePicker.OnDateChangedListener listener) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        picker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                listener);
    }

    /**
     * The picked day, at midnight.
     */
    public static Date getDate(DatePicker picker) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        return calendar.getTime();
    }

    public void setTimePicketEnabled(boolean enabled) {
        timePicker.setVisibility(enabled ? VISIBLE : GONE);
    }

    public void setDatePicketEnabled(boolean enabled) {
        datePicker.setVisibility(enabled ? VISIBLE : GONE);
    }
}
