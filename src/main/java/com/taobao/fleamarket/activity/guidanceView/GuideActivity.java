/*
 * Shows a three-page swipe guide and closes it once the last page is reached. onCreate builds the
 * main-screen intent from the forwarded one and fills a shared list with the page views. The pager
 * adapter adds and removes those same views. The page listener uses the list's size to detect the
 * last page.
 */
package com.taobao.fleamarket.activity.guidanceView;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.BaseActivity;
import com.taobao.fleamarket.activity.MainActivity;
import com.taobao.fleamarket.util.StringUtil;

import java.util.ArrayList;

/**
 * 引导界面实现
 */
public class GuideActivity extends BaseActivity {

    /**
     * Built only when the launch intent has extras; when it is null the guide just finishes
     * without opening another screen.
     */
    private Intent tbIntent;
    
    private ArrayList<View> list;

    private ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView below, since window features cannot be requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = getLayoutInflater();
        list = new ArrayList<View>();
        Intent intent = getIntent();
        Bundle data = intent.getExtras();
        if (data != null)
        {
            // The forwarded intent may be absent; the main-screen intent then carries a null
            // INIT_INTENT extra.
            Intent sd = (Intent)data.get("mainActivityIntent");
            tbIntent = new Intent(this, MainActivity.class);
            tbIntent.putExtra("INIT_INTENT", sd);
            // Brings an already running main screen to the front instead of stacking a new
            // instance.
            tbIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // Copies the system_message type marker from the forwarded intent onto this activity's
            // own launch intent.
            if (sd != null && sd.getExtras() != null && StringUtil.isEqual(sd.getExtras().getString("type"), "system_message")) {
                intent.putExtra("type", "system_message");
            }
        }
        View one = inflater.inflate(R.layout.guidance_one, null);
        View two = inflater.inflate(R.layout.guidance_two, null);
        View three = inflater.inflate(R.layout.guidance_three, null);
        // Insertion order is page order, so index 2 is the last page the listener waits for.
        list.add(one);
        list.add(two);
        list.add(three);
        ViewGroup guidanceView = (ViewGroup)inflater.inflate(R.layout.guidance_activity, null);
        viewPager = (ViewPager)guidanceView.findViewById(R.id.guidance_pager);
        setContentView(guidanceView);
        viewPager.setAdapter(new MyAdapter());
        viewPager.setOnPageChangeListener(new MyListener());

    }

    class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page is keyed by its view itself, which is what instantiateItem returns.
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {

            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(list.get(position));
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }

        @Override
        public Parcelable saveState() {

            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the pre-inflated view rather than inflating a new one; destroyItem detaches it
            // again so it can be re-added later.
            container.addView(list.get(position));
            return list.get(position);
        }
    }

    class MyListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            Log.i("lvbin", " " + arg0);
            // This callback fires repeatedly while the last page (index 2 of 3) is shown, so
            // isFinishing keeps startActivity from running again after the first finish().
            if (arg0 == list.size() - 1 && !isFinishing()) {
                if (tbIntent != null) {
                    startActivity(tbIntent);
                    finish();
                } else {
                    finish();
                }
            }
        }

        @Override
        public void onPageSelected(int arg0) {
        }

    }

    /**
     * Empty body without super, so the back key does nothing while the guide is shown.
     */
    @Override
    public void onBackPressed() {

    }

}
