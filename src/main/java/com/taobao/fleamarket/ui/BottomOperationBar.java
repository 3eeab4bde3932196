/*
 * Runs the bottom action bar of an item detail page: a like toggle with its count, a comment entry
 * with its count, a share button, a buy button whose label and clickability follow the buyable and
 * draft state, and a manage button for the item's owner. The host first injects data through the
 * setters and setStatus, which marks the bar ready; until then like, comment and buy taps only
 * record statistics. onClick routes taps to a like service proxy, to a login gate that opens the
 * comment widget, or to listeners supplied by the host. Two child panels swap places:
 * bottom_bar_detail_1 holds the buttons and bottom_bar_detail_2 holds the CommentWidget, and
 * resetBottomBar swaps them back. The async like and comment callbacks update the shared counts
 * and notify the host through OnActionListener.
 */
package com.taobao.fleamarket.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.android.notificationcenter.NotificationCenter;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.detail.ItemDetailActivity;
import com.taobao.fleamarket.activity.detail.datamanager.CommentResponseParameter;
import com.taobao.fleamarket.activity.login.FishLogin;
import com.taobao.fleamarket.activity.login.FishLoginCallBack;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.annotation.function.pagetype.PageTypeStatistics;
import com.taobao.fleamarket.datamanage.DataManagerProxy;
import com.taobao.fleamarket.datamanage.ICommentService;
import com.taobao.fleamarket.datamanage.ILikeService;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.impl.LikeServiceImpl;
import com.taobao.fleamarket.detail.bean.Comment;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.Toast;

public class BottomOperationBar extends RelativeLayout implements View.OnClickListener
{
	private LayoutInflater  mInflater;
	private ImageView       like;
	private ImageView       comment;
	private TextView        likeNumText;
	private TextView        commentNumText;
	private FrameLayout     detailRoot;

	/**
	 * Set to true only by setStatus, and never reset; it gates like, comment and buy taps so they
	 * do nothing before the item state has arrived.
	 */
	private boolean         statusReady = false;
	/**
	 * Whether the current user likes the item; the like request asks for its negation, and only a
	 * successful like callback flips it.
	 */
	private boolean         likeStatus  = false;
	/**
	 * Displayed like count; the like callback clamps it back to 0 if an unlike would take it below
	 * zero.
	 */
	private int             likeNum     = 0;
	private int             commentNum  = 0;

	private Activity        mActivity;
	/**
	 * The buy button's original background, captured in initView so the enabled look can be
	 * restored after the disabled colour has been applied.
	 */
	private Drawable        operateBackground;
	private Button          operate;
	private Double          price;
	private Long            userId;
	private Boolean         canbuy      = false;
	/**
	 * initView reads these two flags, but it runs inside the constructor before myBody can set
	 * them, so at that point both are false and the layout's own visibility stands.
	 */
	private boolean         showBuyButton  = false;
	private boolean         showManageButton  = false;
	
	private Record.ReordListener recordListener;
	
	private String    title;
	private String  itemId;
	private String  wxUrl;
	private String  itemUrl;
	private String  userNick;
	/**
	 * Selects the alternate pair of buy-button labels in setStatus and setBuyStatus.
	 */
	private boolean mIsDraft = false;

	private ItemViewGroup   itemViewGroup;

	private String mShareContent;
	private String mShareTitle;

	/**
	 * Each constructor inflates the layout through initView, so every view field that initView
	 * assigns is non-null once construction finishes.
	 */
	public BottomOperationBar(Context context){
		super(context);
		mInflater = LayoutInflater.from(context);

		initView();
	}

	public BottomOperationBar(Context context, AttributeSet attrs){
		super(context, attrs);
		mInflater = LayoutInflater.from(context);
		initView();
	}

	public BottomOperationBar(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		mInflater = LayoutInflater.from(context);
		initView();
	}
	
	public void setRecordListener(Record.ReordListener recordListener){
		this.recordListener = recordListener;
	}

	public void setItemViewGroup(ItemViewGroup itemViewGroup){
		this.itemViewGroup = itemViewGroup;
	}

