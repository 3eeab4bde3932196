/*
 * Adapts a list of TypedObject entries to RecyclerView rows inflated from one item layout. Each
 * row's holder binds only AnchorInfoVideoModel entries. It loads the cover through the host app's
 * image strategy, formats the date and view count, and forwards a tap on the row to the click
 * listener with that video. The data, the anchor and the listener are set from outside after
 * construction.
 */
package com.taobao.taolive.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.taolive.TaoLiveContext;
import com.taobao.taolive.business.common.AccountInfoEx;
import com.taobao.taolive.business.common.TypedObject;
import com.taobao.taolive.thirdparty.IImageStrategy;
import com.taobao.taolive.ui.AnchorHistoryListFragment;
import com.taobao.taolive.ui.component.BaseViewHolder;
import com.taobao.taolive.ui.model.AnchorInfoVideoModel;
import com.taobao.taolive.utils.CountFormatter;
import com.taobao.uikit.feature.view.TImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * An anchor's videos, one row each: cover, title, date and how many watched; a tap hands the video
 * to the item click listener.
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoItemHolder> {

    private Activity mActivity;
    /**
     * May stay null; getItemCount then reports 0, so onBindViewHolder is never reached without
     * data.
     */
    private List<TypedObject> mData;
    private AccountInfoEx mAccountInfo;
    private AnchorHistoryListFragment.OnItemClickListener mListener;

    public VideoListAdapter(Activity activity) {
        mActivity = activity;
    }

    public void setData(List<TypedObject> data) {
        // The list is kept by reference, not copied, so later changes to it show on the next bind.
        mData = data;
    }

    /** The anchor whose videos these are. */
    public void setAccountInfo(AccountInfoEx accountInfo) {
        mAccountInfo = accountInfo;
    }

    public void setOnItemClickListener(AnchorHistoryListFragment.OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public VideoItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.taolive_video_list_item, parent, false);
        // Every row uses the same layout; the activity goes on to the holder's base class.
        return new VideoItemHolder(view, mActivity);
    }

    @Override
    public void onBindViewHolder(VideoItemHolder holder, int position) {
        holder.bindData(mData.get(position));
    }

    class VideoItemHolder extends BaseViewHolder {
        private TImageView mCover;
        private TextView mTitle;
        private TextView mTime;
        private TextView mCount;

        VideoItemHolder(View root, Activity activity) {
            super(root, activity);
            mCover = (TImageView) root.findViewById(R.id.taolive_video_item_cover);
            mTitle = (TextView) root.findViewById(R.id.taolive_video_item_title);
            mTime = (TextView) root.findViewById(R.id.taolive_video_item_time);
            mCount = (TextView) root.findViewById(R.id.taolive_video_item_count);
        }

        @Override
        public void bindData(TypedObject obj) {
            // Entries of any other type leave the row's views as they were.
            if (!(obj instanceof AnchorInfoVideoModel)) {
                return;
            }
            final AnchorInfoVideoModel video = (AnchorInfoVideoModel) obj;
            IImageStrategy imageStrategy = TaoLiveContext.getInstance().getImageStrategy();
            // Without an image strategy the cover is not loaded.
            if (imageStrategy != null) {
                imageStrategy.loadImage(mCover, video.coverImg);
            }
            mTitle.setText(video.title);
            // createTime is read as milliseconds since the epoch; 0 or less shows an empty date
            // rather than the epoch itself.
            mTime.setText(video.createTime > 0
                    ? new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(video.createTime)) : "");
            // The view count goes through CountFormatter before it fills the string resource.
            mCount.setText(itemView.getResources().getString(R.string.taolive_video_item_count,
                    CountFormatter.format(video.viewCount)));
            // The listener is set on every bind, so a recycled row reports the video it now shows,
            // not the one it was first bound to; with no listener a tap does nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onVideoItemClick(video);
                    }
                }
            });
        }

        /**
         * Nothing is paused or resumed here; the cover load is left to the image strategy.
         */
        @Override
        public void resumeBmpLoading() {
        }

        @Override
        public void pauseBmpLoading() {
        }
    }
}
