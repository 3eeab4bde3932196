/*
 * Holds the photo grid's pictures and its optional video and voice cells, and maps grid positions
 * onto them: pictures come first, then the add cell while room remains, then video, then voice.
 * Adding a new local picture through addItem starts its upload through PostUploadPhoto.
 * getUploadState and getUploadFailedCount read progress back from each picture's picInfo. getView
 * reuses a convert view only when it is of the right class, builds new cells through newCell, and
 * hands each cell this adapter before binding its item.
 */
package com.taobao.fleamarket.gridview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.gridview.item.PictureItemView;
import com.taobao.fleamarket.gridview.item.VedioItemView;
import com.taobao.fleamarket.gridview.item.VoiceItemView;
import com.taobao.fleamarket.gridview.monitor.PictureListener;
import com.taobao.fleamarket.gridview.monitor.VideoListener;
import com.taobao.fleamarket.gridview.monitor.VoiceListener;
import com.taobao.fleamarket.post.publish.picture.PostUploadPhoto;
import com.taobao.fleamarket.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells of the photo grid: the pictures in order (the first is the main picture), then a
 * "+" cell while fewer than the maximum are chosen, then the video cell (once shown) and the
 * voice cell (once a recording is set).
 */
public class GridViewAdapter extends BaseAdapter {
    /** getUploadState: a picture is still uploading. */
    public static final int UPLOAD_STATE_UPLOADING = 1;
    /** getUploadState: every picture is uploaded. */
    public static final int UPLOAD_STATE_DONE = 2;
    /** getUploadState: some picture failed to upload. */
    public static final int UPLOAD_STATE_FAILED = 4;

    private static final int TYPE_PICTURE = 0;
    private static final int TYPE_ADD = 1;
    private static final int TYPE_VIDEO = 2;
    private static final int TYPE_VOICE = 3;

    protected final Activity mActivity;
    protected final List<GridViewItemBean> mItems = new ArrayList<GridViewItemBean>();
    private GridViewItemBean mVideoItem;
    private GridViewItemBean mVoiceItem;
    /**
     * Cap on pictures; both add methods stop at it, and the add cell disappears once it is
     * reached.
     */
    private int mMaxItemCount = 9;
    private PictureListener mPictureListener;
    private VideoListener mVideoListener;
    private VoiceListener mVoiceListener;

