/*
 * Builds a six-item side menu in which each item is a FrameLayout holding a Button, and tapping
 * either one selects that item. onClick first undoes the look of the previous selection in reset.
 * onSelected then gives the new item its selected text colour and icon, records it in
 * selectedFrame and darkens the other frames' backgrounds. MenuAnimation grows the chosen frame
 * and shrinks the rest over 300 ms, and shortly after it ends it puts every frame back to its
 * captured bounds and first backgrounds. The listener receives the chosen frame, never the button.
 */
package com.taobao.fleamarket.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.DensityUtil;

public class RightMenuLayout extends RelativeLayout implements View.OnClickListener{
	
	private LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	private FrameLayout frame0;
	private FrameLayout frame1;
	private FrameLayout frame2;
	private FrameLayout frame3;
	private FrameLayout frame4;
	private FrameLayout frame5;
	private OnMenuCLickListener onMenuCLickListener;
	private Button button0;
	private Button button1;
	private Button button2;
	private Button button3;
	private Button button4;
	private Button button5;
	/**
	 * Frame of the current choice, null until the first click; reset, setDarkStyle and
	 * MenuAnimation all read it.
	 */
	private FrameLayout selectedFrame;
	private Context mContext;
	private MenuAnimation menuAnimation;
	
	public RightMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflates the menu body straight into this layout, so the findViewById calls in init find
		// its children.
		mInflater.inflate(R.layout.right_menu_body, this);
		mContext = context;
		menuAnimation = new MenuAnimation();
		init();
	}
	
	
	private void init() {
		button0 = (Button) findViewById(R.id.button0);
		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
		button3 = (Button) findViewById(R.id.button3);
		button4 = (Button) findViewById(R.id.button4);
		button5 = (Button) findViewById(R.id.button5);
        frame0 = (FrameLayout) findViewById(R.id.frame0);
        frame1 = (FrameLayout) findViewById(R.id.frame1);
        frame2 = (FrameLayout) findViewById(R.id.frame2);
        frame3 = (FrameLayout) findViewById(R.id.frame3);
        frame4 = (FrameLayout) findViewById(R.id.frame4);
        frame5 = (FrameLayout) findViewById(R.id.frame5);
        
        // On screens denser than 320 dpi, all six frames are sized to a 140 dp square, converted
        // to pixels by DensityUtil.
        if(ApplicationUtil.getFleamarketContextCache().getDensityDpi() > 320){
	        ViewGroup.LayoutParams lp = frame0.getLayoutParams(); 
	        lp.width=DensityUtil.dip2px(mContext, 140);
	        lp.height = DensityUtil.dip2px(mContext, 140); 
	        
	        frame0.setLayoutParams(lp);
	        frame1.setLayoutParams(lp);
	        frame2.setLayoutParams(lp);
	        frame3.setLayoutParams(lp);
	        frame4.setLayoutParams(lp);
	        frame5.setLayoutParams(lp);
        }
        
        // Frames and buttons share this one listener, and onSelected treats a button's id and its
        // frame's id as the same item.
        frame0.setOnClickListener(this);
        frame1.setOnClickListener(this);
        frame2.setOnClickListener(this);
        frame3.setOnClickListener(this);
        frame4.setOnClickListener(this);
        frame5.setOnClickListener(this);
        
        button0.setOnClickListener(this);
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);
        button4.setOnClickListener(this);
        button5.setOnClickListener(this);
        
        button0.getPaint().setFakeBoldText(true); 
        button1.getPaint().setFakeBoldText(true);
        button2.getPaint().setFakeBoldText(true);
        button3.getPaint().setFakeBoldText(true);
        button4.getPaint().setFakeBoldText(true);
        button5.getPaint().setFakeBoldText(true);
	}

	@Override
	public void onClick(View v) {
		// Without a listener a click changes nothing, not even the highlight.
		if(onMenuCLickListener==null)return;
		reset();
		onSelected(v.getId());
		if(selectedFrame!=null){
			// reset rewinds the shared animation so that it runs again from the start on each
			// click.
			menuAnimation.reset();
			menuAnimation.setDuration(300);
			selectedFrame.startAnimation(menuAnimation);
			// The listener gets selectedFrame even when the tap landed on the button inside it.
			onMenuCLickListener.onClick(selectedFrame);
		}
	}
	
	/**
	 * Returns the bounds of the last non-null compound drawable, checked in left, top, right,
	 * bottom order; the icons set in this class sit on top. With no button or no drawables, it
	 * falls back to a 70 by 70 box at the origin.
	 */
	private Rect getRect(Button b){
		Rect rect = new Rect(0,0,70,70);
		if(b==null)
			return rect;
		Drawable[] dls = b.getCompoundDrawables();
		if(dls==null)
			return rect;
		for(Drawable dl : dls ){
			if(dl!=null){
				rect = dl.getBounds();
			}
		}
		return rect;
	}
	
	private void setInitStyle(){
		// Below API 17 the backgrounds are left as they are.
		if(Build.VERSION.SDK_INT>=17){
			frame0.setBackground(mContext.getResources().getDrawable(R.drawable.menu_home_layout));
			frame1.setBackground(mContext.getResources().getDrawable(R.drawable.menu_theme_layout));
			frame2.setBackground(mContext.getResources().getDrawable(R.drawable.menu_push_layout));
			frame3.setBackground(mContext.getResources().getDrawable(R.drawable.menu_persion_layout));
			frame4.setBackground(mContext.getResources().getDrawable(R.drawable.menu_ssearch_layout));
			frame5.setBackground(mContext.getResources().getDrawable(R.drawable.menu_setting_layout));
		}
	}
	
	private void setDarkStyle(){
		if(Build.VERSION.SDK_INT>=17){
			if(selectedFrame!=null){
				// The selected frame keeps its background, and each other frame gets its dark
				// variant.
				if(selectedFrame.getId()!=frame0.getId())frame0.setBackground(mContext.getResources().getDrawable(R.drawable.menu_home_layout_dark));
				if(selectedFrame.getId()!=frame1.getId())frame1.setBackground(mContext.getResources().getDrawable(R.drawable.menu_theme_layout_dark));
				if(selectedFrame.getId()!=frame2.getId())frame2.setBackground(mContext.getResources().getDrawable(R.drawable.menu_push_layout_dark));
				if(selectedFrame.getId()!=frame3.getId())frame3.setBackground(mContext.getResources().getDrawable(R.drawable.menu_persion_layout_dark));
				if(selectedFrame.getId()!=frame4.getId())frame4.setBackground(mContext.getResources().getDrawable(R.drawable.menu_search_layout_dark));
				if(selectedFrame.getId()!=frame5.getId())frame5.setBackground(mContext.getResources().getDrawable(R.drawable.menu_setting_layout_dark));
			}
		}
	}
	
	private void reset(){
		// Before the first click there is nothing to undo.
		if(selectedFrame == null)return;
		Rect rect;
		Drawable drawable;
		// selectedFrame only ever holds one of the frames, so a frame id is what matches here;
		// each case restores white text and the plain icon.
		switch(selectedFrame.getId()){
			case R.id.button0:
			case R.id.frame0:
					rect = getRect(button0);
					button0.setTextColor(mContext.getResources().getColor(R.color.white));
					drawable = mContext.getResources().getDrawable(R.drawable.icon_side_home);
					if(drawable!=null && rect!=null){
						// The new icon takes the old icon's bounds because setCompoundDrawables
						// draws a drawable with the bounds it already has.
						drawable.setBounds(rect);
						button0.setCompoundDrawables(null, drawable, null, null);
					}
				break;
			case R.id.button1:
			case R.id.frame1:
					rect = getRect(button1);
					button1.setTextColor(mContext.getResources().getColor(R.color.white));
					drawable = mContext.getResources().getDrawable(R.drawable.icon_side_market);
					if(drawable!=null && rect!=null){
						drawable.setBounds(rect);
						button1.setCompoundDrawables(null, drawable, null, null);
					}
				break;
			case R.id.button2:
			case R.id.frame2:
					rect = getRect(button2);
					button2.setTextColor(mContext.getResources().getColor(R.color.white));
					drawable = mContext.getResources().getDrawable(R.drawable.icon_side_post);
					if(drawable!=null && rect!=null){
						drawable.setBounds(rect);
						button2.setCompoundDrawables(null, drawable, null, null);
					}
				break;
			case R.id.button3:
			case R.id.frame3:
				rect = getRect(button3);
				button3.setTextColor(mContext.getResources().getColor(R.color.white));
				drawable = mContext.getResources().getDrawable(R.drawable.icon_side_user);
				if(drawable!=null && rect!=null){
					drawable.setBounds(rect);
					button3.setCompoundDrawables(null, drawable, null, null);
				}
			break;
			case R.id.button4:
			case R.id.frame4:
				rect = getRect(button4);
				button4.setTextColor(mContext.getResources().getColor(R.color.white));
				drawable = mContext.getResources().getDrawable(R.drawable.icon_side_search);
				if(drawable!=null && rect!=null){
					drawable.setBounds(rect);
					button4.setCompoundDrawables(null, drawable, null, null);
				}
			break;
			case R.id.button5:
			case R.id.frame5:
				rect = getRect(button5);
				button5.setTextColor(mContext.getResources().getColor(R.color.white));
				drawable = mContext.getResources().getDrawable(R.drawable.icon_side_setting);
				if(drawable!=null && rect!=null){
					drawable.setBounds(rect);
					button5.setCompoundDrawables(null, drawable, null, null);
				}
			break;
		}
	}
	
	private void onSelected(int id){
		Rect rect;
		Drawable drawable;
		// id comes from the clicked view, so a button and its frame select the same item; an id
		// that matches no case leaves selectedFrame as it was.
		switch(id){
			case R.id.button0:
			case R.id.frame0:
					rect = getRect(button0);
					button0.setTextColor(mContext.getResources().getColor(R.color.menu_home_selected_text));
					drawable = mContext.getResources().getDrawable(R.drawable.icon_side_home_selected);
					if(drawable!=null && rect!=null){
						drawable.setBounds(rect);
						button0.setCompoundDrawables(null, drawable, null, null);
					}
					selectedFrame = frame0;
				break;
			case R.id.button1:
			case R.id.frame1:
					rect = getRect(button1);
					button1.setTextColor(mContext.getResources().getColor(R.color.menu_theme_selected_text));
					drawable = mContext.getResources().getDrawable(R.drawable.icon_side_market_selected);
					if(drawable!=null && rect!=null){
						drawable.setBounds(rect);
						button1.setCompoundDrawables(null, drawable, null, null);
					}
					selectedFrame = frame1;
				break;
			case R.id.button2:
			case R.id.frame2:
					rect = getRect(button2);
					button2.setTextColor(mContext.getResources().getColor(R.color.menu_push_selected_text));
					drawable = mContext.getResources().getDrawable(R.drawable.icon_side_post_selected);
					if(drawable!=null && rect!=null){
						drawable.setBounds(rect);
						button2.setCompoundDrawables(null, drawable, null, null);
					}
					selectedFrame = frame2;
				break;
			case R.id.button3:
			case R.id.frame3:
				rect = getRect(button3);
				button3.setTextColor(mContext.getResources().getColor(R.color.menu_person_selected_text));
				drawable = mContext.getResources().getDrawable(R.drawable.icon_side_user_selected);
				if(drawable!=null && rect!=null){
					drawable.setBounds(rect);
					button3.setCompoundDrawables(null, drawable, null, null);
				}
				selectedFrame = frame3;
			break;
			case R.id.button4:
			case R.id.frame4:
				rect = getRect(button4);
				button4.setTextColor(mContext.getResources().getColor(R.color.menu_search_selected_text));
				drawable = mContext.getResources().getDrawable(R.drawable.icon_side_search_selected);
				if(drawable!=null && rect!=null){
					drawable.setBounds(rect);
					button4.setCompoundDrawables(null, drawable, null, null);
				}
				selectedFrame = frame4;
			break;
			case R.id.button5:
			case R.id.frame5:
				rect = getRect(button5);
				button5.setTextColor(mContext.getResources().getColor(R.color.menu_setting_selected_text));
				drawable = mContext.getResources().getDrawable(R.drawable.icon_side_setting_selected);
				if(drawable!=null && rect!=null){
					drawable.setBounds(rect);
					button5.setCompoundDrawables(null, drawable, null, null);
				}
				selectedFrame = frame5;
			break;
		}
		// Runs after selectedFrame is set, so the new choice keeps its normal background.
		setDarkStyle();
	}

	public void setOnMenuCLickListener(OnMenuCLickListener onMenuCLickListener) {
		this.onMenuCLickListener = onMenuCLickListener;
	}
	
	public interface OnMenuCLickListener{
		public void onClick(View view);
	}

	/**
	 * Moves the frames by calling layout on them directly; the Transformation passed in is left
	 * untouched.
	 */
	public class MenuAnimation extends Animation{
		private Rect f0 = new Rect();
		private Rect f1 = new Rect();
		private Rect f2 = new Rect();
		private Rect f3 = new Rect();
		private Rect f4 = new Rect();
		private Rect f5 = new Rect();

		/**
		 * Pixels each frame edge travels by the end of the animation.
		 */
		private int move = 10;
		/**
		 * Posted once the animation reaches its end; puts each frame back to the bounds saved in
		 * initialize and restores the first backgrounds, undoing setDarkStyle.
		 */
		private Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				revert(frame0,f0);
				revert(frame1,f1);
				revert(frame2,f2);
				revert(frame3,f3);
				revert(frame4,f4);
				revert(frame5,f5);
				setInitStyle();
			}
		};
		
		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			if(selectedFrame != null){
				// The chosen frame gets a positive factor and grows, and the rest get a negative
				// one and shrink.
				move(frame0,f0,selectedFrame.equals(frame0)?interpolatedTime:-interpolatedTime);
				move(frame1,f1,selectedFrame.equals(frame1)?interpolatedTime:-interpolatedTime);
				move(frame2,f2,selectedFrame.equals(frame2)?interpolatedTime:-interpolatedTime);
				move(frame3,f3,selectedFrame.equals(frame3)?interpolatedTime:-interpolatedTime);
				move(frame4,f4,selectedFrame.equals(frame4)?interpolatedTime:-interpolatedTime);
				move(frame5,f5,selectedFrame.equals(frame5)?interpolatedTime:-interpolatedTime);
			}
			// The 100 ms delay holds the final state briefly before everything snaps back.
			if(interpolatedTime >= 1){
				handler.sendEmptyMessageDelayed(0,100);
			}
		}
		
		private void revert(FrameLayout frame,Rect r){
			frame.layout(r.left, r.top, r.right, r.bottom);
		}
		
		private void move(FrameLayout frame, Rect r , float interpolatedTime){
			// Worked example at interpolatedTime 0.5: the offset is (int)(10 * 0.5) = 5, so a
			// frame at (0, 0, 100, 100) grows to (-5, -5, 105, 105), or shrinks to (5, 5, 95, 95)
			// when the factor is -0.5.
			int ml = r.left - (int)(move*interpolatedTime);
			int mt = r.top - (int)(move*interpolatedTime);
			int mr = r.right + (int)(move*interpolatedTime);
			int mb = r.bottom + (int)(move*interpolatedTime);
			frame.layout(ml, mt, mr, mb);
		}
		
		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight) {
			// Captures each frame's current bounds before the animation's first step; move offsets
			// from them, and revert returns to them.
			super.initialize(width, height, parentWidth, parentHeight);
			getLayout(frame0,f0);
			getLayout(frame1,f1);
			getLayout(frame2,f2);
			getLayout(frame3,f3);
			getLayout(frame4,f4);
			getLayout(frame5,f5);
		}
		
		private void getLayout(FrameLayout frame,Rect r){
			r.left = frame.getLeft();
			r.top = frame.getTop();
			r.right = frame.getRight();
			r.bottom = frame.getBottom();
		}
		
	}
	
}
