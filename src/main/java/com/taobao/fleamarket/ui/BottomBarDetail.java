/*
 * Bottom bar of the item detail page, offering like, comment, share, buy and manage-item actions.
 * The bar inflates its layout into itself. Setters feed in item data, and setStatus supplies like
 * and comment state, after which the like, comment, share and buy clicks start working. Commenting
 * swaps the bar's children for a CommentWidget; the widget's back callback removes it and
 * re-inflates the bar through init, which redraws from the stored fields. Results from LikeService
 * and comment requests come back through the inner callbacks, which update the counters and notify
 * ItemDetaiListener.
 */
package com.taobao.fleamarket.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.android.notificationcenter.NotificationCenter;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.login.LoginActivity;
import com.taobao.fleamarket.application.FleamarketContextCache;
import com.taobao.fleamarket.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.CallBack;
import com.taobao.fleamarket.datamanage.CommentService;
import com.taobao.fleamarket.datamanage.LikeService;
import com.taobao.fleamarket.envconfig.EnvUtil;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.ImageUtil;
import com.taobao.fleamarket.util.ToastUtil;
import com.ut.share.ShareAPI;
import com.ut.share.SharePlatform;
import com.ut.share.view.ShareView;

/**
 * detail页面底部导航
 */
public class BottomBarDetail extends RelativeLayout implements View.OnClickListener{
    private LayoutInflater mInflater;
    private ImageView like;
    private ImageView comment;
    private TextView likeNumText;
    private TextView commentNumText;

    private TextView operate;
    private ImageView manage_item;

    private Double price;
    private Activity mActivity;

    /**
     * Item and seller identity passed to LikeService and CommentWidget; userId is given to the
     * widget as the seller id.
     */
    private String itemId;

    private Long userId;

    private String userNick;

    private String title;

    /**
     * itemUrl is the base for the cached share image key, and wxUrl is the link shared; sharing
     * needs both to be set.
     */
    private String itemUrl;
    private String wxUrl;


    private CommentWidget commentWidget;

    /**
     * Stays false until setStatus runs, and blocks the like, comment, share and buy clicks while
     * false.
     */
    private boolean statusReady = false;
    private boolean likeStatus = false;

    private int likeNum = 0;
    private int commentNum = 0;

    /**
     * Read by init, so the manage-item mode survives each re-inflation after the comment widget is
     * closed.
     */
    private boolean isMe = false;
    private Boolean canbuy = false;
    private BbdBackListener bbdBackListener = new BbdBackListener();
    private String mShareContent;
    private String mShareTitle;

    public void setRecordListener(Record.ReordListener recordListener) {
		this.recordListener = recordListener;
	}

	private Record.ReordListener recordListener;