    public GridViewAdapter(Activity activity) {
        mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void setMaxItemCount(int maxItemCount) {
        mMaxItemCount = maxItemCount;
        notifyDataSetChanged();
    }

    public void setPictureListener(PictureListener listener) {
        mPictureListener = listener;
    }

    public void setVideoListener(VideoListener listener) {
        mVideoListener = listener;
    }

    public VideoListener getVideoListener() {
        return mVideoListener;
    }

    public void setVoiceListener(VoiceListener listener) {
        mVoiceListener = listener;
    }

    public VoiceListener getVoiceListener() {
        return mVoiceListener;
    }

    /** Adds a cell; a new local picture (state 0) starts uploading. */
    public void addItem(GridViewItemBean item) {
        // A null item, or one over the cap, is dropped without any signal to the caller.
        if (item != null && mItems.size() < mMaxItemCount) {
            mItems.add(item);
            if (item.picInfo != null && item.picInfo.getState() == PostUploadPhoto.STATE_NEW) {
                PostUploadPhoto.getInstance().doUpload(item.picInfo);
            }
            notifyDataSetChanged();
        }
    }

    public void addItems(List<GridViewItemBean> items) {
        if (items != null) {
            for (GridViewItemBean item : items) {
                // Items past the cap are skipped one by one; unlike addItem, no upload is started
                // here.
                if (mItems.size() < mMaxItemCount) {
                    mItems.add(item);
                }
            }
            notifyDataSetChanged();
        }
    }

    public void clearItems() {
        mItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Clearing first gives the new list the full cap.
     */
    public void clearAndAddItems(List<GridViewItemBean> items) {
        mItems.clear();
        addItems(items);
    }

    public void delItem(int index) {
        if (index >= 0 && index < mItems.size()) {
            mItems.remove(index);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns a copy, so changes to it leave the grid unchanged.
     */
    public List<GridViewItemBean> getAllItem() {
        return new ArrayList<GridViewItemBean>(mItems);
    }

    /** The pictures' remote urls, or their local paths while not yet uploaded. */
    public ArrayList<String> getAllImageUrl() {
        ArrayList<String> urls = new ArrayList<String>();
        for (GridViewItemBean item : mItems) {
            if (item.picInfo != null) {
                // Example: a picture with a remote url gives that url, and one whose url is empty
                // gives its local path instead.
                urls.add(StringUtil.isEmptyOrNullStr(item.picInfo.getPicUrl()) ? item.picInfo.getPicPath()
                        : item.picInfo.getPicUrl());
            }
        }
        return urls;
    }

    /** Shows the video cell, empty until a video is recorded. */
    public void showVedioIcon() {
        if (mVideoItem == null) {
            mVideoItem = new GridViewItemBean();
            notifyDataSetChanged();
        }
    }

    public void setVideoItem(String coverUrl, String itemId, String videoPath) {
        GridViewItemBean item = new GridViewItemBean();
        item.picInfo = new com.taobao.fleamarket.bean.PostPicInfo();
        item.picInfo.setPicUrl(coverUrl);
        item.itemId = itemId;
        item.videoPath = videoPath;
        mVideoItem = item;
        notifyDataSetChanged();
    }

    public void setVoiceItem(String voicePath, String voiceTime) {
        GridViewItemBean item = new GridViewItemBean();
        item.voicePath = voicePath;
        item.voiceTime = voiceTime;
        mVoiceItem = item;
        notifyDataSetChanged();
    }

    /**
     * A picture counts as uploaded once it has a remote url or its state is done; an item with no
     * picInfo always counts as uploaded.
     */
    private static boolean uploaded(GridViewItemBean item) {
        return item.picInfo == null || !StringUtil.isEmptyOrNullStr(item.picInfo.getPicUrl())
                || item.picInfo.getState() == PostUploadPhoto.STATE_DONE;
    }

    /**
     * Any other state of a picture that is not uploaded counts as failed in getUploadState and
     * getUploadFailedCount.
     */
    private static boolean uploading(GridViewItemBean item) {
        return !uploaded(item) && (item.picInfo.getState() == PostUploadPhoto.STATE_NEW || item.picInfo.getState() == PostUploadPhoto.STATE_UPLOADING);
    }

    /** UPLOAD_STATE_UPLOADING, UPLOAD_STATE_FAILED or UPLOAD_STATE_DONE, over all pictures. */
    public int getUploadState() {
        boolean failed = false;
        for (GridViewItemBean item : mItems) {
            // One uploading picture decides the result at once, even after a failed one; e.g. a
            // failed picture followed by an uploading one gives UPLOAD_STATE_UPLOADING.
            if (uploading(item)) {
                return UPLOAD_STATE_UPLOADING;
            }
            failed |= !uploaded(item);
        }
        // An empty grid reports UPLOAD_STATE_DONE.
        return failed ? UPLOAD_STATE_FAILED : UPLOAD_STATE_DONE;
    }

    public int getUploadFailedCount() {
        int count = 0;
        for (GridViewItemBean item : mItems) {
            if (!uploaded(item) && !uploading(item)) {
                count++;
            }
        }
        return count;
    }

    private boolean showAddCell() {
        return mItems.size() < mMaxItemCount;
    }

    @Override
    public int getCount() {
        // Example: 3 pictures with cap 9, video shown and no voice gives 3 + 1 + 1 + 0 = 5 cells.
        return mItems.size() + (showAddCell() ? 1 : 0) + (mVideoItem != null ? 1 : 0) + (mVoiceItem != null ? 1 : 0);
    }

    @Override
    public int getViewTypeCount() {
        // One kind per TYPE_ constant, so the grid recycles picture, add, video and voice cells
        // separately.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mItems.size()) {
            return TYPE_PICTURE;
        }
        position -= mItems.size();
        // The post-decrement steps past the add cell only when it is shown, so the checks below
        // see the offset after it. Example: 3 pictures, cap 9, video shown: position 4 becomes 1,
        // the add check fails and leaves 0, so it is the video cell.
        if (showAddCell() && position-- == 0) {
            return TYPE_ADD;
        }
        if (mVideoItem != null && position == 0) {
            return TYPE_VIDEO;
        }
        // Every remaining position maps to the voice cell.
        return TYPE_VOICE;
    }

    @Override
    public Object getItem(int position) {
        switch (getItemViewType(position)) {
            case TYPE_PICTURE:
                // Picture positions equal their index in mItems, so no offset is needed.
                return mItems.get(position);
            case TYPE_VIDEO:
                return mVideoItem;
            case TYPE_VOICE:
                return mVoiceItem;
            default:
                // The add cell has no item.
                return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == TYPE_ADD) {
            // Only an ImageView convert view is reused here; the other cells are SquareGridView
            // frames.
            ImageView add = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mActivity);
            add.setImageResource(R.drawable.add_icon);
            add.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPictureListener != null) {
                        // Passes the cap and the picture count as they are at the time of the tap.
                        mPictureListener.onClickAddPicture(mMaxItemCount, mItems.size());
                    }
                }
            });
            return add;
        }
        // The grid recycles by view type, so a reused SquareGridView is already of the class
        // newCell would build for this type.
        SquareGridView cell = convertView instanceof SquareGridView ? (SquareGridView) convertView : newCell(type);
        cell.setGridViewAdapter(this);
        // Reset before binding so state from the view's previous item does not carry over.
        cell.resetVew();
        GridViewItemBean item = (GridViewItemBean) getItem(position);
        if (type == TYPE_PICTURE) {
            // The index is refreshed on every bind, so after a reorder it follows the picture's
            // new place.
            item.index = position;
        }
        cell.initView(item);
        return cell;
    }

    private SquareGridView newCell(int type) {
        SquareGridView cell;
        int layout;
        if (type == TYPE_PICTURE) {
            cell = new PictureItemView(mActivity);
            layout = R.layout.gridview_picture_item;
        } else if (type == TYPE_VIDEO) {
            cell = new VedioItemView(mActivity);
            layout = R.layout.gridview_video_item;
        } else {
            cell = new VoiceItemView(mActivity);
            layout = R.layout.gridview_voice_item;
        }
        // Inflated without attaching and then added, so the inflated layout root is the view whose
        // children are injected.
        View content = LayoutInflater.from(mActivity).inflate(layout, cell, false);
        cell.addView(content);
        cell.inject(content);
        return cell;
    }
}
