/*
 * Holds the topic page's views. initView must run before any other method, because every view
 * field stays null until it does. fillViewData keeps the bean that the check boxes, place screen
 * and time pickers then write into. Before that call, those controls only change what is shown.
 * The picture grid is not synced into the bean as it changes; getPictures must be called to copy
 * the grid's current urls into it. A chosen place comes back through the activity's result to
 * onAddressBack, and times go through a date dialog followed by a time dialog.
 */
package com.taobao.fleamarket.post.subject;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.monitor.BarClickInterface;
import com.taobao.fleamarket.bean.PostPicInfo;
import com.taobao.fleamarket.gridview.GridViewItemBean;
import com.taobao.fleamarket.gridview.drag.DragGridViewAdapter;
import com.taobao.fleamarket.gridview.drag.DynamicGridView;
import com.taobao.fleamarket.gridview.item.GridViewItemType;
import com.taobao.fleamarket.gridview.monitor.PictureListener;
import com.taobao.fleamarket.activity.photo.ChoosePhotosActivity;
import com.taobao.fleamarket.post.publish.v3.TitleAndContentEditor;
import com.taobao.fleamarket.post.subject.bean.PostSubjectBean;
import com.taobao.fleamarket.ui.bar.FishTitleBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The views of the topic page: title and text, pictures, and for an event its place and times.
 * What the user enters goes straight into the topic bean that fillViewData hands over.
 */
public class PostSubjectViewController {

    /** Where a risk hint shows: under the title or under the text. */
    public static final int TITLE_RISK = 1;
    /**
     * updateRisks sends any source other than TITLE_RISK to the text hint, not only this value.
     */
    public static final int CONTENT_RISK = 2;

    /**
     * Minute-precision, 24-hour text form of event times, both shown and stored in the bean.
     */
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm";

    /**
     * Owning activity, used to find views, start screens and host the dialogs.
     */
    private final PostSubjectActivity activity;
    /**
     * Set by fillViewData and null until then; each listener checks it before writing.
     */
    private PostSubjectBean bean;

    public TitleAndContentEditor mTitleContentEditor;
    public DragGridViewAdapter gridViewAdapter;

    private FishTitleBar titleBar;
    private TextView titleRisk;
    private TextView contentRisk;
    private CheckBox activityCheck;
    private CheckBox noticeCheck;
    private View activityBlock;
    private TextView placeText;
    private TextView startText;
    private TextView endText;

    public PostSubjectViewController(PostSubjectActivity activity) {
        this.activity = activity;
    }

