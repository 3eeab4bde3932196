/*
 * Stacks a DatePicker over a TimePicker in a vertical layout; setDate pushes one moment into both
 * pickers and getSelectDate reads both back into a single Calendar.
 */
package com.taobao.fleamarket.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * A date picker above a 24-hour time picker; getSelectDate gives the chosen moment to the minute.
 */
public class DateTimePicker extends LinearLayout {
    private final DatePicker mDatePicker;
    private final TimePicker mTimePicker;

    public DateTimePicker(Context context) {
        this(context, null);
    }

    public DateTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mDatePicker = new DatePicker(context);
        mTimePicker = new TimePicker(context);
        // Hours are shown 0 to 23, the same hourOfDay that setDate takes and getSelectDate reads,
        // with no AM/PM to convert.
        mTimePicker.setIs24HourView(true);
        addView(mDatePicker);
        addView(mTimePicker);
    }

    /** monthOfYear counts from 0, as in Calendar. */
    public void setDate(int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute) {
        mDatePicker.updateDate(year, monthOfYear, dayOfMonth);
        mTimePicker.setCurrentHour(hourOfDay);
        mTimePicker.setCurrentMinute(minute);
    }

    public Calendar getSelectDate() {
        // Starts from now in the default time zone, then overwrites every field down to the
        // second, so only the time zone carries over.
        Calendar calendar = Calendar.getInstance();
        calendar.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth(),
                mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute(), 0);
        // With seconds also set to 0, two reads of the same selection give equal Calendars.
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
