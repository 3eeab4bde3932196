/*
 * A row of tab views built from MainNavigateTab's TabParam list, each child view tagged with a
 * ViewHolder carrying its index, settings and icon and title views. A click goes through
 * setCurrSelectedIndex: tapping the highlighted tab calls onAgainChanged, and any other tab asks
 * MainNavigateTab to switch pages, passing this view's SetItemCallBack. The highlight changes only
 * when that callback reports success. currSelectedViewHolder records the highlighted tab and stays
 * null until the first success.
 */
package com.taobao.fleamarket.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.imageview.FishReplaceableImage;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.util.StringUtil;

public class MainNavigateTabIndicator extends LinearLayout implements View.OnClickListener{
    private static final CharSequence EMPTY_TITLE = "";
    private MainNavigateTab mainNavigateTab;
    private ViewHolder currSelectedViewHolder;
    /**
     * One callback instance serves every tab switch, and it reads the indicator's state at the
     * moment it is called.
     */
    private SetItemCallBack setItemCallBack = new SetItemCallBack();
    private OnTabReselectedListener mTabReselectedListener;


    public MainNavigateTabIndicator(Context context) {
        this(context, null);
    }

    public MainNavigateTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainNavigateTab getMainNavigateTab() {
        return mainNavigateTab;
    }

    /**
     * Stored as each tab view's tag, so the click and highlight code can get the tab's index and
     * settings from the view alone.
     */
    private static class ViewHolder {
        public MainNavigateTab.TabParam pageParam;
        public int index;
        public FishReplaceableImage tabIcon;
        public FishTextView tabTitle;
    }

