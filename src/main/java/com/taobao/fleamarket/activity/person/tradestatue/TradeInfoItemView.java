/*
 * List row for one trade. loadData fills the title, price, picture and time, picks a status icon,
 * then lets the per-status helper from TradeStatus set the status text and the two action buttons,
 * and shows a payment or confirmation countdown. Clicks on the row, the first button, the more
 * button and the tvWangWang view go to the TradeOperateImpl and TradeOpeDialog that only the
 * AdapterType constructor creates. loadWangWangInfo stores the user id and nick in a tag that
 * openWangWang reads back.
 */
package com.taobao.fleamarket.activity.person.tradestatue;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.person.datamanager.Trade;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.util.DateUtil;
import com.taobao.fleamarket.util.DensityUtil;

import java.util.List;

public class TradeInfoItemView extends LinearLayout implements View.OnClickListener,TradeConstant {

    private Context mContext;

    private TextView tvStatus;// 订单状态 eg: 等待买家付款

    private FishNetworkImageView ivPrc;// 图片

    private TextView tvTitle;// 标题

    private TextView tvTotalPrice;// 总价

    private TextView tvTime;// 时间

    private TextView mCountDown;// 倒计时

    private TextView mTradeStatue;

    private View mTradeMore;

    private TextView tvWangWang;

    private Trade mTradeInfo;

    private TradeOperateInterface mOperation;

    private AdapterType mCurrentAdapterType;

    private TradeOpeDialog mTradeOpeDialog;

    /**
     * Only this constructor sets the type, mOperation and mTradeOpeDialog, and click handling and
     * countdowns read all three, so rows that take clicks need this constructor.
     */
    public TradeInfoItemView(AdapterType type, Context context) {
        this(context);

        mCurrentAdapterType = type;

        mOperation = new TradeOperateImpl(context,type);

        mTradeOpeDialog = new TradeOpeDialog(mOperation);
    }

    public TradeInfoItemView(Context context) {
        this(context, null);
    }

    public TradeInfoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.mContext = context;

        LayoutInflater.from(context).inflate(R.layout.trade_info_item, this);

        this.setOrientation(LinearLayout.VERTICAL);

        init();

