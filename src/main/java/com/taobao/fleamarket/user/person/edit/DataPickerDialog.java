/*
 * Shows a DatePicker in an AlertDialog, starting at a "yyyy-MM-dd" birthday when one is given, and
 * returns the picked date as text through a PositiveResultCallBack. Tapping the positive button
 * without a callback shows a failure toast instead.
 */
package com.taobao.fleamarket.user.person.edit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.widget.LinearLayout;

import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.simonvt.datepicker.DatePicker;

public class DataPickerDialog {

	 private PositiveResultCallBack mPositiveCallBack;

	public DataPickerDialog DataPickerPopUp(final Context context,final String birthday) {
		final DatePicker mDatePicker = new DatePicker(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		mDatePicker.setLayoutParams(lp);
		initDataPicker(context,birthday,mDatePicker);
		// 弹出窗
		new AlertDialog.Builder(context).setView(mDatePicker)
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		})
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if(mPositiveCallBack != null){
					// The month is zero-based, which matches the Calendar.MONTH passed to init, so
					// 1 is added back. The parts are not zero-padded: month index 2 and day 5
					// produce "-3-5".
					mPositiveCallBack.result(mDatePicker.getYear() + "-" + (mDatePicker.getMonth() +1) + "-"
							+ mDatePicker.getDayOfMonth());
				}else{
					Toast.showText(context, "修改失败");
				}
			}
		}).show();

		return this;
	}

	private void initDataPicker(Context context,String birthday,DatePicker mDatePicker) {
		boolean IsShowCalendar = true;

		// Only show the calendar view on large screens
		if (Build.VERSION.SDK_INT >= 13) {
			if (context.getResources().getConfiguration().smallestScreenWidthDp < 600) {
				IsShowCalendar = false;
			}
		} else {
			if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_XLARGE) {
				IsShowCalendar = false;
			}
		}

		// For an empty birthday, or one that does not parse, init is skipped and the picker keeps
		// its own starting date.
		if (!StringUtil.isEmpty(birthday)) {
			try {
				Date date = new SimpleDateFormat("yyyy-MM-dd").parse(birthday);
				Calendar mCalendar = Calendar.getInstance();
				mCalendar.setTime(date);
				mDatePicker.init(mCalendar.get(Calendar.YEAR),
						mCalendar.get(Calendar.MONTH),
						mCalendar.get(Calendar.DAY_OF_MONTH), null);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// This runs on every path, including after a parse failure.
		mDatePicker.setCalendarViewShown(IsShowCalendar);
	}

	public void setResultCallBack(PositiveResultCallBack callback) {
		mPositiveCallBack = callback;
	}


}
