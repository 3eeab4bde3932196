/*
 * Shows the latest shipping status of a trade inside an inflated layout, or a fixed face-to-face
 * message, or hides itself. updateLogisticsInfo decides which of these applies from the flow's
 * current node, whether the trade is sent by express and the trade's status. For express trades it
 * stores the trade and asks the logistics service for details. The async callback then hands the
 * first returned order to fillLogisticsInfo, which writes the newest transit entry and makes the
 * whole view open the detail activity on click.
 */
package com.taobao.fleamarket.activity.transaction.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.person.LogisticsDetailActivity;
import com.taobao.fleamarket.activity.person.datamanager.Trade;
import com.taobao.fleamarket.activity.person.datamanager.logistics.ILogisticsService;
import com.taobao.fleamarket.activity.person.datamanager.logistics.LogisticsServiceImpl;
import com.taobao.fleamarket.activity.transaction.model.Flow;
import com.taobao.fleamarket.activity.transaction.model.LogisticsOrderStatus;
import com.taobao.fleamarket.activity.transaction.model.Node;
import com.taobao.fleamarket.bean.LogisticsOrder;
import com.taobao.fleamarket.datamanage.DataManagerProxy;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

public class LogisticsInfo extends LinearLayout {

    @XView(R.id.logistics_title)
    private TextView mLogisticsTitle;

    @XView(R.id.logistics_state)
    private TextView mLogisticsState;

    @XView(R.id.logistics_state_time)
    private TextView mLogisticsStateTime;

    @XView(R.id.logistics_state_info)
    private View mLogisticsInfo;

    /**
     * Set only on the express path of updateLogisticsInfo; the click listener passes it to the
     * detail activity.
     */
    private Trade mTradeInfo;

    /**
     * Built once in initView as a proxy over LogisticsServiceImpl and reused for every lookup.
     */
    private ILogisticsService mLogisticsService;

    public LogisticsInfo(Context context) {
        super(context);
        initView(context);
    }

    public LogisticsInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LogisticsInfo(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Each constructor ends here; the layout must be inflated into this view before XUtil.inject
     * so the XView-annotated fields can be resolved.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.trade_logistics_info, this);
        XUtil.inject(this, this);
        mLogisticsService = DataManagerProxy.createProxy(ILogisticsService.class, LogisticsServiceImpl.class);
    }

    /**
     * flow must be non-null. The view is shown only when a current node exists, that node allows
     * logistics, and hasLogisticsInfo accepts the trade.
     */
    public void updateLogisticsInfo(Trade tradeInfo, Flow flow) {
        Node node = flow.getCurrentNode();
        if (node != null && node.isShowLogistics() && hasLogisticsInfo(tradeInfo)) {
            // The express path starts an async request; the view is made visible at once, and
            // fillLogisticsInfo makes it visible again when the reply arrives.
            if (flow.isByExpress()) {
                mTradeInfo = tradeInfo;
                getOnlineLogisticsInfo(tradeInfo);
            } else {
                // Non-express trades get fixed text, padding taken from dimension resources, and
                // the state row hidden, so no request and no click listener are set up.
                mLogisticsTitle.setText("见面交易，无物流信息");
                int logisticsTitlePaddingLeftRight = getResources().getDimensionPixelSize(R.dimen.order_detail_logistics_padding_left_right);
                int logisticsTitlePaddingTop = getResources().getDimensionPixelSize(R.dimen.order_detail_logistics_padding_top);
                mLogisticsTitle.setPadding(logisticsTitlePaddingLeftRight, logisticsTitlePaddingTop, logisticsTitlePaddingLeftRight, logisticsTitlePaddingTop);
                mLogisticsInfo.setVisibility(GONE);
            }
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    private void getOnlineLogisticsInfo(Trade tradeInfo){
        // The callback gets the Activity only when the view's context is one; otherwise it gets
        // null.
        Activity activity = null;
        if(getContext() != null && (getContext() instanceof Activity)){
            activity = (Activity)getContext();
        }
        mLogisticsService.getLogisticsDetail(tradeInfo, new CallBack<ILogisticsService.LogisticsDetailResponse>(activity) {
            @Override
            public void callBack(ILogisticsService.LogisticsDetailResponse responseParameter) {
                LogisticsOrder logisticsOrder = null;
                // Only the first order of the response is used; a missing or empty list passes
                // null, which makes fillLogisticsInfo show its default text.
                if(responseParameter.data != null && responseParameter.data.orderList != null && responseParameter.data.orderList.size() >0){
                    logisticsOrder = responseParameter.data.orderList.get(0);
                }
                fillLogisticsInfo(logisticsOrder);
            }
        });
    }

    /**
     * Defaults used when there is no order, no transits, or a latest transit with an empty
     * message.
     */
    public void fillLogisticsInfo(LogisticsOrder logisticsInfo) {
        String message  = "亲，暂无物流信息！";
        String time = "";
        if(logisticsInfo != null && logisticsInfo.transitList !=null && logisticsInfo.transitList.size() > 0){
            // The last element of transitList is treated as the latest update.
            LogisticsOrder.Transit transit = logisticsInfo.transitList.get(logisticsInfo.transitList.size() - 1);
            // time is replaced only together with a non-empty message, so a blank latest entry
            // leaves the default message with an empty time.
            if(transit != null && !StringUtil.isEmptyOrNullStr(transit.message)){
                message = transit.message;
                time = transit.time;
            }
        }
        mLogisticsState.setText(message);
        mLogisticsStateTime.setText(time);
        setVisibility(VISIBLE);

        // A new listener is set on every fill. It opens the detail page with whatever trade the
        // express branch last stored.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TBS.Adv.ctrlClicked(CT.Button, "ViewLogistics");
                LogisticsDetailActivity.startLogisticActivity(getContext(), mTradeInfo);
            }
        });
    }

    /**
     * The status must parse as an integer other than the NO_OUT_ORDER and UNDELIVERED ids. For
     * example, a non-numeric status such as "abc" throws NumberFormatException, which is
     * swallowed, so the result stays false.
     */
    public boolean hasLogisticsInfo(Trade tradeInfo) {
        boolean isHas = false;
        if (tradeInfo != null && !StringUtil.isEmpty(tradeInfo.logisticsStatus)) {
            try {
                int logisticsStatus = Integer.parseInt(tradeInfo.logisticsStatus);
                if (logisticsStatus != LogisticsOrderStatus.NO_OUT_ORDER.id && logisticsStatus != LogisticsOrderStatus.UNDELIVERED.id) {
                    isHas = true;
                }
            } catch (NumberFormatException e) {
            }

        }
        return isHas;

    }
}
