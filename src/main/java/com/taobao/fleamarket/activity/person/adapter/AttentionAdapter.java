/*
 * Backs a list view of followed users, binding each user's avatar, nickname, signature and gender
 * icon into a recycled row. Rows come from one backing list that the constructors create or adopt
 * and that addItemTop and addItemLast change; both call notifyDataSetChanged so the list redraws.
 * getView inflates a row only when no recycled view is given, and attaches a single click listener
 * that finds the row's current position through the view holder tag and opens that user's profile
 * page.
 */
package com.taobao.fleamarket.activity.person.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.datamanage.IAttentionService;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.imageview.FishAvatarImageView;
import com.taobao.fleamarket.ui.widget.FishImageView;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.user.person.userinfo.UserInfoActivity;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class AttentionAdapter extends BaseAdapter{

    private Context mContext; 
    /**
     * The one-argument constructor creates this list empty; the two-argument constructor keeps the
     * caller's list itself, so later additions here also appear in the caller's list and vice
     * versa.
     */
    private List<IAttentionService.AttentionUserInfo> mDataList;
    
    public AttentionAdapter(Context mContext){
        this.mContext = mContext;
        mDataList = new ArrayList<IAttentionService.AttentionUserInfo>();
    }
    
    public AttentionAdapter(Context mContext,@NotNull List<IAttentionService.AttentionUserInfo> datalist){
        this.mContext = mContext;
        this.mDataList = datalist;
    }
    @Override
    public int getCount() {
        return mDataList.size();
    }
 
    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so they change whenever items are inserted or removed
        // before a row.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AttentionViewHolder holder;
        if(convertView == null){
            holder = new AttentionViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.attention_list_item,null);
            // Set once per inflated view; because a recycled view keeps this listener, it reads
            // the position stored in the holder at click time rather than capturing the position
            // argument.
            convertView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, UserInfoActivity.class);
                    IAttentionService.AttentionUserInfo item = (IAttentionService.AttentionUserInfo)getItem(((AttentionViewHolder)v.getTag()).position);
                    ArchiveTracker.trackClick(mContext, "HeadPortrait", new String[]{"user_id=" + item.userId});
                    // The profile page opens only when both user id and nickname are present;
                    // otherwise the click is tracked but nothing opens.
                    if(item!=null&&item.userId!=null&&item.userNick!=null) {
                    	intent.putExtra("userid", item.userId);
                        intent.putExtra("usernick", item.userNick);
                        mContext.startActivity(intent);
                    }
                }
            });
            
            holder.nick = (FishTextView)convertView.findViewById(R.id.tv_nick);
            holder.signature = (FishTextView)convertView.findViewById(R.id.tv_signature);
            holder.gender = (FishImageView)convertView.findViewById(R.id.img_gender);
            holder.avatar = (FishAvatarImageView)convertView.findViewById(R.id.user_pic);
            convertView.setTag(holder);
        } else {
            holder = (AttentionViewHolder)convertView.getTag();
        }
        
        IAttentionService.AttentionUserInfo item = (IAttentionService.AttentionUserInfo)getItem(position);
        // Updated on every bind, including reuse, since the click listener relies on it to find
        // the bound user.
        holder.position = position;
        holder.avatar.setUserId(item.userId);
        
        // Only "m" and "f" set an icon; any other value clears the image view.
        if ("m".equals(item.gender)) {
            holder.gender.setImageResource(R.drawable.main_con);
        } else if ("f".equals(item.gender)) {
            holder.gender.setImageResource(R.drawable.feiman_icon);
        } else {
            holder.gender.setImageDrawable(null);
        }
        
        holder.nick.setText(item.userNick);
        holder.signature.setText(item.info);
        return convertView;
    }
    
    /**
     * Appends a page of users; null or empty input changes nothing and triggers no redraw.
     */
    public void addItemLast(List<IAttentionService.AttentionUserInfo> datas) {
        if (datas!=null && datas.size()>0) {
            addData(datas);
        }
    }
    
    /**
     * Replaces the whole contents; an empty non-null list clears the rows, while null leaves them
     * untouched.
     */
    public void addItemTop(List<IAttentionService.AttentionUserInfo> datas) {
        if (datas!=null) {
            mDataList.clear();
            addData(datas);
        } 
    }
    
    private void addData(List<IAttentionService.AttentionUserInfo> list) {
        mDataList.addAll(list);
        notifyDataSetChanged();
    }
    
    
    class AttentionViewHolder {
        FishAvatarImageView avatar;
        FishTextView nick;
        FishImageView gender;
        FishTextView signature;
        int position;
    }
}
