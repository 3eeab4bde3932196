/*
 * Dialog that shows how much an item's view count has grown. It builds a rounded panel in code and
 * inflates the count layout into it, then asks the ItemDetailModel for the item's view-count card
 * and displays endPV minus startPV. It dismisses itself straight away when the item has no
 * starting view count. setAttachedActivity should be called before the first show, because the
 * request and its failure toast use that activity.
 */
package com.taobao.fleamarket.detail.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.detail.ItemDetailModel;
import com.taobao.fleamarket.detail.activity.RequestCallBack;
import com.taobao.fleamarket.ui.widget.FishImageView;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.Toast;

public class BrowseCountUpShowDialog extends Dialog implements View.OnClickListener {
    private FrameLayout mRoot = null;
    private FrameLayout mPanel = null;
    private FishImageView mClose = null;
    private FishTextView mCount = null;
    private ItemDetailModel mItemDetailModel = null;
    private Activity mAttachedActivity;

    public BrowseCountUpShowDialog(Context context, ItemDetailModel cta) {
        super(context);
        mItemDetailModel = cta;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        //没有起始浏览数时关闭
        if (StringUtil.isBlank(mItemDetailModel.getItemDetailDO().pvCardStartPV)) {
            // dismiss() does not end onCreate, so return before the content and the request below.
            dismiss();
            return;
        }
        // A transparent decor leaves only the rounded background of mRoot visible.
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        setContentView(generateContentView());
        setupViews();

        mItemDetailModel.getPvCardDetail(mAttachedActivity, mItemDetailModel.getItemDetailDO().id, new RequestCallBack() {
            @Override
            public void onSuccess() {
                renderView();
            }

            @Override
            public void onFail(String errorCode) {
                Toast.showText(mAttachedActivity, "网络不好，待会儿再看看吧！");
            }
        });
    }

    public void setAttachedActivity(Activity act) {
        mAttachedActivity = act;
    }

    private View generateContentView() {
        mRoot = new FrameLayout(getContext());
        int col = getContext().getResources().getColor(R.color.CW0);
        // All three gradient colours and the fill are the same CW0 colour, so the shape is a solid
        // rectangle with every corner at a 26 px radius.
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{col, col, col});
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setColor(col);
        float cc = 26f;
        gd.setCornerRadii(new float[]{cc, cc, cc, cc,
                cc, cc, cc, cc});


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mRoot.setBackground(gd);
        } else {
            mRoot.setBackgroundDrawable(gd);
        }
        mPanel = new FrameLayout(getContext());
        // The panel is 82% of the screen width and 32% of its height; on a 1080×1920 screen that
        // is 885×614 px.
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams((int) (DensityUtil.getScreenWidth(getContext()) * 0.82),
                (int) (DensityUtil.getScreenHeight(getContext()) * 0.32));
        flp.gravity = Gravity.CENTER;
        mPanel.setLayoutParams(flp);
        mRoot.addView(mPanel);
        return mRoot;
    }

    private void setupViews() {
        View dialog = LayoutInflater.from(getContext()).inflate(R.layout.detail_show_browse_count_dialog, mPanel, true);

        mClose = (FishImageView) dialog.findViewById(R.id.count_show_dialog_close_iv);
        mClose.setOnClickListener(this);
        mCount = (FishTextView) dialog.findViewById(R.id.count_show_dialog_counttext);
        // setTextSize reads its argument as sp, so the fixed 80 passes through DensityUtil.px2sp
        // first.
        mCount.setTextSize(DensityUtil.px2sp(getContext(), 80f));
    }

    private void renderView() {
        // The request callback's thread is not fixed here, so the TextView update runs through the
        // main dispatch queue.
        DispatchUtil.getMainQueue().async(new Runnable() {
            @Override
            public void run() {
                // The displayed number is the growth, not the total: startPV 120 and endPV 350
                // show 230.
                long count = mItemDetailModel.getItemPvCard().endPV - mItemDetailModel.getItemPvCard().startPV;
                mCount.setText(String.valueOf(count));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the close icon has this listener, so this check is what dismisses the dialog.
        if (v == mClose) {
            dismiss();
        }
    }
}
