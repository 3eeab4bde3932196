/*
 * Draws the city header above a pull-to-refresh list: city name and spelling, weather, tips and a
 * background picture. It acts as the list's scroll listener. Pulling stretches the header and
 * fades the picture, onRefreshing fixes the header at a taller height and starts a spinner and a
 * data reload, and onReset shrinks it back. Clicks on back, change-city and search go through the
 * owning activity stored by setFragment. That activity has to be set before any refresh or click,
 * and onRefreshing also needs it to be a MyCityFragment.
 */
package com.taobao.fleamarket.activity.mycity.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.mycity.ChooseCityActivity;
import com.taobao.fleamarket.activity.mycity.MyCityFragment;
import com.taobao.fleamarket.activity.mycity.RequireCity;
import com.taobao.fleamarket.activity.mycity.model.MyCityInfo;
import com.taobao.fleamarket.activity.search.HistoryAndSuggestActivity;
import com.taobao.fleamarket.activity.search.SearchType;
import com.taobao.fleamarket.bean.SearchRequestParameter;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.ui.listview.pulltorefresh.PullToRefreshListView;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.fleamarket.util.FMAnimationUtils;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

public class MyCityInfoView extends FrameLayout implements MyCityPullToRefreshListView.MyCityScrollListener,View.OnClickListener{

	private FrameLayout mCityInfoContainer;
    private TextView mCityName;
    private TextView mCitySpell;
    private FishNetworkImageView mWeatherIcon;
    private TextView mTemperatureNum;
    private FishNetworkImageView mSrcImageView;
    private TextView mCityTips;
    private FishNetworkImageView mBluredImageView;
    private ImageView mLoadingImageView;
    private LinearLayout mSearch;
    private LinearLayout mCityChangeArea;
    /**
     * Largest pull distance seen so far, in pixels, updated during pulls.
     */
    private int maxScrollDis = 0;
    /**
     * True from the start of a refresh until 100ms after reset; pulls are ignored while it is set.
     */
    private boolean mIsLoading = false;
    private Bitmap mBluredImage = null;
    /**
     * URL last given to the blurred background, used to skip reloading it when the picture has not
     * changed.
     */
    private String currCityPicUrl = null;
	private Activity mFragment;
	public MyCityInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MyCityInfoView(Context context) {
		this(context, null);
	}

	private PullToRefreshListView mPullToRefreshListView;
	
	/**
	 * Resting header height, 160dp converted to pixels; pulls and refreshes size the container
	 * relative to this value.
	 */
	public static int getOriginalHeight(Context context){
		return DensityUtil.dip2px(context, 160);
	}

