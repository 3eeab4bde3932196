/*
 * Turns two draggable buttons over a horizontal rule into a price range picker. onTouch sends each
 * touch to the handler for the button touched. That handler moves the button and its price label
 * with setX, turns the button centre into a price with calculatePrice, and resizes that side's
 * gray line with setGrayLine. calculatePrice then reads both price labels and reports the range to
 * the registered listener. Each button keeps its own drag flag and grab point, and resetPosition
 * puts the ends back to ¥0 and ¥9999+ without notifying the listener.
 */
package com.taobao.fleamarket.activity.search.searchview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

/**
 * 价格区间bar类
 *
 */
@SuppressWarnings("deprecation")
public class PriceBarView extends LinearLayout implements View.OnTouchListener{
    /**
     * Set while a gesture that began on the start button is being dragged; mIsMovingR does the
     * same for the end button.
     */
    private boolean mIsMoving;
    private boolean mIsMovingR;
    /**
     * Touch X inside the button when the drag began. Because the button follows the finger, the
     * event's offset from this value on each move is how far to shift the button.
     */
    private float endXL;
    private float endXR;
    @XView(R.id.start_slide)
    private ImageButton mStartSlide;
    @XView(R.id.end_slide)
    private ImageButton mEndSlide;

    @XView(R.id.rule)
    private View mRule;
    @XView(R.id.start_price)
    private TextView mStartPrice;
    @XView(R.id.end_price)
    private TextView mEndPrice;

    @XView(R.id.start_line)
    private ImageView mStartLine;
    @XView(R.id.end_line)
    private ImageView mEndLine;
    /**
     * Rule width cached by calculatePrice; 0 means it has not been measured yet.
     */
    private double mWidth = 0;

    /**
     * Pixel ends of the rule's first and second thirds. delta is one sixtieth of the width, so
     * each third spans 20 steps.
     */
    private int one,two;
    /**
     * 15dp in pixels. It is subtracted from a button's centre to place that button on the rule's
     * scale, and it is the slack allowed before the rule's start.
     */
    private int DISTANCE;
    private double delta;
    private priceChangeListener listener;

