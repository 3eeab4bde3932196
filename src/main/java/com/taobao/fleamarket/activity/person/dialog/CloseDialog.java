/*
 * Base for the close-trade popup: closePopDialog shows an AlertDialog listing the subclass's
 * getReason() texts, records the tapped row in mPosition, and on confirm shows a progress dialog
 * and hands the trade id and position to the subclass's closeTrade. BuyCloseDialog, for instance,
 * then calls cancelProgressDialog and, on success, closeSuccessCallBack, which posts a TRADE_CLOSE
 * notification carrying the updated trade. Reflection on the dialog's mShowing flag keeps the
 * popup open when confirm is pressed with nothing chosen.
 */
package com.taobao.fleamarket.activity.person.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.taobao.android.notificationcenter.NotificationCenter;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.person.datamanager.Trade;
import com.taobao.fleamarket.activity.person.tradestatue.TradeStatus;
import com.taobao.fleamarket.bean.PersonNotification;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.fleamarket.util.Toast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public abstract class CloseDialog {

    public static final String CLOSE_STATUE = "closeStatue";
    protected static final String SELL_CLOSE = "sellerClose";
    protected static final String BUY_CLOSE = "buyerClose";
    private ProgressDialog mProgressDialog;
    /**
     * -1 means no reason chosen yet; otherwise it is the zero-based row index in the reason list.
     */
    protected int mPosition = -1;
    /**
     * Set in closePopDialog and later changed by closeSuccessCallBack, so it must be non-null
     * before confirm is pressed.
     */
    protected Trade mTrade;

    private AlertDialog alertDialog;

    public void closePopDialog(final Context context, Trade trade){
        mTrade = trade;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.pop_list, null);
        ListView listView = (ListView)layout.findViewById(R.id.pop_list_view);
        // The from/to arrays bind each map's reason key, as built by getData, to
        // R.id.pop_item_desc.
        SimpleAdapter simpleAdapter = new CloseAdapter(context, getData(), R.layout.pop_item,
                new String[] { "reason" }, new int[] { R.id.pop_item_desc });
        listView.setAdapter(simpleAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                mPosition = position;
                // Clears the tag on every currently attached row, then shows it on the tapped one,
                // so at most one visible row is marked.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    parent.getChildAt(i).findViewById(R.id.pop_item_tag).setVisibility(View.GONE);
                }
                view.findViewById(R.id.pop_item_tag).setVisibility(View.VISIBLE);
            }
        });
        alertDialog =new AlertDialog.Builder(context).setTitle("关闭交易"
        ).setView(layout).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A button click normally dismisses the dialog; disableClose makes it stay open
                // while the toast asks for a reason.
                if (mPosition == -1) {
                    disableClose();
                    Toast.showText(context,"亲，请选择关闭交易原因！");
                }else {
                    // The flag is restored before the request so later dismissal works; the trade
                    // id comes from mTrade.bizOrderId.
                    enableClose();
                    showProgressDialog(context);
                    closeTrade(context,mTrade.bizOrderId,mPosition);
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Restores the flag in case an earlier confirm with no selection cleared it, so
                // dismiss() really closes the dialog.
                enableClose();
                dialog.dismiss();
            }
        }).create();
        alertDialog.show();
        //设置列表选择window高度
        Window dialogWindow =alertDialog.getWindow();
        // The height is set after show(), with 260 dp converted to pixels through
        // DensityUtil.dip2px.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.height= DensityUtil.dip2px(context,260);
        dialogWindow.setAttributes(lp);
    }


    protected abstract void closeTrade(Context context,String tradeId,int position);


    /**
     * Wraps each reason in a one-entry map keyed reason, keeping getReason's order so list
     * positions match the index closeTrade receives.
     */
    private List<Map<String,String>> getData() {
        List<String> str = getReason();
        List<Map<String,String>> data = new ArrayList<Map<String, String>>();
        for (String s:str) {
            Map<String, String> maps = new HashMap<>();
            maps.put("reason", s);
            data.add(maps);
        }
        return data;
    }

    protected abstract List<String> getReason();

    /**
     * The status on mTrade is changed inside userInfo(), so it takes effect only when that method
     * is called; SELL_CLOSE and BUY_CLOSE map to the closed-by-seller or closed-by-buyer status,
     * and any other string leaves the status as it was.
     */
    protected void closeSuccessCallBack(final String close) {
            NotificationCenter.defaultCenter().post(new PersonNotification("TRADE_CLOSE") {

                @NotNull
                @Override
                public Map<Object, Object> userInfo() {
                    Map<Object,Object> map = new HashMap<>();
                    if(SELL_CLOSE.equals(close)){
                        mTrade.status = TradeStatus.close_by_seller.value;
                    }else if(BUY_CLOSE.equals(close)){
                        mTrade.status = TradeStatus.close_by_buyer.value;
                    }
                    map.put(CLOSE_STATUE,mTrade);
                    return map;
                }
            });
    }





    private class CloseAdapter extends SimpleAdapter {
        private CloseAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }


        /**
         * Recycled rows keep their old tag visibility, so it is reset from mPosition before
         * SimpleAdapter rebinds the text; new rows keep the layout's default.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView != null) {
                if(mPosition == position){
                    convertView.findViewById(R.id.pop_item_tag).setVisibility(View.VISIBLE);
                }else{
                    convertView.findViewById(R.id.pop_item_tag).setVisibility(View.GONE);
                }
            }
            return super.getView(position, convertView, parent);
        }
    }

    private class BackAlertDialog extends AlertDialog{

        private BackAlertDialog(Context context) {
            super(context);
        }

        private BackAlertDialog(Context context, int theme) {
            super(context, theme);
        }

        private BackAlertDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
            super(context, cancelable, cancelListener);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            enableClose();
            return super.dispatchKeyEvent(event);
        }
    }




    private void showProgressDialog(Context context) {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(context);
            }
            mProgressDialog.setMessage("正在关闭交易");
            // Not cancelable, so back cannot hide it while the close request runs; the same
            // instance is reused until cancelProgressDialog clears it.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

    protected void cancelProgressDialog() {
        // Only a showing dialog is dismissed and dropped; otherwise the field is left as it is.
        if (mProgressDialog != null && mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * 禁用dialog 使其不能消失
     */
    private void disableClose(){
        try {
            // alertDialog comes from AlertDialog.Builder.create(), so its superclass is Dialog,
            // which declares the private mShowing flag that dismissal checks; false makes the next
            // dismiss do nothing. Any reflection failure is printed and ignored, leaving normal
            // behaviour.
            Field field = alertDialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(alertDialog,false);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 启用dialog
     */
    private void enableClose(){
        try {
            // Same lookup as disableClose, setting mShowing back to true so dismiss works again.
            Field field = alertDialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(alertDialog,true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
