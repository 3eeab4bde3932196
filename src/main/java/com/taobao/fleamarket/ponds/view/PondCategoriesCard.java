/*
 * Builds a vertical card that lays pond categories out as a grid of image tiles, two per row,
 * where each tile opens its category's link; an optional entry at the bottom opens a "more ponds"
 * URL. initView inflates the wrapper layout, binds the annotated views and computes one tile width
 * from the screen width. fillData then removes the rows added by any earlier call and builds them
 * again. Generated rows and the more entry are tagged with Boolean true, and that tag is how
 * fillData tells them apart from the views that came from the layout.
 */
package com.taobao.fleamarket.ponds.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.jump.JumpUtil;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.function.nav.NavigationHelper;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.ponds.model.PondCategory;
import com.taobao.fleamarket.util.DisplayUtil;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

import java.util.List;

/**
 * 热门鱼塘的大卡片，内部有两个图片和标题（ImageView）
 *
 */
public class PondCategoriesCard extends LinearLayout {

    @XView(R.id.card_title)
    private TextView mTitle;


    @XView(R.id.wrapper_root)
    private LinearLayout mWrapperRoot;

    /**
     * Tile width in pixels, used both for the row layout params and for the image size so the two
     * stay in step.
     */
    private int singleCategoryWidth;

    public PondCategoriesCard(Context context) {
        super(context);
        initView(context);
    }

    public PondCategoriesCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PondCategoriesCard(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * 初始化鱼塘分类的card卡片
     */
    private void initView(Context context) {

        setOrientation(LinearLayout.VERTICAL);

        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot true puts the wrapper's views directly inside this LinearLayout, and this
        // has to happen before injection can find card_title and wrapper_root.
        inflater.inflate(R.layout.discover_pond_card_wrapper, this, true);

        XUtil.inject(this, this);

        // Example: on a 1080 px wide screen at 3 px per dp, 12dp is 36 px, so (1080 - 108) / 2
        // gives 486 px per tile. The tile height used later is then 486 * 200 / 339 = 286 px with
        // integer division.
        singleCategoryWidth = (DisplayUtil.getScreenWidth(context) - DisplayUtil.dip2px(context, 12) * 3) / 2 ;//两个区域加三个12dp的间距
        //图片宽高比 339:200

        mWrapperRoot.setPadding(0, 0, 0, mWrapperRoot.getPaddingBottom() + DisplayUtil.dip2px(context, 16));
    }


    /**
     * 填充card的数据
     */
    public void fillData(List<PondCategory> pondCategories, boolean hasMore, String jumpUrl) {

        // Walks backwards so that removing a child does not shift the indexes still to be visited.
        // Only Boolean-tagged views are dropped, so repeated calls do not pile up rows.
        for (int i = mWrapperRoot.getChildCount() - 1; i >= 0; i--) {
            View childView = mWrapperRoot.getChildAt(i);
            if (childView != null) {
                if (childView.getTag() != null && childView.getTag() instanceof Boolean) {
                    mWrapperRoot.removeView(childView);
                }
            }
        }

        // With a null or empty list the old rows are already gone, and the title keeps whatever
        // text it had.
        if (pondCategories == null || pondCategories.size() == 0) {
            return;
        }
        mTitle.setText(StringUtil.toDisplayText((CharSequence) "发现更多有趣的鱼塘"));

        int index = 0;
        LinearLayout lineWrapper = null;
        for (final PondCategory pondCategory : pondCategories) {

            // A new horizontal row starts at every even index, so tiles 0 and 1 share the first
            // row and tiles 2 and 3 the second; an odd count leaves one tile in the last row.
            // lineWrapper is never null when used below because index 0 is even.
            if (index % 2 == 0) {
                lineWrapper = createLineWrapper(index != 0);
                mWrapperRoot.addView(lineWrapper);
            }

            LayoutParams params = new LayoutParams(singleCategoryWidth, singleCategoryWidth * 200 / 339) ;
            // Every tile gets a 12dp right margin, which together with the row's 12dp left margin
            // makes up the three gaps subtracted when the width was computed.
            params.rightMargin = DisplayUtil.dip2px(getContext(), 12) ;
            lineWrapper.addView(createSingleCategory(pondCategory, index), params);

            index ++ ;
        }

        // The more entry sets the wrapper's bottom padding to zero, replacing the extra padding
        // from initView, and adds its own 16dp top padding instead.
        if (hasMore) {
            mWrapperRoot.setPadding(0, 0, 0, 0);

            View v = createMorePondsEntry(jumpUrl) ;
            v.setPadding(0, DisplayUtil.dip2px(getContext(), 16), 0, 0);
            mWrapperRoot.addView(v);
        }

    }

    private View createMorePondsEntry(String jumpUrl) {
        final String url = jumpUrl.startsWith("http") ? jumpUrl : ("http://" + jumpUrl);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.more_ponds_entry, null) ;

        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ArchiveTracker.trackClick(getContext(), "MoreCategoriesCard");
                NavigationHelper.openUrl(getContext(), url);
            }
        });

        // The tag marks this entry for removal on the next fillData call.
        contentView.setTag(true);
        return contentView;
    }

    /**
     * needMarginTop is false only for the first row, so each later row sits 12dp below the one
     * before it.
     */
    private LinearLayout createLineWrapper(boolean needMarginTop) {
        LinearLayout lineWrapper = new LinearLayout(getContext());
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) ;
        if (needMarginTop) {
            params.topMargin = DisplayUtil.dip2px(getContext(), 12);
        }
        params.leftMargin  = DisplayUtil.dip2px(getContext(), 12);
        lineWrapper.setLayoutParams(params);
        lineWrapper.setOrientation(LinearLayout.HORIZONTAL);
        lineWrapper.setTag(true);
        return lineWrapper ;
    }

    private View createSingleCategory(final PondCategory pondCategory, final int index) {
        View singleCategoryView = LayoutInflater.from(getContext()).inflate(R.layout.pond_category_item, null, false) ;
        FishNetworkImageView pic = (FishNetworkImageView)singleCategoryView.findViewById(R.id.category_pic);
        // Gives the image the same width and 339:200 height as the tile params in fillData.
        pic.getLayoutParams().width = singleCategoryWidth;
        pic.getLayoutParams().height = singleCategoryWidth * 200 / 339;
        pic.setImageUrl(pondCategory.banner);
        singleCategoryView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tile whose category has no link does nothing when clicked and is not tracked.
                if (pondCategory == null || pondCategory.link == null) {
                    return;
                }
                // The tracking name uses a 1-based position; for example, the third tile reports
                // 3.
                ArchiveTracker.trackClick(getContext(), "FishPoolPit" + (index + 1));
                JumpUtil.jumpTo(getContext(), pondCategory.link);
            }
        });


        return singleCategoryView ;
    }


}
