/*
 * Shows person-page item rows through FishHomeListViewAdapter. Before a row is drawn, the item
 * gets an image list built from picUrl if it has none. After every data change, images for the
 * given pull-to-refresh list load 200 ms later through a weakly linked Handler.
 */
package com.taobao.fleamarket.activity.person.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.fleamarket.activity.home.FishHomeListViewAdapter;
import com.taobao.fleamarket.home.model.BaseItemInfo;
import com.taobao.fleamarket.ui.listview.pulltorefresh.PullToRefreshListView;
import com.taobao.fleamarket.util.StringUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class UserItemAdapter extends FishHomeListViewAdapter {

    private LoadImageHandler loadImageHandler;

    /**
     * Static and weakly linked so a pending message keeps no adapter alive; once the adapter is
     * collected the message is ignored.
     */
    private static class LoadImageHandler extends Handler{
        private final WeakReference<UserItemAdapter> mTarget;
        LoadImageHandler(UserItemAdapter adapter){
            mTarget=new WeakReference<UserItemAdapter>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            final UserItemAdapter target=mTarget.get();
            if (target!=null){
                target.adapterLoadImage();
            }
        }
    }

    private void adapterLoadImage() {
        if (mListView != null) {
            loadImage(mListView.getRefreshableView());
        }
    }

    private PullToRefreshListView mListView;

    public UserItemAdapter(Activity act, PullToRefreshListView listView) {
        super(act);
        mListView = listView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseItemInfo baseInfo = getItem(position);
        // Alters the item itself: null or empty imageUrls becomes a new list, e.g. picUrl "a.jpg"
        // gives ["a.jpg"], while a blank picUrl leaves it empty, so this step repeats on later
        // calls.
        if (baseInfo.imageUrls == null || baseInfo.imageUrls.size() == 0){
            baseInfo.imageUrls = new ArrayList<String>();
            if (!StringUtil.isEmptyOrNullStr(baseInfo.picUrl)){
                baseInfo.imageUrls.add(baseInfo.picUrl);
            }
        }
        View view = super.getView(position, convertView, parent);
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Bound to the Looper of the first calling thread; each call queues one more message and
        // none are removed, so quick changes load images several times.
        if(loadImageHandler == null) {
            loadImageHandler = new LoadImageHandler(this);
        }
        loadImageHandler.sendEmptyMessageDelayed(0,200);
    }
}
