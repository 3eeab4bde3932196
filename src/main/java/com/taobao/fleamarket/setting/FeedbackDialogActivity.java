/*
 * Shows a small dialog-style page asking whether the user likes the app. On creation it sets the
 * feedback flag on the settings object and registers app-market descriptors with the MarketRateSDK
 * singleton. The positive choice opens the SDK's rating flow and closes the page. The negative
 * choice opens either the remotely switched feedback address or FeedbackWebViewActivity. Cancel
 * just closes the page.
 */
package com.taobao.fleamarket.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.taobao.android.gemini.Variable;
import com.taobao.android.marketrate.MarketRateSDK;
import com.taobao.android.marketrate.marketapp.BaiduMarketInfo;
import com.taobao.android.marketrate.marketapp.MiMarketInfo;
import com.taobao.android.marketrate.marketapp.QiHooMarketInfo;
import com.taobao.android.marketrate.marketapp.TaobaoMarketInfo;
import com.taobao.android.marketrate.marketapp.TencentMarketInfo;
import com.taobao.android.marketrate.marketapp.WandoujiaMarketInfo;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.activity.jump.JumpUtil;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XUtil;

/**
 * 意见反馈的弹框
 *
 */
@XContentView(R.layout.setting_feedback_dialog)
public class FeedbackDialogActivity extends BaseActivity {

    /**
     * Remote switch named feedbackUrl with an empty default; FeedbackWebViewActivity reads the
     * same key, so both screens follow one setting.
     */
    private static Variable<String> helpBarJumpUrl = Variable.defineSwitch("feedbackUrl", "");

    public static void startActivity(Context context){
        Intent intent = new Intent(context, FeedbackDialogActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before the findViewById calls below, which rely on the layout named in
        // XContentView being in place.
        XUtil.injectActivity(this);

        // The feedback flag is changed first, and updateSettingDO is called only after that
        // change.
        ApplicationUtil.getFishApplicationInfo().getSettingDO().setFeedback(true);
        ApplicationUtil.getFishApplicationInfo().updateSettingDO();
        // Each onCreate adds the six market descriptors again to the shared SDK instance, with
        // this app's package name as the default target.
        MarketRateSDK.getInstance().setDefaultAppPackageName(getPackageName());
        //添加应用市场的服务类
        MarketRateSDK.getInstance().addAppMarketInfo(new QiHooMarketInfo());
        MarketRateSDK.getInstance().addAppMarketInfo(new TencentMarketInfo());
        BaiduMarketInfo baiduMarketInfo = new BaiduMarketInfo();
        baiduMarketInfo.setAppId("YOUR_BAIDU_APP_ID");
        MarketRateSDK.getInstance().addAppMarketInfo(baiduMarketInfo);
        MarketRateSDK.getInstance().addAppMarketInfo(new WandoujiaMarketInfo());
        MarketRateSDK.getInstance().addAppMarketInfo(new MiMarketInfo());
        MarketRateSDK.getInstance().addAppMarketInfo(new TaobaoMarketInfo());

        findViewById(R.id.tv_good).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MarketRateSDK.getInstance().startRateActivity(FeedbackDialogActivity.this);
                finish();
            }
        });
        findViewById(R.id.tv_bad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank switch value falls back to the built-in feedback page with no success
                // URL. Unlike the other two buttons, this one leaves the dialog open.
                if(!StringUtil.isBlank(helpBarJumpUrl.getValue())){
                    JumpUtil.jump(FeedbackDialogActivity.this, helpBarJumpUrl.getValue());
                }else{
                    FeedbackWebViewActivity.startActivity(FeedbackDialogActivity.this, null);
                }
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void parseSchemeIntent(Intent intent) {
    }
}
