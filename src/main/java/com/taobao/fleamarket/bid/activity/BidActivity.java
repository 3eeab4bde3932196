/*
 * Shows a bottom sheet where the user raises or lowers a bid in fixed steps and submits it. start
 * launches it for a result with a BidIntent. onCreate fills the price labels and starts the sheet
 * animation, and it sends users who have not paid a deposit to the deposit page. onClick adjusts
 * bidPrice and stepCount; on submit it either opens the deposit page, asks for confirmation on
 * large raises, or calls submitBid. submitBid sends the request through the injected service, and
 * handleResponse reacts to the result codes. It may pass a poplayer value back to the caller
 * through setResult.
 */
package com.taobao.fleamarket.bid.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.AppConfig;
import com.taobao.fleamarket.activity.base.BaseFragmentActivity;
import com.taobao.fleamarket.annotation.AnnotationInjector;
import com.taobao.fleamarket.annotation.type.DataManager;
import com.taobao.fleamarket.annotation.type.PageName;
import com.taobao.fleamarket.bid.bean.BidIntent;
import com.taobao.fleamarket.bid.bean.BidSubmitRequestParameter;
import com.taobao.fleamarket.bid.bean.BidSubmitResponse;
import com.taobao.fleamarket.bid.service.BidSubmitService;
import com.taobao.fleamarket.bid.service.BidSubmitServiceImpl;
import com.taobao.fleamarket.bid.view.SweetView;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.envconfig.EnvConfig;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.function.nav.NavigationHelper;
import com.taobao.fleamarket.util.FMAnimationUtils;
import com.taobao.fleamarket.util.IdleDialogUtils;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.ToastUtil;
import com.taobao.fleamarket.util.IntentUtil2;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

/**
 * 竞标弹层
 */
@PageName("ItemDetail")
@XContentView(R.layout.activity_bid)
public class BidActivity extends BaseFragmentActivity implements View.OnClickListener{
    /**
     * Used both as the request code in start and as the result code set in handleResponse, so the
     * caller can match either one.
     */
    public static final int FROM_BID = 316;
    @XView(R.id.sweet_view)
    private SweetView sweetView;
    @XView(R.id.current_price)
    private TextView currentPriceView;
    @XView(R.id.bid_price)
    private TextView bidPriceView;
    @XView(R.id.minus_price)
    private TextView minusPriceView;
    @XView(R.id.add_price)
    private TextView addPriceView;
    @XView(R.id.bid_submit)
    private View submitView;

    private BidIntent bidIntent;

    /**
     * Net number of steps relative to the starting price, beginning at 1; the minus button is
     * enabled only while it is above 1, which keeps the user from going below the starting bid by
     * stepping.
     */
    private int stepCount = 1;
    /**
     * Working bid in cents; the label shows it truncated to whole yuan.
     */
    private long bidPrice;

    @DataManager(BidSubmitServiceImpl.class)
    private BidSubmitService bidSubmitService;

    /**
     * Passes the BidIntent as a Serializable extra under EXTRA_SUBJECT, which is the key onCreate
     * reads back.
     */
    public static void start(@NonNull final Activity activity, @NonNull BidIntent intent){
        Intent bidActivity = new Intent(activity, BidActivity.class);
        bidActivity.putExtra(Intent.EXTRA_SUBJECT,intent);
        activity.startActivityForResult(bidActivity,FROM_BID);
    }

