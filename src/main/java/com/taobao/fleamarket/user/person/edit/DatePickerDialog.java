/*
 * Shows a date picker inside an alert dialog and hands the chosen date to a PositiveResultCallBack
 * as a "year-month-day" string. show3 builds the picker and calls initDatePicker, which presets
 * the date from a "yyyy-MM-dd" string and shows the calendar view only on tablet-sized screens.
 * The positive button reads the picker when it is clicked, so the callback field can be set before
 * or after show3 as long as it is set before the click.
 */
package com.taobao.fleamarket.user.person.edit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.widget.LinearLayout;

import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.simonvt.datepicker.DatePicker;

public class DatePickerDialog {
    private PositiveResultCallBack callback;

    /**
     * Builds and shows the dialog at once and returns this instance; the picker stays captured by
     * the button listeners, so its values are read only when a button is pressed.
     */
    public DatePickerDialog show3(final Context context, final String date) {

        // 1.创建个日期控件
        final DatePicker mDatePicker = new DatePicker(context);
        // 2.宽高都填满父布局
        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        // 3.在控件中使用上面的布局参数
        mDatePicker.setLayoutParams(lp);

        // 初始化 DatePicker：设置传入的日期
        initDatePicker(context, date, mDatePicker);

        // 创建对话框主界面
        new AlertDialog.Builder(context).setView(mDatePicker) // 添加DatePicker控件
                .setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 把 DatePicker 当前值回调出去

                        if (callback != null) {
                            // The picker's month is 0-based, hence the +1, and no field is
                            // zero-padded: 5 March 2020 is delivered as "2020-3-5", not
                            // "2020-03-05".
                            callback.result(mDatePicker.getYear() + "-" + (mDatePicker.getMonth() + 1) + "-" + mDatePicker.getDayOfMonth());
                        } else {
                            // With no callback set, a toast is shown instead and the picked date
                            // is lost.
                            ToastUtil.show(context, "\u4fee\u6539\u5931\u8d25");
                        }
                    }
                }).show();

        return this;
    }

    /**
     * @param context
     * @param mDatePicker
     */
    private void initDatePicker(final Context context, final String date, final DatePicker mDatePicker) {
        boolean isTablet = false;

        // From API 13 on, the smallest screen width decides; 600dp or more counts as a tablet, so
        // a 600dp-wide screen shows the calendar view.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            int sw = context.getResources().getConfiguration().smallestScreenWidthDp;
            if (sw >= 600) {
                // 当系统当前使用的smallestWidth不小于600dp，就使用平板的样式　
                isTablet = true;
            }
        } else {
            // 以屏幕尺寸类别来评判，不小于4(xlarge)视为平板
            int screenLayoutSize = context.getResources().getConfiguration().screenLayout
                    & Configuration.SCREENLAYOUT_SIZE_MASK;
            if (screenLayoutSize >= 4) {
                isTablet = true;
            }
        }

        // An empty date, or one that fails to parse, leaves the picker on its own default date; a
        // parse failure is only printed.
        if (!StringUtil.isEmpty(date)) {

            try {
                // SimpleDateFormat is lenient by default, so an out-of-range value rolls over
                // instead of failing: "2020-13-01" becomes 1 January 2021.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                Date d = df.parse(date);

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(d);
                mDatePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), // 该值要从 0 开始加上月份
                    calendar.get(Calendar.DAY_OF_MONTH), null);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        // Applied whether or not a date was set, so phones always get the spinners without the
        // calendar view.
        mDatePicker.setCalendarViewShown(isTablet);
    }

    /**
     * Only needed before the positive button is clicked; show3 itself does not read the callback.
     */
    public void setCallback(final PositiveResultCallBack callback) {
        this.callback = callback;
    }

}
