// Stand-in for Android-PickerView's TimePickerView (not served): shows the platform DatePickerDialog
// within the range and reports the picked day to the OnTimeSelectListener.
package com.bigkoo.pickerview.view;

import android.app.DatePickerDialog;
import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
    private final Context context;
    private final OnTimeSelectListener listener;
    private final Calendar startDate;
    private final Calendar endDate;
    private final Calendar date;

    public TimePickerView(Context context, OnTimeSelectListener listener, Calendar startDate, Calendar endDate,
                          Calendar date) {
        this.context = context;
        this.listener = listener;
        this.startDate = startDate;
        this.endDate = endDate;
        this.date = date;
    }

    /**
     * Only the day can be picked, unlike the library's wheel picker; hour, minute and second stay
     * those of the preset date, or of the moment show runs.
     */
    public void show() {
        final Calendar initial = date != null ? (Calendar) date.clone() : Calendar.getInstance();
        final DatePickerDialog[] holder = new DatePickerDialog[1];
        holder[0] = new DatePickerDialog(context, (view, year, month, dayOfMonth) -> {
            Calendar picked = (Calendar) initial.clone();
            picked.set(year, month, dayOfMonth);
            if (listener != null) {
                listener.onTimeSelect(picked.getTime(), holder[0].getDatePicker());
            }
        }, initial.get(Calendar.YEAR), initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH));
        if (startDate != null) {
            holder[0].getDatePicker().setMinDate(startDate.getTimeInMillis());
        }
        if (endDate != null) {
            holder[0].getDatePicker().setMaxDate(endDate.getTimeInMillis());
        }
        holder[0].show();
    }
}
