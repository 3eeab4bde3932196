/*
 * Feeds the category strip from its own copy of the category list. The category whose id matches
 * the selected id is drawn on a gray background with its selected icon; all others are drawn on
 * white. getItem returns null, so callers read a cell's category through the ViewHolder stored as
 * the view's tag. setData and setCategory both refresh the strip, and each bind shows or hides the
 * cell's new-faces marker by asking ChatManager.
 */
package com.taobao.fleamarket.chatwindow;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.chatwindow.bean.FaceCategory;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情类别条适配器
 */
public class WindowCategoryAdapter extends BaseAdapter{

    /**
     * Copy filled by setData; the caller's list is not kept.
     */
    private List<FaceCategory> list = new ArrayList<FaceCategory>();
    private String category;

    public WindowCategoryAdapter() {
        // "-2" is selected until setCategory picks another id.
        category = "-2";
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null; a cell's category is read from its ViewHolder tag instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FaceCategory faceCategory = list.get(position);
        ViewHolder viewHolder ;
        // A recycled view without a ViewHolder tag is inflated anew instead of being reused.
        if(convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof ViewHolder)){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.comui_exp_category,null);
            viewHolder = new ViewHolder();
            convertView.setTag(viewHolder);

            viewHolder.icon = (FishNetworkImageView)convertView.findViewById(R.id.category_icon);
            viewHolder.background = (RelativeLayout) convertView.findViewById(R.id.category_bg);
            viewHolder.newIndicator = convertView.findViewById(R.id.has_new_things);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // Binding runs on every call, so recycled cells pick up the current selection and marker
        // state.
        viewHolder.bind(faceCategory);

        return convertView;
    }

    /**
     * 设置数据源
     * @param data
     */
    public void setData(List<FaceCategory> data) {
        // A null list is ignored and the strip keeps its old data.
        if(data != null){
            list.clear();
            list.addAll(data);
            //刷新数据
            notifyDataSetChanged();
        }
    }

    /**
     * 设置选项
     * @param newCategory
     */
    public void setCategory(String newCategory){
        // A null id is ignored and the old selection stays.
        if(newCategory != null){
            category = newCategory;
            //刷新数据
            notifyDataSetChanged();
        }
    }

    /**
     * Inner, non-static class, so bind reads the adapter's current selected id.
     */
    public class ViewHolder{
        FaceCategory faceCategory;
        FishNetworkImageView icon;
        RelativeLayout background;
        View newIndicator;

        public void bind(FaceCategory faceCategory) {
            if(faceCategory == null){
                return;
            }
            this.faceCategory = faceCategory;

            // Local drawables win only when both ids are positive; otherwise the cell falls back
            // to images loaded from URLs.
            if(faceCategory.resId > 0 && faceCategory.resIded > 0){
                if(StringUtil.isEqual(category, faceCategory.categoryId)){
                    background.setBackgroundResource(R.color.gray);
                    icon.setImage(faceCategory.resIded);
                }else{
                    background.setBackgroundResource(R.color.white);
                    icon.setImage(faceCategory.resId);
                }
            }else if(!StringUtil.isEmpty(faceCategory.imgUrl)){
                // Only imgUrl is checked; a selected cell loads imgSelectedUrl.
                if(StringUtil.isEqual(category, faceCategory.categoryId)){
                    background.setBackgroundResource(R.color.gray);
                    icon.setImageUrl(faceCategory.imgSelectedUrl, ImageSize.ORIG_JPS);
                }else{
                    background.setBackgroundResource(R.color.white);
                    icon.setImageUrl(faceCategory.imgUrl, ImageSize.ORIG_JPS);
                }
            }
            // Asked again on every bind, so a refresh of the strip updates the marker.
            if (ChatManager.getInstance().hasNewFaces(faceCategory.categoryId)) {
                newIndicator.setVisibility(View.VISIBLE);
            } else {
                newIndicator.setVisibility(View.GONE);
            }
        }

        public FaceCategory getFaceCategory() {
            return faceCategory;
        }
    }
}
