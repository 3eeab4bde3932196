/*
 * Pages through photos in a ViewPager, one inflated view per page. instantiateItem picks a file
 * path for the photo, loads it at 200 by 200, adds the view to the container and returns it as the
 * page key. isViewFromObject matches that key by identity, and destroyItem removes it. setPhotos
 * replaces the list and notifies the pager so getCount is read again.
 */
package com.taobao.fleamarket.activity.photo.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.photo.model.PhotoInfo;
import com.taobao.fleamarket.activity.photo.model.PhotosStore;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.util.StringUtil;

import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {

    private Context context;
    private List<PhotoInfo> photos;

    public PhotoPagerAdapter(Context context) {
        this.context = context;
    }

    public void setPhotos(List<PhotoInfo> photos) {
        this.photos = photos;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return photos == null ? 0 : photos.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent, so the container supplies its default layout params when the
        // view is added.
        View viewContainer = LayoutInflater.from(context).inflate(R.layout.browse_photo_imageview, null);
        FishNetworkImageView navPhotoImage = (FishNetworkImageView) viewContainer.findViewById(R.id.browse_photo_image);

        PhotoInfo photoInfo = photos.get(position);
        // An Integer id is resolved through the PhotosStore id to path map; otherwise a non-empty
        // new path is used, and failing that the id itself is used as the path.
        if(photoInfo.getPhotoId() instanceof Integer){
            com.taobao.fleamarket.imageview.ImageLoadHelper.loadImage(navPhotoImage, "file://"+(String) PhotosStore.getInstance().getIdPathMap().get(photoInfo.getPhotoId()), 200, 200);
        }else if(StringUtil.isNotEmpty(photoInfo.getNewPath())){
            com.taobao.fleamarket.imageview.ImageLoadHelper.loadImage(navPhotoImage, "file://"+photoInfo.getNewPath(), 200, 200);
        }else {
            com.taobao.fleamarket.imageview.ImageLoadHelper.loadImage(navPhotoImage, "file://"+photoInfo.getPhotoId(), 200, 200);
        }

        container.addView(viewContainer);

        return viewContainer;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    /**
     * Removes the same view that instantiateItem added and returned as the key object.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager)container).removeView((View)object);
    }
}
