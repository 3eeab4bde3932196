/*
 * Feeds the home list view with rows of home items and routes taps on them. Rows live in one list:
 * addItemTop replaces its contents and addItemLast extends it. getView builds a row layout with a
 * tap listener when no recycled view is given. Otherwise it rebuilds the recycled layout with the
 * new row. A tap opens an item detail fragment, a result-list fragment, or a web page whose URL
 * gains query parameters, chosen by which target the tapped action carries.
 */
package com.taobao.fleamarket.activity.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.BaseFragmentActivity;
import com.taobao.fleamarket.activity.WebViewActivity;
import com.taobao.fleamarket.activity.detail.ItemDetailFragment;
import com.taobao.fleamarket.application.FleamarketContextCache;
import com.taobao.fleamarket.bean.HomeItemBean;
import com.taobao.fleamarket.envconfig.EnvUtil;
import com.taobao.fleamarket.ui.HomeItemViewGroup;
import com.taobao.fleamarket.ui.HomeViewLayout;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.util.LinkedList;

public class HomeListViewAdapter extends BaseAdapter {
    /**
     * Starts empty and is filled only through addItemTop and addItemLast.
     */
    private LinkedList<HomeItemBean.HomeRow> list = new LinkedList<HomeItemBean.HomeRow>();
    
    /**
     * Host activity used to push fragments, start the web screen, load row animations and reach
     * the telephony service.
     */
    private BaseFragmentActivity mBaseFragmentActivity;
    
    public HomeListViewAdapter(BaseFragmentActivity mBaseFragmentActivity){
        this.mBaseFragmentActivity = mBaseFragmentActivity;
    }
    
    public int getCount() {
        return  list.size();
    }
    public Object getItem(int position) {
        return list.get(position);
         
    }
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }
    public View getView(final int position, View convertView, ViewGroup parent) {
        final HomeItemBean.HomeRow homeRow =  list.get(position);
        if (convertView == null) {
             HomeViewLayout homeViewLayout = new HomeViewLayout(parent.getContext()).builder(homeRow);
             // The listener is attached only when a layout is first created; recycled layouts keep
             // the one they already have.
             homeViewLayout.setOnItemClickListener(new HomeItemViewGroup.OnItemClickListener() {
                 
                 public void onClick(HomeItemBean.HomeActionDO homeActionDO,String title,View v) {
                     // The click is recorded before dispatch, even when the tapped action is null.
                     TBS.Page.ctrlClicked(CT.Button, "首页点击宝贝");
                     if(homeActionDO != null){
                         // Targets are checked in order itemId, search, webUrl, so an action
                         // carrying several of them uses the first; if none is set, nothing opens.
                         if(homeActionDO.itemId != null){
                             ItemDetailFragment itemDetailFragment = new ItemDetailFragment();
                             itemDetailFragment.setItemId(homeActionDO.itemId);
                             itemDetailFragment.setCurrent_page(1);
                             mBaseFragmentActivity.addFragment(itemDetailFragment);
                         }else if(homeActionDO.search != null){
                             ItemsListFragment itemsListFragment = new ItemsListFragment(); 
                             itemsListFragment.setData(title, homeActionDO);
                             mBaseFragmentActivity.addFragment(itemsListFragment);
                         }else if(homeActionDO.webUrl != null){
                             // 拼接参数：ttid、sid、utdid
                             Intent intent = new Intent(mBaseFragmentActivity.mActivity, WebViewActivity.class);
                             String url = homeActionDO.webUrl;
                             // sid and utdid go only to the app's own pages: its server's and its web domain's
                             String host = Uri.parse(url).getHost();
                             // A relative URL has no host, so it counts as foreign and gets only
                             // ttid; host comparison ignores case.
                             boolean ownPage = host != null && (host.equalsIgnoreCase(Uri.parse(EnvUtil.ENV_PROPERTIES.getHttpUrl()).getHost())
                                     || host.equalsIgnoreCase(EnvUtil.ENV_PROPERTIES.getTaobaoDoMain()));
                             StringBuffer sb = new StringBuffer();
                             sb.append(String.format("ttid=%s", StringUtil.urlEncode(EnvUtil.ENV_PROPERTIES.getTtid())));
                             if (ownPage && FleamarketContextCache.userLoginInfo != null && FleamarketContextCache.userLoginInfo.getSid() != null) {
                                 sb.append(String.format("&sid=%s", StringUtil.urlEncode(FleamarketContextCache.userLoginInfo.getSid())));
                             }
                             // The device id is read only for the app's own pages; if reading it
                             // throws, the helper returns null and no utdid is added.
                             String diviceId = ownPage ? getTelephonyManagerWithDeviceId() : null;
                             if (diviceId != null) sb.append(String.format("&utdid=%s", StringUtil.urlEncode(diviceId)));
                             // Picks the separator so the parameters join any existing query: for
                             // example, "page?a=1" becomes "page?a=1&ttid=X", while "page" becomes
                             // "page?ttid=X".
                             if (url.contains("?")) {
                                 sb.insert(0, "&");
                             } else {
                                 sb.insert(0, "?");
                             }
                             intent.putExtra("webViewUrl", url + sb.toString());
                             mBaseFragmentActivity.startActivity(intent);
                         }
                     }
                 }
             });
             convertView = homeViewLayout;
             // Only newly created views for the first three positions get a slide-in. Even
             // positions open from the left and odd ones from the right, each delayed 100 ms per
             // position; for example, position 2 starts after 200 ms.
             if(position < 3 && mBaseFragmentActivity != null){
             Animation loadAnimation = AnimationUtils.loadAnimation(mBaseFragmentActivity, position % 2 == 1?R.anim.right_open:R.anim.left_open);
             loadAnimation.setStartOffset(position*100);
             convertView.setAnimation(loadAnimation);
             }
        }else{
            ((HomeViewLayout)convertView).builder(homeRow);
        }
        // The tag holds the row position this view was last bound to.
        convertView.setTag(position);
        return convertView;
    }
    
    private String getTelephonyManagerWithDeviceId() {
        TelephonyManager tm = null;
        String deviceIdString = null;
        try {
            tm = (TelephonyManager) mBaseFragmentActivity.getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception here, such as a missing phone permission, is logged and turned into a
            // null result.
            deviceIdString = tm.getDeviceId();
        } catch (Exception e) {
            Log.e("FM", "get DeviceId error", e);
        }
        return deviceIdString;
    }
    
    /**
     * A null bean or a null item list is ignored. Neither add method notifies the list view, so
     * the caller must call notifyDataSetChanged to show the change.
     */
    public void addItemLast(HomeItemBean hivo) {
        if (hivo == null || hivo.items == null) return;
        addData(hivo);
    }
    public void addItemTop(HomeItemBean hivo) {
        if (hivo == null || hivo.items == null) return;
        // Clearing first makes this call replace every row instead of prepending.
        list.clear();
        addData(hivo);
    }
    /**
     * Appends all rows of the bean in their given order.
     */
    private synchronized void addData(HomeItemBean hivo){
        list.addAll(hivo.items);
    }

}
