/*
 * Shows one comment with its pictures on a detail page: an embedded ItemDetailCommentView renders
 * the text, and this view adds a picture grid and a bottom block. setData hands the whole bean to
 * the embedded view first and then calls fillImageView, which chooses the grid's columns and size
 * from the picture count. Taps on the view itself go to the embedded view's onClick, and long
 * presses open comment operations when the host is a SubjectDetailActivity.
 */
package com.taobao.fleamarket.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.detail.bean.Comment;
import com.taobao.fleamarket.detail.bean.ItemDetailBean;
import com.taobao.fleamarket.detail.bean.ItemImageBean;
import com.taobao.fleamarket.detail.helper.ActivityChecker;
import com.taobao.fleamarket.detail.subject.activity.SubjectDetailActivity;
import com.taobao.fleamarket.gridview.NoScrollGridView;
import com.taobao.fleamarket.util.DisplayUtil;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

import java.util.List;

public class ItemDetailCommentImageView extends BaseItemView implements View.OnClickListener, View.OnLongClickListener {

    public Comment mComment;
    @XView(R.id.bottom_images_block)
    private View bottomImagesBlock;
    @XView(R.id.itemDetailComv)
    private ItemDetailCommentView itemDetailComv;
    @XView(R.id.grid_view)
    private NoScrollGridView gridView;
    /**
     * A new adapter is created on every fillImageView call rather than reused.
     */
    private GridCommentImageViewAdapter gridImageViewAdapter;

    public ItemDetailCommentImageView(Context context) {
        super(context);
        init();
    }

    public ItemDetailCommentImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ItemDetailCommentImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        layoutInflater.inflate(R.layout.detail_item_type_comment_images, this);
        // Runs after inflation so that the @XView ids can be looked up in the inflated layout.
        XUtil.inject(this, this);

    }

    public void fillImageView() {
        if (null == mComment) {
            return;
        }
        if (null == mComment) {
            return;
        }
        final List<ItemImageBean> list = mComment.getItemImageList();
        // The instanceof test also rejects a null commentPics, because instanceof is false for
        // null.
        if (mComment.commentPics instanceof List && null != list) {
            ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
            gridImageViewAdapter = new GridCommentImageViewAdapter(getContext());
            gridView.setAdapter(gridImageViewAdapter);
            if (mComment.commentPics.size() == 4) {
                // With four pictures the grid is a 2x2 block two-thirds of the space left after
                // 80dp, e.g. a 1080px screen at density 3 gives (1080-240)*2/3 = 560px.
                long w = DisplayUtil.getScreenWidth(getContext()) - DisplayUtil.dip2px(getContext(), 80.0F);
                layoutParams.width = (int) (w*2L/3L);
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                gridView.setNumColumns(2);
            } else if(mComment.commentPics.size() == 1) {
                // A single picture gets a one-column grid sized to its own aspect ratio; counts
                // other than 1 and 4 use three full-width columns.
                setGridViewLayoutParams(layoutParams);
                gridView.setNumColumns(1);
            }else {
                gridView.setNumColumns(3);
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            gridImageViewAdapter.setData(list);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (list != null && list.size() > position) {
                        // The browser opens at the picture's own position field, not at the grid
                        // index, and is given every picture URL of the comment.
                        ActivityChecker.showImageBrowser(getContext(), list.get(position).position, mComment.getPicsUrlList(), 0);
                    }
                }
            });
            gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    if (getContext() instanceof SubjectDetailActivity) {
                        ((SubjectDetailActivity) getContext()).showCommentOperations(mComment);
                    }
                    // Returning false reports the long press as not consumed.
                    return false;
                }
            });
        }

        try {
            // The block is shown only under the last shown comment when no recommendation follows,
            // e.g. index 4 of currTotalShowCount 5.
            if (mComment.index.intValue() == mComment.currTotalShowCount - 1 && !mComment.hasRecommend) {
                bottomImagesBlock.setVisibility(VISIBLE);
                itemDetailComv.bottomBlockGone();
            } else {
                bottomImagesBlock.setVisibility(GONE);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        this.setOnClickListener(this);
        this.setOnLongClickListener(this);

    }

    public void setGridViewLayoutParams(ViewGroup.LayoutParams layoutParams) {
        // Fits the first picture inside a 140dp square, keeping its aspect ratio and never
        // enlarging it; commentPics must hold at least one entry.
        int gridLayoutSize = DisplayUtil.dip2px(getContext(), 140.0F);
        int w = 0;
        int h = 0;
        float realWidth = mComment.commentPics.get(0).getWidth();
        float realHeight = mComment.commentPics.get(0).getHight();

        // At density 3 the square is 420px: a 1200x800 picture becomes 420x280, while 300x200
        // keeps its size because both sides already fit.
        if (realWidth >= realHeight && realWidth >= gridLayoutSize) {
            w = gridLayoutSize;
            h = (int) (gridLayoutSize * realHeight / realWidth);
        } else if (realWidth >= realHeight && realWidth < gridLayoutSize) {
            w = (int) realWidth;
            h = (int) realHeight;
        } else if (realWidth < realHeight && realHeight >= gridLayoutSize) {
            w = (int) (gridLayoutSize * realWidth / realHeight);
            h = gridLayoutSize;
        } else if (realWidth < realHeight && realHeight < gridLayoutSize) {
            w = (int) realWidth;
            h = (int) realHeight;
        }
        layoutParams.width = w;
        layoutParams.height = h;

    }

    @Override
    public void setData(ItemDetailBean itemDetailBean) {
        // Only a Comment bean replaces mComment; the embedded view still receives every bean.
        if (itemDetailBean != null && itemDetailBean.itemBean instanceof Comment) {
            mComment = (Comment) itemDetailBean.itemBean;
        }
        itemDetailComv.setData(itemDetailBean);
        fillImageView();
    }


    @Override
    public void onClick(View arg0) {
        if (itemDetailComv != null) {
            // Forwards this view's click to the embedded comment view, passing this view as the
            // clicked one.
            itemDetailComv.onClick(arg0);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (getContext() instanceof SubjectDetailActivity) {
            ((SubjectDetailActivity) getContext()).showCommentOperations(mComment);
        }
        // Returning true consumes the long press, unlike the grid's item long-click listener.
        return true;
    }

}