    /**
     * Set once openDepositPage has run, so a second submit click goes on to bidding instead of
     * reopening the deposit page.
     */
    private boolean depositOpened = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0,0);
        AnnotationInjector.inject(this);
        XUtil.injectActivity(this);

        bidIntent = (BidIntent) IntentUtil2.getSerializableExtra(getIntent(),Intent.EXTRA_SUBJECT);
        if (bidIntent == null) {
            ToastUtil.show(BidActivity.this, "打开出价页面,参数错误!");
            finish();
        }else {
            // 价格单位为分，显示时换算为元
            currentPriceView.setText("当前价￥" + String.valueOf(bidIntent.currentPrice / 100));

            // Integer division drops the cents: a bidPrice of 12345 is shown as "123".
            bidPriceView.setText(String.valueOf(bidIntent.bidPrice / 100));
            minusPriceView.setText("-" + String.valueOf(bidIntent.minusStepPrice / 100));
            addPriceView.setText("+" + String.valueOf(bidIntent.addStepPrice / 100));
            bidPrice = bidIntent.bidPrice;
            minusPriceView.setEnabled(false);

            minusPriceView.setOnClickListener(this);
            addPriceView.setOnClickListener(this);
            submitView.setOnClickListener(this);

            sweetView.setAnimationListener(new SweetView.AnimationListener() {
                @Override
                public void onStart() {
                    Animation animation = AnimationUtils.loadAnimation(BidActivity.this.getActivity(), R.anim.bid_bottom_in);
                    BidActivity.this.findViewById(R.id.area).startAnimation(animation);
                }

                @Override
                public void onEnd() {

                }

                @Override
                public void onContentShow() {
                    FMAnimationUtils.scale(BidActivity.this.findViewById(R.id.bid_price_area),0.7,1.0);
                }
            });
            sweetView.show();

            findViewById(R.id.layer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideWithAnimation();
                }
            });

            // Without a paid deposit the sheet closes immediately after sending the user to the
            // deposit page.
            if (!bidIntent.isDepositPaid){
                openDepositPage();
                finish();
            }
        }

    }

    /**
     * Plays the slide-out animation on the content area and finishes only when it ends, so the
     * sheet visibly leaves before the activity closes.
     */
    private void hideWithAnimation(){
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.bid_bottom_out);
        animation.setAnimationListener(new Animation.AnimationListener(){
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                BidActivity.this.getActivity().finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        findViewById(R.id.area).startAnimation(animation);
    }

    /**
     * Every finish path, including the early ones in onCreate and after a successful bid, gets the
     * same exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0,R.anim.bid_activity_out);// 关闭动画
    }

    /**
     * Minus and add change bidPrice by their own step sizes and keep stepCount in sync. For
     * example, bidPrice 10000 with addStepPrice 500 becomes 10500, shown as "105", and stepCount
     * goes to 2, which enables minus.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.minus_price:
                bidPrice -= bidIntent.minusStepPrice;
                bidPriceView.setText(String.valueOf(bidPrice / 100));
                stepCount--;
                if (stepCount <= 1) {
                    minusPriceView.setEnabled(false);
                }
                FMAnimationUtils.scale(v,0.7,1.0);
                break;
            case R.id.add_price:
                bidPrice += bidIntent.addStepPrice;
                bidPriceView.setText(String.valueOf(bidPrice / 100));
                stepCount++;
                if (stepCount > 1) {
                    minusPriceView.setEnabled(true);
                }
                FMAnimationUtils.scale(v,0.7,1.0);
                break;
            case R.id.bid_submit:

                // The price is reparsed from the whole-yuan label, so any cents in bidPrice are
                // lost. With currentPrice 10000, a label of "130" and addStepPrice 500,
                // detalBidTimes is (13000-10000)/500 = 6, which reaches the threshold of 5 and
                // shows the confirm dialog. addStepPrice must be non-zero because it is the
                // divisor.
                long newPrice = Long.parseLong(bidPriceView.getText().toString()) * 100;
                long currentPrice = bidIntent.currentPrice;
                long detalBidTimes = (newPrice - currentPrice) / bidIntent.addStepPrice;

                // The deposit page is opened at most once per sheet when the deposit is unpaid;
                // afterwards the click falls through to the bid path without checking payment
                // again.
                if (!bidIntent.isDepositPaid && !depositOpened) {
                    openDepositPage();
                }else {
                    if (detalBidTimes >= getMinAddTimes()) {
                        showConfirmDialog();
                    } else {
                        submitBid();
                    }
                }
                // The tracking event is recorded on every submit click, whichever branch ran.
                ArchiveTracker.track(this, "ConfirmBid");

                break;
        }
    }

    // 加价达到该次数时需要二次确认
    private int getMinAddTimes() {
        return 5;
    }

    private void showConfirmDialog() {
        String message = "确定要加价到 ￥" + bidPriceView.getText().toString() + " 吗?";
        IdleDialogUtils.showConfirmDialog(this, "出价提醒", message, "确定", "取消", new IdleDialogUtils.DialogCallBack() {
            @Override
            public void onYes() {
                submitBid();
            }

            @Override
            public void onNo() {

            }
        });

    }

    /**
     * Converts the displayed yuan back to cents, for example "105" becomes 10500. If the label
     * cannot be parsed it shows a toast and returns without sending anything.
     */
    private void submitBid() {


        BidSubmitRequestParameter req = new BidSubmitRequestParameter();

        try {
            long price = Long.parseLong(bidPriceView.getText().toString()) * 100;
            req.bidPrice = price;
        } catch (NumberFormatException e) {
            ToastUtil.show(getActivity(), "获取价格失败，请重试");
            return;
        }

        req.auctionId = bidIntent.auctionId;
        req.itemId = bidIntent.itemId;

        bidSubmitService.submit(req, new CallBack(getActivity()) {
            @Override
            public void callBack(ResponseParameter parameter) {
                BidSubmitResponse resp = (BidSubmitResponse) parameter;
                handleResponse(resp);
            }

            // setResult is called before any finish, so the caller receives the poplayer extra
            // whether the bid succeeded or not. The success toast appears only in debug builds.
            // Unknown codes fall back to the server's desc text. A null data with a blank message
            // shows nothing.
            public void handleResponse(BidSubmitResponse resp) {
                if (resp.data != null) {
                    BidSubmitResponse.BidSubmitResult result = resp.data;
                    if (StringUtil.isNotBlank(result.poplayer)) {
                        Intent intent = new Intent();
                        intent.putExtra("poplayer", result.poplayer);
                        BidActivity.this.setResult(FROM_BID, intent);
                    }
                    if (result.success) {
                        ArchiveTracker.track(BidActivity.this,"BidSuccess");
                        if (AppConfig.DEBUG) {
                            ToastUtil.showWithDuration(getActivity(), "出价成功", Toast.LENGTH_LONG);
                        }
                        getActivity().finish();
                    } else if ("BID_NO_DEPOSIT".equalsIgnoreCase(result.code)) {
                        BidActivity.this.openDepositPage();
                    } else if ("INPUT_PRICE_LOWER_THAN_NEXT_BID".equalsIgnoreCase(result.code)) {
                        ToastUtil.showWithDuration(getActivity(), result.desc, Toast.LENGTH_LONG);
                        currentPriceView.setText("当前价￥" + String.valueOf(result.currentPrice / 100));
                        bidPriceView.setText(String.valueOf(result.nextMinBid / 100));
                        bidPrice = result.nextMinBid;
                        stepCount = 1;
                        minusPriceView.setEnabled(false);
                    } else if ("FAIL_BIZ_SERVER_ERROR".equalsIgnoreCase(result.code)) {
                        ToastUtil.showWithDuration(getActivity(), "网络可能异常，请稍后再试", Toast.LENGTH_LONG);
                    } else {
                        ToastUtil.showWithDuration(getActivity(), result.desc, Toast.LENGTH_LONG);
                    }
                } else if (StringUtil.isNotBlank(resp.getMsg())) {
                    ToastUtil.showWithDuration(getActivity(), resp.getMsg(), Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * Appends ttid and itemId with a leading "&", so depositSubmitUrl is expected to already
     * contain a query string.
     */
    private void openDepositPage() {
        String depositUrl;
        depositUrl = bidIntent.depositSubmitUrl;
        depositUrl += "&ttid=" + EnvConfig.current.getTtid();
        depositUrl += "&itemId=" + bidIntent.itemId;
        NavigationHelper.navigate(getActivity(),depositUrl);
        depositOpened = true;
    }
}
