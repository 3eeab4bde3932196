/*
 * Turns a map of album names to photo lists into rows, each with a name, a photo count and a cover
 * path, and shows them in a full-width popup list that drops down below an anchor view. The
 * constructor computes the popup size and every row up front. Each show call builds a new list
 * view, adapter and PopupWindow. A row tap reports that album's name to the PopItemClick listener
 * and closes the popup, but only if setPopItemClickListener was called first.
 */
package com.taobao.fleamarket.activity.photo.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.photo.model.PhotoInfo;
import com.taobao.fleamarket.activity.photo.model.PhotosStore;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.util.DisplayUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class MoreClickPopUp {
    private LayoutInflater layoutInflater;
    private int popupWidth;
    private int popupHeight;
    private final double ratio = 2.0/3.0;
    private Context context;
    private PopupWindow popupWindow;
    public interface PopItemClick {
        public void popItemClick(String bucketName);
    }
    
    /**
     * Row data built once in the constructor; firstPath is the file path of the album's cover
     * image.
     */
    private class AlbumInfo {
        private String firstPath;
        private String albumName;
        private int albumCount;
        
        public String getAlbumName() {
            return albumName;
        }
        public void setAlbumName(String bucketName) {
            this.albumName = bucketName;
        }
        public int getAlbumCount() {
            return albumCount;
        }
        public void setAlbumCount(int bucketNum) {
            this.albumCount = bucketNum;
        }
        public String getFirstPath() {
            return firstPath;
        }
        public void setFirstPath(String firstPath) {
            this.firstPath = firstPath;
        }
    }
    
    /**
     * One entry per map entry, in the map's iteration order; a row's list position indexes
     * straight into this list.
     */
    private ArrayList<AlbumInfo> albumInfos = new ArrayList<AlbumInfo>();
    private PhotosStore photosStore;
    private PopItemClick popItemClickListener;
    private AlbumAdapter albumAdapter;
    
    public MoreClickPopUp(Context context, PhotosStore mPhotosStore, Map<String, List<PhotoInfo>> albumAndPhoto) {
        this.context = context;
        this.photosStore = mPhotosStore;
        
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
        
        
        // 48dp is the fallback height, used when the theme does not resolve actionBarSize.
        int dimensionPixelSize = DisplayUtil.dpToPx(context, 48);
        TypedValue tv = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            dimensionPixelSize = TypedValue.complexToDimensionPixelSize(tv.data,
                    context.getResources().getDisplayMetrics());
        }
        
        popupWidth = dm.widthPixels ;
        int statusHeight = 0;
        // Looks up the platform status bar height by resource name; statusHeight stays 0 if that
        // resource is not found.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            statusHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        // The height left over after the action bar, the status bar and 80dp. Example: a 1920px
        // screen, with 80dp at 240px, a 168px action bar and a 72px status bar, gives 1920 - 240 -
        // 168 - 72 = 1440.
        popupHeight = (int) (DisplayUtil.getScreenHeight(context)  - DisplayUtil.dpToPx(context, 80 ) - dimensionPixelSize - statusHeight);
        
        Iterator<Entry<String, List<PhotoInfo>>> iterator = albumAndPhoto.entrySet().iterator();
        while (iterator.hasNext())
        {
          Entry<String, List<PhotoInfo>> entry = iterator.next();
          AlbumInfo albumInfo = new AlbumInfo();
          albumInfo.setAlbumName(entry.getKey());
          albumInfo.setAlbumCount(entry.getValue().size());
          // The cover is each album's first photo, so every list must hold at least one photo or
          // get(0) throws. A thumbnail path is used when its file exists; otherwise the full image
          // path from getIdPathMap is used.
          String path = photosStore.getThumbnailPaths().get(entry.getValue().get(0).getPhotoId());
          if (path != null && new File(path).exists()) {
              
          } else {
              path = photosStore.getIdPathMap().get(entry.getValue().get(0).getPhotoId());
          }
          albumInfo.setFirstPath(path);
          albumInfos.add(albumInfo);
        }
        
    }
    
    public void show(View v) {
        ViewGroup menuView = (ViewGroup) layoutInflater.inflate(R.layout.title_pop_list, null, true);
        ListView lv = (ListView)menuView.findViewById(R.id.pop_list);
        
        albumAdapter = new AlbumAdapter();
        lv.setAdapter(albumAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {

                performItemClick(position);
            }
            
        });
        
        // The final argument makes the popup focusable.
        popupWindow = new PopupWindow(menuView, popupWidth, popupHeight, true);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.setFocusable(true);
        // A background combined with outside-touchable lets a tap outside the popup dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(v);

        popupWindow.update();
    }
    
    /**
     * The tapped position indexes albumInfos directly. With no listener set, the tap does nothing
     * and the popup stays open.
     */
    private void performItemClick(int position) {
        if (null != popItemClickListener) {
            String bucketName = albumInfos.get(position).getAlbumName();
            popItemClickListener.popItemClick(bucketName);
            popupWindow.dismiss();
        }
    }
    
    private class AlbumAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return albumInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            if(convertView == null){
                convertView = layoutInflater.inflate(R.layout.pop_list_item, null, false);
            }
            FishNetworkImageView imageView = (FishNetworkImageView) convertView.findViewById(R.id.pop_item_image);
            TextView name = (TextView) convertView.findViewById(R.id.pop_item_cate);
            TextView total = (TextView) convertView.findViewById(R.id.pop_item_num);
            AlbumInfo albumInfo = albumInfos.get(position);
            name.setText(albumInfo.getAlbumName());
            total.setText("(" + albumInfo.getAlbumCount() + ")");
            imageView.setImageUrl("file://" + albumInfo.getFirstPath());
            
            return convertView;
        }

    }
    
    /**
     * Must be set before a row tap for the tap to report the album and close the popup.
     */
    public void setPopItemClickListener(PopItemClick popItemClick) {
        this.popItemClickListener = popItemClick;
    }
}
