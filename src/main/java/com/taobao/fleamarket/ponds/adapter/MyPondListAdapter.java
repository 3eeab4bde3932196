/*
 * Lists ponds one row per PondFoundBaseItem, showing the logo, name, an admin tag, the last
 * comment and a popularity count. Views are recycled through a ViewTag holder that is filled by
 * findViewById once per inflation. Each bind also sets a click listener that logs the tap and
 * opens that pond's page.
 */
package com.taobao.fleamarket.ponds.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.person.adapter.BaseListAdapter;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.ponds.PondActivity;
import com.taobao.fleamarket.ponds.model.PondFoundBaseItem;

public class MyPondListAdapter extends BaseListAdapter<PondFoundBaseItem> {

    public class ViewTag {
        //正常浏览鱼塘的样式里面的对象定义
        public FishNetworkImageView ivLogo;
        public TextView tvName;
        public TextView tvMngTag;
        public TextView tvPondDesc;
        public TextView tvLastDayUvLbl;
        public TextView tvLastDayUv;
        public View tvJoindView;

        public int position;
    }

    public MyPondListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewTag viewTag;

        if (null == convertView) {
            // 第一次加载
            convertView = mLayoutInflater.inflate(R.layout.pond_my_joined_view, null);
            viewTag = new ViewTag();
            viewTag.tvJoindView = convertView.findViewById(R.id.joind_view);
            viewTag.ivLogo = (FishNetworkImageView)convertView.findViewById(R.id.logo);
            viewTag.tvName = (TextView)convertView.findViewById(R.id.name);
            viewTag.tvMngTag = (TextView)convertView.findViewById(R.id.mng_tag);
            viewTag.tvPondDesc = (TextView)convertView.findViewById(R.id.pond_desc);
            viewTag.tvLastDayUvLbl = (TextView)convertView.findViewById(R.id.last_day_lbl);
            viewTag.tvLastDayUv = (TextView)convertView.findViewById(R.id.last_day_uv);

            convertView.setTag(viewTag);
        } else {
            // 复用视图，并取得缓存信息
            viewTag = (ViewTag) convertView.getTag();
        }

        // 拿到对应的鱼池对象
        final PondFoundBaseItem item = getItem(position);

        // Records which position this recycled view now shows.
        viewTag.position = position;

        viewTag.ivLogo.setImageUrl(item.iconUrl); // 设置图片
        viewTag.tvName.setText(item.poolName); // 设置名称
        // 管理员显示管理标签
        if (item.adminStatus != null && item.adminStatus.intValue() == 1) {
            viewTag.tvMngTag.setVisibility(View.VISIBLE);
            viewTag.tvMngTag.setText("管理的");
        } else {
            viewTag.tvMngTag.setVisibility(View.GONE);
        }
        viewTag.tvPondDesc.setText(item.lastComment); // 设置描述信息

        // A null uv is written back to the item as 0, so the row reads +0 and later binds also see
        // 0.
        if (item.uv == null) {
            item.uv = 0L;
        }
        viewTag.tvLastDayUvLbl.setText("人气");
        viewTag.tvLastDayUv.setText("+" + item.uv); // 设置+uv的值

        // The listener is replaced on every bind so it carries this row's current pond id, not the
        // id of the item the view was first built for.
        final String pondId = Long.toString(item.id);
        // 跳转至指定鱼塘
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TBSUtil.ctrlClicked(getContext(), "GointoMyFishPool", "Fish_Pool_id=" + pondId);
                PondActivity.startActivity(getContext(), pondId);
            }
        });

        return convertView;
    }
}
