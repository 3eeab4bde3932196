/*
 * Hosts one BaseControl, chosen from the "control_type" extra of this fragment's own Intent, and
 * stands in for an activity towards it. Content and view lookups go to a view inflated here,
 * lifecycle and result callbacks are passed on to the control, and startActivity pushes a new
 * fragment onto the hosting BaseFragmentActivity. The Intent must be given through setIntent
 * before onCreateView, or restored from saved state under "person_base_intent". finish pops this
 * fragment off the host and clears the Intent.
 */
package com.taobao.fleamarket.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.detail.ItemDetailFragment;
import com.taobao.fleamarket.activity.person.BaseActivity.ControlType;
import com.taobao.fleamarket.bean.ItemPostBean;
import com.taobao.fleamarket.fragment.BaseFragment;
import com.taobao.fleamarket.fragment.PostFragment;
import com.taobao.fleamarket.ui.TopNaviBar;
import com.taobao.fleamarket.util.DensityUtil;

public class PersonBaseFragment extends BaseFragment implements
		ActivityInterface {

	private View content;
	private BaseControl mBaseControl;
	/**
	 * The Intent that stands in for an activity's launch intent; getIntent returns it and the
	 * control reads its extras.
	 */
	private Intent mIntent;

	public PersonBaseFragment(String name, String group) {
		super(name, group);
	}

	private FrameLayout contentView;

	public PersonBaseFragment() {
		super("PersonFragment", "person");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// An Intent already passed through setIntent wins; saved state is only a fallback after
		// recreation.
		if (mIntent == null && savedInstanceState != null) {
			mIntent = (Intent) savedInstanceState.getParcelable("person_base_intent");
		}
		ControlType controlType = (ControlType) getIntent().getSerializableExtra(
				"control_type");
		// Each listed ControlType builds its matching control with this fragment as its
		// ActivityInterface, so control calls land back in this class.
		switch (controlType) {
		case TradesControl:
			mBaseControl = new TradesControl(this);
			break;
		case TradesSoldControl:
			mBaseControl = new TradesSoldControl(this);
			break;
		case CommentControl:
			mBaseControl = new CommentControl(this);
			break;
		case FavControl:
			mBaseControl = new FavControl(this);
			break;
		case TradesInfoControl:
			mBaseControl = new TradesInfoControl(this);
			break;
		case TradesInfoShipControl:
			mBaseControl = new TradesInfoShipControl(this);
			break;
		case LogisticsCompanyControl:
			mBaseControl = new LogisticsCompanyControl(this);
			break;
		case LogisticsDetialControl:
			mBaseControl = new LogisticsDetialControl(this);
			break;
		case PostsControl:
			mBaseControl = new PostsControl(this);
			break;
		case TradesCloseControl:
			mBaseControl = new TradesCloseControl(this);
			break;
		case TradesInfoPriceControl:
			mBaseControl = new TradesInfoPriceControl(this);
			break;
		case PostItemControl:
			mBaseControl = new PostItemControl(this);
			break;		case WebControl:
			mBaseControl = new WebControl(this);
			break;
		}
		// This must run before any findViewById, because lookups search only the view that
		// setContentView stores in content.
		setContentView(R.layout.person_base);
		contentView = (FrameLayout) findViewById(R.id.content);
		mBaseControl.onCreate(savedInstanceState);
		switch (controlType) {
		case PushControl:
			break;
		}
		// The title comes from the "title" extra, which callers such as PostItemControl put next
		// to "control_type".
		TopNaviBar mTopNaviBar = (TopNaviBar) findViewById(R.id.top_nav_bar);
		if (mTopNaviBar != null) {
			mTopNaviBar.setTitleName(getIntent().getStringExtra("title"));
		}
		//这里会改变一下布局
		ViewGroup parentView = mTopNaviBar != null ? (ViewGroup) mTopNaviBar.getParent() : null;
		if(parentView instanceof LinearLayout){
			LinearLayout ln = (LinearLayout) parentView;
			int naviBarIndex = -1;
			// Finds the bar's index among the LinearLayout's children by comparing each child with
			// the bar.
			for(int i1=0;i1<ln.getChildCount();i1++){
				View view = ln.getChildAt(i1);
				if(view.equals(mTopNaviBar)){
					naviBarIndex = i1;
					break;
				}
			}
			// Only applies when another child follows the bar. That child gets a top margin of
			// -2.25 dp, converted to pixels by DensityUtil, so it slightly overlaps the bar.
			if(naviBarIndex>-1&&naviBarIndex<ln.getChildCount()-1){
				View view = ln.getChildAt(naviBarIndex+1);
				ViewGroup.LayoutParams lp = view.getLayoutParams();
				if(lp!=null&&lp instanceof LinearLayout.LayoutParams){
					((LinearLayout.LayoutParams) lp).topMargin = DensityUtil.dip2px(getBaseFragmentActivity(), -2.25f);
					view.setLayoutParams(lp);
				}
			}
		}
		// Returns whatever content holds at this point; the control's onCreate may have replaced
		// it through setContentView.
		return content;
	}
	@Override
	public View findViewById(int id) {
		// Searches only inside content, so this is not usable before setContentView has run.
		return content.findViewById(id);
	}

	@Override
	public void setContentView(int id) {
		// Inflated with no parent, so the root's XML layout params are not bound to a container;
		// the view is returned from onCreateView.
		content = LayoutInflater
				.from(this.getActivity()).inflate(id, null);
	}

	@Override
	public void setContentView(View view) {
		content = view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Storing the Intent lets onCreateView rebuild the same control after the fragment is
		// recreated.
		if (mIntent != null) {
			outState.putParcelable("person_base_intent", mIntent);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Each lifecycle callback is passed on only when a control was created.
		if (mBaseControl != null)
			mBaseControl.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mBaseControl != null)
			mBaseControl.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mBaseControl != null)
			mBaseControl.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mBaseControl != null)
			mBaseControl.onStop();
	}

	/**
	 * Results set through this interface are dropped here.
	 */
	@Override
	public void setResult(int resultCode, Intent data) {
	}

	@Override
	public void finish() {
		// Closing means removing this fragment from the host activity, not finishing the activity.
		getBaseFragmentActivity().removeFragment();
		mIntent = null;
	}

	@Override
	public void onFragmentClose() {

	}

	/**
	 * 这里是Control的OnBackPress事件
	 */
	@Override
	public void onBackPressed() {
		// Back press closes the control through its own finish rather than the default fragment
		// behaviour.
		if (mBaseControl != null) {
			mBaseControl.finish();
		}
	}

	@Override
	public Intent getIntent() {
		return mIntent;
	}

	public void setIntent(Intent intent) {
		mIntent = intent;
	}

	@Override
	public void startActivity(Intent intent) {
		// Routes by type. PushControl opens a PostFragment with the "data" bean and "location"
		// (default 0). ItemDetailControl opens an ItemDetailFragment. Any other type opens a new
		// PersonBaseFragment named after the type, which reads the same Intent back.
		ControlType controlType = (ControlType) intent
				.getSerializableExtra("control_type");
		if(controlType==ControlType.PushControl){
			ItemPostBean bean = (ItemPostBean)intent.getSerializableExtra("data");
			int location = intent.getIntExtra("location", 0);
			PostFragment postFragment = new PostFragment(
					bean, location, getGroupName());
			getBaseFragmentActivity().addFragment(postFragment);
		}else if(controlType == ControlType.ItemDetailControl){
		    ItemDetailFragment fragment = new ItemDetailFragment("person");
			fragment.setIntent(intent);
			getBaseFragmentActivity().addFragment(fragment);
		}else{
			PersonBaseFragment fragment = new PersonBaseFragment(controlType.toString(),"person");
			fragment.setIntent(intent);
			getBaseFragmentActivity().addFragment(fragment);
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// Only a PresonIntent goes through the real activity-result path; other intents become
		// fragment pushes, so no result comes back for them.
		if(intent instanceof PresonIntent){
			super.startActivityForResult(intent, requestCode);
		}else{
			startActivity(intent);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are handed to the control, which decides whether to reload.
		if(mBaseControl!=null){
			mBaseControl.onActivityResult(requestCode, resultCode, data);
		}
	}
}
