/*
 * Base fragment for pages hosted by a BaseFragmentActivity. It keeps a page name and a group name
 * that survive recreation through the saved-instance Bundle. It reports each lifecycle stage to
 * TBS page tracking under the runtime class name plus "@". It lazily caches the host activity, the
 * shared context cache and a loading dialog. It also stores open and close animation resource
 * pairs and a singly linked Chain that setChain extends at the tail.
 */
package com.taobao.fleamarket.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.BaseFragmentActivity;
import com.taobao.fleamarket.application.FleamarketContextCache;
import com.taobao.fleamarket.ui.SafeProgressDialog;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.Chain;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.statistic.TBS;

public class BaseFragment extends Fragment {
	public static final String FRAGMENT_NAME = "fragmentName";
	public static final String GROUP_NAME = "groupName";
	private BaseFragmentActivity baseFragmentActivity;
	private FleamarketContextCache fleamarketContextCache;
	private ProgressDialog progressDialog;
	/**
	 * Two-element pairs exactly as passed to setOpenAnimations and setCloseAnimations; each stays
	 * null until its setter is called.
	 */
	private Integer[] openFragment;
	private Integer[] cloeFragment;
	private boolean isAnimation = true;
	private Chain chain;
	/**
	 * Becomes true on the first setChain call and is never reset in this class.
	 */
	private boolean isInitChain = false;
	/*页面的实例名*/
	private String mFragmentName;
	private String mGroupName;

	/**
	 * 构造时需要传递fragment的名字和分组名
	 **/
	public BaseFragment(String fragmentName, String groupName) {
		super();
		mFragmentName = fragmentName;
		mGroupName = groupName;
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate, so the names given to the constructor or setGroupName survive
		// when the fragment is recreated.
		outState.putString(FRAGMENT_NAME,mFragmentName);
		outState.putString(GROUP_NAME,mGroupName);
	}

	/**
	 * 获取当前页面容器的activity
	 **/
	public BaseFragmentActivity getBaseFragmentActivity() {
		// Falls back to getActivity when onAttach or setBaseFragmentActivity stored no host. A
		// failed cast is swallowed and null is returned, and the next call tries again.
		if (baseFragmentActivity == null) {
			try{
				baseFragmentActivity = (BaseFragmentActivity) getActivity();
			}catch(Exception e) {
			}
		}
		return baseFragmentActivity;
	}

	public FleamarketContextCache getFleamarketContextCache(){
		if(fleamarketContextCache == null){
			fleamarketContextCache = ApplicationUtil.getFleamarketContextCache();
		}
		return fleamarketContextCache;
	}

	public String getFragmentName() {
		return mFragmentName;
	}

	public String getGroupName(){
		return mGroupName;
	}

	/**
	 * 回退栈里的当前Fragment被关闭时的回调 **/
	public void onFragmentClose() {

	}

	public void setOpenAnimations(int open,int close){
		openFragment = new Integer[2];
		openFragment[0] = open;
		openFragment[1] = close;
	}

	public void setCloseAnimations(int open,int close){
		cloeFragment = new Integer[2];
		cloeFragment[0] = open;
		cloeFragment[1] = close;
	}

	public Integer[] getOpenAnimation(){
		return openFragment;
	}

	public Integer[] getCloseAnimation(){
		return cloeFragment;
	}

	public void isAnimation(boolean hasAnimation) {
		isAnimation = hasAnimation;
	}

	public boolean hasAnimation(){
		return isAnimation;
	}

	public Chain getChain(){
		return chain;
	}

	/**
	 * Appends rather than replaces. With chain A->B already set, setChain(C) gives A->B->C through
	 * setNextChain; only the first call sets the head.
	 */
	public void setChain(Chain mChain){
		if(chain != null){
			setNextChain(chain,mChain);
		}else{
			chain = mChain;
		}
		isInitChain = true;
	}

	/**
	 * Recurses along getNext links to the tail and links mChain there, so recursion depth grows
	 * with the chain's length.
	 */
	private void setNextChain(Chain currChain, Chain mChain) {
		if (currChain.getNext() != null) {
			setNextChain(currChain.getNext(), mChain);
		} else {
			currChain.setNext(mChain);
		}
	}

	public boolean isInitChain(){
		return  isInitChain;
	}

	public void  setGroupName(String groupName){
		this.mGroupName = groupName;
	}

	public void onBackPressed(){
		// Relies on a BaseFragmentActivity host; with none known, getBaseFragmentActivity returns
		// null and this call throws NullPointerException.
		getBaseFragmentActivity().removeFragment();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState != null){
			String fragmentName = savedInstanceState.getString(FRAGMENT_NAME);
			String groupName = savedInstanceState.getString(GROUP_NAME);
			// Only non-empty saved values override, so a missing or empty key keeps the
			// constructor's value.
			if(!StringUtil.isEmpty(fragmentName)){
				mFragmentName = fragmentName;
			}

			if(!StringUtil.isEmpty(groupName)){
				mGroupName = groupName;
			}
		}
		// The key is the runtime class name plus "@", so each subclass is tracked separately;
		// create, enter, leave and destroy below all build the same key.
		TBS.Page.create(getClass().getName() + "@");
	}

	@Override
	public void onResume() {
		super.onResume();
		TBS.Page.enter(getClass().getName() + "@");
	}

	@Override
	public void onPause() {
		super.onPause();
		TBS.Page.leave(getClass().getName() + "@");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		TBS.Page.destroy(getClass().getName() + "@");
	}




	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Only a fragment-stack host is kept; under any other activity getBaseFragmentActivity
		// gives null, as its own failed cast does.
		if(activity instanceof BaseFragmentActivity){
			baseFragmentActivity = (BaseFragmentActivity)activity;
		}
	}

	public void setBaseFragmentActivity(BaseFragmentActivity baseFragmentActivity) {
		this.baseFragmentActivity = baseFragmentActivity;
	}

	public ProgressDialog getProgressDialog(){
		// The dialog is built only once a host is known, so before onAttach or
		// setBaseFragmentActivity this returns null. The dialog itself is built on getActivity,
		// not on the cached host.
		if(progressDialog == null && baseFragmentActivity!= null){
			progressDialog = new SafeProgressDialog(getActivity());
			progressDialog.setMessage(getString(R.string.do_loading));
		}
		return progressDialog;
	}
}
