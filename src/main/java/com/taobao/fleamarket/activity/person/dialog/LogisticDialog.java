/*
 * Shows a chooser for how a seller delivers a trade and acts on the choice. popLogisticDialog
 * stores the context and trade in fields that every later step reads, then offers two options. The
 * first opens the shipping screen. The second asks for confirmation and, if the seller confirms,
 * calls the trade service's newDummySend for the trade's logistics order while a non-cancelable
 * progress dialog is shown. A 200 response posts a TRADE_LOGISTICS notification carrying the
 * response data, while a failure whose ret entries contain the B101 offline-service error text is
 * routed through a Handler to a prompt that opens a web page for adding a delivery address.
 */
package com.taobao.fleamarket.activity.person.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.taobao.android.notificationcenter.NotificationCenter;
import com.taobao.android.remoteobject.core.RemoteContext;
import com.taobao.android.remoteobject.mtop.MtopBaseReturn;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.person.TradesInfoShipActivity;
import com.taobao.fleamarket.activity.person.datamanager.ITradeService;
import com.taobao.fleamarket.activity.person.datamanager.Trade;
import com.taobao.fleamarket.activity.person.datamanager.TradeServiceImpl;
import com.taobao.fleamarket.bean.PersonNotification;
import com.taobao.fleamarket.datamanage.DataManagerProxy;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.callback.MTopCallback;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.util.Toast;
import com.taobao.fleamarket.webview.WebHybridLauncher;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Each popLogisticDialog call overwrites mContext and mTrade, so an instance only acts on the
 * latest context and trade it was shown for.
 */
public class LogisticDialog{
    private Context mContext;
    /**
     * Reused while non-null; cancelProgressDialog nulls it after dismissing, so the next shipment
     * builds a fresh one with the then-current context.
     */
    private ProgressDialog mProgressDialog;
    private Trade mTrade;

    /**
     * 弹出选择发货方式的提示框
     */
    public void popLogisticDialog(Context context,Trade trade) {
        mContext=context;
        mTrade=trade;

        // Inflated with a null parent, so the root layout params of pop_list are not applied; the
        // view becomes the whole content of the dialog built below.
        LinearLayout linearLayout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.pop_list, null);

