/*
 * Stacks three children in a FrameLayout in the order they are added, so later ones draw on top:
 * the picture filling the slot, a horizontal progress bar along its bottom, and the mark in the
 * top-left corner. The bar and the mark start hidden and show only when the calls that drive them
 * ask.
 */
package com.taobao.fleamarket.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * One picture slot of the post form: the picture, an upload progress bar over it while it
 * uploads, and a "main picture" mark.
 */
public class PostPicVIew extends FrameLayout {
    private final ImageView mImageView;
    private final ProgressBar mProgressBar;
    private final TextView mMainMark;

    public PostPicVIew(Context context) {
        this(context, null);
    }

    public PostPicVIew(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The horizontal style attribute makes this a bar with max and progress, not a spinner.
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setVisibility(View.GONE);
        addView(mProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mMainMark = new TextView(context);
        mMainMark.setText("主图");
        mMainMark.setTextColor(Color.WHITE);
        mMainMark.setBackgroundColor(0x99000000);
        mMainMark.setVisibility(View.GONE);
        addView(mMainMark, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
    }

    /**
     * Hands out the inner ImageView itself, so callers can load into it or style it directly.
     */
    public ImageView getImageView() {
        return mImageView;
    }

    public void setImageBitmap(Bitmap bitmap) {
        mImageView.setImageBitmap(bitmap);
    }

    public void setMainPic(boolean isMain) {
        mMainMark.setVisibility(isMain ? View.VISIBLE : View.GONE);
    }

    /** Shows how much of max has been uploaded. */
    public void setPicProgressbar(int max, int current) {
        // Each call makes the bar visible again, so it reappears for a new upload after
        // completeUpload hid it; max 100 and current 40 show it two-fifths full.
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setMax(max);
        mProgressBar.setProgress(current);
    }

    public void completeUpload() {
        mProgressBar.setVisibility(View.GONE);
    }
}
