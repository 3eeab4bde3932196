/*
 * Shows a list of convention help entries, each row opening a fixed web page. initView fills
 * id2UrlMap with view ids mapped to page addresses, then attaches one click listener per entry
 * that hands the address to JumpUtil. The map must be filled before initListeners runs, otherwise
 * no listeners are attached.
 */
package com.taobao.fleamarket.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.activity.jump.JumpUtil;
import com.taobao.fleamarket.ui.bar.FishTitleBar;

import java.util.HashMap;
import java.util.Map;

public class ConventionActivity extends BaseActivity {
    /**
     * Keys are layout view ids and values are the pages those rows open; as map keys, each id
     * appears at most once.
     */
    private Map<Integer, String> id2UrlMap = new HashMap<Integer, String>();

    @Override
    public void parseSchemeIntent(Intent intent) {

    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.setting_convention);
        initView();
    }

    private void initView() {
        initActionBar();
        initId2UrlMap();
        initListeners();
    }

    private void initListeners() {
        for(Map.Entry<Integer, String> entry : id2UrlMap.entrySet()) {
            View view = findViewById(entry.getKey());
            // Ids whose view is absent from this layout are skipped rather than failing.
            if (view == null) {
                continue;
            }
            // A final copy lets the anonymous listener capture this iteration's entry.
            final Map.Entry<Integer, String> entry2 = entry;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpUtil.jump(ConventionActivity.this, entry2.getValue());
                }
            });
        }
    }

    private void initId2UrlMap() {
        id2UrlMap.put(R.id.what_is_idlefish, "http://h5.m.taobao.com/2shou/jygy-xyssm.html");
        id2UrlMap.put(R.id.idlefish_feature, "http://h5.m.taobao.com/2shou/jygy-xyts.html");
        id2UrlMap.put(R.id.transation_flow, "http://h5.m.taobao.com/2shou/jygy-xyjylc.html");
        id2UrlMap.put(R.id.transation_priciple, "http://h5.m.taobao.com/2shou/jygy-xyjyyz.html");
        id2UrlMap.put(R.id.transation_timeout, "http://h5.m.taobao.com/2shou/jygy-jycssj.html");
        id2UrlMap.put(R.id.refund_timeout, "http://h5.m.taobao.com/2shou/jygy-tkcssj.html");
        id2UrlMap.put(R.id.dispute, "http://h5.m.taobao.com/2shou/jygy-xyjyzycl.html");
        id2UrlMap.put(R.id.user_standard, "http://h5.m.taobao.com/2shou/jygy-xyyhxwgf.html");
    }

    public void initActionBar() {
        FishTitleBar bar = (FishTitleBar) findViewById(R.id.title_bar);
        bar.setBarClickInterface(this);
    }

}
