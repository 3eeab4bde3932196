/*
 * Shows a floating layer whose body is chosen by a layer type passed in the intent extras. The
 * static start methods pack the type and its data into a Bundle and launch the activity. onCreate
 * asks FloatingViewFactory for the matching ViewInflater, which adds its view to view_container
 * and reads the same extras. For common tips, the activity also fetches the content through
 * floatingService and fills it into the CommTipsView when the callback returns.
 */
package com.taobao.fleamarket.floatingLayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.datamanage.DataManagerProxy;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.detail.bean.ItemDetailDO;
import com.taobao.fleamarket.floatingLayer.DataManager.FloatingServiceImpl;
import com.taobao.fleamarket.floatingLayer.DataManager.IFloatingService;
import com.taobao.fleamarket.util.StringUtil;

import java.util.List;

public class FloatingViewActivity extends Activity implements View.OnClickListener {

    /**
     * A service proxy built by DataManagerProxy around FloatingServiceImpl, used only for the
     * common tips request.
     */
    IFloatingService floatingService  = DataManagerProxy.createProxy(IFloatingService.class, FloatingServiceImpl.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.floating_layer);
        // The content view must be set first so that view_container can be found.
        createLayerView((LinearLayout)findViewById(R.id.view_container));
        findViewById(R.id.layer_delete).setOnClickListener(this);
    }

    private void createLayerView(final LinearLayout view) {
        // Without extras nothing is added, and the layer shows only its close control.
        if (getIntent() != null && getIntent().getExtras() != null){
            FloatingViewFactory.LAYER_TYPE type = (FloatingViewFactory.LAYER_TYPE) getIntent().getExtras().getSerializable("type");
            // The inflater reads its own keys from the same extras bundle that carried the type.
            ViewInflater inflater = FloatingViewFactory.getInflaterInstance(type);
            if (inflater != null){
                inflater.addViewToParent(this, view, getIntent().getExtras());
            }
            // Among the start methods here, only startCommTips sets tipsType, and it pairs it with
            // COMMON_TIPS, which the factory maps to CommTipsView; the cast below relies on that
            // pairing.
            String tipsType = (String) getIntent().getExtras().getSerializable("tipsType");
            if (!StringUtil.isEmpty(tipsType)) {
                final CommTipsView tipsview = (CommTipsView) inflater;
                // The callback fills the views after the request returns; they already exist
                // because addViewToParent ran above. A null data field leaves the layout's default
                // text.
                floatingService.getFloatInfo(tipsType, new CallBack<IFloatingService.FloatResponse>(this){
                    @Override
                    public void callBack(IFloatingService.FloatResponse responseParameter) {
                        if (responseParameter.data != null) {
                            tipsview.setData(responseParameter.data);
                        }
                    }
                });

            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only layer_delete is registered with this listener, so any click closes the layer.
        finish();
    }

    public static void startPublishTip(Context context){
        Intent intent = new Intent(context,FloatingViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("type", FloatingViewFactory.LAYER_TYPE.PUBLISH_TIP);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Each message is stored under param0, param1 and so on, with the count stored in num; two
     * messages give num=2, param0 and param1. A null list writes neither key. itemId is stored as
     * a String, so 123 becomes "123".
     */
    public static void startPublishSuccess(Context context, List<PublishSuccessView.PublishSucessMsg> param, String shareText, ItemDetailDO itemDetailDO, long itemId){
        Intent intent = new Intent(context,FloatingViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("type", FloatingViewFactory.LAYER_TYPE.PUBLISH_SUCCESS);
        bundle.putSerializable("itemId", "" + itemId);
        bundle.putSerializable("shareText", shareText);
        bundle.putSerializable("itemDetailDO", itemDetailDO);
        if (param != null){
            bundle.putInt("num",param.size());
            for (int i = 0;i<param.size();i++){
                bundle.putSerializable("param" + i,param.get(i));
            }
        }
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * A blank title or tip is left out, so the view falls back to its default text.
     */
    public static void startJoinPondSuccess(Context context, String successTitle, String successTip){
        Intent intent = new Intent(context,FloatingViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("type", FloatingViewFactory.LAYER_TYPE.JOIN_POND_SUCCESS);
        if (StringUtil.isNotBlank(successTitle)){
            bundle.putString("success_title",successTitle);
        }
        if (StringUtil.isNotBlank(successTip)){
            bundle.putString("success_tip",successTip);
        }
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void startCreatePondSuccess(Context context, String successTitle, String successTip){
        Intent intent = new Intent(context,FloatingViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("type", FloatingViewFactory.LAYER_TYPE.CREATE_POND_SUCCESS);
        if (StringUtil.isNotBlank(successTitle)){
            bundle.putString("success_title",successTitle);
        }
        if (StringUtil.isNotBlank(successTip)){
            bundle.putString("success_tip",successTip);
        }
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Reuses the success_title and success_tip keys for the sign-in tip text.
     */
    public static void startSignInPondTips(Context context, String tipTitle, String tipContent){
        Intent intent = new Intent(context,FloatingViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("type", FloatingViewFactory.LAYER_TYPE.SIGNIN_POND_TIP);
        if (StringUtil.isNotBlank(tipTitle)){
            bundle.putString("success_title", tipTitle);
        }
        if (StringUtil.isNotBlank(tipContent)){
            bundle.putString("success_tip", tipContent);
        }
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * An empty tipsType falls back to idle_admin_comm, so the activity always has a non-empty
     * tipsType to request.
     */
    public static void startCommTips(Context context, String tipsType){
        Intent intent = new Intent(context ,FloatingViewActivity.class);
        Bundle bundle = new Bundle();
        String type = tipsType;
        if (StringUtil.isEmpty(tipsType)){
            type = "idle_admin_comm";
        }
        bundle.putSerializable("type", FloatingViewFactory.LAYER_TYPE.COMMON_TIPS);
        bundle.putSerializable("tipsType", type);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

}
