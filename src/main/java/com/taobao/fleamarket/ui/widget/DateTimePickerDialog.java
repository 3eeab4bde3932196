/*
 * Shows a date-and-time picker as a focusable popup window with a title and optional negative and
 * positive buttons. The constructor inflates the layout, then setupViews finds the title, the two
 * buttons and the picker and wires the button clicks to listeners the caller registers later.
 * Callers set the title, buttons and starting date, then call showFullscreen. The negative button
 * reports a null calendar and closes the popup; the positive button reports the picker's selection
 * and leaves the popup open. A back key press also closes it.
 */
package com.taobao.fleamarket.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.util.DisplayUtil;

import java.util.Calendar;
import java.util.Date;

public class DateTimePickerDialog extends PopupWindow {

	private DateTimePicker mDateTimePicker;

	private TextView mTitleTextView;

	private Button mNegativeButton;

	private OnClickListener mNegativeButtonListener;

	private Button mPositiveButton;

	private OnClickListener mPositiveButtonListener;

	private Context mContext;

	private View mRootView;

	public DateTimePickerDialog(Context context) {
		// PopupWindow needs a content view at construction, so an empty View fills the slot until
		// setContentView below replaces it with the inflated layout.
		super(new View(context));
		mContext = context;
		setTouchable(true);
		setFocusable(true);
		setOutsideTouchable(false);
		mRootView = LayoutInflater.from(context).inflate(
				R.layout.date_time_picker_dialog, null);
		setContentView(mRootView);
		setupViews(mRootView);
		// The root view must be focusable and hold focus, or the back-key listener below would
		// receive no key events.
		mRootView.setFocusable(true);
		mRootView.setFocusableInTouchMode(true);
		mRootView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down half of the back press dismisses, so one press closes the
				// popup once. Returning false leaves the event unconsumed.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dismiss();
					}
				}
				return false;
			}
		});
		mRootView.requestFocus();
	}
	
	protected Context getContext() {
		return mContext;
	}

	/**
	 * Sizes the popup to the full screen dimensions before showing it at the top of the window
	 * that holds root, so it covers the whole screen.
	 */
	public void showFullscreen(View root) {
		setWidth(DisplayUtil.getScreenWidth(getContext()));
		setHeight(DisplayUtil.getScreenHeight(getContext()));
		showAtLocation(root, Gravity.TOP, 0, 0);
	}

	protected void setupViews(View rootView) {
		mTitleTextView = (TextView) rootView.findViewById(R.id.title);
		mNegativeButton = (Button) rootView.findViewById(R.id.button2);
		mNegativeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mNegativeButtonListener != null) {
					// The negative button passes null instead of a date, and the popup is
					// dismissed whether or not a listener is set.
					mNegativeButtonListener.onClick(DateTimePickerDialog.this, null);
				}
				DateTimePickerDialog.this.dismiss();
			}
		});
		mPositiveButton = (Button) rootView.findViewById(R.id.button1);
		mPositiveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the negative button, this handler does not dismiss the popup, so a
				// positive listener that wants it closed must call dismiss itself.
				if (mPositiveButtonListener != null) {
					mPositiveButtonListener.onClick(DateTimePickerDialog.this,
							mDateTimePicker.getSelectDate());
				}
			}
		});
		// The picker is looked up after the button handlers are attached; those handlers read it
		// only when clicked, by which point it is set.
		mDateTimePicker = (DateTimePicker) rootView
				.findViewById(R.id.date_time_picker);
	}

	public void setTitle(CharSequence title) {
		if (mTitleTextView != null) {
			mTitleTextView.setText(title);
		}
	}

	public void setTitle(int titleId) {
		setTitle(getContext().getResources().getText(titleId));
	}

	public void setNegativeButton(int textId, OnClickListener listener) {
		setNegativeButton(getContext().getResources().getText(textId), listener);
	}

	/**
	 * The listener is stored even if the layout has no such button. Setting text also makes the
	 * button visible.
	 */
	public void setNegativeButton(CharSequence text, OnClickListener listener) {
		mNegativeButtonListener = listener;
		if (mNegativeButton != null) {
			mNegativeButton.setText(text);
			mNegativeButton.setVisibility(View.VISIBLE);
		}
	}

	public void setPositiveButton(int textId, OnClickListener listener) {
		setPositiveButton(getContext().getResources().getText(textId), listener);
	}

	public void setPositiveButton(CharSequence text, OnClickListener listener) {
		mPositiveButtonListener = listener;
		if (mPositiveButton != null) {
			mPositiveButton.setText(text);
			mPositiveButton.setVisibility(View.VISIBLE);
		}
	}

	public void setDate(int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute) {
		mDateTimePicker.setDate(year, monthOfYear, dayOfMonth, hourOfDay, minute);
	}

	/**
	 * Calendar.MONTH is zero-based, so for example a date in March passes 2 as monthOfYear, the
	 * same convention the five-argument setDate receives.
	 */
	public void setDate(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		mDateTimePicker.setDate(
				calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH),
				calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE));
	}

	/**
	 * The listener interface for receiving the dialog's button click events,
	 * registered through setNegativeButton or setPositiveButton.
	 */
	public interface OnClickListener {

		/**
		 * On click.
		 *
		 * @param dialog the dialog
		 * @param calendar the selected date, or null for the negative button
		 */
		void onClick(DateTimePickerDialog dialog, Calendar calendar);
    }
}
