/*
 * Builds the city page's title bar from a layout and sizes its container to the theme's action bar
 * height. The page feeds it scroll offsets: it fades in and shrinks from 1.5x to normal scale as
 * the offset grows, and on scroll stop it snaps fully shown or hidden and locks in STATE_STOP
 * until the offset leaves the bar's range. It shows the current city and routes clicks in three
 * ways: back goes to the BarClickInterface, search opens HistoryAndSuggestActivity with the city,
 * and change city opens ChooseCityActivity from the Activity given to setFragment. All touches
 * landing on the bar are reported as consumed.
 */
package com.taobao.fleamarket.activity.mycity.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.monitor.BarClickInterface;
import com.taobao.fleamarket.activity.mycity.ChooseCityActivity;
import com.taobao.fleamarket.activity.mycity.RequireCity;
import com.taobao.fleamarket.activity.search.HistoryAndSuggestActivity;
import com.taobao.fleamarket.activity.search.SearchType;
import com.taobao.fleamarket.bean.SearchRequestParameter;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.fleamarket.util.StringUtil;

public class MyCityTitleBar extends LinearLayout implements View.OnClickListener{

    /**
     * Starts in transition so the first onScroll calls apply fade and scale; STATE_STOP freezes
     * them until the offset reaches the bar height or drops to zero or below.
     */
    private int    state             = STATE_TRANSITION;  //初始化状态
    public  static final int STATE_STOP              = 2; //动画停止状态
    public  static final int STATE_TRANSITION        = 3; //动画初始化状态
    public  static final int DEFAULT_ACTIONBAR_HEIGHT = 44;
    /**
     * Cached in a static field, so the height is worked out once with the first context's theme
     * and shared by all instances.
     */
    private static       int mTitleHeight            = 0;

    private RelativeLayout mBackContainer;
    private RelativeLayout mTitleBarContainer;
    private LinearLayout   mSearch;
    private TextView mLocation;
    private LinearLayout   mChangeCityView;

    private Activity mFragment;

    private BarClickInterface mClickInterface;  //点击事件接口

    public MyCityTitleBar(Context context,AttributeSet attr){
        super(context,attr);
        initView();

    }

    public MyCityTitleBar(Context context){
        this(context,null);
    }

    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.mycity_title_bar,this);
        mTitleBarContainer  = (RelativeLayout)findViewById(R.id.mycity_title_bar_container);
        mTitleBarContainer.getLayoutParams().height = computeTitleBarHeight(getContext());

        mBackContainer = (RelativeLayout)findViewById(R.id.bar_left);
        mBackContainer.setOnClickListener(this);

        mSearch        = (LinearLayout)findViewById(R.id.mycity_search);
        mSearch.setOnClickListener(this);

        mLocation      = (TextView)findViewById(R.id.mycity_location);

        mChangeCityView= (LinearLayout)findViewById(R.id.change_city);
        mChangeCityView.setOnClickListener(this);
    }

    /**
     * 计算TitleBar高度
     *
     * @param context
     * @return
     */
    public static int computeTitleBarHeight(Context context) {
        // Zero means not yet computed.
        if (mTitleHeight == 0) {
            // Fallback of 44dp, kept when the theme does not resolve actionBarSize.
            mTitleHeight = DensityUtil.dip2px(context, DEFAULT_ACTIONBAR_HEIGHT);
            final TypedValue tv = new TypedValue();
            if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                mTitleHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources()
                                                                                      .getDisplayMetrics()
                );
            }
        }

        return mTitleHeight;
    }


    /**
     * 卷动执行
     * @param valueOffset
     */
    public void onScroll(int valueOffset) {
        // Only an offset at or past the bar height, or at or below zero, clears a stop lock.
        if(valueOffset > 0){
            if(valueOffset  >= computeTitleBarHeight(getContext())){
                state = STATE_TRANSITION;
            }
        }else{
            state = STATE_TRANSITION;
        }

        if (state != STATE_STOP) {
            // With a 150px bar, offset 75 gives alpha 0.5 and scale 1.25; offset 0 or less gives
            // alpha 0 and scale 1.5; offset 150 or more gives alpha 1 and scale 1.
            float ratio =  (float)valueOffset / computeTitleBarHeight(getContext());
            if(ratio > 1f){
                ratio = 1f;
            }
            if(ratio < 0f){
                ratio = 0f;
            }
            setAlpha(ratio);
            float scaleRatio = 1f + (0.5f) * (1-ratio);
            mTitleBarContainer.setScaleX(scaleRatio);
            mTitleBarContainer.setScaleY(scaleRatio);
        }
    }

    /**
     * 卷动停留的时候执行
     * @param valueOffset
     */
    public void onScrollStop(int valueOffset) {
        // An offset strictly between half and full height snaps the bar fully shown. State is set
        // to STATE_STOP after onScroll because onScroll itself resets it to transition.
        if (valueOffset > computeTitleBarHeight(getContext()) * 0.5 && (valueOffset  < computeTitleBarHeight(getContext()))) {
            onScroll(computeTitleBarHeight(getContext()));
            state = STATE_STOP;
        }

        // Offsets above zero up to and including half the height (for example exactly 75 of 150)
        // snap the bar hidden and lock it. Offsets at zero or below, or at full height or more,
        // are left to onScroll.
        if (valueOffset <= computeTitleBarHeight(getContext()) * 0.5 && valueOffset > 0) {
            onScroll(0);
            state = STATE_STOP;
        }
    }

    /**
     * 重新设置当前城市
     */
    public void updateCity(){

        String cityName = RequireCity.getInstance().getCurrentCity();
        //名字长度超过三个字的进行 省略
        if(!StringUtil.isEmptyOrNullStr(cityName) && cityName.length() >= 4){
            cityName = cityName.substring(0,3)+ "...";
        }
        mLocation.setText(cityName);
    }


    /**
     * 是否存在与当前的城市
     * @return
     */
    public boolean isExistCity(){
        // True once updateCity has shown a non-empty name.
        return !StringUtil.isEmptyOrNullStr(String.valueOf(mLocation.getText()));
    }

    /**
     * 点击事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bar_left:
                // setBarClickInterface must have been called first, since the interface is used
                // here directly.
                mClickInterface.onBarLeftClick();
                break;
            case R.id.mycity_search:
                String cityName = RequireCity.getInstance().getCurrentCity();
                SearchRequestParameter parameter = new SearchRequestParameter();
                // An empty current city leaves the search parameter's city unset.
                if(!StringUtil.isEmptyOrNullStr(cityName)){
                    parameter.city = cityName;
                }
                parameter.mType.mFrom = SearchType.from.fromCitySearch;
                HistoryAndSuggestActivity.startHistoryActivity(getContext(), parameter, "");
                break;
            case R.id.change_city:
                // Uses the Activity passed to setFragment.
                ChooseCityActivity.startMyCityActivity(mFragment);
                break;
        }
    }

    /**
     * 设置当前的Fragment
     * @param fragment
     */
    public void setFragment(Activity fragment) {
        this.mFragment = fragment;
    }

    public Activity getFragment() {
        return mFragment;
    }

    /**
     * 分发事件后总是消费该事件
     * @param ev
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children still receive the event, but returning true tells the parent that every touch
        // on the bar was consumed, so those touches are not passed on to views behind it.
        super.dispatchTouchEvent(ev);
        return true;
    }

    public void setBarClickInterface(BarClickInterface clickInterface){
        this.mClickInterface = clickInterface;
    }
}
