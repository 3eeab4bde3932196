/*
 * Draws a full-size state overlay for a page, showing loading, empty, error or page-specific
 * content, or hiding itself once the page has content. Each public setter stops or starts the icon
 * animation, picks which of icon, text and tip are visible, sets the background and makes the view
 * visible; setPageCorrect instead hides it. A tap anywhere on the view calls the ActionExecutor,
 * but only while the error state is shown, since only setPageError turns the refresh flag on.
 * After setPageCorrect has run once, setPageOnceError no longer shows the error state.
 */
package com.taobao.fleamarket.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.pagestate.CommonPageStateContext;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.x.XView;

public class CommonPageStateView extends LinearLayout implements View.OnClickListener {

    public static interface ActionExecutor {
        public void onActionRefresh();
    }

    /**
     * Receives the refresh request; while it is null a tap does nothing.
     */
    protected ActionExecutor mActionExecutor;

    @XView(R.id.content_view)
    protected RelativeLayout mContentView;
    @XView(R.id.state_icon)
    protected ImageView mStateIcon;
    @XView(R.id.state_text)
    protected TextView mStateText;
    @XView(R.id.state_tip)
    protected TextView mStateTip;

    /**
     * True only from setPageError until the next state change; gates onClick.
     */
    private boolean touchRefresh = false;
    /**
     * Set by setPageCorrect and never cleared here, so it stays true for the life of the view.
     */
    private boolean onceCorrect = false;

    public CommonPageStateView(Context context) {
        super(context);
        initView(context);
    }

    public CommonPageStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommonPageStateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void setActionExecutor(ActionExecutor actionExecutor) {
        mActionExecutor = actionExecutor;
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.common_state_view, this);

        // Fields are looked up by id in the layout just inflated into this view.
        mContentView = (RelativeLayout) findViewById(R.id.content_view);
        mStateIcon = (ImageView) findViewById(R.id.state_icon);
        mStateText = (TextView) findViewById(R.id.state_text);
        mStateTip = (TextView) findViewById(R.id.state_tip);

