/*
 * Shows a share page of the logged-in user's earnings and posts a generated image of it to a
 * chosen platform. onCreate injects the views, sizes a pager from the screen width, reads the
 * share type and order id from the intent, builds the target buttons and starts loadData, whose
 * callback fills the pager and the shared ShareData. Tapping a target captures the pager's current
 * page, stacks it with a QR code of the personal URL and a fixed info image, saves the result to
 * external cache, and hands it to doShareByClick. The data field, the two blockade flags and
 * weiboShareText are written by the load callback and the click listener and read while sharing,
 * so the link and text exist only after a successful load.
 */
package com.taobao.fleamarket.activity.person;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.activity.person.datamanager.FlauntData;
import com.taobao.fleamarket.activity.person.datamanager.FlauntServiceImpl;
import com.taobao.fleamarket.activity.person.datamanager.IFlauntService;
import com.taobao.fleamarket.activity.person.datamanager.PersonalShareConfig;
import com.taobao.fleamarket.annotation.type.NeedLogin;
import com.taobao.fleamarket.datamanage.DataManagerProxy;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.share.FleaShareApi;
import com.taobao.fleamarket.share.FleaShareConfig;
import com.taobao.fleamarket.share.ShareTargetItem;
import com.taobao.fleamarket.ui.CommonPageStateView;
import com.taobao.fleamarket.ui.bar.FishTitleBar;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.Toast;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;
import com.taobao.fleamarket.zxing.encoding.EncodingHandler;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.tencent.tauth.Tencent;
import com.ut.share.ShareApi;
import com.ut.share.ShareCallbackHandler;
import com.ut.share.SharePlatform;
import com.ut.share.data.ShareData;
import com.ut.share.utils.ShareLinkWrapper;
import com.ut.share.utils.ShareUtils;

import java.io.File;
import java.util.List;

/**
 * Requires login, and acts as the page state view's executor so that its refresh action lands in
 * onActionRefresh and reloads the data.
 */
@NeedLogin
public class FlauntActivity extends BaseActivity implements CommonPageStateView.ActionExecutor {
    @XView(R.id.llFlaunt)
    private ScrollView llFlaunt;
    private IFlauntService flauntService;
    @XView(R.id.page_state)
    private CommonPageStateView mPageStateView;
    private String mShareType;
    private long mBizOrderId;
    private String shareText;
    private boolean isBlockadeWxAppId;
    private boolean isBlockadeQQAppId ;
    private FleaShareApi fleaShareApi;
    private Tencent mTencent;
    private String weiboShareText;
    @XView(R.id.title_bar)
    private FishTitleBar mTitleBar;
    private FleaShareConfig fleaShareConfig;
    private ShareData data;
    /**
     * Base personal-page URL; onCreate appends the user's id and nick, and the result feeds the
     * request link, the QR code and the statistics event.
     */
    private String personUrl = "http://market.example/2shou/appRedirect.html?page=sellerlist";
    /**
     * Counts Alipay share taps so that each Alipay image gets its own file name in
     * generateImagePath.
     */
    public int shareNum = 0;

    /**
     * The order id travels as a string and is parsed to a long in onCreate.
     */
    public static void startActivity(Context context, String shareType, String bizOrderId) {
        Intent intent = new Intent(context, FlauntActivity.class);
        intent.putExtra("shareType", shareType);
        intent.putExtra("bizOrderId", bizOrderId);
        context.startActivity(intent);
    }

    public FlauntActivity(){
        // The service is created in the constructor, so it already exists when onCreate calls
        // loadData.
        this.flauntService= DataManagerProxy.createProxy(IFlauntService.class,FlauntServiceImpl.class);
        this.isBlockadeWxAppId=false;
        this.isBlockadeQQAppId=false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.flaunt);
        XUtil.injectActivity(this);
        // Only the nick is URI-encoded; the user id is appended as is. This runs once per
        // onCreate, so the parameters are added a single time.
        personUrl = personUrl+"&userid="+ UserLoginInfo.getInstance().getUserId()+"&usernick="+ Uri.encode(UserLoginInfo.getInstance().getNick());
        // Alpha 230 of 255 leaves the share bar about 90% opaque.
        hsShare.getBackground().setAlpha(230);

