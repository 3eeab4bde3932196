/*
 * Builds a top bar by inflating a shared layout into itself, showing a title, a back button, a
 * sliding-menu button and a right button according to mode. Mode, title, right button text and
 * thin title come from constructor arguments or styled attributes, and every constructor sets
 * these fields before calling init. The context must be an Activity, because init looks up the
 * sliding menu in it and back clicks call onBackPressed. All three buttons route their clicks
 * through onClick.
 */
package com.taobao.fleamarket.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.util.StringUtil;

public class TopNaviBar extends RelativeLayout implements View.OnClickListener{

	/**
	 * 0 普通
	 * 1 只有向左按钮
	 * 2 有向右按钮
	 * 3 只有标题
	 * 4 右按钮
	 * 5 右按钮和向左按钮
	 * 6 只有标题
	 */
	private int mode = 0;
	/**
	 * This default title stays when the constructor or attributes give none.
	 */
	private String title = "集市";
	public static final int DETAIL = 0;
	public static final int LEFT_CENTER = 1;
	public static final int CENTER_RIGHT = 2;
	public static final int CENTER = 3;
	public static final int CENTER_RIGHT_BUTTON = 4;
	public static final int LEFT_CENTER_RIGHT_BUTTON = 5;
	public static final int DESCRIPTION = 6;
	private OnNaviBarListener onNaviBarListener;
	private ImageView topBarBack;
	private ImageView topBarSlidingmenu;
	private View rightButton;
	private String rightButtonName;
	private TextView titleName;
	private RelativeLayout mRelativeLayout;
	private SlidingMenu slidingMenu;
	private LayoutInflater mInflater;
    private Context mContext;
    private boolean isthin = false;
	public TopNaviBar(Context context) {
		super(context);
		mInflater = LayoutInflater.from(context);
        mContext = context;
		init();
	}
	public TopNaviBar(Context context,int mode,String title){
		super(context);
		mInflater = LayoutInflater.from(context);
        mContext = context;
		this.mode = mode;
		this.title = title;
		init();
	}
	public TopNaviBar(Context context, AttributeSet attrs) {
		super(context, attrs);
        mInflater = LayoutInflater.from(context);
        mContext = context;
        // Styled attributes are read by index: 0 mode, 1 thin title, 2 title, 3 right button text.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TopNaviBar);
		mode = a.getInt(0, 0);
		rightButtonName = a.getString(3);
		String title = a.getString(2);
		isthin = a.getBoolean(1, false);
		this.title = title==null?this.title:title;
        a.recycle();
        init();
	}
	
	public void init(){
		// This view may be absent, leaving slidingMenu null.
		slidingMenu = ((SlidingMenu) ((Activity)mContext).findViewById(R.id.sliding_menu));
		mRelativeLayout = (RelativeLayout) mInflater.inflate(R.layout.top_bar_common, this);
		titleName = (TextView)mRelativeLayout.findViewById(R.id.title_name);
		titleName.setText(title);
		// Unless isthin is set, the title is drawn fake-bold.
		if(!isthin) titleName.getPaint().setFakeBoldText(true);
		topBarBack = (ImageView)mRelativeLayout.findViewById(R.id.top_bar_back);
		topBarSlidingmenu = (ImageView)mRelativeLayout.findViewById(R.id.top_bar_slidingmenu);
		// The menu button shows when no sliding menu exists or the menu allows moving, though the
		// mode switch below may still hide it.
		if(slidingMenu == null ||slidingMenu.isEnableMove()){
			topBarSlidingmenu.setVisibility(View.VISIBLE);
		}else{
			topBarSlidingmenu.setVisibility(View.GONE);
		}
		rightButton = mRelativeLayout.findViewById(R.id.button);
		// Text is only replaced when a non-blank name was given, otherwise the layout's text
		// remains.
		if(!StringUtil.isBlank(rightButtonName))
			((TextView)rightButton.findViewById(R.id.tv_button)).setText(rightButtonName);
		topBarSlidingmenu.setOnClickListener(this);
		topBarBack.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		// Only CENTER_RIGHT_BUTTON and LEFT_CENTER_RIGHT_BUTTON make the right button visible;
		// other modes keep its layout visibility. CENTER and DESCRIPTION hide the same two
		// buttons.
		switch (mode) {
			case LEFT_CENTER:
				topBarSlidingmenu.setVisibility(View.GONE);
				break;
			case CENTER_RIGHT:
				topBarBack.setVisibility(View.GONE);
				break;
			case CENTER:
				topBarBack.setVisibility(View.GONE);
				topBarSlidingmenu.setVisibility(View.GONE);
				break;
			case CENTER_RIGHT_BUTTON:
				topBarBack.setVisibility(View.GONE);
				topBarSlidingmenu.setVisibility(View.GONE);
				rightButton.setVisibility(View.VISIBLE);
				break;
			case LEFT_CENTER_RIGHT_BUTTON:
				topBarSlidingmenu.setVisibility(View.GONE);
				rightButton.setVisibility(View.VISIBLE);
				break;
			case DESCRIPTION:
				topBarBack.setVisibility(View.GONE);
				topBarSlidingmenu.setVisibility(View.GONE);
				break;
			case DETAIL:
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		// Buttons are told apart by view id, and clicks are dropped when the sliding menu or
		// listener is null.
		switch (v.getId()) {
			case R.id.top_bar_back:
				((Activity) v.getContext()).onBackPressed();
				break;
			case R.id.top_bar_slidingmenu:
				if(slidingMenu != null){
					slidingMenu.showRightView();
				}
				break;
			case R.id.button:
				if(onNaviBarListener != null){
					onNaviBarListener.onRightButtonClick(v);
				}
				break;
			default:
				break;
		}
	}
	public void showLeft(boolean isShow){
		topBarBack.setVisibility(isShow?View.VISIBLE:View.GONE);
	}
	public void setTitleName(String titleName){
		// The null check lets the title be set before init has found the title view.
		if(this.titleName != null){
			this.titleName.setText(titleName);
		}
	} 
	public interface OnNaviBarListener{
		void onRightButtonClick(View v);
	}
	public void setOnNaviBarListener(OnNaviBarListener onNaviBarListener){
		this.onNaviBarListener = onNaviBarListener;
	}
	/**
	 * This assumes init has already found the right button.
	 */
	public void setRightButtonText(CharSequence text){
		((TextView)rightButton.findViewById(R.id.tv_button)).setText(text);
	}
	public void showRightButton(boolean isShow) {
		if(rightButton != null)
			rightButton.setVisibility(isShow?View.VISIBLE:View.GONE);
	}
	
}