        // The whole view is the tap target for refresh, not only the icon or text.
        setOnClickListener(this);
    }
    
    public void setStateOffsetFromTop(int offset){
        // Pins the state content to the top, centred across, and pushes it down by offset pixels
        // of top padding.
        mContentView.setVerticalGravity(Gravity.TOP);
        mContentView.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
        mContentView.setPadding(0, offset, 0, 0);
    }

    public void setPageLoading() {
        setPageLoading("");
    }

    public void setPageLoading(String loadingTip) {
        // A null or blank tip becomes an empty string, so the text line shows nothing while
        // loading.
        mStateText.setText(StringUtil.defaultIfBlank(loadingTip, ""));

        startLoading();
        disableRefreshAction();

        mStateIcon.setVisibility(View.VISIBLE);
        mStateText.setVisibility(View.VISIBLE);
        mStateTip.setVisibility(View.GONE);
        setBackgroundResource(R.color.page_state_bg);

        setVisibility(View.VISIBLE);
    }

    /** The empty state with its own icon in place of the default one. */
    public void setPageEmpty(int iconRes, String emptyTip) {
        // The base empty state runs first and sets the default icon, so the custom icon must be
        // applied after it.
        setPageEmpty(emptyTip);
        mStateIcon.setImageResource(iconRes);
    }

    public void setPageEmpty() {
        String defaultEmptyTip = getResources().getString(R.string.common_empty_tip);
        setPageEmpty(defaultEmptyTip);
    }

    public void setPageEmpty(String emptyTip) {
        // stopLoading acts on the drawable currently shown, so it runs before setImageResource
        // replaces the loading animation.
        stopLoading();

        mStateIcon.setImageResource(R.drawable.page_empty);
        String s = emptyTip;
        // An empty tip falls back to the default empty text.
        if(StringUtil.isEmpty(emptyTip)){
        	s = getResources().getString(R.string.common_empty_tip);
        }
        mStateText.setText(s);

        disableRefreshAction();

        mStateIcon.setVisibility(View.VISIBLE);
        mStateText.setVisibility(View.VISIBLE);
        mStateTip.setVisibility(View.GONE);
        setBackgroundResource(R.color.page_state_bg);

        setVisibility(View.VISIBLE);
    }

    /** The look of an empty state: the icon that it shows. */
    public enum PageStateStyle {
        BS3_C(R.drawable.page_empty);

        final int icon;

        PageStateStyle(int icon) {
            this.icon = icon;
        }
    }

    /**
     * The empty state with an action: actionTip shows in the tip line, and a tap on it runs action.
     */
    public void setPageEmpty(String emptyTip, String actionTip, View.OnClickListener action) {
        // The base empty state hides the tip, so it is made visible again after its text and click
        // action are set; this tip listener is separate from the view-wide refresh tap, which
        // stays off here.
        setPageEmpty(emptyTip);
        mStateTip.setText(actionTip);
        mStateTip.setOnClickListener(action);
        mStateTip.setVisibility(View.VISIBLE);
    }

    /** As above, with a second line under the empty text. */
    public void setPageEmpty(String emptyTip, String subTip, String actionTip, View.OnClickListener action) {
        // A non-empty subTip goes on a new line, e.g. "No items" and "Try later" become "No
        // items\nTry later"; an empty one leaves emptyTip unchanged.
        setPageEmpty(StringUtil.isEmpty(subTip) ? emptyTip : emptyTip + "\n" + subTip, actionTip, action);
    }

    public void setPageEmpty(PageStateStyle style, String emptyTip, String actionTip, View.OnClickListener action) {
        setPageEmpty(emptyTip, actionTip, action);
        // The icon is set last so it overrides the default empty icon.
        mStateIcon.setImageResource(style.icon);
    }

    /**
     * A page's own state: icon, text and tip are shown, then the page's hooks set each of them.
     */
    public void personalTailor(CommonPageStateContext stateContext) {
        // No icon image is set here; after the animation stops, the page's hooks below decide what
        // the icon, text, tip and content view show.
        stopLoading();
        disableRefreshAction();

        mStateIcon.setVisibility(View.VISIBLE);
        mStateText.setVisibility(View.VISIBLE);
        mStateTip.setVisibility(View.VISIBLE);
        setBackgroundResource(R.color.page_state_bg);
        stateContext.transformStateIcon(mStateIcon);
        stateContext.transformStateText(mStateText);
        stateContext.transformStateTip(mStateTip);
        stateContext.transformContentView(mContentView);

        setVisibility(View.VISIBLE);
    }

    public void setPageError() {
        String defaultErrorTip = getResources().getString(R.string.common_error_tip);
        setPageError(defaultErrorTip);
    }

    public void setPageError(String errorTip) {
        stopLoading();

        mStateIcon.setImageResource(R.drawable.page_error);
        // A null or blank errorTip falls back to the default error text.
        String tip = StringUtil.defaultIfBlank(errorTip,
                getResources().getString(R.string.common_error_tip));
        mStateText.setText(tip);

        // The only state that turns tap-to-refresh on.
        enableRefreshAction();

        mStateIcon.setVisibility(View.VISIBLE);
        mStateText.setVisibility(View.VISIBLE);
        mStateTip.setVisibility(View.GONE);
        setBackgroundResource(R.color.page_state_bg);

        setVisibility(View.VISIBLE);
    }
    public void setPageOnceError() {
    	// Skipped once the page has been shown correctly at least once, so a later failure keeps
    	// this view hidden.
    	if(!onceCorrect)
    		setPageError();
    }

    public void setPageCorrect() {
        stopLoading();
        disableRefreshAction();

        mStateIcon.setVisibility(View.GONE);
        mStateText.setVisibility(View.GONE);
        mStateTip.setVisibility(View.GONE);
        // The background is reset before hiding, and the view records that content has been shown.
        setBackgroundResource(R.color.white);

        setVisibility(View.GONE);
        onceCorrect=true;
    }

    protected void enableRefreshAction() {
        touchRefresh = true;
    }

    protected void disableRefreshAction() {
        touchRefresh = false;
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
        // Both an executor and the error state are required.
        if (mActionExecutor != null && touchRefresh) {
            mActionExecutor.onActionRefresh();
        }
    }

    protected void startLoading() {
        mStateIcon.setImageResource(R.drawable.page_loading);
        
        Drawable drawable = mStateIcon.getDrawable();
        // Only an AnimationDrawable loading icon is animated; any other drawable is shown still.
        if(drawable != null && (drawable instanceof AnimationDrawable)){
            ((AnimationDrawable)drawable).start();
        }
    }

    protected void stopLoading() {
        Drawable drawable = mStateIcon.getDrawable();
        // Stops the current icon's animation if it has one; a still image is left alone.
        if(drawable != null && (drawable instanceof AnimationDrawable)){
            ((AnimationDrawable)drawable).stop();
        }
    }

}