        // Below API 14, the item background gets the trades_rounded drawable instead.
        if (Build.VERSION.SDK_INT < 14) {
            findViewById(R.id.ln_item_bg).setBackgroundResource(R.drawable.trades_rounded);
        }

    }

    private void init() {
        tvStatus = (TextView) findViewById(R.id.tv_status);
        ivPrc = (FishNetworkImageView) findViewById(R.id.iv_pic);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
        tvTime = (TextView) findViewById(R.id.tv_time);
        mCountDown = (TextView)findViewById(R.id.count_down);
        mTradeStatue = (TextView)findViewById(R.id.trade_statue);
        mTradeMore = findViewById(R.id.more_action);
        tvWangWang = (TextView) findViewById(R.id.tv_wangwang);

        tvWangWang.setOnClickListener(this);
        mTradeStatue.setOnClickListener(this);
        mTradeMore.setOnClickListener(this);
        // The row itself listens too, so a click on any child without one of the three handled ids
        // falls to the default branch.
        setOnClickListener(this);
    }

    /**
     * itemInfo must not be null. The status icon is set before the buttons, and the buttons are
     * set after mTradeInfo is stored because the countdown step reads it.
     */
    public void loadData(Trade itemInfo) {

        mTradeInfo = itemInfo;

        tvTitle.setText(itemInfo.auctionTitle);

        // The price is shown with a full-width yen sign in front, for example totalFee 12.50
        // becomes "￥12.50".
        tvTotalPrice.setText("￥" + itemInfo.totalFee);

        ivPrc.setImageUrl(itemInfo.auctionPictUrl, ImageSize.JPG_DIP_150);

        String date = DateUtil.dateDepict(this.getContext(),itemInfo.createTime);

        tvTime.setText(date);

        // The date text is filled in but kept hidden.
        tvTime.setVisibility(View.GONE);

        getTradeInfoStatus(itemInfo);

        initBottomButton(itemInfo);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        switch (id){
            case R.id.tv_wangwang:
                openWangWang(v);
                break;
            case R.id.more_action:
                moreClick(v);
                break;
            case R.id.trade_statue:
                statueClick(v);
                break;
            default:
                //进入订单详情
                mOperation.orderDetail(mTradeInfo.bizOrderId,mCurrentAdapterType);
                break;
        }
    }

    private void moreClick(View view){
        Object o = view.getTag();
        // The tag is the list of remaining action keys set by showSecondButton; a null tag, as set
        // when there is no logistics data, opens no dialog.
        if(o != null && o instanceof List){
            mTradeOpeDialog.showOpeDialog(this.getContext(),mTradeInfo,(List<String>) o);
        }
    }

    private void statueClick(View v){
        // Passes the label text shown on the button, not an action key, to opeItemClick.
        String actionName = ((TextView)v).getText().toString();
        mTradeOpeDialog.opeItemClick(actionName,mTradeInfo);
    }

    /**
     * Resets the button layout and the countdown first, then returns early when the status is null
     * or not accepted by TradeStatus.isRightStatue.
     */
    private void initBottomButton(Trade itemInfo){
        resetButtonGravity();
        mCountDown.setText("");

        if(itemInfo.status == null || !TradeStatus.isRightStatue(itemInfo.status)){
            return ;
        }
        //处理状态显示
        if(itemInfo.logisticsDO!=null){
            // The logistics dummy flag is passed along the whole chain as needObservateLogistic.
            boolean needObservateLogistic = itemInfo.logisticsDO.dummy;
            // The order of the chain matters: setData must come before the show calls, and the
            // first button before the second, which reuses it.
            TradeStatus.transform2EasyState(itemInfo.status)
                    .setData(itemInfo)
                    .showItemStatueDes(tvStatus,needObservateLogistic)
                    .showFirstButtonStatue(mTradeStatue,mCurrentAdapterType,needObservateLogistic)
                    .showSecondButtonStatue(mTradeMore,mCurrentAdapterType,needObservateLogistic);
        } else {
            // With no logistics data the texts are cleared and the more button's tag is removed,
            // so clicking it does nothing, although it stays visible after the reset.
            tvStatus.setText("");
            mTradeStatue.setText("");
            mTradeMore.setTag(null);
        }
        //交易倒计时
        if(mTradeInfo.timeoutSpecDO!=null){
            //待付款、待确认
            if(TradeStatus.buyer_to_pay.value == itemInfo.status){
                // Waiting for payment counts down from paymentSecs.
                mCountDown.setText(mOperation.getCountDown(itemInfo.status,mTradeInfo.timeoutSpecDO.paymentSecs));
            }
            if(TradeStatus.buyer_to_confirm.value == itemInfo.status){
                // Waiting for confirmation counts down from confirmationSecs.
                mCountDown.setText(mOperation.getCountDown(itemInfo.status,mTradeInfo.timeoutSpecDO.confirmationSecs));
            }
        }

    }

    private void resetButtonGravity(){

        // Rebuilt on every load at 80x28 dp, left of the more button, centred vertically with a 12
        // dp right margin; this removes any ALIGN_PARENT_RIGHT that hideMoreButton added for an
        // earlier trade.
        RelativeLayout.LayoutParams temp = new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext,80),DensityUtil.dip2px(mContext,28));
        temp.addRule(RelativeLayout.LEFT_OF,R.id.more_action);
        temp.addRule(RelativeLayout.CENTER_VERTICAL);
        temp.rightMargin = DensityUtil.dip2px(mContext,12);
        mTradeStatue.setLayoutParams(temp);

        // The more button is made visible again on each load; the status helper hides it
        // afterwards when there is nothing extra to show.
        mTradeMore.setVisibility(View.VISIBLE);
    }


    private void setStatueDrawable(){
        Drawable drawable = getResources().getDrawable(R.drawable.person_success);
        //这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvStatus.setCompoundDrawables(drawable, null, null, null);
    }

    private void resetStatueDrawable(){
        Drawable drawable = getResources().getDrawable(R.drawable.person_wait);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvStatus.setCompoundDrawables(drawable, null, null, null);
    }

    private void getTradeInfoStatus(Trade itemInfo) {
        // Closed, refunded and successful trades get the success icon; every other status gets the
        // waiting icon.
        if (TradeStatus.close_by_out.value == itemInfo.status
                || TradeStatus.refund_success.value == itemInfo.status
                || TradeStatus.refund_close.value == itemInfo.status
                || TradeStatus.close_by_buyer.value == itemInfo.status
                || TradeStatus.close_by_seller.value == itemInfo.status
                || TradeStatus.trade_success.value == itemInfo.status	) {
            setStatueDrawable();
        } else {
            resetStatueDrawable();
        }
    }

    /**
     * 打開旺旺
     */
    private void openWangWang(View v) {
        // The tag must be the String[] {userid, usernick} set by loadWangWangInfo; before that it
        // is null, and the exception is swallowed, so the click is ignored.
        try {
            String[] strs = (String[])v.getTag();
            mOperation.wangWang(mTradeInfo.auctionId, strs[0],strs[1]);
        } catch (Exception e) {
        }
    }

    public void loadWangWangInfo(String wang, String userid, String usernick) {
        tvWangWang.setText(wang);
        // Chat icon on the left, transparent drawables on the other three sides.
        tvWangWang.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_chat_icon,R.drawable.transparent,R.drawable.transparent,R.drawable.transparent);
        tvWangWang.setTextColor(Color.GRAY);
        String[] strs = new String[]{userid,usernick};
        // Stored for openWangWang, which reads index 0 as the user id and index 1 as the nick.
        tvWangWang.setTag(strs);
    }



}
