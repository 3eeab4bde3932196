/*
 * Shows a list of fish ponds for a city, or an add-pond entry when there are none. The constructor
 * inflates the layout and pre-creates fifteen hidden pond rows plus a trailing 'more' image.
 * setData fills and shows as many rows as the data allows and hides the rest, so rows are reused
 * across calls. fillData stores each pond's id as the row tag, which the row listener uses to open
 * that pond. The view's own onClick handles the 'more' image and the add-pond entry, the latter
 * only after login.
 */
package com.taobao.fleamarket.activity.mycity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.gemini.Variable;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.jump.JumpUtil;
import com.taobao.fleamarket.activity.login.FishLogin;
import com.taobao.fleamarket.activity.login.FishLoginCallBack;
import com.taobao.fleamarket.envconfig.EnvUtil;
import com.taobao.fleamarket.ponds.MorePondsActivity;
import com.taobao.fleamarket.ponds.PondActivity;
import com.taobao.fleamarket.ponds.model.BasePondInfo;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.util.List;

public class MyCityFishPondView extends LinearLayout implements View.OnClickListener{

	public MyCityFishPondView(Context context) {
		this(context, null);
	}

	/**
	 * Holds the pond row slots at child indexes 0 to MAX_COUNT-1, followed by the 'more' image.
	 */
	private LinearLayout mFishpondItemsContainer;
	
	private ImageView mMoreFishView;

	/**
	 * Whether the shown city matches, as passed to setData; saved only by its non-empty branch and
	 * read when the 'more' image is tapped.
	 */
	private boolean mIsCityEqual;

