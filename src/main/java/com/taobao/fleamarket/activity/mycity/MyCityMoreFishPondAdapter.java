/*
 * Shows pond rows with a name, a status line and an item count, and opens the pond page on tap.
 * The activity replaces rows with setData and appends pages with addData. getView reuses any view
 * it is given, and fillData binds each row, storing the pond id as the tag that
 * FishPondItemListener reads.
 */
package com.taobao.fleamarket.activity.mycity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.ponds.PondActivity;
import com.taobao.fleamarket.ponds.model.BasePondInfo;

import java.util.ArrayList;
import java.util.List;

public class MyCityMoreFishPondAdapter extends BaseAdapter {

    private Context mContext;
    private List<BasePondInfo> mData = new ArrayList<BasePondInfo>();
    /**
     * One listener instance is shared by all rows; it learns which pond was tapped only from the
     * view tag.
     */
    private FishPondItemListener mFishPondItemListener = new FishPondItemListener();

    public MyCityMoreFishPondAdapter(Context context){
        mContext = context;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public BasePondInfo getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
              view = LayoutInflater.from(mContext).inflate(R.layout.mycity_morefish_item,null);
        }

        fillData(view, getItem(i));
        return view;
    }

    private void fillData(View itemView,BasePondInfo pondInfo) {
        TextView name = (TextView)itemView.findViewById(R.id.fishpond_name);
        name.setText(pondInfo.getPoolName());
        TextView adminStatus = (TextView)itemView.findViewById(R.id.fishpond_follow_status);
        TextView items = (TextView) itemView.findViewById(R.id.pond_items_count);
        // Status precedence is managed pond first, then joined, else the distance text. For
        // example, a joined pond with admin status 1 still shows the managed label.
        if (pondInfo.getAdminStatus()!=null && pondInfo.getAdminStatus().equals(1)){
            adminStatus.setText("管理的鱼塘");
        }   else if(pondInfo.getIsAlreadyLike())    {
            adminStatus.setText("已加入");
        }   else {
            adminStatus.setText("距离 "+pondInfo.getDistanceString());
        }
        items.setText("闲置 "+pondInfo.getItemNum());
        // Tag and listener are set on every bind, so a reused view always points at its current
        // pond.
        itemView.setTag(pondInfo.getId());
        itemView.setOnClickListener(mFishPondItemListener);
    }

    /**
     * Null input leaves the rows as they are, here and in addData.
     */
    public void setData(List<BasePondInfo> data){
        if (data!=null){
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void addData(List<BasePondInfo> data){
        if (data!=null){
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }


    public class FishPondItemListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            // Opens the pond only when the tag is a Long, passing its decimal string as the id.
            if (view.getTag() !=null && view.getTag() instanceof Long){
                PondActivity.startActivity(mContext,view.getTag().toString());
            }

        }
    }

}