        final int screenWidth=DensityUtil.getScreenWidth(this);

        // The pager is the screen width less 80dp; on a 1080px screen at density 3 that is 1080 -
        // 240 = 840px.
        final int pagerWidth=screenWidth-DensityUtil.dip2px(this,80);
        // Keeps a 405:500 aspect, so 840px wide gives 840*500/405 = 1037px in integer math.
        final int pagerHeight=pagerWidth*500/405;
        itemPager=new FlauntItemPager(getBaseContext());
        final View convertView= itemPager.getView();
        LinearLayout.LayoutParams lp1=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        convertView.setLayoutParams(lp1);

        llFlaunt.addView(convertView,lp1);

        itemPager.setPagerWidth(pagerWidth);

        // A blank id leaves mBizOrderId at its default 0, and a non-numeric id also falls back to
        // 0 through the catch.
        try {
            mShareType = getIntent().getStringExtra("shareType");
            String bizId = getIntent().getStringExtra("bizOrderId");
            if (!StringUtil.isBlank(bizId)) {
                mBizOrderId = Long.valueOf(bizId);
            }
        } catch (Exception e) {
            mBizOrderId = 0L;
        }
        // Only the exact type "single" selects the first prefix; a null, blank or any other type
        // selects the second.
        if(!StringUtil.isBlank(mShareType) &&mShareType.equals("single")){
            shareText = "我在闲鱼又赚了";
        }else {
            shareText = "我在闲鱼共赚了";
        }

        mPageStateView.setActionExecutor(this);

        fleaShareConfig = FleaShareConfig.getInstance();
        fleaShareApi = FleaShareApi.getInstance(this);
        mTencent = fleaShareConfig.getTencent(this);

        // One ShareData is reused for every share: its type and title are fixed here, its link and
        // text come from a successful load, and its image path is set on each tap.
        data = new ShareData();
        data.setType(ShareData.MessageType.IMAGE);
        data.setTitle("闲鱼,闲置能赚钱");

