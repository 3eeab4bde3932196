/*
 * Hosts the follower list screen by placing an AttentionListFragment, told to list FANS through
 * its "type" argument, into the fl_container layout slot under a title bar. showVerifyPopup
 * overlays an inflated popup inside that same container, and its button records a click and opens
 * the given URL in a web page. An observer registered in onCreate hides that popup when a
 * "verify_notific" notification arrives and then posts "disappear_mask_layer". onDestroy removes
 * the observer again.
 */
package com.taobao.fleamarket.activity.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.android.notificationcenter.BaseNotification;
import com.taobao.android.notificationcenter.Notification;
import com.taobao.android.notificationcenter.NotificationCenter;
import com.taobao.android.notificationcenter.NotificationReceiver;
import com.taobao.android.notificationcenter.Observer;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.annotation.type.NeedLogin;
import com.taobao.fleamarket.annotation.type.PageName;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.ui.bar.FishTitleBar;
import com.taobao.fleamarket.webview.WebHybridLauncher;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XUtil;
import com.jaltefen.message.bean.type.AttentionType;

import org.jetbrains.annotations.NotNull;

@NeedLogin
@PageName("Follower")
@XContentView(R.layout.activity_fans)
public class FansListActivity extends BaseActivity {

    private FishTitleBar titleBar;

    private Fragment fragment;

    private View popView;

    private Observer verifyObserver;

    public static Intent createIntent(@NotNull Context context){
        Intent intent = new Intent(context, FansListActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection comes before the findViewById lookups in initTitleBar and initFragment's
        // container use.
        XUtil.injectActivity(this);
        initTitleBar();
        initFragment();
        registerVerifyObserver();
    }

    private void initFragment() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("type", AttentionType.FANS);
        fragment = new AttentionListFragment();
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // replace, not add, leaves this one fragment as the container's only fragment, even after
        // a restart that restored an earlier one.
        fragmentManager.beginTransaction().replace(R.id.fl_container, fragment).commit();
    }

    public void showVerifyPopup(@NotNull final String verifyUrl) {
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl_container);
        // Each call inflates and adds a new view, and popView keeps only the newest one, which is
        // the one the observer hides.
        popView = LayoutInflater.from(this).inflate(R.layout.fans_pop_window, null, false);
        frameLayout.addView(popView);
        popView.findViewById(R.id.open_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArchiveTracker.trackClick(FansListActivity.this,"OpenXianyuhao");
                WebHybridLauncher.startWithTitle(FansListActivity.this,verifyUrl,"开通闲鱼号");
            }
        });
    }

    public void registerVerifyObserver(){
        verifyObserver =
                NotificationCenter.getInstance().addObserver("verify_notific", new NotificationReceiver() {
                    @Override
                    public void receive(Notification notification) {
                        // The notification can arrive before any popup was shown, when popView is
                        // still null.
                        if (popView != null) {
                            popView.setVisibility(View.GONE);
                            NotificationCenter.getInstance().postNotification(new BaseNotification("disappear_mask_layer") {});
                        }
                    }
                });
    }

    @Override
    public void  onDestroy(){
        super.onDestroy();
        // The anonymous receiver holds a reference to this activity, so without removal the shared
        // NotificationCenter would keep it alive after destruction.
        NotificationCenter.getInstance().removeObserver(verifyObserver);
    }

    public void initTitleBar() {
        titleBar = (FishTitleBar) findViewById(R.id.title_bar);
        // Registers this activity for bar clicks, which routes the left button to onBarLeftClick.
        titleBar.setBarClickInterface(this);
    }

    @Override
    public void onBarLeftClick() {
        super.onBarLeftClick();
        onBackPressed();
    }
}