	private RelativeLayout mCityBack = null;
	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.city_info_header,this);
		mCityInfoContainer = (FrameLayout) findViewById(R.id.city_header_container);
		mCityChangeArea = (LinearLayout)findViewById(R.id.mycity_change_city);
		mCityName = (TextView) findViewById(R.id.city_name);
		mCitySpell = (TextView) findViewById(R.id.city_spell);
		mWeatherIcon = (FishNetworkImageView) findViewById(R.id.weather_icon);
		mTemperatureNum = (TextView) findViewById(R.id.temperature_num);
		mSrcImageView = (FishNetworkImageView) findViewById(R.id.header_src_bg);
		mCityTips = (TextView) findViewById(R.id.city_tips);
		mBluredImageView = (FishNetworkImageView)findViewById(R.id.header_blur_bg);
		mLoadingImageView = (ImageView)findViewById(R.id.city_loading);
		mSearch = (LinearLayout)findViewById(R.id.mycity_search);
		mCityBack = (RelativeLayout)findViewById(R.id.city_back);
		mCityBack.setOnClickListener(this);
		mSearch.setOnClickListener(this);
		mCityChangeArea.setOnClickListener(this);
	}

	public void setData(MyCityInfo myCityInfo) {
		if(myCityInfo!=null){
			mCityName.setText(myCityInfo.getCityName());
			// Names of nine or more characters use 31sp; names of up to eight keep 34sp.
			if (myCityInfo.getCityName().length() > 8){
				mCityName.setTextSize(TypedValue.COMPLEX_UNIT_SP,31);
			}else {
				mCityName.setTextSize(TypedValue.COMPLEX_UNIT_SP,34);
			}
			mCitySpell.setText(myCityInfo.getCityPyName());
			// The temperature and the weather icon become invisible rather than gone when their
			// data is missing, so they still keep their space in the layout.
			if (!StringUtil.isEmptyOrNullStr(myCityInfo.getCityWeather())){
				mTemperatureNum.setVisibility(View.VISIBLE);
				mTemperatureNum.setText(myCityInfo.getCityWeather() + "°");
			}else {
				mTemperatureNum.setVisibility(View.INVISIBLE);
			}
			mCityTips.setText(myCityInfo.getCityTip());
			if (!StringUtil.isEmptyOrNullStr(myCityInfo.getWeatherUrl())){
				mWeatherIcon.setVisibility(View.VISIBLE);
				mWeatherIcon.setImageUrl(myCityInfo.getWeatherUrl(), ImageSize.JPG_DIP_150);
			}else {
				mWeatherIcon.setVisibility(View.INVISIBLE);
			}
			// The sharp picture is set on every call, but the blurred one only when the URL
			// differs from the last one, so repeated data for the same city does not reload it.
			if(myCityInfo.getPicUrl()!=null){
				mSrcImageView.setImageUrl(myCityInfo.getPicUrl(),ImageSize.FISH_SMALL_CARD);
				if(currCityPicUrl==null||!StringUtil.isEqual(currCityPicUrl,myCityInfo.getPicUrl())){
					currCityPicUrl = myCityInfo.getPicUrl();
					mBluredImageView.setImageUrl(currCityPicUrl,ImageSize.FISH_SMALL_CARD);
				}
			}
		}
	}
	/**
	 * Sets the container's pixel height and requests layout so the new height takes effect, then
	 * applies the alpha to the sharp picture.
	 */
	private void setContainerHeightAndAlpha(int newHeight, float newAlpha) {
		Log.d("cityheader",String.format("setContainerHeightAndAlpha,newHeight=%d,newAlpha=%f",newHeight,newAlpha));
		mCityInfoContainer.getLayoutParams().height = newHeight;
		mCityInfoContainer.requestLayout();
		mSrcImageView.setAlpha(newAlpha);
	}

	
	private void setTipsAlpha(float newAlpha){
		mCityTips.setAlpha(newAlpha);
	}
	
	public static final int MAX_DISTANCE = 150;
	@Override
	public void onPullToRefresh(int value) {
		Log.d("cityheader","value=" + value);
		// A pull reports a negative value whose magnitude is the distance in pixels. Past 150dp,
		// or while loading, the header is left as it is.
		if (-value < DensityUtil.dip2px(getContext(), MAX_DISTANCE) && !mIsLoading){//下拉距离在150dp
			if (-value > maxScrollDis){
				maxScrollDis = -value;
			}
			// Worked example at density 2: a value of -150 gives a distance of 150 out of 300px,
			// so alpha is 0.5, height is 320+150 = 470px and picture alpha is 0.5. Since 150
			// exceeds 74px, the tips show at alpha 0.5.
			float alpha = (float)(-value)/DensityUtil.dip2px(getContext(), 150);
			setContainerHeightAndAlpha(getOriginalHeight(getContext()) - value, (1 - alpha));
			if (-value > DensityUtil.dip2px(getContext(), 37)){ //超过37dp时才显示提示文字
				mCityTips.setVisibility(View.VISIBLE);
				setTipsAlpha(alpha);
			}
			// At exactly 37dp neither check fires, so the tips keep whatever visibility they
			// already had.
			if (-value  < DensityUtil.dip2px(getContext(), 37)){
				mCityTips.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onRefreshing() {
		mIsLoading = true;
		// Holds the header 50dp above its resting height and dims the picture to one third while
		// loading, animating both over 150ms.
		FMAnimationUtils.changeHeightTo( mCityInfoContainer, getOriginalHeight(getContext()) +  DensityUtil.dip2px(getContext(),50), 150);
		FMAnimationUtils.changeAlphaTo(mSrcImageView,0.33333333f,150);
		mLoadingImageView.setVisibility(View.VISIBLE);
		mCityTips.setVisibility(View.INVISIBLE);
		AnimationDrawable loadingAnimation = (AnimationDrawable)mLoadingImageView.getBackground();
		loadingAnimation.start();
		((MyCityFragment)mFragment).refreshTop();
		TBS.Adv.ctrlClicked(CT.Button,"Refresh");
	}

	@Override
	public void onReset() {
		AnimationDrawable loadingAnimation = (AnimationDrawable)mLoadingImageView.getBackground();
		loadingAnimation.stop();
		mLoadingImageView.setVisibility(View.INVISIBLE);
		mCityTips.setVisibility(View.INVISIBLE);
		FMAnimationUtils.changeHeightTo(mCityInfoContainer, getOriginalHeight(getContext()), 100);
		FMAnimationUtils.changeAlphaTo(mSrcImageView, 1,100);
		// mIsLoading stays true until 100ms later, matching the 100ms shrink, so pull events
		// during the shrink do not resize the header.
		finishLoading();
	}

	private void finishLoading(){
		postDelayed(new Runnable() {
			@Override
			public void run() {
				mIsLoading = false;
			}
		}, 100);
	}

	public PullToRefreshListView getPullToRefreshListView() {
		return mPullToRefreshListView;
	}

	public void setPullToRefreshListView(PullToRefreshListView mPullToRefreshListView) {
		this.mPullToRefreshListView = mPullToRefreshListView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.city_back:
				mFragment.finish();
				break;
            case R.id.mycity_change_city:
				ChooseCityActivity.startMyCityActivity(mFragment);
				break;
            case R.id.mycity_search:
				String cityName = RequireCity.getInstance().getCurrentCity();
				SearchRequestParameter parameter = new SearchRequestParameter();
				// The search starts without a city filter when no current city is known.
				if (!StringUtil.isEmptyOrNullStr(cityName)){
					parameter.city = cityName;
				}
				parameter.mType.mFrom = SearchType.from.fromCitySearch;
				HistoryAndSuggestActivity.startHistoryActivity(getContext(),parameter,"");
                break;
			default:
				break;
		}
	}

	public Activity getFragment() {
		return mFragment;
	}

	public void setFragment(Activity mFragment) {
		this.mFragment = mFragment;
	}
}