	/**
	 * Stores the new state on the calling thread, then posts an empty message to a main-looper
	 * Handler so the views are only touched on the UI thread; this lets it be called from a
	 * background thread. The handler reads likeStatus from the field when it runs, but uses the
	 * captured parameters for the counts, canbuy and isDraft.
	 */
	public void setStatus(boolean flag, final int likeNum, final int commentNum, final boolean canbuy, final boolean isDraft){
		likeStatus = flag;
		statusReady = true;
		this.canbuy = canbuy;
		this.likeNum = likeNum;
		this.commentNum = commentNum;
		this.mIsDraft = isDraft;

		// apply the new state on the UI thread
		Handler mainHandler = new Handler(Looper.getMainLooper()){
			@Override
			public void handleMessage(Message msg){

				if(likeStatus){
					BottomOperationBar.this.like.setImageResource(R.drawable.love_red);
				}else{
					BottomOperationBar.this.like.setImageResource(R.drawable.love_gray);
				}

				// A count of 0 updates the text but leaves the visibility unchanged, so a label
				// hidden by the layout stays hidden.
				if(likeNum > 0){
					BottomOperationBar.this.likeNumText.setVisibility(View.VISIBLE);
					BottomOperationBar.this.likeNumText.setText(""+likeNum);
				}else{
					BottomOperationBar.this.likeNumText.setText(""+likeNum);
				}

				if(commentNum > 0){
					BottomOperationBar.this.commentNumText.setVisibility(View.VISIBLE);
					BottomOperationBar.this.commentNumText.setText(""+commentNum);
				}else{
					BottomOperationBar.this.commentNumText.setText(""+commentNum);
				}

				// Same four-way label choice as setBuyStatus, but driven by the captured
				// parameters rather than by the fields.
				if(!canbuy){
					if (isDraft){
						BottomOperationBar.this.operate.setText("解决了");
					}else {
						BottomOperationBar.this.operate.setText("已下架");
					}
					BottomOperationBar.this.operate.setBackgroundResource(R.color.buy_now_black);
					BottomOperationBar.this.operate.setClickable(false);
				}else {
					if (isDraft){
						BottomOperationBar.this.operate.setText("聊一聊");
					}else {
						BottomOperationBar.this.operate.setText("我想要");
					}

					BottomOperationBar.this.operate.setBackgroundDrawable(operateBackground);
					BottomOperationBar.this.operate.setClickable(true);
				}

			}
		};

		// The message only triggers handleMessage; its contents are never read.
		Message msg = new Message();
		mainHandler.sendMessage(msg);
	}

	/**
	 * Decrements only while the count is above zero, so 3 becomes 2 and 0 stays 0. It touches the
	 * view directly, so it must be called on the UI thread.
	 */
	public void deleteComment(){
		if(commentNum > 0 && commentNumText != null){
			--commentNum;
			commentNumText.setText(""+commentNum);
		}
	}

