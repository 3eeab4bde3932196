/*
 * Scrollable tab strip with a sliding indicator, built from a list of PondTopicInfo. initTab makes
 * one text tab per non-null entry and tags each tab with its child index; it must run before
 * setCurrentTab, or there is no tab to select. A tap or setCurrentTab moves the indicator, scrolls
 * the strip toward the tab, notifies the listener, and then pushes the selection to the mirror
 * hosts. Hosts linked through addMirrorImage are linked both ways: the selected tab and every
 * horizontal scroll are copied to each linked host.
 */
package com.taobao.fleamarket.activity.ponds.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.bean.PondTopicInfo;
import com.taobao.fleamarket.ui.tabview.OnTabStateChangedListener;

import java.util.ArrayList;
import java.util.List;

public class PondTabHost extends FrameLayout implements
		View.OnClickListener, CustomHorizontalScrollView.OnScrollChangedListener {
    private CustomHorizontalScrollView mHorizontalScrollView;
	private ImageView mIndicator;
	private LinearLayout mTabs;
    
    /**
     * -1 means nothing is selected. initTab resets it, so the first selection after a rebuild
     * counts as a change rather than a reselect.
     */
    private int mCurrentTabId = -1;
    private OnTabStateChangedListener mTabStateListener;
    /**
     * Index of the tab whose topic is marked as default. initTab doesn't reset it, so with no
     * marked topic it keeps its earlier value.
     */
    private int defaultTopicTab = 0;

    /**
     * Other hosts that follow this one's selection and scrolling; addMirrorImage creates the list
     * on first use.
     */
    private List<PondTabHost> mMirrorImages;

	public PondTabHost(Context context) {
		super(context);
        initView(context);
	}

	public PondTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
        initView(context);
	}

	public PondTabHost(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        initView(context);
	}

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.pond_tab_host, this);
        mHorizontalScrollView = (CustomHorizontalScrollView)findViewById(R.id.horizontal_scrollview);
        mTabs = (LinearLayout)findViewById(R.id.tabs);
        mIndicator = (ImageView)findViewById(R.id.tab_indicator);
        mHorizontalScrollView.setScrollChangedListener(this);
    }

	public int getCurrentTabId() {
		return mCurrentTabId;
	}

	public void setCurrentTabId(int currentTabId) {
		this.mCurrentTabId = currentTabId;
	}

	public int getDefaultTopicTab() {
		return defaultTopicTab;
	}

	public void setDefaultTopicTab(int defaultTopicTab) {
		this.defaultTopicTab = defaultTopicTab;
	}
	
	public void initTab(List<PondTopicInfo> tabInfos) {
		if (tabInfos != null) {
			mTabs.removeAllViews();
			mCurrentTabId = -1;
			int index = 0;
			LayoutInflater inflater = LayoutInflater.from(getContext());
			for (PondTopicInfo tabInfo : tabInfos) {
				if (tabInfo != null) {
					// index counts only non-null entries, so it matches the tab's child position.
					// For example, [A, null, B marked default] gives defaultTopicTab 1.
					if (tabInfo.defaultTopic != null && tabInfo.defaultTopic == true) {
						defaultTopicTab = index;
					}
					TextView tab = (TextView)inflater.inflate(R.layout.tab_item, null);
					tab.setText(tabInfo.topicName);
					mTabs.addView(tab, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
					// The tag is the new tab's child index; onClick reads it back and passes it to
					// setCurrentTab.
					int id = mTabs.getChildCount();
					tab.setTag(Integer.valueOf(id-1));
					tab.setOnClickListener(this);
					index++;
				}
			}
		}
	}

    /**
     * Order matters here: notifyTabChanged stores the new mCurrentTabId, and each mirror reads
     * that value through getCurrentTabId during updateMirrors. The selection must therefore be
     * recorded before the mirrors are updated.
     */
    public void setCurrentTab(int position) {
        if (position < mTabs.getChildCount()) {
            switchToTab(position);
            notifyTabChanged(position);
            updateMirrors();
        }
    }

    private void switchToTab(int position) {
        View destinationTab = getCurrentTab(position);
        if (destinationTab != null) {
            switchToTab(position, destinationTab);
        }
    }

    private void switchToTab(int position, View destinationTab) {
        // The target x and width come from the tab's laid-out left edge and width, so the result
        // depends on the tabs having been measured and laid out.
        int destination = destinationTab.getLeft();
        int width = destinationTab.getWidth();
        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(mIndicator, "x", mIndicator.getX(), destination);
        ValueAnimator widthAnimator = ValueAnimator.ofInt(mIndicator.getWidth(), width);
        // Each frame writes the animated width into the indicator's layout params and reapplies
        // them, since the width is held there.
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int width = (Integer)animation.getAnimatedValue();
                ViewGroup.LayoutParams params = mIndicator.getLayoutParams();
                params.width = width;
                mIndicator.setLayoutParams(params);
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(xAnimator).with(widthAnimator);
        animatorSet.setDuration(200);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.start();
        // The scroll starts at the same moment as the indicator animation, not after it ends.
        scrollToTab(position);
    }

	public void setTabStateListener(OnTabStateChangedListener tabStateListener) {
		this.mTabStateListener = tabStateListener;
	}

    public void addMirrorImage(PondTabHost tabHost) {
        if (mMirrorImages == null) {
            mMirrorImages = new ArrayList<PondTabHost>();
        }
        // The contains check ends the two-way linking: A adds B, B adds A back, and B's call into
        // A finds A already holds B and stops.
        if (!mMirrorImages.contains(tabHost)) {
            mMirrorImages.add(tabHost);
            tabHost.addMirrorImage(this);
        }
    }

	@Override
	public void onClick(View v) {
        if (v != null) {
            Object tag = v.getTag();
            if (tag != null && tag instanceof Integer) {
                setCurrentTab((Integer)tag);
            }
        }
	}

    @Override
    public void onHorizontalScrollChanged(int l, int t, int oldl, int oldt) {
        updateMirrors(l, t);
    }

    private void notifyTabChanged(int position) {
        if (mTabStateListener != null) {
            // Selecting the current tab again only reports onTabReselected. Otherwise the old id,
            // which is -1 on the first selection, is unselected before the new one is selected.
            if (mCurrentTabId == position) {
                mTabStateListener.onTabReselected(position);
            } else {
                mTabStateListener.onTabUnselected(mCurrentTabId);
                mTabStateListener.onTabSelected(position);
            }
        }
        mCurrentTabId = position;
    }

    private void updateMirrors() {
        if (mMirrorImages != null && mMirrorImages.size() > 0) {
            for (PondTabHost tabHost : mMirrorImages) {
                if (tabHost != null) {
                    tabHost.updateState(this);
                }
            }
        }
    }

    private void updateMirrors(int l, int t) {
        if (mMirrorImages != null && mMirrorImages.size() > 0) {
            for (PondTabHost tabHost : mMirrorImages) {
                if (tabHost != null) {
                    tabHost.updateScrollState(l, t);
                }
            }
        }
    }

    /**
     * Copies the source's current id and animates toward the source's own tab view at that
     * position, using its left edge and width. It does not notify this host's listener or mirrors,
     * so the update goes no further.
     */
    private void updateState(PondTabHost tabHost) {
        if (tabHost != null) {
            int position = tabHost.getCurrentTabId();
            setCurrentTabId(position);
            View destinationTab = tabHost.getCurrentTab(position);
            if (destinationTab != null) {
                switchToTab(position, destinationTab);
            }
        }
    }

    private void updateScrollState(int l, int t) {
        mHorizontalScrollView.smoothScrollTo(l, t);
    }

    public View getCurrentTab(int position) {
        // Returns null for an index at or past the end, which makes the switchToTab callers skip
        // the animation.
        if (position >= mTabs.getChildCount()) {
            return null;
        }
        return mTabs.getChildAt(position);
    }

    private void scrollToTab(int position) {
        // Scrolls only when the tabs are at least as wide as the visible area. The target puts the
        // tab's left edge at mid-view, limited to 0 through tabsWidth - viewWidth. For example,
        // with a view of 400 and tabs of 1000: a left edge of 300 gives 100; a left edge of 100
        // gives -100, limited to 0; a left edge of 900 gives 700, and since 400 + 700 > 1000 it
        // becomes 600.
        if (mTabs.getWidth() >= mHorizontalScrollView.getWidth()) {
            View destinationTab =  mTabs.getChildAt(position);
            if (destinationTab != null) {
                int destinationTabLeft = destinationTab.getLeft();
                int scrollX = destinationTabLeft - mHorizontalScrollView.getWidth()/2;
                if (scrollX < 0) {
                    scrollX = 0;
                }
                if (mHorizontalScrollView.getWidth()+scrollX > mTabs.getWidth()) {
                    scrollX = mTabs.getWidth()-mHorizontalScrollView.getWidth();
                }
                mHorizontalScrollView.smoothScrollTo(scrollX, 0);
            }
        }
    }
}
