/*
 * Seller-side variant of CloseDialog that supplies five close reasons and closes the trade through
 * the trade service's closeBySeller, reporting the outcome with toasts. closeTrade reads the
 * reason text from the list built by getReason, since mReason is assigned only there, so getReason
 * must run before closeTrade.
 */
package com.taobao.fleamarket.activity.person.dialog;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.taobao.fleamarket.activity.person.datamanager.ITradeService;
import com.taobao.fleamarket.activity.person.datamanager.TradeServiceImpl;
import com.taobao.fleamarket.datamanage.DataManagerProxy;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;

import java.util.ArrayList;
import java.util.List;

public class SellCloseDialog extends CloseDialog {
    private List<String> mReason;

    @Override
    protected List<String> getReason() {
        // Builds a new list on every call and stores it in mReason; the list order defines which
        // reason text each position sends.
        mReason = new ArrayList<String>();
        mReason.add("不想卖了");
        mReason.add("宝贝已出售");
        mReason.add("买家联系不上");
        mReason.add("与买家协商一致");
        mReason.add("其他原因");
        return mReason;
    }

    protected void closeTrade(final Context context, String tradeId, int position){
        ITradeService service = DataManagerProxy.createProxy(ITradeService.class,TradeServiceImpl.class);
        Activity mActivity = null;
        if (context!=null && context instanceof Activity){
            mActivity = (Activity) context;
        }
        // position indexes mReason directly, so it must be 0 to 4 or get throws
        // IndexOutOfBoundsException.
        service.closeBySeller(tradeId, mReason.get(position),new CallBack<ResponseParameter>(mActivity){

            @Override
            public void callBack(ResponseParameter responseParameter) {
                cancelProgressDialog();
                // Three outcomes: code 200 calls closeSuccessCallBack with the "sellerClose" tag
                // and shows a closed toast, any other non-null response shows its message, and a
                // null response shows a generic close-error toast.
                if(responseParameter!=null && "200".equals(responseParameter.getCode())){
                    closeSuccessCallBack("sellerClose");
                    Toast.makeText(context, "交易关闭",Toast.LENGTH_LONG).show();
                }else if(responseParameter !=null){
                    Toast.makeText(context,responseParameter.getMsg(),Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(context, "交易关闭异常",Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