	/**
	 * Inflating with this as the root makes the layout's views children of the bar. The counts and
	 * flags still hold their defaults here, so the checks below do not change the layout's initial
	 * visibility.
	 */
	private void initView(){
		RelativeLayout bottomBar = (RelativeLayout)mInflater.inflate(R.layout.bottom_bar_detail, this);
		bottomBarDetail1 = bottomBar.findViewById(R.id.bottom_bar_detail_1);
		bottomBarDetail2 = bottomBar.findViewById(R.id.bottom_bar_detail_2);

		like = (ImageView)bottomBar.findViewById(R.id.like);
		comment = (ImageView)bottomBar.findViewById(R.id.comment);
		likeNumText = (TextView)bottomBar.findViewById(R.id.likeNum);
		commentNumText = (TextView)bottomBar.findViewById(R.id.commentNum);
		mShareView = bottomBar.findViewById(R.id.forward);
		operate = (Button)bottomBar.findViewById(R.id.operate);
		// Captured before any setBackgroundResource call replaces the background.
		operateBackground = operate.getBackground();
		manageItem = bottomBar.findViewById(R.id.manage_item);
		
		like.setOnClickListener(this);
		comment.setOnClickListener(this);
		operate.setOnClickListener(this);
		mShareView.setOnClickListener(this);
		manageItem.setOnClickListener(this);

		if(likeNum > 0){
			likeNumText.setVisibility(View.VISIBLE);
			likeNumText.setText(""+likeNum);
		}

		if(commentNum > 0){
			commentNumText.setVisibility(View.VISIBLE);
			commentNumText.setText(""+commentNum);
		}
		
		if (showBuyButton){
			operate.setVisibility(View.VISIBLE);
		}
		
		if (showManageButton){
			manageItem.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Picks one of four labels from canbuy and mIsDraft. When the item cannot be bought it applies
	 * a solid colour background and makes the button unclickable; otherwise it restores the
	 * captured background. resetBottomBar calls it to reapply this state after the comment panel
	 * closes.
	 */
	public void setBuyStatus(){
		if(!canbuy){
			if (mIsDraft){
				operate.setText("解决了");
			}else {
				operate.setText("已下架");
			}
			
			operate.setBackgroundResource(R.color.buy_now_black);
			operate.setClickable(false);
		}else {
			if (mIsDraft){
				operate.setText("聊一聊");
			}else {
				operate.setText("我想要");
			}

			operate.setBackgroundDrawable(operateBackground);
			operate.setClickable(true);
		}
	}

	public void setItemId(String id){
		itemId = id;
	}

	public void setActivity(Activity activity){
		this.mActivity = activity;
	}

	public void setUserId(Long userId){
		this.userId = userId;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setWXUrl(String url){
		wxUrl = url;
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

	/**
	 * Share button; onClick forwards its taps to shareOnClickListener when one has been set.
	 */
	private View mShareView;

	public void setShareClickListener(View.OnClickListener listener){
		shareOnClickListener = listener;
	}

	public void setShare(String shareTitle,String shareContent){
		this.mShareContent = shareContent;
		this.mShareTitle = shareTitle;
	}

	/**
	 * Blocks a second like request while one is in flight; it is set just before subscribe and
	 * cleared at the end of the like callback, whether the request succeeded or failed.
	 */
	private boolean isUpdate = false;

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.like:
			case R.id.likeNum:
				// Statistics are recorded on every tap, before the readiness check.
				PageTypeStatistics.getInstance().statisticWithPageTypeArg(getContext(), "feeds", "Like");
				if(statusReady){
					if (isUpdate) {
						Toast.showText(getContext(), "正在处理中, 请稍后", 0);
						return;
					}
					isUpdate = true;
					ILikeService proxy = DataManagerProxy.createProxy(ILikeService.class, LikeServiceImpl.class);
					// Asks the service for the opposite of the current state; the icon and the
					// count change only when the callback reports success.
					proxy.subscribe(mActivity, getItemId(), new BottomDetailLikeCallBack(mActivity),!likeStatus);
				}
				break;
			case R.id.comment:
			case R.id.commentNum:
				PageTypeStatistics.getInstance().statisticWithPageTypeArg(getContext(), "feeds", "Comment");
				if(statusReady){
					// The comment panel opens only after the login callback reports success.
					FishLogin.login(new FishLoginCallBack(getContext()) {
			            @Override
			            public void onSuccess() {
			            	openCommentInput();
			            }
			        });
				}
				break;
			case R.id.forward:
				PageTypeStatistics.getInstance().statisticWithPageTypeArg(getContext(), "feeds", "Share");
				if(shareOnClickListener != null){
					shareOnClickListener.onClick(v);
				}

				break;
			case R.id.operate:
				PageTypeStatistics.getInstance().statisticWithPageTypeArg(getContext(), "feeds", "BuyNow");
				// Buying needs the bar to be ready, the item to be buyable and a host listener;
				// when canbuy is false the button is also made unclickable.
				if(statusReady && canbuy && onActionListener != null){
					onActionListener.onBuy();
				}
				break;
			case R.id.manage_item:
				// Managing is not gated by statusReady.
				if (onActionListener != null){
					onActionListener.onManageItem();
				}
				break;
		}
	}

	/**
	 * 打开留言框
	 */
	public void openCommentInput(){

		if(userId == null){
			userId = UserLoginInfo.getInstance().getUserIdByLong();
			if(userId == null){
				return;
			}
		}

		commentWidget = (CommentWidget)bottomBarDetail2.findViewById(R.id.comment_view);
		commentWidget.setBackClickListner(bbdBackListener);
		commentWidget.setParentCallBack(new BottomDetailCommentCallBack(mActivity));
		commentWidget.setItemId(getItemId());
		commentWidget.setSellerId(userId);
		commentWidget.clearTextHint();
		commentWidget.setState(1);
		commentWidget.setRecordListener(this.recordListener);
		commentWidget.setSellerName(userNick);
		commentWidget.setTitle(title);
		commentWidget.showSoftKeyBoard();
		bottomBarDetail1.setVisibility(View.GONE);
		bottomBarDetail2.setVisibility(View.VISIBLE);
	}


	/**
	 * Reverses the panel swap made by openCommentInput and replycomment, reapplies the buy button
	 * state and hides the keyboard.
	 */
	private void resetBottomBar(){
		bottomBarDetail1.setVisibility(View.VISIBLE);
		bottomBarDetail2.setVisibility(View.GONE);
		setBuyStatus();
		hideSoftInput();
	}

	/**
	 * true marks the viewer as the owner and shows the manage button instead of the buy button;
	 * false does the reverse.
	 */
	public void myBody(boolean flag){
		showBuyButton = !flag;
		showManageButton = flag;
		if (operate != null){
			if (showBuyButton){
				operate.setVisibility(View.VISIBLE);
			}else {
				operate.setVisibility(View.GONE);
			}
		}
		
		if (manageItem != null){
			if (showManageButton){
				manageItem.setVisibility(View.VISIBLE);
			}else {
				manageItem.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Host hooks: onComment receives the posted comment after a successful submit, onBuy fires
	 * from an enabled buy tap, onManageItem fires from the manage tap.
	 */
	public interface OnActionListener{
		public void onComment(Comment commentDo);

		void onBuy();

		void onManageItem();
	}

	private OnActionListener onActionListener;
	
	public void setOnActionListener(OnActionListener onActionListener){
		this.onActionListener = onActionListener;
	}

	private CommentWidget commentWidget;
	private View bottomBarDetail1;
	private View bottomBarDetail2;
	/**
	 * One shared instance is handed to the widget on both open paths; its back() closes the panel
	 * through resetBottomBar.
	 */
	private BbdBackListener bbdBackListener = new BbdBackListener();
	private View.OnClickListener shareOnClickListener;
	private View manageItem;

	private class BbdBackListener implements CommentWidget.BackClickListner{
		@Override
		public void back() {
			resetBottomBar();
		}
	}

	/**
	 * 评论
	 */
	public class BottomDetailCommentCallBack extends CallBack{

		private Comment mCommentDO;

		public void setCommentDO(Comment parameter){
			mCommentDO = parameter;
		}

		public BottomDetailCommentCallBack(Activity activity){
			super(activity);
		}

		@Override
		public void callBack(ResponseParameter parameter){
			if("200".equalsIgnoreCase(parameter.getCode())){
				commentNum++ ;
				if(commentNum > 0){
					commentNumText.setVisibility(View.VISIBLE);
					commentNumText.setText(""+commentNum);
				}else{
					commentNumText.setText(""+commentNum);
				}
				Toast.showText(mActivity, "留言成功");
				resetBottomBar();

				if(parameter instanceof CommentResponseParameter){
					mCommentDO.commentId = Long.parseLong((((CommentResponseParameter)parameter).data.result));
				}
				if(onActionListener != null){
					onActionListener.onComment(mCommentDO);
				}

			}else{
				if(!parameter.getCode().equals("#_SID_INVALID_KEY_#")){
					Toast.showText(mActivity, parameter.getMsg());
				}
			}
		}
	}

	/**
	 * 点赞
	 */
	private class BottomDetailLikeCallBack extends CallBack{

		public BottomDetailLikeCallBack(Activity activity){
			super(activity);
		}

		@Override
		public void callBack(ResponseParameter parameter){
			if("200".equalsIgnoreCase(parameter.getCode())){

				likeStatus = !likeStatus;
				if(likeStatus){
					likeNum++;
					like.setImageResource(R.drawable.love_red);
					NotificationCenter.defaultCenter().post("ITEM_LIKE");
					Toast.showText(mActivity, "收藏成功", 0);
				}else{
					likeNum--;
					like.setImageResource(R.drawable.love_gray);
					NotificationCenter.defaultCenter().post("ITEM_UN_LIKE");
					Toast.showText(mActivity, "取消收藏", 0);

				}

				if(likeNum > 0){
					likeNumText.setVisibility(View.VISIBLE);
					likeNumText.setText(""+likeNum);
				}else{
					likeNum = 0;
					likeNumText.setText(""+likeNum);
				}
			}else{
				NotificationCenter.defaultCenter().post("ITEM_UN_LIKE");
				if (!"ERR_SID_INVALID".equals(parameter.getCode())){
					Toast.showText(mActivity, parameter.getMsg(), 0);
				}
			}
			
			// Cleared on both paths so the next like tap is accepted.
			isUpdate = false;
		}
	}

	public boolean onBackPress(){
		// Closes the comment input while it is shown, as its back button does; otherwise delegates
		// when this bar's sole child is a CommentWidget. Returning false tells the caller the back
		// press was not consumed.
		if(bottomBarDetail2 != null && bottomBarDetail2.getVisibility() == View.VISIBLE){
			resetBottomBar();
			return true;
		}
		if(getChildCount() == 1){
			View child = getChildAt(0);
			if(child instanceof CommentWidget){
				return ((CommentWidget)child).onBackPress();
			}
		}
		return false;
	}

	/**
	 * commentWidget stays null until a comment or reply panel has been opened once, so before that
	 * this does nothing.
	 */
	public void hideSoftInput(){
		if (commentWidget != null){
			commentWidget.hideSoftKeyBoard();
		}
	}
	
	/**
	 * Works like openCommentInput, but opens the widget in reply mode: it passes the reply
	 * parameters and calls initTextReply instead of clearing the hint and setting the state.
	 */
	public void replycomment(ICommentService.ReplyRequestParameter parameter){
		if(userId == null){
			userId = UserLoginInfo.getInstance().getUserIdByLong();
			if(userId == null){
				return;
			}
		}
		// Must run first, because both setReplyParams and setReplyNick below receive this object
		// or the value copied here.
		parameter.setBeReplierNick(parameter.getReporterNick());
		commentWidget = (CommentWidget)bottomBarDetail2.findViewById(R.id.comment_view);
		commentWidget.setReplyParams(parameter);
		commentWidget.setBackClickListner(bbdBackListener);
		commentWidget.setParentCallBack(new BottomDetailCommentCallBack(mActivity));
		commentWidget.setItemId(getItemId());
		commentWidget.setSellerId(userId);
		commentWidget.setSellerName(userNick);
		commentWidget.setReplyNick(parameter.getBeReplierNick());
		commentWidget.initTextReply();
		commentWidget.showSoftKeyBoard();
		bottomBarDetail1.setVisibility(View.GONE);
		bottomBarDetail2.setVisibility(View.VISIBLE);
	}

	/**
	 * When itemId is empty, it tries the hosting ItemDetailActivity's id and caches it only if
	 * that id is non-empty. Any error is logged and swallowed, so the result can still be null or
	 * empty.
	 */
	public String getItemId() {
		if (StringUtil.isEmptyOrNullStr(itemId)){
			// fall back to the id of the hosting detail page
			try {
				if (getContext() != null && getContext() instanceof ItemDetailActivity){
					ItemDetailActivity itemDetailActivity = (ItemDetailActivity)getContext();
					String id = itemDetailActivity.getItemId();
					if (!StringUtil.isEmptyOrNullStr(id)){
						itemId = id;
					}
				}
			}catch (Throwable e){
				TBSUtil.errorLog("BottomOperationBar.getItemId",e);
			}	
		}

		return itemId;
	}

}
