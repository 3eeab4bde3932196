/*
 * Base for screens that page content with a ViewPager under a header inflated from the subclass's
 * getLayoutId. onCreate injects views, lets the subclass build its pages in initViews, then routes
 * pager events and header clicks into a PageIndicatorHelper that starts with page 0 selected.
 */
package com.taobao.fleamarket.activity.person;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.subject.view.PageIndicatorHelper;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

/**
 * 包含ViewPager的基类
 */
public abstract class BaseViewPagerActivity extends BaseActivity implements View.OnClickListener {

    //页面的根元素
    @XView(R.id.root_ll)
    protected LinearLayout rootLayout;

    @XView(R.id.view_pager)
    protected ViewPager viewPager;

    protected PageIndicatorHelper pageHelper;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        XUtil.injectActivity(this);
        // Both fields are assigned by direct lookup right after injection, so they hold the views
        // from the activity's current layout.
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        rootLayout = (LinearLayout) findViewById(R.id.root_ll);


        // Runs before pageHelper exists, which is why each pager callback below checks it for
        // null.
        initViews();

        // 设置监听
        (viewPager).setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                if (pageHelper != null) {
                    pageHelper.onPageScrolled(i, v, i1);
                }
            }

            @Override
            public void onPageSelected(int i) {
                if (pageHelper != null) {
                    pageHelper.onPageSelected(i);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                if (pageHelper != null) {
                    pageHelper.onPageScrollStateChanged(i);
                }
            }
        });

        // The header is built after the listener is set and is added as the last child of
        // rootLayout.
        View header = getLayoutInflater().inflate(getLayoutId(), null);
        pageHelper = new PageIndicatorHelper(header, viewPager, this);
        pageHelper.onPageSelected(0);//默认是第一个
        rootLayout.addView(header);
    }

    @Override
    public void onClick(View v) {
        // A tag of "tv2" selects page 2 with a smooth scroll; tags without the "tv" prefix are
        // ignored, and a non-numeric remainder makes parseInt throw NumberFormatException.
        Object tag = v.getTag();
        if (tag != null) {
            String tagStr = tag.toString();
            if (tagStr.startsWith("tv")) {
                int index = Integer.parseInt(tagStr.substring(2));
                viewPager.setCurrentItem(index, true);
            }
        }
    }

    public abstract int getLayoutId();

    public abstract void initViews();
}
