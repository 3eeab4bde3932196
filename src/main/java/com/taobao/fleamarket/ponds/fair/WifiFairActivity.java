/*
 * Opens a wifi fair page for a pond named by the navigation parameters fishPoolId, BSSID and SSID.
 * Without a pond id it closes. Without hotspot details, it shows the page with QR enabled only
 * when the source is "webhybrid", and closes otherwise. With all three values, it asks the server
 * through WifiFairSearch.queryServer which pond the hotspot belongs to. It shows the page without
 * QR when that pond matches the requested one, and closes otherwise.
 */
package com.taobao.fleamarket.ponds.fair;

import android.os.Bundle;
import android.view.Window;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.annotation.type.NeedLogin;
import com.taobao.fleamarket.function.nav.NavigationHelper;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XUtil;

import java.util.ArrayList;
import java.util.List;

@XContentView(R.layout.pond_fair_wifi)
@NeedLogin
public class WifiFairActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        XUtil.injectActivity(this);

        final String fishPoolId = NavigationHelper.getParam(getIntent(), "fishPoolId");
        final String BSSID = NavigationHelper.getParam(getIntent(), "BSSID");
        final String SSID = NavigationHelper.getParam(getIntent(), "SSID");

        if(StringUtil.isEmpty(fishPoolId)){
            finish();
        }else if(StringUtil.isEmpty(BSSID) || StringUtil.isEmpty(SSID)){
            if(!StringUtil.isEqual("webhybrid",NavigationHelper.getSource(getIntent()))){
                finish();
            }else{
                showWifiFairView(fishPoolId,true);
            }
        }else{
            // Builds a one-entry list in the same [poolId, BSSID, SSID] layout that the nearby
            // scan builds.
            List<String[]> wifis = new ArrayList<>();
            String[] wifi = new String[]{fishPoolId,BSSID,SSID};
            wifis.add(wifi);

            WifiFairSearch.getInstance().queryServer(wifis, new WifiFairSearch.CallBack() {
                @Override
                public void onFinish(String ssid,String poolId) {
                    // The view is shown only when the server maps this hotspot to the pond id from
                    // the intent.
                    if(StringUtil.isEqual(fishPoolId,poolId)){
                        showWifiFairView(fishPoolId,false);
                    }else{
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Each call creates a new controller, and enableQR is passed straight to it.
     */
    private void showWifiFairView(String fishPoolId, boolean enableQR){
        WifiFairViewController wifiFairViewController = new WifiFairViewController(this);
        wifiFairViewController.show(fishPoolId,enableQR);
    }
}
