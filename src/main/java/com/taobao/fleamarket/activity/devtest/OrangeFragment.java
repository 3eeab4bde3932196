/*
 * Debug screen that dumps a fixed list of OrangeConfig keys and their current values into one text
 * view. show() reads the values on a new background thread and hands the text back through the
 * view's post, which runs the update on the UI thread. It runs once when the view is created and
 * again on each tap of the text, to refresh.
 */
package com.taobao.fleamarket.activity.devtest;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.fleamarket.activity.base.BaseFragment;
import com.taobao.fleamarket.function.orange.OrangeConfig;

public class OrangeFragment extends BaseFragment {
    private TextView mText;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        root.setBackgroundColor(Color.YELLOW);
        mText = new TextView(getActivity());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP;
        mText.setLayoutParams(params);
        mText.setText("orange test");
        root.addView(mText);
        // At this point the view is not yet attached; View.post on a detached view is queued until
        // it attaches, so the first result still arrives.
        show();
        mText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show();
            }
        });
        return root;
    }

    private void show(){
        // Every call starts a new thread, so rapid taps fetch concurrently and whichever finishes
        // last sets the text.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String str = fetchValues("fetch values");
                mText.post(new Runnable() {
                    @Override
                    public void run() {
                        mText.setText(str);
                    }
                });

            }
        }).start();
    }

    /**
     * These are the keys queried, in display order; adding a key here makes it show up.
     */
    private String[] mKeys = new String[] {"CreateRateUploadImage", "DeliveryInterfaceBannerLink", "DeliveryInterfaceBannerPic",
            "ItemDetailUrl", "PriceCondition", "addPondSwitch", "alipayCashGuide", "buyCardSpread", "alipayCertificateGuide",
            "fmGetPaiImage", "fmImageConfigDescDomain", "fmImageConfigDomainConvergence", "fmImageConfigExactExcludeDomain",
            "fmImageConfigFuzzyExcludePath", "fmImageConfigHttpWhiteDomain", "fmImageConfigHttps", "fmImageConfigSrcDomain",
            "fmMarketRate", "fmSettingNearbyName", "fmSettingNearbyUrl", "imageSuffix", "othersShareH5Path", "pondShareH5Path",
            "refundH5Url", "securityInterceptorRetCode", "test_switch", "useRemoteTabIcon", "warningH5UrlKey", "wuaApis"};

    /**
     * Builds a header line from the argument, then one ">>key=value" line per key, passing "def"
     * as the fallback argument to getConfig. For example, the first entry line reads
     * ">>CreateRateUploadImage=" followed by whatever getConfig returns for that key.
     */
    private String fetchValues(String rltLog){
        StringBuffer result = new StringBuffer(rltLog + "\n");
        for(int i = 0;i<mKeys.length;i++){
            result.append(">>" + mKeys[i] + "=" + OrangeConfig.getConfig(mKeys[i],"def") + "\n");
        }

        return result.toString();
    }
}
