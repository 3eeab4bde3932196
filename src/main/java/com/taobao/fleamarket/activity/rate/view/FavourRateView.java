/*
 * Shows the favour choice for a rating as two option areas and an info text, painted from a
 * RateData's favour status. Clicks on an option are only reported to the OnChangeFavourListener.
 * The view repaints when onFavourUpdate runs, which happens in setReviewImagesDO and whenever this
 * view serves as RateData's favour listener. For appended ratings the whole view is hidden.
 */
package com.taobao.fleamarket.activity.rate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.rate.model.RateData;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

/**
 * 功能描述:<br/>
 * 是否好评view
 */
public class FavourRateView extends LinearLayout implements RateData.IFavourUpdateListener {

    @XView(R.id.tv_favour_info) private TextView mFavourInfoTextView;
    @XView(R.id.unfavour_status) private LinearLayout mUnfavourStatusView;
    @XView(R.id.favour_status) private LinearLayout mFavourStatusView;
    private RateData mRateData;

    public FavourRateView(Context context) {
        this(context, null);
    }

    public FavourRateView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    /**
     * Inflates the layout into this view and then calls inject. The annotated fields are used
     * right after that call, so the click listeners are attached only once it has run.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.good_view, this);
        XUtil.inject(this, this);

        mFavourStatusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the click does nothing.
                if(mOnChangeFavourListener != null) {
                    mOnChangeFavourListener.onYes();
                }
            }
        });

        mUnfavourStatusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnChangeFavourListener != null) {
                    mOnChangeFavourListener.onNo();
                }
            }
        });
    }

    /**
     * Stores the data and paints at once, so the view matches the current status without waiting
     * for a change.
     */
    public void setReviewImagesDO(RateData rateData) {
        mRateData = rateData;
        onFavourUpdate();
    }

    public interface OnChangeFavourListener {
        void onYes();
        void onNo();
    }

    private OnChangeFavourListener mOnChangeFavourListener;

    public void setOnChangeFavourListener(OnChangeFavourListener onChangeFavourListener) {
        mOnChangeFavourListener = onChangeFavourListener;
    }

    @Override
    public void onFavourUpdate() {
        // Until data is set, calls do nothing.
        if(mRateData != null) {
            // Only 1 hides the view; 0 and any other value show the choice. Nothing here makes the
            // view visible again.
            if (mRateData.getCreateReviewParameters().getCreateOrAppend() == 1) {
                setVisibility(GONE);
            } else {
                // The selected option gets the app color and the other turns white; EMPTY leaves
                // both white and shows a prompt.
                if (mRateData.getFavourReview() == RateData.FavourStatus.YES) {
                    mFavourInfoTextView.setText("已赏好评");
                    mFavourStatusView.setBackgroundColor(getResources().getColor(R.color.idle_fish_color));
                    mUnfavourStatusView.setBackgroundColor(getResources().getColor(R.color.white));
                } else if (mRateData.getFavourReview() == RateData.FavourStatus.NO) {
                    mFavourInfoTextView.setText("不赏好评");
                    mFavourStatusView.setBackgroundColor(getResources().getColor(R.color.white));
                    mUnfavourStatusView.setBackgroundColor(getResources().getColor(R.color.idle_fish_color));
                } else {
                    mFavourInfoTextView.setText("赏个好评吧！");
                    mFavourStatusView.setBackgroundColor(getResources().getColor(R.color.white));
                    mUnfavourStatusView.setBackgroundColor(getResources().getColor(R.color.white));
                }
            }
        }

    }
}
