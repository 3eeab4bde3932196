/*
 * Shows the current user's block list, one row per blocked user with avatar, nickname and a cancel
 * control. Tapping the avatar opens that user's profile by nickname; tapping cancel shows a
 * progress dialog and asks the block list service to unblock the user. When the service reports
 * success the row is dropped, the separately kept total is lowered by one and, if the context is a
 * BlackListActivity, that activity is told the count changed; on failure the service message is
 * shown as a toast.
 */
package com.taobao.fleamarket.activity.person.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.dialog.SafeProgressDialog;
import com.taobao.fleamarket.activity.person.BlackListActivity;
import com.taobao.fleamarket.bean.BlackListUser;
import com.taobao.fleamarket.datamanage.BlackListServiceImpl;
import com.taobao.fleamarket.datamanage.DataManagerProxy;
import com.taobao.fleamarket.datamanage.IBlackListService;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.imageview.FishAvatarImageView;
import com.taobao.fleamarket.user.person.userinfo.UserInfoActivity;
import com.taobao.fleamarket.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class BlackListAdapter extends BaseAdapter{
    private Context mContext;
    private List<BlackListUser> mBlackList;
    private SafeProgressDialog progressDialog;
    
    /**
     * Total supplied from outside through setTotal; it is independent of mBlackList's size, and
     * the only change this adapter makes to it is the decrement after a successful unblock.
     */
    private int total;
    
    private IBlackListService blackListService; 
    
    public BlackListAdapter(Context context) {
    	mContext = context;
    	mBlackList = new ArrayList<BlackListUser>();
      	blackListService = DataManagerProxy.createProxy(IBlackListService.class, BlackListServiceImpl.class);
    	progressDialog = new SafeProgressDialog(mContext);
    }
    
    public int getTotal() {
    	return total;
    }
    
    public void setTotal(int total) {
    	this.total = total;
    }
    
	@Override
    public int getCount() {
        return mBlackList.size();
    }

    @Override
    public Object getItem(int position) {
    	// Positions at or past the end yield null instead of throwing; a negative position still
    	// reaches List.get and throws.
    	if (position < mBlackList.size()) {
    		return mBlackList.get(position);
    	}
    	
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    public void addBlackList(List<BlackListUser> datas) {
        if (datas!=null && datas.size()>0) {
            mBlackList.addAll(datas);
            notifyDataSetChanged();
        }
    }
    
    /**
     * Does not call notifyDataSetChanged, so the caller must refresh the view after clearing.
     */
    public void clearBlackList(){
    	mBlackList.clear();
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	BlackListViewHolder holder;
    	
    	if(convertView == null){
    		convertView = LayoutInflater.from(mContext).inflate(R.layout.black_list_item, null);
    		holder = new BlackListViewHolder();
    		holder.avatar = (FishAvatarImageView)convertView.findViewById(R.id.avatar);
    		holder.nick = (TextView)convertView.findViewById(R.id.nick);
    		holder.cancel = (TextView)convertView.findViewById(R.id.cancel);
    		convertView.setTag(holder);
    	} else {
    		holder = (BlackListViewHolder) convertView.getTag();
    	}

    	final BlackListUser user = mBlackList.get(position);
    	
    	if(user!=null){
    		holder.avatar.setUserId(String.valueOf(user.userId));
    		// Both listeners are set on every bind, not just on inflation, because they capture
    		// this position's user and a recycled row must point at its new user.
    		holder.avatar.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = UserInfoActivity.createIntentWithNick(mContext, user.userNick);
            		mContext.startActivity(intent);
				}
			});
    		holder.nick.setText(user.userNick);
    		holder.cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					removeFromBlackList(user);
					progressDialog.show();
				}
			});
    	}
    	return convertView;
    }
    
    private void removeFromBlackList(final BlackListUser user) {
    	// The callback is built from mContext cast to Activity, so this adapter needs an Activity
    	// context or the cast throws.
    	blackListService.removeFromBlackList(user.userId,new CallBack<IBlackListService.AddOrRemoveResponse>((Activity) mContext) {

			@Override
			public void callBack(IBlackListService.AddOrRemoveResponse responseParameter) {
				progressDialog.dismiss();
				if( responseParameter.data != null && responseParameter.data.success )
				{
					ToastUtil.show(getActivity(), "已解除黑名单");
					// Removes the captured user object rather than a position, so it still finds
					// the right row if rows shifted while the request was pending.
					mBlackList.remove(user);
					notifyDataSetChanged();
					total--;
					if(mContext != null&&mContext instanceof BlackListActivity)
					{
						((BlackListActivity) mContext).onListCountChanged();
					}
				}
				else
				{
					ToastUtil.show(getActivity(), responseParameter.getMsg());
				}
			}
		});
	}

	public class BlackListViewHolder{
    	public FishAvatarImageView avatar;
    	public TextView nick;
    	public TextView cancel;
    }
}