    /**
     * Stores the new state on the calling thread, then posts an empty message to a main-looper
     * Handler so the views are updated on the UI thread even when called from a background thread.
     * Counts and canbuy come from the captured arguments, while the like icon reads the likeStatus
     * field when the message runs.
     */
    public void setStatus(boolean flag,int likeNum,int commentNum,boolean canbuy) {
        likeStatus = flag;
        statusReady = true;
        this.canbuy = canbuy;
        this.likeNum = likeNum;
        this.commentNum = commentNum;

        Handler handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                if(likeStatus) {
                    like.setImageResource(R.drawable.love_red);
                }else {
                    like.setImageResource(R.drawable.love_gray);
                }
                if(likeNum > 0) {
                    likeNumText.setVisibility(View.VISIBLE);
                    likeNumText.setText(""+likeNum);
                }else {
                    likeNumText.setVisibility(View.GONE);
                }
                if(commentNum > 0) {
                    commentNumText.setVisibility(View.VISIBLE);
                    commentNumText.setText(""+commentNum);
                }else {
                    commentNumText.setVisibility(View.GONE);
                }
                // Only the unavailable case changes the button; when canbuy is true the text and
                // background are left as they are.
                if(!canbuy) {
                    operate.setText("已下架");
                    operate.setBackgroundResource(R.color.buy_now_black);
                }
            }
        };
        Message message = new Message();
        handler.sendMessage(message);
    }

    /**
     * Constructor used for inflation from XML; the layout is built immediately through init.
     */
    public BottomBarDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = LayoutInflater.from(context);
        init();
    }

    /**
     * Inflates the layout with this bar as its root, so the views become the bar's children. It
     * runs at construction and again after the comment widget closes. On each run the click
     * listeners are reattached to the new views, and the stored counts, like state and buy state
     * are reapplied.
     */
    private void init() {
        RelativeLayout view = (RelativeLayout)mInflater.inflate(R.layout.bottom_bar_detail, this);
        like = (ImageView)view.findViewById(R.id.like);
        comment = (ImageView)view.findViewById(R.id.comment);
        likeNumText = (TextView)view.findViewById(R.id.likeNum);
        commentNumText = (TextView)view.findViewById(R.id.commentNum);

        View forward = view.findViewById(R.id.forward);

        operate = (TextView)view.findViewById(R.id.operate);
        manage_item = (ImageView) view.findViewById(R.id.manage_item);
        if(isMe) {
            operate.setVisibility(View.GONE);
            manage_item.setVisibility(View.VISIBLE);
        }

        like.setOnClickListener(this);
        comment.setOnClickListener(this);
        forward.setOnClickListener(this);
        operate.setOnClickListener(this);
        manage_item.setOnClickListener(this);

        // Counts are only made visible here; at zero the layout's own visibility is kept.
        if(likeNum > 0) {
            likeNumText.setVisibility(View.VISIBLE);
            likeNumText.setText(""+likeNum);
        }
        if(commentNum > 0) {
            commentNumText.setVisibility(View.VISIBLE);
            commentNumText.setText(""+commentNum);
        }
        if(likeStatus) {
            like.setImageResource(R.drawable.love_red);
        }
        // The statusReady check stops the default canbuy value of false from marking the item
        // unavailable before setStatus has run.
        if(statusReady && !canbuy) {
            operate.setText("已下架");
            operate.setBackgroundResource(R.color.buy_now_black);
        }


    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setActivity(Activity activity){
        this.mActivity = activity;
    }

    public void setUserId(Long userId) {
        this.userId = userId;


    }
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWXUrl(String url){
        this.wxUrl = url;
    }

    public String getItemUrl() {
        return itemUrl;
    }

    public void setItemUrl(String itemUrl) {
        this.itemUrl = itemUrl;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public void setShare(String shareTitle,String shareContent) {
        mShareContent = shareContent;
        mShareTitle = shareTitle;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.like:
            case R.id.likeNum:
                if(statusReady) {
                    // likeStatus ? false : true asks for the opposite of the current state. The UI
                    // changes only when BottomDetailLikeCallBack receives the result.
                    LikeService.get().subscribe(ApplicationUtil.getFleamarketContextCache(), mActivity, itemId, new BottomDetailLikeCallBack() , likeStatus ? false : true);
                }
                break;
            case R.id.comment:
            case R.id.commentNum:
                if(statusReady) {
                    FleamarketContextCache fleamarketContextCache = ApplicationUtil.getFleamarketContextCache();
                    // Without login info, opens LoginActivity and leaves the bar unchanged.
                    if(fleamarketContextCache.getUserLoginInfo() == null){
                        Intent intent = new Intent(mActivity,LoginActivity.class);
                        mActivity.startActivity(intent);
                        break;
                    }
                    // A new widget is built on every tap. Clearing the bar's children lets it take
                    // the whole bar until the shared back listener calls init again.
                    commentWidget = new CommentWidget(mActivity);
                    removeAllViewsInLayout();
                    commentWidget.setBackClickListner(bbdBackListener);
                    commentWidget.setParentCallBack(new BottomDetailCommentCallBack());
                    commentWidget.setItemId(itemId);
                    commentWidget.setSellerId(userId);
                    commentWidget.setState(1);
                    commentWidget.setRecordListener(recordListener);
                    commentWidget.setSellerName(userNick);
                    commentWidget.setTitle(title);
                    addView(commentWidget);
                }
                break;
            case R.id.forward:
                if(statusReady) {
                    // Sharing happens only when both wxUrl and itemUrl are set; otherwise the tap
                    // does nothing.
                    if(wxUrl != null){
                        ShareView sv = new DefaultShareView(mActivity);
                        ShareAPI share = new ShareAPI(mActivity, mActivity.getLocalClassName(), sv, EnvUtil.ENV_PROPERTIES.getWeixinAppKey());

                        if(itemUrl != null) {
                            ImageView tmp = new ImageView(mActivity);
                            tmp.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                            // The image is looked up only in the memory cache, under the key for
                            // itemUrl plus "_300x300.jpg" and a match-parent ImageView. If that
                            // entry is absent the bitmap is null and the share goes ahead without
                            // an image.
                            Bitmap bitmap = ImageUtil.getImageLoader().getMemoryCache().get(ImageUtil.getImageLoader().getMemoryCacheKey( itemUrl + "_300x300.jpg", tmp));
                            share.addCustomParam(SharePlatform.Weixin, "k_title", "这个宝贝不错吧!");
                            share.addCustomParam(SharePlatform.WeixinPengyouquan, "k_title", "这个宝贝不错吧!");

                            share.shareWithView("淘宝二手", mShareTitle + "", ""+mShareContent, bitmap, wxUrl);
                        }
                    }
                }
                break;
            case R.id.operate:
                // Buying needs setStatus to have run with canbuy true, and it is delegated to the
                // listener.
                if(statusReady && canbuy) {
                    if(itemDetaiListener!=null){
                        itemDetaiListener.onBuy();
                    }
                }
                break;
            case R.id.manage_item:
                // Unlike the other actions, manage-item is not gated on statusReady.
                if(itemDetaiListener != null){
                    itemDetaiListener.onChangedManagedBody();
                }
                break;
        }
    }

    /**
     * Scales icon to the system app icon size and draws rnum in gray bold 20-pixel text near the
     * top-right corner. For example, with an icon size of 72 the text starts at x = 47 with its
     * baseline at y = 25.
     */
    private Bitmap generatorContactCountIcon(Bitmap icon, int rnum) { 
        int iconSize = (int)this.getResources().getDimension(android.R.dimen.app_icon_size);
        Bitmap contactIcon = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(contactIcon);


        Paint imagePaint = new Paint(); 
        imagePaint.setDither(true); 
        imagePaint.setFilterBitmap(true);

        Rect src = new Rect(0, 0, icon.getWidth(), icon.getHeight());
        Rect dst = new Rect(0, 0, iconSize, iconSize);

        canvas.drawBitmap(icon, src, dst, imagePaint);


        Paint countPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG); 
        countPaint.setColor(Color.GRAY); 
        countPaint.setTextSize(20f); 
        countPaint.setTypeface(Typeface.DEFAULT_BOLD); 


        canvas.drawText(String.valueOf(rnum), iconSize-25, 25, countPaint);

        return contactIcon; 
    }

    /**
     * Returns null when the drawable is not a BitmapDrawable.
     */
    private Bitmap getResIcon(Resources res, int iconId) {
        // get default bitmap from resource 
        Drawable drawable = res.getDrawable(iconId); 
        Bitmap icon = null;
        if (drawable instanceof BitmapDrawable) { 
            BitmapDrawable br = (BitmapDrawable) drawable;
            icon = br.getBitmap(); 
        }  

        return icon;
    }
    /**
     * Applies manage-item mode right away when the views exist; the flag is also stored so init
     * keeps the mode on later re-inflation.
     */
    public void myBody(boolean b) {
        isMe  = b;
        if(isMe&& operate!=null && manage_item !=null){
            operate.setVisibility(View.GONE);
            manage_item.setVisibility(View.VISIBLE);
        }
    }
    public void setItemDetaiListener(ItemDetaiListener itemDetaiListener) {
        this.itemDetaiListener = itemDetaiListener;
    }

    private ItemDetaiListener itemDetaiListener;

    /**
     * Opens the widget in reply mode (constructor argument 0) for an existing comment. Unlike the
     * comment tap, it checks neither statusReady nor login. initTextReply runs after the reply
     * parameters and nick are set, then the widget replaces the bar's children.
     */
    public void replycomment(final CommentService.ReplyRequestParameter replyRequestParameter) {
       commentWidget = new CommentWidget(mActivity,0);
        removeAllViewsInLayout();
        commentWidget.setReplyRequestParameter(replyRequestParameter);
        commentWidget.setBackClickListner(bbdBackListener);
        commentWidget.setParentCallBack(new BottomDetailCommentCallBack());
        commentWidget.setItemId(itemId);
        commentWidget.setSellerId(userId);
        commentWidget.setSellerName(userNick);
        commentWidget.setReplyNick(replyRequestParameter.beReplierNick);
        commentWidget.initTextReply();
        addView(commentWidget);
    }
    public static interface ItemDetaiListener{
        void onChangedManagedBody();
        void onComment();
        void onBuy();
    }

    /**
     * Closing the widget clears it and rebuilds the bar from the stored fields.
     */
    private class BbdBackListener implements CommentWidget.BackClickListner {

        @Override
        public void back() {
            removeAllViewsInLayout();
            init();
        }
    }

    /**
     * On code 200 it raises the comment count by one and shows it; any other code shows the server
     * message in a toast. onComment is notified in both cases.
     */
    private class BottomDetailCommentCallBack extends CallBack {

        @Override
        public void callBack(ResponseParameter res) {
            if (res.getCode() == 200) {
                commentNum ++;
                if(commentNum > 0) {
                    commentNumText.setVisibility(View.VISIBLE);
                    commentNumText.setText(""+commentNum);
                }else {
                    commentNumText.setVisibility(View.GONE);
                }
                ToastUtil.get().toast("留言成功", mActivity);
            }else{
                ToastUtil.get().toast(res.getMsg(), mActivity);
            }
            if(itemDetaiListener!=null) {
                itemDetaiListener.onComment();
            }
        }
    }

    /**
     * On code 200 it flips likeStatus and moves likeNum by one. For example, with likeNum at 1, a
     * successful unlike brings it to 0 and hides the count. ITEM_LIKE is posted after any
     * successful request, whether it was a like or an unlike, and ITEM_UN_LIKE is posted after any
     * failed one.
     */
    private class BottomDetailLikeCallBack extends CallBack {

        @Override
        public void callBack(ResponseParameter res) {
            if (res.getCode() == 200) {
                Toast.makeText(mActivity,"成功",Toast.LENGTH_SHORT).show();
                likeStatus = !likeStatus;
                if (likeStatus) {
                    likeNum ++;
                    like.setImageResource(R.drawable.love_red);
                } else {
                    likeNum --;
                    like.setImageResource(R.drawable.love_gray);
                }
                if(likeNum > 0) {
                    likeNumText.setVisibility(View.VISIBLE);
                    likeNumText.setText(""+likeNum);
                }else {
                    likeNumText.setVisibility(View.GONE);
                }
                NotificationCenter.defaultCenter().post("ITEM_LIKE");
                Toast.makeText(mActivity,"喜欢成功",Toast.LENGTH_SHORT);
            } else {
                NotificationCenter.defaultCenter().post("ITEM_UN_LIKE");
                Toast.makeText(mActivity,"失败",Toast.LENGTH_SHORT).show();
            }
        }
    }

}