        ListView listView = (ListView) linearLayout.findViewById(R.id.pop_list_view);
        // Item order matters: the click handler maps position 0 to online shipping and 1 to
        // face-to-face, matching the order in which getData adds the two labels.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,R.layout.pop_item, R.id.pop_item_desc,getData());
        listView.setAdapter(adapter);
        // Declared final so the anonymous click listener can dismiss it after starting the chosen
        // action.
        final AlertDialog mAlertDialog = new AlertDialog.Builder(context).setView(linearLayout).create();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(position == 0){
                    sendOnLine();
                }else if(position == 1){
                    face2Face();
                }
                mAlertDialog.dismiss();
            }

        });
        mAlertDialog.setCanceledOnTouchOutside(true);
        mAlertDialog.show();
    }

    private ArrayList<String> getData() {
        ArrayList<String> list = new ArrayList<String>();
        list.add("线上交易");
        list.add("见面交易");
        return list;
    }



    private void sendOnLine() {
        TBS.Adv.ctrlClicked(CT.Button, "Button-Express");
        // Hands the stored trade to the shipping screen; relies on popLogisticDialog having set
        // mContext and mTrade.
        TradesInfoShipActivity.startShipActivity(mContext, "我要发货", mTrade);
    }

    private void face2Face() {
        TBS.Adv.ctrlClicked(CT.Button, "Button-Meet");
        // Only the positive button proceeds to noNeedShip; the negative one just dismisses, so no
        // request is sent unless the seller accepts the in-person warning.
        new AlertDialog.Builder(mContext).setTitle("重要提醒!").setMessage(
                "请确保见面交易时，买家验货无误后，要求买家当面点击“确认收货”按钮，以免钱货两失")
                .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        noNeedShip();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
                dialog.dismiss();
            }
        }).show();
    }
    /**
     * Shows the progress dialog first, then requests a carrier-less shipment for
     * mTrade.logisticsOrderId; the dialog is cancelled at the start of callBack.
     */
    private void noNeedShip() {
        TBS.Adv.ctrlClicked(CT.Button,"Button-MeetYes");
        showProgressDialog(mContext);
        ITradeService service = DataManagerProxy.createProxy(ITradeService.class, TradeServiceImpl.class);
        // CallBack takes an Activity; a context that is not an Activity passes null instead.
        Activity mActivity = null;
        if (mContext!=null && mContext instanceof Activity){
            mActivity = (Activity) mContext;
        }
        service.newDummySend(mTrade.logisticsOrderId,new CallBack<ITradeService.SendResponse>(mActivity){
            @Override
            public void callBack(ITradeService.SendResponse responseParameter) {
                cancelProgressDialog();
                // Success is decided by string comparison with "200"; on success a toast is shown
                // and the response is broadcast via setShipInfoResult.
                if("200".equals(responseParameter.getCode())){
                    Toast.showText(mContext,"发货成功",0);
                    setShipInfoResult(responseParameter);
                }else if(responseParameter.getMsg() != null && !responseParameter.getMsg().contains("isv.logistics-offline-service-error:B101")){
                    Toast.showText(mContext,responseParameter.getMsg(),0);
                }
            }
        },new MTopCallback.MTopCallbackListener() {
            @Override
            public void onResponseFailed(Object mResponseParameter, MtopBaseReturn response) {
                // Scans the ret entries in order; the first one containing the B101 text schedules
                // the address prompt and stops the loop, so at most one prompt is queued per
                // failure.
                String[] ret = response.getRet();
                for(int i=0;i<ret.length;i++){
                    if(ret[i].contains("isv.logistics-offline-service-error:B101")){
                        // Goes through mHandler with a 50 ms delay, so addSendAddress runs on the
                        // handler's thread later instead of inside this callback.
                        mHandler.sendEmptyMessageDelayed(0,50);
                        break;
                    }
                }
            }

            @Override
            public void onResponseError(RemoteContext mRemoteContext,
                                        Map additionalInfo, Exception ex) {

            }
        });
    }
    /**
     * Handler() with no Looper binds to the Looper of the thread that constructs this
     * LogisticDialog; every message, whatever its what value, shows the add-address dialog.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg){
            addSendAddress();
        }
    };

    private void addSendAddress() {
        new AlertDialog.Builder(mContext)
                .setTitle("您还没有发货地址")
                .setMessage("必须要有发货地址才能完成发货")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("添加地址", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                TBSUtil.ctrlClicked(mContext,"AddAddress");
                // The positive button opens the delivery-address list page in the hybrid web view;
                // cancel only dismisses.
                String url = "http://my.m.taobao.com/deliver/wap_deliver_address_list.htm";
                WebHybridLauncher.startWithTitle(mContext, url, "发货地址");
            }
        }).show();

    }

    /**
     * nSendResponse is a final alias of the parameter for use in the anonymous class; userInfo
     * builds a new map on each call and adds logisticsResult only when data is non-null, so
     * listeners otherwise get an empty map.
     */
    private void setShipInfoResult(ITradeService.SendResponse response){
        final ITradeService.SendResponse nSendResponse = response;
        NotificationCenter.defaultCenter().post(new PersonNotification("TRADE_LOGISTICS") {
            @Override
            public Map<Object, Object> userInfo() {
                Map<Object,Object> map = new HashMap<Object, Object>();
                if(nSendResponse.data != null){
                    map.put("logisticsResult", nSendResponse.data);
                }
                return map;
            }
        });
    }

    private void showProgressDialog(Context context) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(context);
        }
        // Message and cancelability are set on every show, so a reused dialog still cannot be
        // dismissed with back while the request is pending.
        mProgressDialog.setMessage("正在发货");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }
    protected void cancelProgressDialog(){
        // The field is nulled only when the dialog was showing; a created but hidden dialog is
        // kept for reuse.
        if(mProgressDialog!=null && mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