        // Buttons are built before loading, so the targets show even while the page is loading or
        // in error.
        initActionBar();
        initAppTargetListView();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void loadData() {
        // The page shows loading until the callback switches it to error or correct.
        mPageStateView.setPageLoading();
        IFlauntService.FlauntRequestParameter parameter=new IFlauntService.FlauntRequestParameter();
        parameter.setShareType(mShareType);
        parameter.setId(mBizOrderId);
        // The personal URL is wrapped with a tracking source before it is sent with the request.
        parameter.setUrl(ShareLinkWrapper.wrapShareLink("mypage", "Flaunt",personUrl));
        this.flauntService.getFlauntInfo(parameter,new CallBack<IFlauntService.FlauntResponse>(this){
            @Override
            public void callBack(IFlauntService.FlauntResponse responseParameter) {
                // A null response or null data both end in the error state; the state view's
                // refresh then calls loadData again.
                if(responseParameter==null){
                    if(null!=mPageStateView) {
                        mPageStateView.setPageError();
                    }
                }else{
                    if(responseParameter.getData()==null){
                        if(null!=mPageStateView) {
                            mPageStateView.setPageError();
                        }
                    }else{
                        FlauntData flauntData= responseParameter.getData();
                        // The amount is turned into text, so an amount of 120 gives the share text
                        // prefix + "120" + "元".
                        itemPager.setData(shareText,flauntData.getAmount()+"",flauntData);
                        // These flags are refreshed on every successful load and choose between
                        // intent sharing and SDK sharing for WeChat; the QQ flag is passed through
                        // to the QQ and QZone calls.
                        isBlockadeWxAppId=flauntData.isBlockadeWxAppId();
                        isBlockadeQQAppId=flauntData.isBlockadeQQAppId();
                        mPageStateView.setPageCorrect();
                        data.setLink(flauntData.getShortUrl());
                        data.setText(shareText+flauntData.getAmount()+"元");
                    }
                }
            }
        });
    }
    private void initAppTargetListView() {
        FleaShareConfig fleaShareConfig = FleaShareConfig.getInstance();
        List<ShareTargetItem> items = fleaShareConfig.getThirdAppTargetsForFlaunt();
        // With a null or empty list the container is left as the layout defines it.
        if (null != items && items.size() != 0) {
            LinearLayout mThirdAppTargetsView = (LinearLayout) findViewById(R.id.share_app_targets_view);//容器
            mThirdAppTargetsView.removeAllViews();

            for (int i = 0; i < items.size(); i++) {
                ShareTargetItem item = items.get(i);
                // Inflating with attachToRoot false still gives LinearLayout params, which the
                // cast below relies on.
                View targetItemView = LayoutInflater.from(this).inflate(R.layout.share_target_item, mThirdAppTargetsView, false);

                ImageView imageView = (ImageView) targetItemView.findViewById(R.id.target_item_image);
                imageView.setImageResource(item.getResId());

                FishTextView ftShareName = (FishTextView) targetItemView.findViewById(R.id.ftShareName);
                ftShareName.setText(item.getName());

                // The tag carries the target so that mListener can tell which platform was tapped.
                targetItemView.setTag(item);
                targetItemView.setOnClickListener(mListener);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) targetItemView.getLayoutParams();
                // With 4 targets the first three get a 12dp right margin and the last gets 7dp.
                if (i < (items.size() - 1)) {
                    params.setMargins(0, 0, DensityUtil.dip2px(this, 12), 0);
                } else {
                    params.setMargins(0, 0, DensityUtil.dip2px(this, 7), 0);
                }
                mThirdAppTargetsView.addView(targetItemView);

            }
        }
    }
    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            // Clicks on views without a ShareTargetItem tag are ignored.
            if (null != tag && tag instanceof ShareTargetItem) {
                ShareTargetItem item = (ShareTargetItem) tag;

                // The current page must contain both the share area and the input field, or the
                // lookups below fail.
                View curentView=itemPager.getCurentPageView();

                View shareView=curentView.findViewById(R.id.llFlauntShare);
                EditText editText=(EditText)curentView.findViewById(R.id.etInputInfo);

                // The template config rides on the input's tag; if it is absent, weiboShareText
                // keeps the value from an earlier tap and no click event is logged.
                PersonalShareConfig personalShareConfig=(PersonalShareConfig)editText.getTag();
                if(null!=personalShareConfig) {
                    weiboShareText=personalShareConfig.getShareContent();
                    String userNick = UserLoginInfo.getInstance().getNick();
                    TBS.Adv.ctrlClicked(CT.Button, "Sharing", "NickName=" + userNick, "Templet=" + personalShareConfig.getMouldId(), "Words=" + weiboShareText);
                }

                String viewImagePath;
                // The counter is bumped before capture so the new Alipay image gets a new file
                // name instead of overwriting an earlier one.
                if(SharePlatform.Alipay.equals(item.getType())){
                    shareNum = shareNum + 1;
                    viewImagePath = getViewBitMap(true,shareView,editText);
                }else {
                    viewImagePath = getViewBitMap(false,shareView,editText);
                }

                // A blank path means capture or saving failed, so nothing is shared.
                if(StringUtil.isBlank(viewImagePath)){
                    return;
                }
                data.setImagePath(viewImagePath);

                doShareByClick(item);
            }
        }
    };
    /**
     * Renders the share area into a bitmap, adds the QR code and info image, saves the result and
     * returns its path, or "" on failure.
     */
    private String getViewBitMap(boolean isShareAlipay,View shareView,EditText editText){
        // An empty input is hidden during capture so that it does not show in the image; it is
        // made visible again right after, whatever its earlier state.
        if (StringUtil.isBlank(editText.getText())) {
            editText.setVisibility(View.GONE);
        }

        shareView.setDrawingCacheEnabled(true);
        // Destroying the cache before building it makes the capture show the current text and
        // template, not a stale frame.
        shareView.destroyDrawingCache();
        shareView.buildDrawingCache();

        Bitmap bitmap=shareView.getDrawingCache();
        editText.setVisibility(View.VISIBLE);
        Bitmap bitMap22;
        Bitmap bitmap2;
        String viewImagePath = "";
        try {
            // QR code of the personal URL at size 300.
            bitMap22 =EncodingHandler.createQRCode(personUrl, 300);
            Drawable d =getResources().getDrawable(R.drawable.flaunt_share_erweimainfo);
            // The info resource is assumed to decode to a BitmapDrawable; any other type throws
            // and is caught below.
            Bitmap erweimainfoBitMap=((BitmapDrawable)d).getBitmap();
            bitmap2= add3Bitmap(bitmap,bitMap22,erweimainfoBitMap);
            viewImagePath = generateImagePath(this, bitmap2,isShareAlipay);
            // The composite is recycled once it is written to disk; only its file path is kept.
            bitmap2.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return viewImagePath;
    }
    public void doShareByClick(ShareTargetItem info) {
        // Logs share type, platform value, URL and order id before any platform check, so taps
        // that end in a toast are counted too.
        TBS.Ext.commitEvent(5002,mShareType,info.getType().getValue(),personUrl,new String[]{"bizId=" + mBizOrderId});
        // Weibo gets a copy of data so that its own text can replace the default without changing
        // the shared object; a blank weiboShareText leaves the copy without text.
        if (SharePlatform.SinaWeibo.equals(info.getType())) {
            boolean canShare= ShareApi.getInstance().canShare(this,info.getType());
            if(!canShare){
                Toast.showText(this, "还没有安装微博噢，试试其他途径分享吧~!");
            }else{
                ShareCallbackHandler.SHARE_PLATFORM = SharePlatform.SinaWeibo;
                ShareData data2 = new ShareData();
                data2.setType(data.getType());
                data2.setTitle(data.getTitle());
                data2.setLink(data.getLink());
                data2.setBusinessId(data.getBusinessId());
                data2.setImagePath(data.getImagePath());
                data2.setImageUrl(data.getImageUrl());
                if(!StringUtil.isBlank(weiboShareText)) {
                    data2.setText(weiboShareText);
                }
                fleaShareApi.doSinaWeiboShare(data2);
            }
        } else if (SharePlatform.WeixinPengyouquan.equals(info.getType())) {
            if (fleaShareApi.checkCanShare(this, info)) {
                // When blocked, WeChat is reached by an intent with the image and text; the
                // boolean is true for Moments here and false for chat below.
                if(isBlockadeWxAppId){
                    fleaShareApi.shareWeixinIntent(data.getImagePath(), data.getText(), true);
                }else{
                    ShareCallbackHandler.SHARE_PLATFORM = SharePlatform.WeixinPengyouquan;
                    fleaShareApi.shareSdkApi(this,  SharePlatform.WeixinPengyouquan, data, "", "", "");
                }
            }
        } else if (SharePlatform.Weixin.equals(info.getType())) {
            if (fleaShareApi.checkCanShare(this, info)) {
                if(isBlockadeWxAppId){
                    fleaShareApi.shareWeixinIntent(data.getImagePath(), data.getText(), false);
                }else{
                    ShareCallbackHandler.SHARE_PLATFORM = SharePlatform.Weixin;
                    // Chat sharing turns on the WeChat SDK before the call.
                    ShareApi.getInstance().useWeixinSDK(true);
                    fleaShareApi.shareSdkApi(this,  SharePlatform.Weixin, data, "", "", "");
                }
            }
        } else if (SharePlatform.Alipay.equals(info.getType())) {
            if (fleaShareApi.checkCanShare(this, info)) {
                ShareCallbackHandler.SHARE_PLATFORM = SharePlatform.Alipay;
                // Alipay also gets a fresh copy, this time keeping the default text.
                ShareData data2 = new ShareData();
                data2.setType(data.getType());
                data2.setTitle(data.getTitle());
                data2.setLink(data.getLink());
                data2.setBusinessId(data.getBusinessId());
                data2.setImagePath(data.getImagePath());
                data2.setImageUrl(data.getImageUrl());
                data2.setText(data.getText());
                fleaShareApi.shareSdkApi(this, SharePlatform.Alipay, data2, "", "", "");
            }
        } else if (SharePlatform.QQ.equals(info.getType())) {
            // QQ and QZone run without a checkCanShare step and pass the blockade flag on to the
            // share API.
            ShareCallbackHandler.SHARE_PLATFORM = SharePlatform.QQ;
            fleaShareApi.shareQQ(this.mTencent, data, 5,isBlockadeQQAppId);
        } else if (SharePlatform.QZone.equals(info.getType())) {
            ShareCallbackHandler.SHARE_PLATFORM = SharePlatform.QZone;
            fleaShareApi.shareQzoneShare(this, mTencent, data, 1,isBlockadeQQAppId);
        }
    }
    FlauntItemPager itemPager;
    @XView(R.id.hsShare)
    public View hsShare;
    View shareView;

    /**
     * Stacks the three bitmaps on a screen-wide canvas with 40dp above the first, 20dp between
     * each pair and 40dp below the last. At density 3 with heights 1000, 300 and 90, the canvas is
     * 360 + 1390 = 1750px tall, and the tops fall at 120, 1180 and 1540.
     */
    private Bitmap add3Bitmap(Bitmap bitmap1, Bitmap bitmap2, Bitmap bitmap3) {
        int scressnWidth = DensityUtil.getScreenWidth(this);
        int w = bitmap1.getWidth();
        int h = DensityUtil.dip2px(getBaseContext(), 120) + bitmap1.getHeight()+bitmap2.getHeight()+bitmap3.getHeight();
        Bitmap newBitmap = Bitmap.createBitmap(scressnWidth, h, Bitmap.Config.ARGB_8888);
        // 生成画布
        Canvas cv = new Canvas(newBitmap);
        // 绘制图像
        cv.drawColor(getResources().getColor(R.color.bg_color));
        // Each bitmap is centred horizontally; a 840px capture on a 1080px screen starts at x =
        // 120.
        cv.drawBitmap(bitmap1, (scressnWidth-w)/2, DensityUtil.dip2px(getBaseContext(), 40), null);
        cv.drawBitmap(bitmap2, scressnWidth/2-bitmap2.getWidth()/2, bitmap1.getHeight()+DensityUtil.dip2px(getBaseContext(), 60), null);
        cv.drawBitmap(bitmap3, scressnWidth/2-bitmap3.getWidth()/2, bitmap1.getHeight()+DensityUtil.dip2px(getBaseContext(), 80)+bitmap2.getHeight(), null);
        return newBitmap;
    }

    /**
     * Returns "" when the bitmap is null, external storage is not mounted, no cache directory is
     * found or the JPEG save fails; otherwise it returns the saved file's path.
     */
    public String generateImagePath(Context context, Bitmap image,boolean isShareAlipay) {
        //bitmap不存在 或是 没有sd卡
        if (image == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return "";
        }

        File localPath = null;
        // Above API 18 the first entry of getExternalCacheDirs is used, and otherwise the single
        // external cache dir if present.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2 && context.getExternalCacheDirs().length > 0) { // API 19
            localPath = context.getExternalCacheDirs()[0];
        } else if (context.getExternalCacheDir() != null) {
            localPath = context.getExternalCacheDir();
        }
        String fileName;
        // Non-Alipay shares always overwrite one file, while Alipay names include the counter, so
        // the second Alipay tap writes "share_image_temp+2.jpg".
        if(isShareAlipay){
            fileName = "share_image_temp+" + shareNum + ".jpg";
        }else {
            fileName = "share_image_temp.jpg";
        }
        boolean isSave = false;
        if (localPath != null) {
            isSave = ShareUtils.saveBitmap(image, localPath, fileName, Bitmap.CompressFormat.JPEG);
        }

        if (isSave) {
            return localPath + "/" + fileName;
        } else {
            return "";
        }
    }

    private void initActionBar() {
        mTitleBar.setTitle("分享");
        // Title bar clicks are routed to this activity.
        mTitleBar.setBarClickInterface(this);
    }

    @Override
    public void parseSchemeIntent(Intent intent) {

    }

    @Override
    public void onActionRefresh() {
        loadData();
    }

}
