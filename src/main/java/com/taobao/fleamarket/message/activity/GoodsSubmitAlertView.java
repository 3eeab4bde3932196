/*
 * Shows a full-screen popup with an HTML-formatted warning over an activity. The popup view is
 * inflated on the first showPopupWindow call and reused afterwards. Each call updates the text,
 * the close button dismisses it, and onDestroy removes it if it is still showing.
 */
package com.taobao.fleamarket.message.activity;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.util.StringUtil;

public class GoodsSubmitAlertView {

    public GoodsSubmitAlertView() {
    }


    private PopupWindow mPopupWindow;

    private TextView tvWarn;
    public View llAlertSubmit;

    private Activity mContext;

    /**
     * The popup is anchored to this activity's decor view; the no-argument constructor leaves it
     * null, so showPopupWindow needs this constructor.
     */
    public GoodsSubmitAlertView(Activity context) {
        mContext = context;
    }

    public void showPopupWindow(String warnInfo) {
        // Inflated only once; later calls reshow the same window and only replace the text.
        if (mPopupWindow == null) {
            View menuView = LayoutInflater.from(mContext).inflate(R.layout.goods_submit_alert, null);

            tvWarn = (TextView) menuView.findViewById(R.id.tvWarn);
            llAlertSubmit = menuView.findViewById(R.id.llAlertSubmit);

            View ivClose = menuView.findViewById(R.id.ivClose);
            ivClose.setOnClickListener(dismissOnClickListener);
            mPopupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setFocusable(true);
        mPopupWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        tvWarn.setText(StringUtil.toHtml(warnInfo));
    }

    /**
     * Dismisses only a visible popup, so the window is not left attached once the activity goes
     * away.
     */
    public void onDestroy() {
        if(mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    private View.OnClickListener submitOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

    /**
     * Attached to the close icon when the view is first inflated.
     */
    private View.OnClickListener dismissOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mPopupWindow.dismiss();
        }
    };


}
