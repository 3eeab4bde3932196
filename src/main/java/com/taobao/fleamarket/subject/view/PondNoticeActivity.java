/*
 * Opens the pond notice screen by hosting one SubjectFragment in the layout's content container
 * under a titled bar. parseSchemeIntent takes the pond id from the data URI's query and the pond
 * object from the intent extra "pond", and closes the screen when either is unusable. onCreate
 * injects the annotated views and hands the stored pondInfo to the new fragment. The fragment
 * therefore sees only what parseSchemeIntent stored before it.
 */
package com.taobao.fleamarket.subject.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.bean.FishPondInfo;
import com.taobao.fleamarket.ui.bar.FishTitleBar;
import com.taobao.fleamarket.util.IntentUtil2;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

/**
 * :鱼塘公告
 */
@XContentView(R.layout.pond_notice_activity)
public class PondNoticeActivity extends BaseActivity {
    /**
     * Filled by XUtil.injectActivity in onCreate; it is null before that call.
     */
    @XView(R.id.title_bar)
    private FishTitleBar titleBar;
    /**
     * Written only in parseSchemeIntent; the parsed number decides whether the screen stays open.
     */
    private long fishPoolId;
    private FishPondInfo pondInfo;

    @Override
    public void parseSchemeIntent(Intent intent) {
        try {
            // Only a non-numeric or missing id is caught. When the parse fails, the extras are
            // never read and the screen closes itself.
            String fId = intent.getData().getQueryParameter("mFishpoolId");
            fishPoolId = Long.parseLong(fId);
            // The extra is read from the activity's own intent through getIntent(), not from the
            // intent parameter.
            FishPondInfo _fishPondInfo=(FishPondInfo) IntentUtil2.getExtra(getIntent(),"pond");
            if(_fishPondInfo!=null){
                pondInfo=_fishPondInfo;
            }
            // A missing "pond" extra closes the screen even when the id parsed; finish() only
            // schedules the close.
            if(pondInfo==null){
                finish();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before titleBar is used below.
        XUtil.injectActivity(this);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        SubjectFragment subFrg = new SubjectFragment();
        // pondInfo may still be null here; the fragment receives it as it is.
        subFrg.setFishPondInfo(pondInfo);
        subFrg.mCurrentIndex = 3;
        // Adds the fragment into the fl_content container of the injected layout; commit() runs
        // the transaction later, not at once.
        ft.add(R.id.fl_content, subFrg);
        ft.commit();
        titleBar.setTitle("公告");
        titleBar.setBarClickInterface(this);
    }
}