    public void initView() {
        titleBar = (FishTitleBar) activity.findViewById(R.id.title_bar);
        mTitleContentEditor = (TitleAndContentEditor) activity.findViewById(R.id.title_and_content_editor);
        // Caps the title at 30 characters and the text at 2500. Each call replaces that field's
        // input filters.
        mTitleContentEditor.titleLengthLimit(30).contentLengthLimit(2500);
        titleRisk = (TextView) activity.findViewById(R.id.subject_title_risk);
        contentRisk = (TextView) activity.findViewById(R.id.subject_content_risk);
        // The grid builds and returns its own adapter, which is kept here to load and read
        // pictures.
        gridViewAdapter = ((DynamicGridView) activity.findViewById(R.id.photo_grid)).initView(activity);
        gridViewAdapter.setPictureListener(new PictureListener() {
            // Nothing happens on upload completion; urls are read from the adapter only when
            // getPictures runs.
            @Override
            public void onUploadComplete(String url) {
            }

            @Override
            public void onClickAddPicture(int maxCount, int currCount) {
                // Asks the picker only for the free slots. For example, with a maximum of 9 and 4
                // shown, it may pick 5.
                ChoosePhotosActivity.startActivity(activity, maxCount - currCount);
            }
        });
        activityCheck = (CheckBox) activity.findViewById(R.id.subject_is_activity);
        noticeCheck = (CheckBox) activity.findViewById(R.id.subject_is_notice);
        activityBlock = activity.findViewById(R.id.subject_activity_block);
        placeText = (TextView) activity.findViewById(R.id.subject_activity_place);
        startText = (TextView) activity.findViewById(R.id.subject_activity_start);
        endText = (TextView) activity.findViewById(R.id.subject_activity_end);
        activityCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (bean != null) {
                    // Stored as the Integer flag 1 or 0, where 1 marks an event.
                    bean.isActivity = isChecked ? 1 : 0;
                }
                // The event block follows the box even when no bean has been set yet.
                activityBlock.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        noticeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (bean != null) {
                    bean.isNotice = isChecked;
                }
            }
        });
        placeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PostSubjectAddressActivity.class);
                // the place screen reads the place from the link's query
                intent.setData(Uri.parse("fleamarket://postsubjectaddress?" + PostSubjectAddressActivity.INTENT_KEY_EDIT_CONTENT + "="
                        + Uri.encode(bean == null || bean.activityPlace == null ? "" : bean.activityPlace)));
                // onAddressBack reads the chosen place from the same key in the returned intent.
                activity.startActivityForResult(intent, PostSubjectAddressActivity.REQUEST_CODE);
            }
        });
        startText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTime(true);
            }
        });
        endText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTime(false);
            }
        });
    }

    public void setTitleBar(String title, BarClickInterface clickInterface) {
        titleBar.setTitle(title);
        // The right-hand text is the publish label; bar clicks go to clickInterface.
        titleBar.setRightText(activity.getString(R.string.post_subject_publish));
        titleBar.setBarClickInterface(clickInterface);
    }

    /** Shows the topic; restored grid cells take the place of the topic's own pictures. */
    public void fillViewData(PostSubjectBean postSubjectBean, List<GridViewItemBean> gridViewData) {
        // The bean is kept rather than copied, so every later edit lands in the caller's object.
        bean = postSubjectBean;
        mTitleContentEditor.title(bean.title).content(bean.desc);
        gridViewAdapter.clearItems();
        if (gridViewData != null) {
            // Restored cells are used as they are, and the bean's own urls are ignored.
            gridViewAdapter.clearAndAddItems(gridViewData);
        } else {
            // The main picture goes first and the others after it, so getPictures later reads the
            // first cell back as the main picture.
            addPictures(bean.mainPic);
            addPictures(bean.otherPics);
        }
        // isActivity is an Integer that may be null. Null, or any value other than 1, means not an
        // event, and the null check comes first to avoid unboxing null.
        boolean isActivity = bean.isActivity != null && bean.isActivity == 1;
        // setChecked calls the listener only when the state changes, and that listener writes the
        // same value back into the bean. The next line sets the block for the case where the box
        // did not change.
        activityCheck.setChecked(isActivity);
        activityBlock.setVisibility(isActivity ? View.VISIBLE : View.GONE);
        noticeCheck.setChecked(bean.isNotice);
        // The place and time fields show the stored strings as they are.
        placeText.setText(bean.activityPlace);
        startText.setText(bean.activityStartTime);
        endText.setText(bean.activityEndTime);
    }

    /**
     * Each url becomes a main-picture cell whose picture info holds only the url and no local
     * path.
     */
    private void addPictures(String[] urls) {
        if (urls == null) {
            return;
        }
        List<GridViewItemBean> items = new ArrayList<GridViewItemBean>();
        for (String url : urls) {
            GridViewItemBean item = new GridViewItemBean();
            item.type = GridViewItemType.PICTURE_MAIN_VIEW;
            PostPicInfo picInfo = new PostPicInfo();
            picInfo.setPicUrl(url);
            item.picInfo = picInfo;
            items.add(item);
        }
        gridViewAdapter.addItems(items);
    }

    /** The grid's first picture becomes the main picture and the rest the others. */
    public void getPictures() {
        // Also returns when initView has not run, because the adapter is then null.
        if (bean == null || gridViewAdapter == null) {
            return;
        }
        ArrayList<String> urls = gridViewAdapter.getAllImageUrl();
        // An empty grid sets both fields to null, not to empty arrays.
        if (urls.isEmpty()) {
            bean.mainPic = null;
            bean.otherPics = null;
            return;
        }
        // For example, urls [a, b, c] give mainPic [a] and otherPics [b, c], while [a] alone gives
        // otherPics null.
        bean.mainPic = new String[]{urls.get(0)};
        urls.remove(0);
        bean.otherPics = urls.isEmpty() ? null : urls.toArray(new String[urls.size()]);
    }

    public void updateRisks(int source, String risk) {
        TextView view = source == TITLE_RISK ? titleRisk : contentRisk;
        view.setText(risk);
        // A null or empty risk hides the hint; any other text shows it.
        view.setVisibility(risk == null || risk.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void onAddressBack(Intent data) {
        // A null result, or no bean yet, leaves the place unchanged.
        if (data == null || bean == null) {
            return;
        }
        // A missing extra gives null, which clears both the bean's place and the shown text.
        bean.activityPlace = data.getStringExtra(PostSubjectAddressActivity.INTENT_KEY_EDIT_CONTENT);
        placeText.setText(bean.activityPlace);
    }

    private void pickTime(final boolean start) {
        final Calendar calendar = Calendar.getInstance();
        // Zero means unset; with no bean, or an unset time, the dialogs open on the current
        // moment.
        long current = bean == null ? 0 : (start ? bean.startTime : bean.endTime);
        if (current > 0) {
            calendar.setTimeInMillis(current);
        }
        new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // Month is zero-based, as the date picker gives it. The hour and minute stay as
                // they were until the time dialog sets them.
                calendar.set(year, month, day);
                // The time dialog opens only after a date is chosen, in 24-hour mode. Cancelling
                // either dialog leaves the bean untouched, because only onTimeSet calls setTime.
                new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        calendar.set(Calendar.HOUR_OF_DAY, hour);
                        calendar.set(Calendar.MINUTE, minute);
                        // Seconds and milliseconds are zeroed so stored times are whole minutes;
                        // picking 14:05 gives exactly 14:05:00.000.
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);
                        setTime(start, calendar.getTimeInMillis());
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Millis and text are written together so the two stay in step, for either the start or the
     * end.
     */
    private void setTime(boolean start, long millis) {
        if (bean == null) {
            return;
        }
        // Uses the default time zone, as the picking Calendar does, so the text matches the picked
        // hour; 2:30 pm shows as 14:30.
        String text = new SimpleDateFormat(TIME_FORMAT, Locale.CHINA).format(millis);
        if (start) {
            bean.startTime = millis;
            bean.activityStartTime = text;
            startText.setText(text);
        } else {
            bean.endTime = millis;
            bean.activityEndTime = text;
            endText.setText(text);
        }
    }
}
