/*
 * Pages through the children of this scroll view's single child group, one page on screen at a
 * time, and lets that group be dragged elastically when the scroll is at its top or bottom.
 * resetView must run after inflation to collect the pages. Each touch passes through initState,
 * which records the press position and clears flags, and then svOnTouchEvent, which either starts
 * a ScrollAnimation to the next or previous page or drags the group. On release the drag springs
 * back via animation(). The rect normal and the isAnimation flag are shared by the touch code and
 * both animations.
 */
package com.taobao.fleamarket.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class TaoBaoPageScrollView extends ScrollView {
	/**
	 * The single direct child, whose own children are the pages; it stays null when the scroll
	 * view has no child.
	 */
	private ViewGroup inner;
	private float downY;
	private float lastY;
	/**
	 * Pages collected by resetView; currViewId indexes the one on screen.
	 */
	private List<View> myView = new ArrayList<View>();
	private int currViewId = 0;
	private View currView;
	private View oldView;
	private boolean isUp = true;
	private boolean canMove = true;
	private int action;
	private int height = 0;
	/**
	 * Resting bounds of inner, captured on the first move of a gesture; an empty rect means no
	 * drag or page change is pending.
	 */
	private Rect normal = new Rect();
	private boolean isCount = false;
	private boolean isPage = true;
	private ScrollAnimation scrollAnimation = new ScrollAnimation();
	/**
	 * True while either animation is producing frames.
	 */
	private boolean isAnimation = false;
	private PageScrollViewListener pageScrollViewListener;
	public interface PageScrollViewListener{
		void onTouchEvent(MotionEvent ev);
	}
	public TaoBaoPageScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	@Override
	protected void onFinishInflate() {
		if (getChildCount() > 0) {
			inner = (ViewGroup) getChildAt(0);
		}
	}


	/**
	 * Must run after inflation, once inner's children exist. It fills the page list only while the
	 * list is empty, keeps the first child as the current page and hides the rest, so later calls
	 * do nothing.
	 */
	public void resetView() {
		if (myView.size() <= 0) {
			if (inner.getChildCount() > 0) {
				for (int i=0; i<inner.getChildCount(); i++) {
					View v = inner.getChildAt(i);
					if (i > 0) {
						v.setVisibility(View.GONE);
					}else{
						currView = v;
					}
					myView.add(v);
				}
			}
		}
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// This height sets the page-change thresholds and the animation distances.
		height = b-t;
		super.onLayout(changed, l, t, r, b);
	}


	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		initState(ev);
		// While an animation runs, events are consumed and nothing scrolls.
		if(isAnimation){
			return true;
		}
		if (inner != null) {
			svOnTouchEvent(ev);
		}
		return super.onTouchEvent(ev);
	}
	private void initState(MotionEvent ev){
		action = ev.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				isPage = true;
				downY = lastY = ev.getY();
				break;
			case MotionEvent.ACTION_UP:
				isAnimation = false;
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When disabled, it never intercepts and skips initState, so child views keep the gesture.
		if(!canMove){
			return false;
		}
		initState(ev);
		return super.onInterceptTouchEvent(ev);
	}


	public void svOnTouchEvent(MotionEvent ev) {
		
		action = ev.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				isPage = true;
				downY = lastY = ev.getY();
				break;
			case MotionEvent.ACTION_UP:
				isAnimation = false;
				// The drag springs back only if this gesture captured normal and did not already
				// change page.
				if(isNeedAnimation() && isPage){
					animation();
					isCount = false;
				}
				break;

			case MotionEvent.ACTION_MOVE:
				float preY = lastY;// 上一次的Y坐标
				float nowY = ev.getY();// 时时Y坐标
				int deltaY = (int) (preY - nowY);// 滚动距离
				// The listener only receives moves of more than 10 px since the previous event.
				if(Math.abs(deltaY) > 10 && pageScrollViewListener != null){
					pageScrollViewListener.onTouchEvent(ev);
				}
				lastY = nowY;
				if (normal.isEmpty()) {
					normal.set(inner.getLeft(), inner.getTop(),
							inner.getRight(), inner.getBottom());
				}
				// An upward drag beyond a quarter of the height opens the next page when one
				// exists; with height 800 the drag must exceed 200 px. Clearing isPage stops a
				// second page change in the same gesture.
				if(downY-nowY>height/4
						&&isPage
						&&myView.size()>currViewId+1){
					oldView = currView;
					currView = myView.get(++currViewId);
					currView.setVisibility(View.VISIBLE);
					// The old page travels up by the height minus inner's current top.
					scrollAnimation.init(0,height-inner.getTop());
					scrollAnimation.setDuration(1000);
					startAnimation(scrollAnimation);
					isPage = false;
					isUp = true;
				}else if(downY-nowY<-height/3
						&&isPage
						&&myView.size()>currViewId-1
						&&currViewId-1>=0){
					// Reached on a downward drag beyond a third of the height (over 266 px for
					// height 800) while a previous page exists.
					oldView = currView;
					currView = myView.get(--currViewId);
					currView.setVisibility(View.VISIBLE);
					// Going from height to 0 gives a negative distance, so the old page slides
					// down.
					scrollAnimation.init(height,0);
					scrollAnimation.setDuration(1000);
					startAnimation(scrollAnimation);
					isPage = false;
					isUp = false;
				}else if(!isAnimation){
					// isCount is false before the first move and after a spring-back, so that move
					// shifts nothing.
					if(!isCount){
						deltaY = 0;
					}
					// Inner follows the finger at half speed, and only at the top or bottom scroll
					// end. A 20 px downward move gives deltaY -20 and shifts inner down by 10 px.
					if (isNeedMove()&&isPage) {
						inner.layout(inner.getLeft(), inner.getTop() - deltaY / 2,
								inner.getRight(), inner.getBottom() - deltaY / 2);
					}
				}
				isCount = true;
			break;
			default:
				break;
		}
	}

	/**
	 * Puts inner straight back at its recorded bounds, runs a 200 ms translate from inner's
	 * dragged top to normal.top, then clears normal so the next drag captures the bounds again.
	 */
	public void animation() {
		TranslateAnimation ta = new MyTranslateAnimation(0, 0,
				inner.getTop(), normal.top);
		ta.setDuration(200);
		inner.startAnimation(ta);
		inner.layout(normal.left, normal.top, normal.right, normal.bottom);
		normal.setEmpty();
	}


	public boolean isNeedAnimation() {
		return !normal.isEmpty();
	}

	/**
	 * This is true only at scroll position 0 or exactly at the bottom; with 2000 px of content in
	 * an 800 px view, the bottom is 1200.
	 */
	public boolean isNeedMove() {
		int offset = inner.getMeasuredHeight() - getHeight();
		int scrollY = getScrollY();
		if (scrollY == 0 || scrollY == offset) {
			return true;
		}
		return false;
	}


	/**
	 * Moves the old page by the interpolated distance each frame and lays the new page directly
	 * beside it. When the old page leaves the screen, it swaps their visibility.
	 */
	class ScrollAnimation extends Animation{
		int mFormY, mToY, currTop, currBottom;
		public ScrollAnimation() {
		}
		public void init(int formY, int toY) {
			mFormY = formY;
			mToY = toY;
			currTop = currView.getTop();
			currBottom = currView.getBottom();
		}
		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			// With height 800, normal.top 0, an upward change and time 0.5, y is 400, the old page
			// lies at -400..400 and the new page at 400..1200.
			int y = mToY-mFormY;
			y = Math.round((y * interpolatedTime));//计算出移动距离
			int top = normal.top-y;
			int bottom = normal.bottom-y;
			oldView.layout(normal.left,top,normal.right,bottom);
			isAnimation = true;
			// At the last frame normal is cleared, and the flag is only cleared here if the last
			// recorded action was a release.
			if(interpolatedTime>=1){
				if(action == MotionEvent.ACTION_UP)
					isAnimation = false;
				normal.setEmpty();
			}
			// The old page still shows more than 10 px inside the view, so the new page is
			// attached to its edge, clamped to the screen.
			if(oldView.getBottom() > 10 && oldView.getTop() < height-10){
				if(isUp){
					if(bottom<0){
						bottom = 0;
					}
					currView.layout(normal.left, bottom,normal.right,height+bottom);
				}else{
					if(top > height){
						top = height;
					}
					currView.layout(normal.left, top-height,normal.right,top);
				}
			}else{
				oldView.setVisibility(View.GONE);
				currView.setVisibility(View.VISIBLE);
			}
			super.applyTransformation(interpolatedTime, t);
		}
	}
	
	
	class MyTranslateAnimation extends TranslateAnimation{
		MyTranslateAnimation(float fromXDelta, float toXDelta,
				float fromYDelta, float toYDelta) {
			super(fromXDelta, toXDelta, fromYDelta, toYDelta);
		}
		MyTranslateAnimation(int fromXType, float fromXValue, int toXType,
				float toXValue, int fromYType, float fromYValue, int toYType,
				float toYValue) {
			super(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue,
					toYType, toYValue);
		}
		public MyTranslateAnimation(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
		/**
		 * This translate marks isAnimation on every frame so that touches are swallowed until it
		 * ends after a release.
		 */
		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			isAnimation = true;
			if(interpolatedTime>=1 && action == MotionEvent.ACTION_UP){
				isAnimation = false;
			}
		}
	}


	public void setPageScrollViewListener(
			PageScrollViewListener pageScrollViewListener) {
		this.pageScrollViewListener = pageScrollViewListener;
	}


	public void setCanMove(boolean canMove) {
		this.canMove = canMove;
	}


}
