/*
 * Shows a rounded dialog with an item's browse count, which is the card's end value minus its
 * start value. onCreate closes the dialog early when the item has no start value. Otherwise it
 * builds a centered content frame in code, inflates the close button and count text into it, and
 * asks the model to load the card. A successful load posts the subtraction to the count view, and
 * a failure shows a toast. Both the request and the toast use the activity from setActivity, so it
 * must be set before the dialog is shown.
 */
package com.taobao.fleamarket.detail.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.taobao.android.dispatchqueue.AsyncDispatcher;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.detail.ItemDetailModel;
import com.taobao.fleamarket.detail.activity.RequestCallBack;
import com.taobao.fleamarket.ui.widget.FishImageView;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.util.DisplayUtil;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.ToastUtil;

/**
 * 浏览量弹出框
 */
public class BrowseCountDialog extends Dialog implements View.OnClickListener {
    private FrameLayout rootLayout = null;
    private FrameLayout contentLayout = null;

    private FishImageView closeView = null;
    private FishTextView countView = null;

    private ItemDetailModel itemDetailModel = null;

    /**
     * The model is kept for onCreate, which reads its detail object and card, so the detail object
     * must be non-null by the time the dialog is shown.
     */
    public BrowseCountDialog(Context context,ItemDetailModel itemDetailModel) {
        super(context);
        this.itemDetailModel = itemDetailModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature has to be requested before any content is set, which is why this comes
        // before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // A blank start value means there is nothing to show, so the dialog closes itself before
        // any view is built or any request is sent.
        if(StringUtil.isBlank(this.itemDetailModel.getItemDetailDO().pvCardStartPV)){
            dismiss();
            return;
        }

        // Clears the window background so that only the rounded root drawable is visible.
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);

        setContentView(createContentView());
        initViews();

        itemDetailModel.getPvCardDetail(activity,itemDetailModel.getItemDetailDO().id, new RequestCallBack() {
            @Override
            public void onSuccess() {
                updateBrowseCount();
            }

            @Override
            public void onFail(String msg) {
                ToastUtil.showToast(activity, "网络不好，待会儿再看看吧！");
            }
        });
    }

    private Activity activity;
    public void setActivity(Activity activity){
        this.activity = activity;
    }

    private View createContentView(){
        rootLayout = new FrameLayout(getContext());

        int cw0 = getContext().getResources().getColor(R.color.CW0);

        // The three gradient colors and the solid color are all the same, so the result is a flat
        // fill with rounded corners.
        GradientDrawable rectDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,new int[]{cw0,cw0,cw0});
        rectDrawable.setShape(GradientDrawable.RECTANGLE);
        rectDrawable.setColor(cw0);
        // The eight values are four x/y radius pairs, which gives every corner a 26 px radius.
        rectDrawable.setCornerRadii(new float[]{26,26,26,26,26,26,26,26});

        if (Build.VERSION.SDK_INT >= 16) {
            rootLayout.setBackground(rectDrawable);
        } else {
            rootLayout.setBackgroundDrawable(rectDrawable);
        }


        contentLayout = new FrameLayout(getContext());
        // The content area is 82% of the screen width by 32% of its height; on a 1080x1920 screen
        // that comes to 885x614 px after truncation.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (DisplayUtil.getScreenWidth(getContext()) * 0.82),(int)(DisplayUtil.getScreenHeight(this.getContext()) * 0.32));
        layoutParams.gravity = Gravity.CENTER;
        contentLayout.setLayoutParams(layoutParams);
        rootLayout.addView(contentLayout);

        return rootLayout;
    }

    private void initViews(){
        // Attaches the inflated layout to contentLayout, so createContentView must have run first.
        View contentView = LayoutInflater.from(this.getContext()).inflate(R.layout.detail_show_browse_count_dialog,this.contentLayout,true);
        this.closeView = (FishImageView) contentView.findViewById(R.id.count_show_dialog_close_iv);
        this.closeView.setOnClickListener(this);
        this.countView = (FishTextView) contentView.findViewById(R.id.count_show_dialog_counttext);
        this.countView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.spToPx(getContext(),80));
    }

    private void updateBrowseCount(){
        // The callback may run off the main thread, so the text update is posted to the view's
        // thread; the card is read inside the runnable when it runs.
        countView.post(new Runnable() {
            @Override
            public void run() {
                // For example, endPV 1500 and startPV 1200 give a displayed count of 300.
                long pv =  itemDetailModel.getItemPvCard().endPV - itemDetailModel.getItemPvCard().startPV;
                countView.setText(String.valueOf(pv));
            }
        });
    }

    @Override
    public void onClick(View view) {
        if(view == closeView){
            dismiss();
        }
    }
}
