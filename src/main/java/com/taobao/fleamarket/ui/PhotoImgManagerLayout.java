/*
 * A floating panel showing one picture large, with set-main, delete and close buttons.
 * PhotoImgLayout fills it through setView for a local file or setPicUrl for a URL, and each button
 * tap is passed on with the stored id to OnImageCLickListener. The owning layout then removes the
 * panel.
 */
package com.taobao.fleamarket.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.util.ImageUtil;

public class PhotoImgManagerLayout extends LinearLayout implements
		View.OnClickListener {

	private OnImageCLickListener onImageCLickListener;
	/**
	 * Index of the shown picture in the owning layout; it is stored by setView and reported back
	 * on each button tap.
	 */
	private Integer mId;
	private String mImgPath;
	private Context mContext;
	private ImageView imageView;
	private Button mainButton;
	/**
	 * Set by setPicUrl only for the duration of its setView call, so later setView calls on the
	 * same instance treat the path as a local file.
	 */
	private boolean isUrl = false;

	public PhotoImgManagerLayout(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public PhotoImgManagerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.photo_manager, this);
		imageView = (ImageView) findViewById(R.id.image_view);
		findViewById(R.id.close_me).setOnClickListener(this);
		mainButton = (Button) findViewById(R.id.set_main);
		mainButton.setOnClickListener(this);
		findViewById(R.id.del_img).setOnClickListener(this);
	}
	
	public void setPicUrl(boolean isShowMain, Integer id, String picUrl){
		this.isUrl = true;
		setView( isShowMain, id, picUrl);
		this.isUrl = false;
	}

	/**
	 * Stores the id and path, then shows the image. The set-main button is visible only when
	 * isShowMain is true.
	 */
	public void setView(boolean isShowMain, Integer id, String imgPath) {
		mId = id;
		mImgPath = imgPath;
		if (isUrl) {
			ImageUtil.loadImage(imgPath, imageView);
		} else {
			showImg();
		}
		if (isShowMain) {
			mainButton.setVisibility(View.VISIBLE);
		} else {
			mainButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Decodes the file at half its width and height.
	 */
	private void showImg() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 2;
		options.inJustDecodeBounds = false;
		Bitmap cameraBitmap = BitmapFactory.decodeFile(mImgPath, options);
		imageView.setImageBitmap(cameraBitmap);
	}

	@Override
	public void onClick(View v) {
		// Taps do nothing until a listener is set.
		if (onImageCLickListener != null) {
			switch (v.getId()) {
			case R.id.set_main:
				onImageCLickListener.setMain(mId);
				break;
			case R.id.del_img:
				onImageCLickListener.onDel(mId);
				break;
			case R.id.close_me:
				onImageCLickListener.onClose();
				break;
			default:
				break;
			}
		}
	}

	public void setOnImageCLickListener(
			OnImageCLickListener onImageCLickListener) {
		this.onImageCLickListener = onImageCLickListener;
	}

	/**
	 * Ids are the indexes the panel was given, so the receiver maps them straight back to its own
	 * list.
	 */
	public interface OnImageCLickListener {
		public void setMain(int id);

		public void onDel(int id);

		public void onClose();
	}

}
