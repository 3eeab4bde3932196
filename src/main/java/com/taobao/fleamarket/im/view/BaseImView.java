/*
 * FrameLayout base for chat rows. Every constructor calls init, which by default adds the view
 * from initView as its child, and setData forwards the bean to initData. Subclasses supply both
 * hooks, and BaseImUserInfoView overrides init to wrap the content view in its frame.
 */
package com.taobao.fleamarket.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.fleamarket.im.OnImListener;
import com.taobao.fleamarket.im.bean.ImBean;

public abstract class BaseImView extends FrameLayout {
	protected OnImListener onWindowViewListener;

	public BaseImView(Context context) {
		super(context);
		// init runs inside the superclass constructor, before subclass field initializers. A
		// subclass field set in initView must therefore have no initializer, or the initializer
		// would overwrite it.
		this.init(context);
	}

	public BaseImView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	public BaseImView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init(context);
	}

	protected void init(Context context) {
		View rootView = initView(context);
		if(rootView!=null){
			this.addView(rootView);
		}
	}

	public void setData(ImBean imBean) {
		this.initData(imBean);
	}

	protected abstract void initData(ImBean imBean);

	protected abstract View initView(Context context);

	/**
	 * The listener is read when a click happens, so it can be set after construction.
	 */
	public void setOnChatViewListener(OnImListener onWindowViewListener) {
		this.onWindowViewListener = onWindowViewListener;
	}


}