    public PriceBarView(Context context) {
        super(context);
        initView(context);
    }
    public PriceBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    public PriceBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.price_bar_layout, this);
        XUtil.inject(this, view);
        DISTANCE=DensityUtil.dip2px(context, 15);
        mStartSlide.setOnTouchListener(this);
        mEndSlide.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(v.getId() == R.id.start_slide){
            return  onLeftSlideMove(event);
        }else if(v.getId() == R.id.end_slide){
            return onRightSlideMove(event);
        }
        return false;
    }

    private boolean onLeftSlideMove(MotionEvent event){
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // The event X is relative to the button, so the button's X is added before
                // comparing against the hit rect, which is in parent coordinates. A down outside
                // the rect returns false, so the rest of that gesture is not delivered here.
                float x = event.getX() + mStartSlide.getX();
                float y = event.getY();
                Rect rect = new Rect();
                mStartSlide.getHitRect(rect);
                justifyRect(rect);
                if(x > rect.left && x < rect.right && y > rect.top && y < rect.bottom){
                    mIsMoving = true;
                    endXL = event.getX();
                }
                return mIsMoving;
            case MotionEvent.ACTION_MOVE:
                // A normal drag is allowed only while the start button lies fully left of the end
                // button and sits no more than DISTANCE before the rule's start.
                if(mIsMoving && mStartSlide.getX() + mStartSlide.getWidth() < mEndSlide.getX() && mStartSlide.getX() + DISTANCE >= mRule.getX()){
                    float l = event.getX() - endXL;
                    float tempDlta = mStartSlide.getX() + l;
                    // The new X is applied only if it stays at 0 or more and the button's right
                    // edge does not pass the end button. Otherwise the button stays put, but the
                    // price is still recomputed.
                    if(tempDlta >= 0 && mStartSlide.getWidth() + tempDlta <= mEndSlide.getX()){
                        mStartSlide.setX(tempDlta);
                        mStartPrice.setX(tempDlta);
                    }
                    // For example, X 90, width 40 and DISTANCE 30 give 90 + 20 - 30 = 80 on the
                    // rule's scale.
                    float line = mStartSlide.getX() + mStartSlide.getWidth()/2 - DISTANCE;
                    calculatePrice(mStartPrice, line);
                    setGrayLine(mStartLine, line);
                }else if(mIsMoving){
                    float l = event.getX() - endXL;
                    if(mStartSlide.getX() + mStartSlide.getWidth() >= mEndSlide.getX() && l < 0){
                        mStartSlide.setX(mStartSlide.getX() + l);
                    }
                    if(mStartSlide.getX() + DISTANCE < mRule.getX() && l >= 0){//端点到达刻度起点时不响应监听
                        mStartSlide.setX(mStartSlide.getX() + l);
                    }
                }else{
                    return false;
                }
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endXL = event.getX();
                mIsMoving = false;
                return true;
        }
        // Any other action also ends the drag, but returns false.
        endXL = event.getX();
        mIsMoving = false;
        return false;
    }
    private boolean onRightSlideMove(MotionEvent event){
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                float x = event.getX() + mEndSlide.getX();
                float y = event.getY();
                Rect rect = new Rect();
                mEndSlide.getHitRect(rect);
                justifyRect(rect);
                if(x > rect.left && x < rect.right && y > rect.top && y < rect.bottom){
                    mIsMovingR = true;
                    endXR = event.getX();
                }
                return mIsMovingR;
            case MotionEvent.ACTION_MOVE:
                // Mirrors the start button: the end button must be right of the start button's
                // right edge, and no further right than the rule's end minus half a button.
                if(mIsMovingR && mEndSlide.getX() > mStartSlide.getX() + mStartSlide.getWidth() && mEndSlide.getX() <= mRule.getX() + mRule.getWidth() - mStartSlide.getWidth()/2){
                    float r = event.getX() - endXR;
                    float tempDlta = mEndSlide.getX() + r;
                    if(tempDlta >= 0 && tempDlta <= mRule.getX() + mRule.getWidth() - mEndSlide.getWidth()/2 && tempDlta > mStartSlide.getX() + mStartSlide.getWidth()){
                        mEndSlide.setX(tempDlta);
                        mEndPrice.setX(tempDlta);
                    }
                    float line = mEndSlide.getX() + mEndSlide.getWidth()/2-DISTANCE;
                    calculatePrice(mEndPrice,line);
                    // The end line covers the part of the rule to the right of the button, so its
                    // length is the rule width minus the button's position.
                    setGrayLine(mEndLine, mRule.getWidth() - line);
                }else if(mIsMovingR){
                    float r = event.getX() - endXR;
                    // Recovery moves: right while touching the start button, left while past the
                    // rule's end.
                    if(mEndSlide.getX() <= mStartSlide.getX() + mStartSlide.getWidth() && r > 0){
                        mEndSlide.setX(mEndSlide.getX() + r);
                    }
                    if(mEndSlide.getX() > mRule.getX() + mRule.getWidth() - mStartSlide.getWidth()/2 && r <= 0){//端点到达刻度终点时不响应监听
                        mEndSlide.setX(mEndSlide.getX() + r);
                    }
                }else{
                    return false;
                }
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endXR = event.getX();
                mIsMovingR = false;
                return true;
        }
        endXR = event.getX();
        mIsMovingR = false;
        return false;
    }
    /**
     * 根据端点位置计算具体价格
     * @param text
     * @param lineX
     */
    private void calculatePrice(TextView text, float lineX){
        int price = 0;
        // Computed from the first non-zero rule width. While the rule is unmeasured, mWidth stays
        // 0 and this block runs again on the next call.
        if (mWidth==0) {
            mWidth = mRule.getWidth();
            one = (int)(mWidth/3.0);
            two = (int)((mWidth/3.0)*2.0);
            delta = mWidth/60.0;
        }
        // One scale per third: ¥5 per step up to ¥100, ¥20 per step from ¥100 to ¥500, and ¥500
        // per step from ¥500. With width 600 (one 200, two 400, delta 10), lineX 150 gives
        // floor(15)*5 = ¥75, lineX 250 gives 5*20+100 = ¥200, and lineX 590 gives 19*500+500 =
        // ¥10000, shown as ¥9999+.
        if (lineX <one) {
            price = (int)Math.floor(lineX/delta)*5;
            text.setText("¥"+price);
        }else if (lineX>=one && lineX<two) {
            price = (int)Math.floor((lineX-one)/delta)*20+100;
            text.setText("¥"+price);
        }else if (lineX >= two){
            price = (int)Math.floor((lineX-two)/delta)*500+500;
            text.setText("¥"+((price>=10000)?"9999+":price));
        }
        // Nothing is reported when this button's price is 0. The range is rebuilt from both
        // labels, so the other button's last shown price is used. "¥9999+" on the end label is
        // passed as a null upper bound, and a label that does not parse as an integer, such as
        // "¥9999+" on the start label, reports null for both.
        if (price != 0 && listener != null) {
            try {
                Integer left = Integer.valueOf(mStartPrice.getText().toString().replace("¥",""));
                if (mEndPrice.getText().toString().equals("¥9999+")) {
                    listener.changeListener(left, null);
                }else {
                    Integer right = Integer.valueOf(mEndPrice.getText().toString().replace("¥", ""));
                    listener.changeListener(left, right);
                }
            } catch (Exception e) {
                listener.changeListener(null, null);
            }
        }
    }
    /**
     *根据端点位置改变直线长度
     * @param line
     * @param lineX
     */
    private void setGrayLine(ImageView line, float lineX){
        // The cast requires the line to sit in a RelativeLayout. Without params, a fixed 3 by 3
        // size is set and lineX is ignored; otherwise the width becomes lineX plus 2, so 0.1 gives
        // 2.
        RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams)line.getLayoutParams();
        if (lps == null) {
            lps = new RelativeLayout.LayoutParams(3,3);
        } else {
            lps.width = (int)lineX+2;
        }
        line.setLayoutParams(lps);
    }

    /**
     * 重置bar
     */
    public void resetPosition() { //注意重置方法里view控件过多，注意刷新顺序
        mStartSlide.setX(0);
        mStartPrice.setX(0);
        mStartPrice.setText("¥0");
        setGrayLine(mStartLine, 0.1f);
        // The same right-most X that the end button's drag allows.
        mEndSlide.setX(mRule.getX() + mRule.getWidth() - mEndSlide.getWidth()/2);
        mEndPrice.setText("¥9999+");
        // Reads the end button's X set above, so this line must come after it.
        mEndPrice.setX(mEndSlide.getX());
        setGrayLine(mEndLine, 0.1f);
    }
    /**
     * Shifts a rect whose left or top edge is negative so that edge becomes 0, keeping its width
     * and height.
     */
    private void justifyRect(Rect r){
        if(r.left < 0){
            r.right -= r.left;
            r.left = 0;
        }
        if(r.top < 0){
            r.bottom -= r.top;
            r.top = 0;
        }
    }

    public void setPriceChangeListener(priceChangeListener listener){
        this.listener = listener;
    }

    /**
     * Receives each range change. right is null for no upper bound, and both are null when a label
     * cannot be parsed.
     */
    public interface priceChangeListener{
        public void changeListener(Integer left, Integer right);
    }
}
