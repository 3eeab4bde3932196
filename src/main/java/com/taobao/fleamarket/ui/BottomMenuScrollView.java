/*
 * A horizontal scroll view that adds its own drag handling over its single child. While the
 * content is dragged at either scroll edge, the child is shifted by half the finger movement and a
 * small point indicator widens. Once the child has been pulled far enough right, the point button
 * expands across the width and the view enters an end state where drags only flip the arrow image.
 * On finger up it either springs the child back or snaps the scroll position to 0 or past the
 * point view using ScrollAnimation, and isLife records which side is showing.
 */
package com.taobao.fleamarket.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taobao.fleamarket.R;

public class BottomMenuScrollView extends HorizontalScrollView {
	/**
	 * Last finger x seen; 0 means no previous point, and ACTION_UP resets it to 0.
	 */
	private float x;
	private ImageView pointView;
	private View inner;
	private LinearLayout pointButton;
	/**
	 * The child's resting bounds, captured when an edge drag starts; while it is non-empty the
	 * child is displaced and must be restored on finger up.
	 */
	private Rect normal = new Rect(); // 矩形(这里只是个形式,用于判断是否需要动画.)

	public BottomMenuScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		// The children are looked up only when a child exists; otherwise inner stays null and
		// onTouchEvent falls back to plain HorizontalScrollView behaviour.
		if (getChildCount() > 0) {
			inner = getChildAt(0);
			pointView = (ImageView) inner.findViewById(R.id.point_view);
			pointViewLayoutParams = pointView.getLayoutParams();
			pointButton = (LinearLayout) inner.findViewById(R.id.point_button);
			pointButtonLayoutParams = pointButton.getLayoutParams();
		}
	}

	private ViewGroup.LayoutParams pointViewLayoutParams;
	private ViewGroup.LayoutParams pointButtonLayoutParams;
	/**
	 * Set once the expansion animation starts; from then on, moves only swap the arrow image and
	 * animation() just clears normal.
	 */
	private boolean endMove = false;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (inner != null) {
			// commOnTouchEvent returns true only for ACTION_UP, so down and move events still
			// reach HorizontalScrollView.onTouchEvent as well.
			if (commOnTouchEvent(ev))
				return true;
		}
		return super.onTouchEvent(ev);
	}

	public boolean commOnTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			x = ev.getX();
			break;

		case MotionEvent.ACTION_MOVE:
			float preX = x;
			float nowX = ev.getX();
			// The value is positive when the finger moves left; preX 100 and nowX 80 give dt 20,
			// which scrolls the content by 20.
			int dt = (int) (preX - nowX); // 滚动距离

			// preX is 0 after an up with no new down recorded, so the first move in that case does
			// not scroll.
			if (!endMove && preX != 0) {
				scrollBy(dt, 0);
			}
			x = nowX;

			if (isNeedMove() && !endMove) {
				// 初始化正常的矩形
				if (normal.isEmpty()) {
					normal.set(inner.getLeft(), inner.getTop(), inner.getRight(), inner.getBottom());
				}
				// The child moves by half the drag: with dt -20 (finger moving right) it shifts 10
				// px right, which gives the pull a resisting feel.
				inner.layout(inner.getLeft() - dt / 2, inner.getTop(), inner.getRight() - dt / 2, inner.getBottom());

				// The width grows 2 px per move event until it reaches 20; starting from 0, that
				// takes ten events.
				if (pointViewLayoutParams.width < 20) {
					pointViewLayoutParams.width += 2;
					pointView.setLayoutParams(pointViewLayoutParams);
				}
				if (inner.getLeft() > 25) {
					pointView.setImageResource(R.drawable.bottom_right);
				} else {
					pointView.setImageResource(R.drawable.bottom_left);
				}
				if (inner.getLeft() > 25 && pointViewLayoutParams.width >= 20) {

					// The pointButton width is driven by hand from 0 to getWidth()-60 over 400 ms;
					// for a 480 px wide view it grows to 420 px and is 210 px at the halfway
					// point.
					ScaleAnimation scaleAnimation = new ScaleAnimation(0, getWidth() - 60, getHeight(), getHeight()) {
						@Override
						protected void applyTransformation(float interpolatedTime, Transformation t) {
							float delt = getWidth() - 60;
							pointButtonLayoutParams.width = Math.round(delt * interpolatedTime);
							pointButton.setLayoutParams(pointButtonLayoutParams);
							super.applyTransformation(interpolatedTime, t);
						}
					};
					scaleAnimation.setDuration(400);
					pointButton.startAnimation(scaleAnimation);
					endMove = true;
				}
			} else {
				// In the end state only the arrow follows the drag direction: a leftward drag
				// (dt>0) shows the left arrow, a rightward one shows the right arrow, and isLife
				// flips with it.
				if (endMove) {
					if (dt > 0 && !isLife) {
						isLife = true;
						pointView.setImageResource(R.drawable.bottom_left);
					} else if (dt < 0 && isLife) {
						isLife = false;
						pointView.setImageResource(R.drawable.bottom_right);
					}
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			x = 0;
			// 手指松开，inner执行向左移动的动画, 返回初始位置.
			if (isNeedAnimation()) {
				animation();
			} else {
				if (!isLife) {
					// With pointView left at 300, a scrollX of 200 (below 260) snaps back to 0 and
					// shows the left arrow; a scrollX of 280 snaps to 300 plus the point view's
					// width.
					if (getScrollX() < this.pointView.getLeft() - 40) {
						isLife = true;
						pointView.setImageResource(R.drawable.bottom_left);
						scrollAnimation.setDuration(400);
						scrollAnimation.init(getScrollX(), 0);
						startAnimation(scrollAnimation);
					} else {
						scrollAnimation.setDuration(400);
						scrollAnimation.init(getScrollX(), pointView.getLeft() + this.pointView.getWidth());
						startAnimation(scrollAnimation);
					}
				} else if (isLife) {
					// With pointView left at 300, a scrollX of 100 (above 300/8=37 and below 300)
					// snaps past the point view; a scrollX of 20 returns to 0.
					if (pointView.getLeft() > getScrollX() && getScrollX() > pointView.getLeft() / 8) {
						isLife = false;
						pointView.setImageResource(R.drawable.bottom_right);
						scrollAnimation.setDuration(400);
						scrollAnimation.init(getScrollX(), pointView.getLeft() + this.pointView.getWidth());
						startAnimation(scrollAnimation);
					} else {
						if (getScrollX() < this.pointView.getLeft()) {
							scrollAnimation.setDuration(400);
							scrollAnimation.init(getScrollX(), 0);
							startAnimation(scrollAnimation);
						}
					}
				}
			}
			return true;
		}

		return false;
	}

	/**
	 * A single instance is reused; init must set its endpoints before each startAnimation.
	 */
	private ScrollAnimation scrollAnimation = new ScrollAnimation();

	class ScrollAnimation extends Animation {

		int mFormX;
		int mToX;

		public ScrollAnimation() {
		}

		public void init(int formX, int toX) {
			this.mFormX = formX;
			this.mToX = toX;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			// Scrolling from 100 to 0 gives dt -100, so at interpolatedTime 0.5 the call is
			// scrollTo(50).
			float dt = mToX - mFormX;
			BottomMenuScrollView.this.scrollTo(mFormX + Math.round(dt * interpolatedTime), 0);
			super.applyTransformation(interpolatedTime, t);
		};

	}

	/**
	 * In the end state it only forgets the resting rect; otherwise it lays the child back at
	 * normal, plays a 200 ms slide, and shrinks the point indicator to width 0 with the left
	 * arrow.
	 */
	public void animation() {

		if (endMove) {
			this.normal.setEmpty();
		} else {
			// 开启移动动画
			TranslateAnimation ta = new TranslateAnimation(inner.getLeft(), normal.left, 0, 0);
			ta.setDuration(200);
			inner.startAnimation(ta);

			inner.layout(normal.left, normal.top, normal.right, normal.bottom);
			// 设置回到正常的布局位置
			normal.setEmpty();
			pointViewLayoutParams.width = 0;
			pointView.setImageResource(R.drawable.bottom_left);
			pointView.setLayoutParams(pointViewLayoutParams);
		}
	}

	/**
	 * true while the content sits at scroll 0 showing the left arrow; false after it has snapped
	 * past the point view with the right arrow.
	 */
	private boolean isLife = true;

	public boolean isNeedAnimation() {
		return !normal.isEmpty();
	}

	public boolean isNeedMove() {
		// offset is the largest scroll position, so the method is true only at either scroll
		// limit; if the child is narrower than the view, offset is negative and only scrollX 0
		// matches.
		int offset = inner.getMeasuredWidth() - getWidth();
		int scrollX = getScrollX();
		if (scrollX == 0 || scrollX == offset) {
			return true;
		}
		return false;
	}
}
