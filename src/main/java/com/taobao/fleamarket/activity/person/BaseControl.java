/*
 * Base for screen controllers that run inside a host reached through ActivityInterface. Each
 * interface call is forwarded to the host. When the host is a BaseActivity, setContentView goes to
 * setMyContentView, so the layout fills that activity's content frame instead of the whole window.
 * The lifecycle hooks and onActivityResult are empty for subclasses to override, and BaseActivity
 * calls those it forwards.
 */
package com.taobao.fleamarket.activity.person;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 二级以上之间的Activity的基类，二级以上页面应该以此为虚基类，并实现自己的Control
 *     控制结构应该内聚在Control之中
 */
public class BaseControl implements ActivityInterface {
	/**
	 * The host. It is set only by the public constructor, because the no-argument one is private.
	 */
	private ActivityInterface mBaseActivity;

	@SuppressWarnings("unused")
	private BaseControl() {
	}


	public BaseControl(ActivityInterface mInteface) {
		mBaseActivity = mInteface;
	}

	/*
	 * (non-Javadoc)
	 * @see com.taobao.fleamarket.activity.person.ActivityInterface#findViewById(int)
	 */
	@Override
	public View findViewById(int id) {
		return mBaseActivity.findViewById(id);
	}

	/*
	 * (non-Javadoc)
	 * @see com.taobao.fleamarket.activity.person.ActivityInterface#setContentView(int)
	 */
	@Override
	public void setContentView(int id) {
		// A BaseActivity host keeps its person_base layout around the control's content; any other
		// host has its whole content view replaced.
		if (mBaseActivity instanceof BaseActivity)
			((BaseActivity) mBaseActivity).setMyContentView(id);
		else
			mBaseActivity.setContentView(id);
	}

	/*
	 * (non-Javadoc)
	 * @see com.taobao.fleamarket.activity.person.ActivityInterface#setContentView(android.view.View)
	 */
	@Override
	public void setContentView(View view) {
		if (mBaseActivity instanceof BaseActivity)
			((BaseActivity) mBaseActivity).setMyContentView(view);
		else
			mBaseActivity.setContentView(view);
	}

	/*
	 * (non-Javadoc)
	 * @see com.taobao.fleamarket.activity.person.ActivityInterface#startActivity(android.content.Intent)
	 */
	@Override
	public void startActivity(Intent intent) {
		mBaseActivity.startActivity(intent);
	}

	/*
	 * (non-Javadoc)
	 * @see com.taobao.fleamarket.activity.person.ActivityInterface#startActivityForResult(android.content.Intent, int)
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		mBaseActivity.startActivityForResult(intent, requestCode);
	}

	/*
	 * (non-Javadoc)
	 * @see com.taobao.fleamarket.activity.person.ActivityInterface#getActivity()
	 */
	@Override
	public Activity getActivity() {
		return mBaseActivity.getActivity();
	}
	
	public ActivityInterface getActivityInterface() {
		return mBaseActivity;
	}

	/*
	 * (non-Javadoc)
	 * @see com.taobao.fleamarket.activity.person.ActivityInterface#getIntent()
	 */
	@Override
	public Intent getIntent() {
		return mBaseActivity.getIntent();
	}

	/*
	 * (non-Javadoc)
	 * @see com.taobao.fleamarket.activity.person.ActivityInterface#setResult(int, android.content.Intent)
	 */
	@Override
	public void setResult(int resultCode, Intent data) {
		mBaseActivity.setResult(resultCode, data);
	}

	public void commit() {}

	/**
	 * Uses the view's window token, so the view should be attached to a window for the keyboard to
	 * be hidden.
	 */
	public void hideSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Takes an active input method connection as meaning the keyboard is showing.
	 */
	protected boolean isShowingSoftInput() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		return imm.isActive();
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onStart() {
	}
	
	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	/*
	 * (non-Javadoc)
	 * @see com.taobao.fleamarket.activity.person.ActivityInterface#finish()
	 */
	@Override
	public void finish() {
		// With a null host this does nothing.
		if (mBaseActivity != null) {
			mBaseActivity.finish();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * By default, back simply finishes the host through finish().
	 */
	public void onBackPressed() {
		finish();
	}
	
}
