/*
 * A two-tab header (discover and mine) with an indicator bar that slides between the titles.
 * Tapping a title reports its index, 0 or 1, to the OnIndicatorChangedListener. onPageSelected and
 * onPageScrolled take page positions from outside and move the indicator by setting its
 * translationX.
 */
package com.taobao.fleamarket.ponds.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

public class PagerIndicator extends RelativeLayout implements View.OnClickListener {

    @XView(R.id.title1)
    private TextView mTitle1 = null;
    @XView(R.id.title2)
    private TextView mTitle2 = null;
    @XView(R.id.indicator)
    private View mIndicator = null;

    private OnIndicatorChangedListener mIndicatorChangedListener = null;

    public void setIndicatorChangedListener(OnIndicatorChangedListener indicatorChangedListener) {
        mIndicatorChangedListener = indicatorChangedListener;
    }

    public PagerIndicator(Context context) {
        super(context);
        initView(context);
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.pond_tab_pager_indicator, this, true);
        XUtil.inject(this, this);
        mTitle1.setText(getResources().getString(R.string.discover));
        mTitle1.setOnClickListener(this);
        mTitle2.setText(getResources().getString(R.string.mine));
        mTitle2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while no listener is set; the indicator itself moves only through the
        // page methods below.
        switch (v.getId()){
            case R.id.title1:
                if(mIndicatorChangedListener != null){
                    mIndicatorChangedListener.onIndicatorChanged(0);
                }
                break;
            case R.id.title2:
                if(mIndicatorChangedListener != null){
                    mIndicatorChangedListener.onIndicatorChanged(1);
                }
                break;
        }
    }

    /**
     * Snaps the indicator to the left edge of the selected title; positions other than 0 and 1 are
     * ignored.
     */
    public void onPageSelected(int position) {
        if (position == 0) {
            mIndicator.setTranslationX(mTitle1.getX());
        }
        if (position == 1) {
            mIndicator.setTranslationX(mTitle2.getX());
        }
    }

    /**
     * Moves the indicator up to 60dp over a full scroll: from page 0 it slides right of title1,
     * and from page 1 it slides left of title2. For example, at 3x density with an offset of 0.5
     * from page 0, it sits 90px right of title1. It lines up with onPageSelected only if the two
     * titles' x positions are 60dp apart.
     */
    public void onPageScrolled(int position,float positionOffset){
        if(position == 0){
            mIndicator.setTranslationX(mTitle1.getX()+ DensityUtil.dip2px(getContext(),60) * positionOffset);
        }
        if(position == 1){
            mIndicator.setTranslationX(mTitle2.getX()-DensityUtil.dip2px(getContext(),60) * positionOffset);
        }
    }

    public interface OnIndicatorChangedListener{
        public void onIndicatorChanged(int num);
    }
}
