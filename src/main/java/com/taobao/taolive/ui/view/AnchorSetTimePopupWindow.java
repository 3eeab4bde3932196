/*
 * Shows a popup with three wheels for picking a start time within the next seven days in
 * quarter-hour steps, and reports the choice to an OnTimeSetListener. createView captures a
 * reference time rounded up to the next quarter hour, and both the date labels and the past-time
 * check are built from it. onChanged records each wheel's index into the selection fields as it
 * moves. Once every scrolling wheel has stopped, resetIfPast snaps any selection earlier than the
 * reference back to it, and the resulting Calendar is then sent to the listener. A separate "start
 * now" view calls onNowSelected instead.
 */
package com.taobao.taolive.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taobao.taolive.TaoLiveResource;
import com.taobao.taolive.ui.view.wheelview.AbstractWheelAdapter;
import com.taobao.taolive.ui.view.wheelview.OnWheelChangedListener;
import com.taobao.taolive.ui.view.wheelview.OnWheelScrollListener;
import com.taobao.taolive.ui.view.wheelview.WheelView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AnchorSetTimePopupWindow extends BasePopupWindow2 implements OnWheelChangedListener, OnWheelScrollListener {
    /**
     * Reference time set by initTime: the current time rounded up to the next quarter hour. Date
     * labels are offsets from it, and no selection may fall before it.
     */
    private Calendar             calendar;
    private WheelView            dateWheel;
    private WheelView            hourWheel;
    private WheelView            minWheel;
    private OnTimeSetListener    timeSetListener;
    /**
     * Selection kept as wheel indices: a day offset of 0 to 6 from the reference date, an hour of
     * 0 to 23, and a minute index of 0 to 3 meaning 0, 15, 30 or 45 minutes.
     */
    private int                  selectedDayOffset;
    private int                  selectedHour;
    private int                  selectedMinuteIndex;
    private TextView             startNowView;
    /**
     * Pads to two digits and is used for both hours and minutes, e.g. 7 gives "07".
     */
    private DecimalFormat        minuteFormat = new DecimalFormat("00");
    /**
     * Ids of the wheels currently scrolling. The selection is reported only when this list becomes
     * empty, so dragging several wheels at once yields one report.
     */
    private List<Integer>        scrollingWheelIds = new ArrayList<Integer>();

    @Override
    public View createView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(TaoLiveResource.LayoutIds.taolive_anchor_set_time, null);
        dateWheel = (WheelView)view.findViewById(TaoLiveResource.Ids.taolive_anchor_wheel_date);
        hourWheel = (WheelView)view.findViewById(TaoLiveResource.Ids.taolive_anchor_wheel_hour);
        minWheel = (WheelView)view.findViewById(TaoLiveResource.Ids.taolive_anchor_wheel_min);
        startNowView = (TextView)view.findViewById(TaoLiveResource.Ids.taolive_anchor_start_now);
        // Order matters here. The adapters read calendar, so initTime runs first. resetIfPast
        // needs the adapters in place to position the wheels. Listeners are attached last, after
        // this initial positioning.
        initTime();
        setupAdapters();
        resetIfPast(false);
        bindListeners();
        return view;
    }

    protected AnchorSetTimePopupWindow(Context context, OnTimeSetListener listener) {
        super(context);
        timeSetListener = listener;
    }

    private void initTime() {
        calendar = Calendar.getInstance();
        // Round up to the next quarter hour
        int minute = calendar.get(Calendar.MINUTE);
        // Always moves forward, even on an exact quarter: 10:00 gives 15, 10:07 gives 15, and
        // 10:52 gives 60.
        minute = ((minute / 15) + 1) * 15;
        // 60 is not a valid minute, so it becomes 0 of the next hour. Adding to HOUR_OF_DAY also
        // carries into the next day, e.g. 23:52 becomes 00:00 tomorrow.
        if (minute >= 60) {
            minute = 0;
            calendar.add(Calendar.HOUR_OF_DAY, 1);
        }
        calendar.set(Calendar.MINUTE, minute);
    }

    private void setupAdapters() {
        dateWheel.setAdapter(new AbstractWheelAdapter(getContext()) {
            @Override
            public int getItemsCount() {
                return 7;
            }

            @Override
            protected CharSequence getItemText(int index) {
                // Works on a copy so the shared reference time is not shifted. Adding the offset
                // rolls over month ends, e.g. Jan 31 plus 1 gives Feb 1.
                Calendar calendarTemp = (Calendar)calendar.clone();
                calendarTemp.add(Calendar.DAY_OF_MONTH, index);
                // Calendar.MONTH is zero-based, hence the plus one.
                return (calendarTemp.get(Calendar.MONTH) + 1)
                        + AnchorSetTimePopupWindow.this.getContext().getString(TaoLiveResource.TaoLiveStrings.taolive_anchor_time_month)
                        + calendarTemp.get(Calendar.DAY_OF_MONTH)
                        + AnchorSetTimePopupWindow.this.getContext().getString(TaoLiveResource.TaoLiveStrings.taolive_anchor_time_day);
            }
        });

        hourWheel.setAdapter(new AbstractWheelAdapter(getContext()) {
            @Override
            public int getItemsCount() {
                return 24;
            }

            @Override
            protected CharSequence getItemText(int index) {
                // The index is the hour itself; minuteFormat is reused here only for its two-digit
                // padding.
                return minuteFormat.format(index) + AnchorSetTimePopupWindow.this.getContext().getString(TaoLiveResource.TaoLiveStrings.taolive_anchor_time_hour);
            }
        });

        minWheel.setAdapter(new AbstractWheelAdapter(getContext()) {
            @Override
            public int getItemsCount() {
                return 4;
            }

            @Override
            protected CharSequence getItemText(int index) {
                // Index 0 to 3 maps to 00, 15, 30 and 45.
                return minuteFormat.format(index * 15) + AnchorSetTimePopupWindow.this.getContext().getString(TaoLiveResource.TaoLiveStrings.taolive_anchor_time_min);
            }
        });
    }

    private void bindListeners() {
        dateWheel.addScrollingListener(this);
        hourWheel.addScrollingListener(this);
        minWheel.addScrollingListener(this);
        dateWheel.addChangingListener(this);
        hourWheel.addChangingListener(this);
        minWheel.addChangingListener(this);
        startNowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timeSetListener != null) {
                    timeSetListener.onNowSelected();
                }
            }
        });
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Wheels are told apart by their layout ids, so each must keep the id it was looked up
        // with in createView.
        if (wheel.getId() == TaoLiveResource.Ids.taolive_anchor_wheel_date) {
            selectedDayOffset = newValue;
        } else if (wheel.getId() == TaoLiveResource.Ids.taolive_anchor_wheel_hour) {
            selectedHour = newValue;
        } else if (wheel.getId() == TaoLiveResource.Ids.taolive_anchor_wheel_min) {
            selectedMinuteIndex = newValue;
        }
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
        scrollingWheelIds.add(Integer.valueOf(wheel.getId()));
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        // Boxing with Integer.valueOf selects List.remove(Object), which removes the id rather
        // than the element at that position.
        scrollingWheelIds.remove(Integer.valueOf(wheel.getId()));
        if (scrollingWheelIds.size() == 0) {
            // Runs before reporting, so the listener receives the corrected time when the pick was
            // in the past.
            resetIfPast(true);
            if (timeSetListener != null) {
                // A fresh clone is built for each report, so the listener may keep or change it
                // without touching the reference time.
                Calendar calendarTemp = (Calendar)calendar.clone();
                calendarTemp.add(Calendar.DAY_OF_MONTH, selectedDayOffset);
                calendarTemp.set(Calendar.HOUR_OF_DAY, selectedHour);
                calendarTemp.set(Calendar.MINUTE, selectedMinuteIndex * 15);
                timeSetListener.onTimeSelected(calendarTemp);
            }
        }
    }

    private void resetIfPast(boolean animated) {
        Calendar calendarTemp = (Calendar)calendar.clone();
        calendarTemp.add(Calendar.DAY_OF_MONTH, selectedDayOffset);
        calendarTemp.set(Calendar.HOUR_OF_DAY, selectedHour);
        calendarTemp.set(Calendar.MINUTE, selectedMinuteIndex * 15);
        // Example: with a reference of today 14:30, picking day 0 at 13:00 is before it, so the
        // selection becomes day 0, hour 14, minute index 2. A pick equal to the reference is kept.
        // At creation all indices are 0, meaning today at 00:00, which is earlier than any
        // reference after midnight, so the wheels start at the reference time.
        if (calendarTemp.before(calendar)) {
            selectedDayOffset = 0;
            selectedHour = calendar.get(Calendar.HOUR_OF_DAY);
            // Integer division picks the quarter: 45 / 15 gives index 3.
            selectedMinuteIndex = calendar.get(Calendar.MINUTE) / 15;
            dateWheel.setCurrentItem(selectedDayOffset, animated);
            hourWheel.setCurrentItem(selectedHour, animated);
            minWheel.setCurrentItem(selectedMinuteIndex, animated);
        }
    }

    public interface OnTimeSetListener {
        void onTimeSelected(Calendar calendar);
        void onNowSelected();
    }
}