    @Override
    public void onClick(View v) {
        // Views without a ViewHolder tag, or whose holder has no settings, are ignored.
        Object viewHolderObj = v.getTag();
        if (null != viewHolderObj && viewHolderObj instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder)viewHolderObj;
            if (null != viewHolder.pageParam) {
                setCurrSelectedIndex(viewHolder.index);
                // Tracking failures are swallowed so they cannot disturb the tab switch, which has
                // already been requested.
                try {
                    TBSUtil.ctrlClicked(getContext(), "onClickMenuTab:" + viewHolder.index);
                } catch (Exception e) { }
            }
        }
    }

    /**
     * A null holder, which comes from an index with no tab view, is ignored.
     */
    private void setCurrSelectedIndex(ViewHolder viewHolder) {
        if (null != viewHolder && null != mainNavigateTab) {
            mainNavigateTab.setCurrentViewPage(viewHolder.index, this.setItemCallBack);
        }
    }

    public class SetItemCallBack {
        //设定成功后回调
        public void setItemSuccess(int index){
            // Runs after each successful page switch, not only on repeated taps: it moves the
            // highlight to the given indicator index and then passes that index to the listener.
            setCurrentItem(index);
            if (mTabReselectedListener != null) {
                mTabReselectedListener.onTabReselected(index);
            }
        }
        //设定失败回调
        public void setItemFailed(){
            // Reapplies the icons of the tab that was highlighted before the attempt, so the row
            // shows the old selection again.
            if (null != currSelectedViewHolder) {
                setCurrentItem(currSelectedViewHolder.index);
            }
        }
    }

    /**
     * Until a first success sets currSelectedViewHolder, every index takes the switch path.
     * Example: with tab 0 highlighted, index 0 calls onAgainChanged, while index 3 finds the
     * fourth view's holder and requests page 2.
     */
    public void setCurrSelectedIndex(int index) {
        if (null != currSelectedViewHolder && currSelectedViewHolder.index == index) {
            if (null != mainNavigateTab) {
                mainNavigateTab.onAgainChanged();
            }
        } else {
            final ViewHolder viewHolder = getTabViewHolder(index);
            setCurrSelectedIndex(viewHolder);
        }
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        mTabReselectedListener = listener;
    }

    public interface OnTabReselectedListener{
        void onTabReselected(int tabIndex);
    }

    /**
     * A null or empty tab list is ignored and the previous tabs are kept. Otherwise all child
     * views are replaced, one per TabParam in list order, and no tab is highlighted.
     */
    public void setNavigateTab(MainNavigateTab navigateTab) {
        if (null != navigateTab && null != navigateTab.getTabParams()
                && navigateTab.getTabParams().size() > 0) {
            this.mainNavigateTab = navigateTab;
            removeAllViews();
            for (int i=0, size=mainNavigateTab.getTabParams().size(); i<size; i++) {
                MainNavigateTab.TabParam pageParam = mainNavigateTab.getTabParams().get(i);
                addTab(i, pageParam);
            }
        }
    }

    private void addTab(int pageIndex, MainNavigateTab.TabParam pageParam) {
        // The default layout is used unless the tab supplies its own layout id above zero.
        int layoutResId = R.layout.comui_tab_view;
        if (pageParam.tabViewResId > 0) {
            layoutResId = pageParam.tabViewResId;
        }
        // The layout is expected to contain a FishReplaceableImage with id tab_icon and a
        // FishTextView with id tab_title.
        final View contentView = LayoutInflater.from(getContext()).inflate(layoutResId, null);
        contentView.setFocusable(true);
        final ViewHolder viewHolder = new ViewHolder();
        viewHolder.index = pageIndex;
        viewHolder.pageParam = pageParam;
        viewHolder.tabIcon = (FishReplaceableImage)contentView.findViewById(R.id.tab_icon);
        viewHolder.tabTitle = (FishTextView)contentView.findViewById(R.id.tab_title);
        if (pageParam.iconResId > 0) {
            viewHolder.tabIcon.setImage(pageParam.iconResId);
        }
        // An empty or missing title hides the title view.
        if (StringUtil.isEmptyOrNullStr(pageParam.title)) {
            viewHolder.tabTitle.setVisibility(View.GONE);
        } else {
            viewHolder.tabTitle.setVisibility(VISIBLE);
            viewHolder.tabTitle.setText(pageParam.title);
        }
        if (pageParam.backgroundColor > 0) {
            contentView.setBackgroundResource(pageParam.backgroundColor);
        }
        contentView.setTag(viewHolder);
        contentView.setOnClickListener(this);
        // Weight 1 on every tab splits the row evenly among them.
        addView(contentView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f));
    }

    /**
     * The highlighted index is passed back in, so this lands in the repeated tap branch and calls
     * onAgainChanged on the shown page. Before the first highlight it does nothing.
     */
    public void reLoad() {
        if (null != currSelectedViewHolder) {
            setCurrSelectedIndex(currSelectedViewHolder.index);
        }
    }

    /**
     * Returns null for an index at or beyond the child count.
     */
    public View getTabView(int index) {
        View view = null;
        try {
            if (getChildCount() > index) {
                view = getChildAt(index);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * A missing view throws inside the try and is caught, so an out of range index yields null
     * instead of an exception.
     */
    private ViewHolder getTabViewHolder(int index) {
        ViewHolder viewHolder = null;
        try {
            View view = getTabView(index);

            Object viewHolderObj = view.getTag();
            if (null != viewHolderObj && viewHolderObj instanceof ViewHolder) {
                viewHolder = (ViewHolder) viewHolderObj;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return viewHolder;
    }

    /**
     * Walks every tab view: the one with the matching index gets its selected icon and becomes
     * currSelectedViewHolder, and all others get their normal icon. Views lacking settings or an
     * icon view are skipped.
     */
    private void setCurrentItem(int index) {
        int itemCount = getChildCount();
        for(int i = 0; i<itemCount; i++) {
            final View view = getChildAt(i);
            final Object viewHolderObj = view.getTag();
            if (null != viewHolderObj && viewHolderObj instanceof ViewHolder) {
                ViewHolder viewHolder = (ViewHolder)viewHolderObj;
                if (null != viewHolder.pageParam && null != viewHolder.tabIcon) {
                    boolean isSelected = (viewHolder.index == index);
                    if (isSelected) {
                        // The selected tab is recorded even without a selected icon; only one
                        // with such an icon changes its image.
                        currSelectedViewHolder = viewHolder;
                        if (viewHolder.pageParam.iconSelectedResId > 0) {
                            viewHolder.tabIcon.setImage(viewHolder.pageParam.iconSelectedResId);
                        }
                    } else {
                        if (viewHolder.pageParam.iconResId > 0) {
                            viewHolder.tabIcon.setImage(viewHolder.pageParam.iconResId);
                        }
                    }
                }
            }
        }
    }
}
