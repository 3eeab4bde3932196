/*
 * Pages a list of PhotoInfo entries in a ViewPager, inflating one view per position that holds an
 * image and a rotate button. The image file path comes from the photo id: an Integer id is looked
 * up in the PhotosStore id-to-path map, otherwise a non-empty new path is used, else the id's
 * string form. Each tap on rotate adds 90 degrees to both the view and the PhotoInfo, notifies the
 * optional listener, then rescales the image to fit the page. The shared currentPath field carries
 * a page's path into adjustImageScale.
 */
package com.taobao.fleamarket.activity.photo.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.photo.model.PhotoInfo;
import com.taobao.fleamarket.activity.photo.model.PhotosStore;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.ImageLoader;
import com.taobao.fleamarket.imageview.function.util.RotateUtils;
import com.taobao.fleamarket.util.DisplayUtil;
import com.taobao.fleamarket.util.BitmapUtil;
import com.taobao.fleamarket.util.LogUtil;

import java.util.List;

public class BrowseViewPagerAdapter extends PagerAdapter {
    private List<PhotoInfo> photos;

    private Context context;

    public BrowseViewPagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Notifying makes the pager recount pages; the list is kept by reference, so degree changes
     * from taps land in the caller's PhotoInfo objects.
     */
    public void setPhotos(List<PhotoInfo> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields zero pages, so instantiateItem is not reached before setPhotos.
        return photos == null ? 0 : photos.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final PhotoInfo photoInfo = photos.get(position);
        final View viewContainer = LayoutInflater.from(context).inflate(R.layout.browse_photo_imageview, null);
        View rotate = viewContainer.findViewById(R.id.rotate_button);
        RelativeLayout.LayoutParams rotateLayoutParams = (RelativeLayout.LayoutParams) rotate.getLayoutParams();
        // Inflating with a null root leaves layout params unset, so wrap-content params are
        // created to hold the 12dp bottom margin; they are attached to the button further down.
        if (rotateLayoutParams == null) {
            rotateLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        rotateLayoutParams.bottomMargin = DisplayUtil.dip2px(context, 12);

        final FishNetworkImageView imageView = (FishNetworkImageView) viewContainer.findViewById(R.id.browse_photo_image);
        if (photoInfo.getPhotoId() instanceof Integer) {
            currentPath = PhotosStore.getInstance().getIdPathMap().get(photoInfo.getPhotoId());
            ImageLoader.loadImage(imageView,"file://" + currentPath,200,200);
        } else {
            if (BitmapUtil.isNotEmpty(photoInfo.getNewPath())) {
                currentPath = photoInfo.getNewPath();
                ImageLoader.loadImage(imageView,"file://" + currentPath,200,200);
            } else {
                currentPath = String.valueOf(photoInfo.getPhotoId());
                ImageLoader.loadImage(imageView,"file://" + currentPath,200,200);
            }

        }

        // Shown rotation is the orientation read from the file plus the user's saved degree, e.g.
        // 90 read and 180 saved gives 270.
        int readPictureDegree = RotateUtils.readPictureDegree(currentPath);
        // currentPath is overwritten when neighbouring pages are instantiated, so this page's path
        // is captured here and restored on tap before adjustImageScale reads it.
        final String photoPath = currentPath;
        imageView.setRotation(readPictureDegree + photoInfo.getDegree());
        LogUtil.debug("photo.dev", "in BrowseViewPagerAdapter....65...setRotation...degree=" + photoInfo.getDegree() + ",id=" + photoInfo.getPhotoId());

        rotate.setLayoutParams(rotateLayoutParams);
        rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.rotate_button:
                    // The view's rotation includes the file orientation, while the PhotoInfo
                    // degree only counts taps, so both are advanced by 90 separately.
                    float rotation = imageView.getRotation();
                    rotation += 90;
                    photoInfo.setDegree(photoInfo.getDegree() + 90);
                    imageView.setRotation(rotation);
                    LogUtil.debug("photo.dev", "in BrowseViewPagerAdapter....75...setRotation...degree=" + rotation + ",id=" + photoInfo.getPhotoId());
                    if (null != rotateListener) {
                        rotateListener.onImageRotated(String.valueOf(photoInfo.getPhotoId()));
                    }
                    currentPath = photoPath;
                    adjustImageScale(imageView, viewContainer, rotation);

                    break;
                }
            }
        });

        container.addView(viewContainer);
        return viewContainer;
    }

    /**
     * Compares page height-to-width ratio with the image's, preferring the decoded file bounds
     * over the drawable's intrinsic size when the file reports a non-zero width.
     */
    private void adjustImageScale(ImageView imageView, View parentView, float rotation) {
        int pH = parentView.getHeight();
        int pW = parentView.getWidth();
        float pS = pH * 1.0f / pW;
        Drawable drawable = imageView.getDrawable();
        float iS = drawable.getIntrinsicHeight() * 1.0f / drawable.getIntrinsicWidth();
        float scale;
        if (!TextUtils.isEmpty(currentPath)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decoding reads the image size without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(currentPath, options);
            if (options.outWidth != 0) {
                iS = options.outHeight * 1.0f / options.outWidth;   //图片的高宽比
            }
        }
        // At multiples of 180 the image is upright and keeps scale 1. For a 1080x1920 page (ratio
        // 1.78), a taller image (ratio 2) turned 90 or 270 degrees scales by 1080/1920 = 0.5625,
        // while a wide image (ratio 0.75) scales by 1920/1080, about 1.78.
        if (pS < iS) {
            if (rotation % 180 == 0)
                scale = 1;
            else
                scale = pW * 1.0f / pH;
        } else {
            if (rotation % 180 == 0)
                scale = 1;
            else
                scale = pH * 1.0f / pW;
        }

        imageView.setScaleY(scale);
        imageView.setScaleX(scale);
        imageView.invalidate();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is keyed by the very view instantiateItem returned.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    private OnImageRotateListener rotateListener;
    /**
     * Overwritten by every instantiateItem call and by each rotate tap.
     */
    private String currentPath;

    public void setOnImageRotateListener(OnImageRotateListener rotateListener) {
        this.rotateListener = rotateListener;
    }

    /**
     * Called after each rotate tap with the photo id as a string.
     */
    public interface OnImageRotateListener {
        void onImageRotated(String photoId);
    }
}
