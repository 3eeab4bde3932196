/*
 * Shows a state panel (loading, empty or error) inside a list card. setData only stores the bean;
 * fillView does nothing until both the annotation-bound state view and the bean exist. fillView
 * then sets the panel's height to at least the bean's height, stretches it using the card
 * context's ListView, and switches the panel by the bean's state code. In the error state a click
 * on the panel is forwarded to the bean's listener with this view as the argument.
 */
package com.taobao.fleamarket.card.view.card998;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.model.IViewGroup;
import com.taobao.fleamarket.ui.CommonPageStateView;
import com.taobao.fleamarket.util.DisplayUtil;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XView;

@XContentView(R.layout.card_998_main)
public class LoadingView extends IViewGroup<LoadingBean> {

    private LoadingBean data;
    @XView(R.id.state_view)
    private CommonPageStateView commonPageStateView;

    public LoadingView(Context context) {
        super(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setData(LoadingBean data){
        this.data = data;
    }

    @Override
    public void fillView() {
        if (commonPageStateView != null && data != null) {
            //让页面面板填满列表最后可见项以下的屏幕空间
            int height = data.height;
            // Without a card context or list, the bean's height is used as is.
            if(getCardContext() != null && getCardContext().listView != null){
                ListView listView = getCardContext().listView;
                int postion = listView.getLastVisiblePosition();
                // getLastVisiblePosition is an adapter position, while getChildAt takes an index
                // among the attached children, so the value is capped at the last child index.
                postion = Math.min(postion, listView.getChildCount() - 1);
                View lastView = listView.getChildAt(postion);
                int h ;
                if(lastView != null){
                    int lastViewPosition = lastView.getBottom();
                    // A bottom at or above the list's top counts as zero, so h becomes the full
                    // screen height.
                    lastViewPosition = lastViewPosition <= 0 ? 0 :lastViewPosition;
                    // Example: a screen of 1920 and a last row bottom of 1500 give h = 420; a bean
                    // height of 300 becomes 420, while a bean height of 600 stays 600.
                    h = DisplayUtil.getScreenHeight(getContext()) - lastViewPosition;
                }else {
                    // With no attached child to measure from, the panel may span the whole screen
                    // height.
                    h = DisplayUtil.getScreenHeight(getContext());
                }
                if(h > height){
                    height = h;
                }
            }

            // A height of zero or less leaves the panel's existing layout params untouched.
            if (height > 0) {
                ViewGroup.LayoutParams p = commonPageStateView.getLayoutParams();
                // New params start at full width; the next line sets the height in both branches.
                if(p == null){
                    p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                }
                p.height = height;
                commonPageStateView.setLayoutParams(p);
            }
            // A state code other than 1, 2 or 3 leaves the panel in whatever state it already had.
            if(data.state == 1){
                commonPageStateView.setPageLoading();
            }else if(data.state == 2){
                commonPageStateView.setPageEmpty();
            }else if(data.state == 3){
                commonPageStateView.setPageError();
                // Each error-state fillView installs a new listener. The listener reads the data
                // field at click time, so it uses the bean that is current then.
                commonPageStateView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(data.onClickListener != null){
                            data.onClickListener.onClick(LoadingView.this);
                        }
                    }
                });
            }
        }



    }
}