	public MyCityFishPondView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private View mCityPondView;
    private View mCityPondAddView;
	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.city_fishpond, this);
		mCityPondView = findViewById(R.id.city_pond_view);
		mCityPondAddView = findViewById(R.id.city_pond_add_view);
		mCityPondAddView.setOnClickListener(this);

		mFishpondItemsContainer = (LinearLayout) findViewById(R.id.city_fishpond_container);
		// Rows are created once here and later only shown or hidden, so setData relies on child i
		// being a pond row for every i below MAX_COUNT.
		for (int i = 0; i < MAX_COUNT; i++) {
			mFishpondItemsContainer.addView(LayoutInflater.from(getContext()).inflate(R.layout.city_fishpond_item, mFishpondItemsContainer, false));
			mFishpondItemsContainer.getChildAt(i).setVisibility(GONE);
		}
		initMoreFishPond();
	}

	private void initMoreFishPond() {
		mMoreFishView = new ImageView(getContext());
		mMoreFishView.setImageDrawable(getResources().getDrawable(R.drawable.more_fishpond));
		mMoreFishView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Added after the pond rows, so it sits at index MAX_COUNT, after every row.
		mFishpondItemsContainer.addView(mMoreFishView);
		mMoreFishView.setOnClickListener(this);
		mMoreFishView.setVisibility(GONE);
	}
	
	/**
	 * Remote switch read as a string; only the exact value "true" enables the add-pond entry and
	 * the add flag passed to the more-ponds screen.
	 */
	static Variable<String> add_pond_switch = Variable.defineSwitch("addPondSwitch","false",null);

	public void setData(List<BasePondInfo> items, List<List<String>> itemUrls,boolean isEqual) {
		// With no data the whole pond section is hidden, and the add-pond entry appears only when
		// isEqual is true and the switch reads "true". This branch returns before mIsCityEqual is
		// updated.
		if (items == null || itemUrls == null || (items != null && items.size() == 0)) {
			mCityPondView.setVisibility(GONE);
			mCityPondAddView.setVisibility(GONE);
			if(isEqual){
				String value = add_pond_switch.getValue();
				if("true".equals(value)){
					mCityPondAddView.setVisibility(View.VISIBLE);
				}
			}
			return;
		}
		
		this.mIsCityEqual = isEqual;
		mCityPondView.setVisibility(View.VISIBLE);
		mCityPondAddView.setVisibility(GONE);
		// Shown rows are capped by both lists and by MAX_COUNT: 20 ponds with 10 url lists show 10
		// rows and hide the other 5 slots.
		int minSize = items.size() < itemUrls.size() ? items.size() : itemUrls.size();
		minSize = minSize > MAX_COUNT ? MAX_COUNT : minSize;
		for (int i = 0; i < minSize; i++) {
			mFishpondItemsContainer.getChildAt(i).setVisibility(VISIBLE);
			fillData(mFishpondItemsContainer.getChildAt(i), items.get(i), itemUrls.get(i));
		}
		for (int i = minSize; i < MAX_COUNT; i++) {
			mFishpondItemsContainer.getChildAt(i).setVisibility(GONE);
		}
		// The 'more' image needs at least three ponds in the full list, not just among the shown
		// rows, and a matching city.
		if (items.size() >= 3 && isEqual) {
			mMoreFishView.setVisibility(VISIBLE);
		} else {
		    mMoreFishView.setVisibility(GONE);
		}
		// Logs an appearance event through the click tracker each time non-empty data is shown.
		TBS.Adv.ctrlClicked(CT.Button,"Appearfishpool");
	}
	
	public static int MAX_COUNT = 15;
	
	private View.OnClickListener fishPondListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Only a Long tag, as set from the pond id in fillData, opens a pond; any other tag is
			// ignored.
			if (v.getTag() != null && v.getTag() instanceof Long) {
				TBS.Adv.ctrlClicked(CT.Button, "Fishpool", "fishpool_id=" + v.getTag().toString());
				PondActivity.startActivity(getContext(),v.getTag().toString());
			}
		}
	};
	
	
	private void fillData(View itemView, BasePondInfo fishPondItem, List<String> fishPondItems) {
		TextView fishPondName = (TextView) itemView.findViewById(R.id.fishpond_name);
		fishPondName.setText(fishPondItem.getPoolName());
		TextView idleCount = (TextView) itemView.findViewById(R.id.idle_count);
		idleCount.setText(fishPondItem.getItemNum());
		MyCityAnimationFishPondImageView imageContainer = (MyCityAnimationFishPondImageView)itemView.findViewById(R.id.city_fishpond_item_image);
		imageContainer.setData(fishPondItems);
		// A row shows one of three states. It is marked as managed when the admin status equals
		// the boxed integer 1, as joined when the user already likes the pond, and otherwise it
		// shows the distance to the pond.
		if (fishPondItem.getAdminStatus()!= null && fishPondItem.getAdminStatus().equals(1)){
				itemView.findViewById(R.id.follow_container).setVisibility(VISIBLE);
				itemView.findViewById(R.id.nearby_container).setVisibility(INVISIBLE);
				itemView.findViewById(R.id.follow_image).setVisibility(GONE);
				((TextView)itemView.findViewById(R.id.follow_text)).setText("管理的鱼塘");
		}else {
			if (fishPondItem.getIsAlreadyLike()){
				itemView.findViewById(R.id.follow_container).setVisibility(VISIBLE);
				itemView.findViewById(R.id.nearby_container).setVisibility(INVISIBLE);
				itemView.findViewById(R.id.follow_image).setVisibility(VISIBLE);
				((TextView)itemView.findViewById(R.id.follow_text)).setText("已加入");
			}else {
				itemView.findViewById(R.id.nearby_container).setVisibility(VISIBLE);
				itemView.findViewById(R.id.follow_container).setVisibility(INVISIBLE);
				TextView distance = (TextView)itemView.findViewById(R.id.city_distance);
				distance.setText(fishPondItem.getDistanceString());
			}
		}
		// Set on every fill, so a reused row opens the pond it currently shows.
		itemView.setTag(fishPondItem.getId());
		itemView.setOnClickListener(fishPondListener);
	}

	@Override
	public void onClick(View v) {
        if(v == mMoreFishView){
        	MorePondsActivity.startActivity(getContext(), mIsCityEqual && "true".equals(add_pond_switch.getValue()),false);
        }else if(v == mCityPondAddView){
    		 // The add-pond page opens only from the login callback's success, so a login that
    		 // does not succeed leaves the user here.
    		 FishLogin.login(new FishLoginCallBack(getContext()) {
     			@Override
     			public void onSuccess() {
     				JumpUtil.jump(MyCityFishPondView.this.getContext(), EnvUtil.ENV_PROPERTIES.getAddPondUrl());
     			}
     		});

        }
	}
}
