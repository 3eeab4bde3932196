/*
 * A ListView with no row dividers whose rows come from a CustomImageAdapter built in every
 * constructor; the public methods pass data, removals and listeners on to that adapter and refresh
 * it where the rows change. The hosting Context must implement TakePhotoCallBack, because the
 * adapter receives it through a cast while the view is being constructed.
 */
package com.taobao.fleamarket.activity.photo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.taobao.fleamarket.activity.photo.adapter.CustomImageAdapter;
import com.taobao.fleamarket.activity.photo.model.OnActionListener;
import com.taobao.fleamarket.activity.photo.model.PhotoInfo;

import java.util.List;

public class CameraAndPhotosListView extends ListView{	
    
    /**
     * Created in initAdapter during construction, so it is never null when the public methods run.
     */
    private CustomImageAdapter mCustomImageAdapter;
    public CameraAndPhotosListView(Context context) {
        super(context);
        initView(context);
        initAdapter(context);
    }

    public CameraAndPhotosListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initAdapter(context);
    }

    public CameraAndPhotosListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
        initAdapter(context);
    }
    
    private void initView(Context context){
    	setDivider(null);
		setDividerHeight(0);
    }
    
    /**
     * The cast throws ClassCastException at construction if the context does not implement
     * TakePhotoCallBack.
     */
    private void initAdapter(Context context){
    	mCustomImageAdapter = new CustomImageAdapter(context);
    	setAdapter(mCustomImageAdapter);
    	mCustomImageAdapter.setTakePhotoCallBack((TakePhotoCallBack)context);
    }
    
    /**
     * The data is replaced first and the adapter notified afterwards, so the rows redraw with the
     * new list.
     */
    public void setData(List<PhotoInfo> photoinfo){
    	mCustomImageAdapter.setData(photoinfo);
    	mCustomImageAdapter.notifyDataSetChanged();
    }
    
    public void onRemoveImage(PhotoInfo photoInfo){
    	mCustomImageAdapter.onRemoveImage(photoInfo);
    	mCustomImageAdapter.notifyDataSetChanged();
    }
    
    public void setOnActionListener(OnActionListener onPhotoClicked){
    	mCustomImageAdapter.setOnActionListener(onPhotoClicked);
    }
    
    public void setOnBrowseDetailListener(OnBrowseDetailListener browseDetailListener) {
        mCustomImageAdapter.setOnBrowseDetailListener(browseDetailListener);
    }
    
    /**
     * Implemented by the hosting context and handed to the adapter in initAdapter.
     */
    public interface TakePhotoCallBack{
    	public void onTakePhoto();
    }
    
    public interface OnBrowseDetailListener {
        public void onBrowseDetailListener(PhotoInfo photoInfo);
    }

	
    public void setPhotosStore(){
    	mCustomImageAdapter.setPhotosStore();
    }
    
    /**
     * Lets callers refresh the rows without holding a reference to the adapter.
     */
    public void notifyDataSetChanged(){
        mCustomImageAdapter.notifyDataSetChanged();;
    }

}
