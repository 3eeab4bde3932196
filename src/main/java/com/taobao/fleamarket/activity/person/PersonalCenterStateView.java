/*
 * A RelativeLayout that inflates a shared state layout and switches one icon and one text between
 * loading, empty, error and hidden looks. Each public setState method sets the icon image, the
 * text, the background and this view's visibility. Each one also starts or stops the icon's frame
 * animation and attaches or removes click listeners. Only setStateError makes the icon and text
 * clickable, and a click then goes to the registered ActionExecutor for a retry.
 * setStateOffsetFromTop pins the content to the top center, pushed down by a top padding.
 */
package com.taobao.fleamarket.activity.person;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

/**
 * 状态View. 包括：加载中，加载结束，加载出错，无数据等状态。
 * 默认有居中和居顶部两种显示方式，可通过参数进行设置
 * 并配置了错误状态下的点击重新加载功能
 */
public class PersonalCenterStateView extends	RelativeLayout implements View.OnClickListener {

	/**
	 * Retry callback; onClick reaches it only while setStateError has attached the click
	 * listeners.
	 */
	public interface ActionExecutor {
		public void onActionRefresh();
	}

	/**
	 * Bound by XUtil.inject in initView, which every constructor runs; the state setters
	 * dereference these without null checks.
	 */
	@XView(R.id.state_icon)
	private ImageView mStateIcon;

	@XView(R.id.state_text)
	private TextView mStateText;
	
	@XView(R.id.content_view)
	private RelativeLayout mContentView;

	/**
	 * May stay null, in which case clicks in the error state do nothing.
	 */
	private ActionExecutor mActionExecutor;

	public PersonalCenterStateView(Context context) {
		super(context);
		initView(context);
	}

	public PersonalCenterStateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PersonalCenterStateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	public void setActionExecutor(ActionExecutor actionExecutor) {
		mActionExecutor = actionExecutor;
	}
	
	private void initView(Context context) {
		// Inflation into this view must come before injection so the annotated ids can be found
		// among its children.
		LayoutInflater.from(context).inflate(com.taobao.fleamarket.R.layout.common_state_view, this);
		XUtil.inject(this, this);
	}
	/**
	 * 设置在距离顶部一定距离偏移值显示
	 * */
	public void setStateOffsetFromTop(int stateTopDis){
		mContentView.setVerticalGravity(Gravity.TOP);
		mContentView.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
		// Left, right and bottom padding are set to zero, replacing any padding set earlier.
		mContentView.setPadding(0, stateTopDis, 0, 0);
	}
	
	/**
	 * 设置页面状态view为loading状态
	 */
	public void setStateRefreshing() {
		// The text is left visible but empty, so only the animated icon shows progress.
		mStateText.setText("");
		startLoading();
		disableRefreshAction();
		mStateIcon.setVisibility(VISIBLE);
		mStateText.setVisibility(VISIBLE);
		setBackgroundResource(R.color.page_state_bg);
		this.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 设置页面状态view为空状态
	 * @param type 用于区分具体的空页面，所提示的文字也相应不同
	 */
	public void setStateEmpty(int type) {
		// Stopping must come before setImageResource, since stopLoading acts on whatever drawable
		// the icon holds at that moment.
		stopLoading();
		mStateIcon.setImageResource(R.drawable.page_empty);
		String text = "";
		// Types 0 to 3 pick the selling, sold, bought and favourites messages; any other value
		// leaves the text empty.
		switch (type) {
		case 0:
			text = this.getResources().getString(R.string.personal_center_no_selling);
			break;
		case 1:
			text = this.getResources().getString(R.string.personal_center_no_sold);
			break;
		case 2:
			text = this.getResources().getString(R.string.personal_center_no_bought);
			break;
		case 3:
			text = this.getResources().getString(R.string.personal_center_no_fav);
			break;
		default:
			break;
		}
		mStateText.setText(text);
		disableRefreshAction();
		mStateIcon.setVisibility(VISIBLE);
		mStateText.setVisibility(VISIBLE);
		setBackgroundResource(R.color.page_state_bg);
		this.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置页面状态view为错误状态，主要由网络错误，系统错误引起
	 */
	public void setStateError() {
		stopLoading();
		mStateIcon.setImageResource(R.drawable.page_error);
		mStateText.setText(this.getResources().getString(R.string.personal_center_error));
		// The error state is the only one that attaches click listeners, so a retry can be
		// triggered only from here.
		enableRefreshAction();
		mStateIcon.setVisibility(VISIBLE);
		mStateText.setVisibility(VISIBLE);
		setBackgroundResource(R.color.page_state_bg);
		this.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 设置页上状态view为隐藏状态
	 */
	public void setStateNone(){
		stopLoading();
		disableRefreshAction();
		mStateIcon.setVisibility(GONE);
		mStateText.setVisibility(GONE);
		// The background is reset to white while the view is gone.
		setBackgroundResource(R.color.white);
		this.setVisibility(View.GONE);
	}

	/**
	 * 激活刷新动作
	 */
	private void enableRefreshAction() {
		if (mStateIcon != null) {
			mStateIcon.setOnClickListener(this);
		}

		if (mStateText != null) {
			mStateText.setOnClickListener(this);
		}
	}

	/**
	 * 取消激活刷新动作
	 */
	private void disableRefreshAction() {
		if (mStateIcon != null) {
			mStateIcon.setOnClickListener(null);
		}

		if (mStateText != null) {
			mStateText.setOnClickListener(null);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public void onClick(View v) {
		if (mActionExecutor != null) {
			// 进行网络再次请求
			mActionExecutor.onActionRefresh();
		}
	}

	/**
	 * 设置状态view为加载中
	 */
	private void startLoading() {
		// The loading image is set first, so the animation started below belongs to the new
		// drawable.
		mStateIcon.setImageResource(R.drawable.page_loading);
		Drawable d = mStateIcon.getDrawable();
		// Only an AnimationDrawable can be started; any other drawable stays still. The null test
		// is also covered by instanceof.
		if (d != null && d instanceof AnimationDrawable) {
			((AnimationDrawable) d).start();
		}
	}

	/**
	 * 关闭加载动画
	 */
	private void stopLoading() {
		Drawable d = mStateIcon.getDrawable();
		if (d != null && d instanceof AnimationDrawable) {
			((AnimationDrawable) d).stop();
		}
	}
}
