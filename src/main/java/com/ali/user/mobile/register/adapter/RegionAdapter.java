/*
 * List adapter that renders RegionInfo rows, such as those built by RegisterHelper.fillData, for a
 * pinned-header list. Each row shows the region name and number. Rows that start a group also show
 * a header with the group character on white; other rows hide the header and use a row background
 * drawable. Views are recycled through a ViewHolder stored as each row's tag.
 */
package com.ali.user.mobile.register.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ali.user.mobile.resource.ids.ResourceIds;
import com.ali.user.mobile.ui.widget.AUPinnedHeaderListView.PinnedHeaderAdapter;

import java.util.List;

public class RegionAdapter extends BaseAdapter implements PinnedHeaderAdapter {


    private Context mContext;
    private List<RegionInfo> list = null;

    public RegionAdapter(Context mContext, List<RegionInfo> list) {
        // Keeps the application context instead of the one passed in, and uses it to inflate rows.
        this.mContext = mContext.getApplicationContext();
        this.list = list;
    }

    @Override
    public int getCount() {
        // getCount and getItem use the list directly, so the list must not be null.
        return list.size();
    }

    @Override
    public Object getItem(int arg0) {
        return list.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The position doubles as the id.
        return arg0;
    }


    @Override
    public View getView(final int arg0, View arg1, ViewGroup arg2) {
        final ViewHolder holder;
        // A new row is inflated only when there is no view to recycle, and its child views are
        // looked up once and cached in the holder.
        if (arg1 == null) {
            arg1 = LayoutInflater.from(mContext).inflate(ResourceIds.LayoutIds.region, null);
            holder = new ViewHolder();

            holder.headerLayout = (LinearLayout) arg1.findViewById(ResourceIds.ViewIds.contact_item_head);
            holder.headerText = (TextView) arg1.findViewById(ResourceIds.ViewIds.contact_item_header_text);
            holder.regionName = (TextView) arg1.findViewById(ResourceIds.ViewIds.region_name);
            holder.regionNumber = (TextView) arg1.findViewById(ResourceIds.ViewIds.region_number);

            arg1.setTag(holder);
        } else {
            holder = (ViewHolder) arg1.getTag();
        }

        final RegionInfo temp = list.get(arg0);

        // Both branches set visibility and background because a recycled row keeps the state of
        // the row it showed before.
        if (temp.isDisplayLetter) {
            holder.headerLayout.setVisibility(View.VISIBLE);
            holder.headerText.setText(temp.mCharacter);
            arg1.setBackgroundColor(Color.WHITE);
        } else {
            holder.headerLayout.setVisibility(View.GONE);
            arg1.setBackgroundResource(ResourceIds.DrawableIds.aliuser_region_item_bg);

        }

        holder.regionName.setText(temp.mRegionName);
        holder.regionNumber.setText(temp.mRegionNumber);

        return arg1;
    }


    class ViewHolder {
        protected LinearLayout headerLayout;
        protected TextView headerText;
        protected TextView regionName;
        protected TextView regionNumber;
    }

    @Override
    public int getPinnedHeaderState(int position) {
        // Returns 0 whatever the position, and configurePinnedHeader leaves the header untouched.
        return 0;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {

    }
}
