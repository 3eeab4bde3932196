/*
 * Builds the item-posting form from two inflated step layouts, fills it from an ItemPostDO when
 * one is supplied, and collects the user's input back into that object and an ItemPostBean before
 * sending it to PostService. The constructors choose a mode in `action` (new post, draft, editing
 * a given item, loading an item by id). `onCreateView` binds both pages and then fills them
 * according to that mode. `onResume` attaches the step views to the scroll view. `mItemPostDo` and
 * `mItemPostBean` are the shared state: focus, selector, picker, recording and upload listeners
 * write to them, and `checkPush` copies widget values into them. On close, a `toString` snapshot
 * of the item is compared with the snapshot taken at load time to decide whether to offer saving a
 * draft.
 */
package com.taobao.fleamarket.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.android.notificationcenter.DefaultNotification;
import com.taobao.android.notificationcenter.Notification;
import com.taobao.android.notificationcenter.NotificationCenter;
import com.taobao.android.notificationcenter.NotificationReceiver;
import com.taobao.android.notificationcenter.ObserverType;
import com.taobao.fleamarket.Constants;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.photo.PhotoActivity;
import com.taobao.fleamarket.application.FleamarketContextCache;
import com.taobao.fleamarket.bean.CategoryBean;
import com.taobao.fleamarket.bean.Division;
import com.taobao.fleamarket.bean.ItemPostBean;
import com.taobao.fleamarket.bean.ItemPostDO;
import com.taobao.fleamarket.bean.PostPicInfo;
import com.taobao.fleamarket.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.CallBack;
import com.taobao.fleamarket.datamanage.IItemSearchService;
import com.taobao.fleamarket.datamanage.ItemSearchService;
import com.taobao.fleamarket.datamanage.PostService;
import com.taobao.fleamarket.datamanage.UploadService;
import com.taobao.fleamarket.ui.DoubleTextButtonView;
import com.taobao.fleamarket.ui.NeedLogin;
import com.taobao.fleamarket.ui.NeedWifi;
import com.taobao.fleamarket.ui.PhotoImgLayout;
import com.taobao.fleamarket.ui.Record;
import com.taobao.fleamarket.ui.SelectorView;
import com.taobao.fleamarket.ui.TaoBaoPageScrollView;
import com.taobao.fleamarket.ui.VoiceViewGroup;
import com.taobao.fleamarket.util.ActivityUtil;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.DateUtil;
import com.taobao.fleamarket.util.FloatViewUtil;
import com.taobao.fleamarket.util.MediaPlayerUtil;
import com.taobao.fleamarket.util.PostUtil;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.zxing.activity.CaptureActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 发宝贝
 *
 */
@NeedLogin
@NeedWifi
public class PostFragment extends BaseFragment {
	/**
	 * Hooks passed to showDialog: ok runs from the dialog's positive button and cancel from its
	 * negative button.
	 */
	interface AlertDialogCallBack{
		void ok();
		void cancel();
	}
	/**
	 * 发布界面滚动层
	 */
	private TaoBaoPageScrollView publishScorllView;
	
	/**
	 * 提交层
	 */
	private LinearLayout scrollViewContent;
	
	/**
	 * 储存模板第一步
	 */
	private LinearLayout firstStepView;
	
	/**
	 * 储存模板第二部
	 */
	private LinearLayout secondStepView;
	
	/**
	 * 实际商品信息
	 */
	private ItemPostBean mItemPostBean;
	
	/**
	 * 从草稿箱获取的记录
	 */
	private Integer itemPostLocation;
	
	
	/** 
	 * 当前商品信息 
	 */
	private String currItemPost;
	
	/** 
	 * 最早的商品信息 
	 */
	private String oldItemPost;
	
	/**
	 * 布局容器
	 */
	private View rootView;
	
	/**
	 * 商品信息实体
	 */
	private ItemPostDO mItemPostDo;
	
	/**
	 * Resources
	 */
	private Resources resources;
	
	/**
	 * 添加照片按钮
	 */
	private Button photoButton;
	
	/**
	 * 照片展示
	 */
	private PhotoImgLayout photoImg;
	
	/**
	 * 宝贝标题
	 */
	private EditText titleEdit;
	
	/**
	 * 扫码
	 */
	private ImageView dimCode;
	
	/**
	 * 转卖按钮
	 */
	private TextView resell;

	/**
	 * 转让价
	 */
	private EditText sellPrice;
	
	/**
	 * 原价
	 */
	private EditText oldPrice;
	
	/**
	 * 宝贝分类
	 */
	private DoubleTextButtonView categoryButton;
	
	/**
	 * 新旧程度
	 */
	private DoubleTextButtonView usageButton;
	
	/**
	 * 交易方式
	 */
	private DoubleTextButtonView transactionsButton;
	
    /**
     * 邮费
     */
    private DoubleTextButtonView shipEdit;
    
    /**
     * 参数，页面提交服务
     */
    private PostService postService;
    
    /**
     * 商品服务
     */
    private IItemSearchService itemSearchService;
    
	/**
	 * 所在地
	 */
	private DoubleTextButtonView siteButton;
	
	/**
	 * 联系人
	 */
	private EditText contactEdit;
	/**
	 * 联系电话
	 */
	private EditText phoneEdit;
	/**
	 * 宝贝描述
	 */
	private EditText descEdit;
	
	/**
	 * 发布按钮
	 */
	private Button publishButton;
	
	
	/**
	 * A result arriving with this request code that is not RESULT_OK closes the fragment; an OK
	 * result leaves it open.
	 */
	private final int LOGIN_REQ_CODE = 2;
	
	/**
	 * Request code for the barcode scanner activity; its OK result is handed to showBarCode.
	 */
	private final int DM_REQ_CODE = 3;
	
	/**
	 * 拍照或者选择照片的请求码
	 */
	private final int REQ_CODE = 1;
	
	
	/**
	 * 分类界面
	 */
	private SearchCategoryFragment searchCategoryFragment;
	
	/**
	 * 地区界面
	 */
	private ChinaDivisionFragment chinaDivisionFragment;
	
	/**
	 * 选择器布局
	 */
	private SelectorView selectorView;
	
	/**
	 * 当前操作类型（0：新发布；1：已发布；2：编辑商品；3：草稿箱编辑；4：按商品ID编辑）
	 */
	private int action = 0;
	
	/**
	 * 需要关闭键盘
	 */
	private boolean needCloseKeyboard = false;
	
	/**
	 * 录音
	 */
	private Record recordView;
	
	/**
	 * 录音按钮
	 */
	private ImageView recordButton;
	
	/**
	 * 语音显示栏
	 */
	private VoiceViewGroup voiceViewGroup;
	
	/**
	 * 语音删除
	 */
	private ImageView delVoice;
	
	/**
	 * 语音存储路径
	 */
	private String soundPath;
	
	/**
	 * 语音名称
	 */
	private String soundFileName;
	
	/**
	 * 尝试次数
	 */
	private int tryNum = 0;
	
	/**
	 * Bottom bar holding the publish button. The global-layout listener hides it while the scroll
	 * view is shrunk, for example when the soft keyboard is shown.
	 */
	private LinearLayout publishBottomLayout;
	
	/**
	 * True only in new-post mode. It is cleared when the user picks a category by hand, so later
	 * automatic guesses no longer overwrite that choice.
	 */
	private boolean needGuessCategory = false;
	
	/**
	 * 标题或价格已修改，需要重新猜测分类
	 */
	private boolean isNeedGuessCategory = false;
	
	/**
	 * Item id fetched by editByItemId in mode 4.
	 */
	private String itemId;
	
	/**
	 * Handles the "RESELL_DONE" notification registered in init. It replaces the item with the one
	 * under "RESELL_ITEM", rebinds both pages and refills them.
	 */
	private NotificationReceiver notificationReceiver = new NotificationReceiver() {
		@Override
		public void receive(Notification notification) {
			// A null notification, or one without the item key, leaves the form unchanged.
			if(notification != null){
				Object o = notification.userInfo().get("RESELL_ITEM");
				if(o != null){
					mItemPostDo = (ItemPostDO) o;
					// Both init methods look the views up again and reattach listeners before edit
					// refills them from the new item.
					initFirstPage();
					initSecondPage();
					edit();
					// Called without validation to copy pictures and fields into the bean and
					// refresh currItemPost.
					checkPush(false);
					// An empty baseline can never equal the current snapshot, so closing after a
					// resell always offers to save a draft.
					oldItemPost = "";
				}
			}
		}
	};

	/**
	 * New-post mode. Only this mode shows the resell entry, fills the location from the cached GPS
	 * division, and enables automatic category guessing.
	 */
	public PostFragment() {
		super("PostFragment","push");
		action = 0;
		needGuessCategory = true;
		init();
	}
	
	/**
	 * 草稿箱编辑
	 * @param itemPostBean
	 * @param location
	 */
	public PostFragment(ItemPostBean itemPostBean,Integer location,String groupName) {
		// Draft mode (action 3). The bean must be non-null because its ItemPostDO is read
		// directly. `location` is the draft's slot, which is used to overwrite the draft on save
		// or remove it after a successful post.
		super("PostFragment",groupName);
		this.mItemPostBean = itemPostBean;
		this.itemPostLocation = location;
		this.mItemPostDo = mItemPostBean.getItemPostDO();
		action = 3;
		init();
	}
	
	/**
	 * Edit mode (action 2) for an item passed in by the caller.
	 */
	public PostFragment(ItemPostDO itemPostDO,String groupName) {
		super("PostFragment",groupName);
		this.mItemPostDo = itemPostDO;
		action = 2;
		init();
	}
	
	/**
	 * Mode 4: the item is loaded by id in onCreateView. Until the load completes, init substitutes
	 * an empty ItemPostDO.
	 */
	public PostFragment(String itemId,String groupName) {
		super("PostFragment",groupName);
		this.mItemPostDo = null;
		action = 4;
		this.itemId = itemId;
		init();
	}

	/**
	 * 初始化
	 */
	private void init(){
		// Shared by all constructors. It guarantees that mItemPostBean and mItemPostDo are
		// non-null, so later methods dereference them without checks.
		setOpenAnimations(R.anim.fragment_open, R.anim.fragment_close);
		setCloseAnimations(R.anim.top_open, R.anim.button_close);
		if(mItemPostBean == null){
			mItemPostBean = new ItemPostBean();
		}
		if(mItemPostDo == null){
			mItemPostDo = new ItemPostDO();
		}
		postService = new PostService();
		
		// Registered with AUTO_RELEASE so notificationReceiver can take a resold item at any time
		// while the fragment exists.
		NotificationCenter.defaultCenter().addObserver("RESELL_DONE", null, ObserverType.AUTO_RELEASE, notificationReceiver);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Side-menu dragging is disabled while the form is open. It is re-enabled in
		// onFragmentClose and after a successful post.
		getBaseFragmentActivity().slidingMenu.enableMove(false);
		rootView = inflater.inflate(R.layout.sell,container, false);
		resources = getBaseFragmentActivity().mActivity.getResources();
		// Both steps are inflated without a parent. onResume adds them to the scroll view's
		// content.
		firstStepView = (LinearLayout) inflater.inflate(R.layout.sell_first_step, null);
		secondStepView = (LinearLayout) inflater.inflate(R.layout.second_step_view, null);
		publishScorllView = (TaoBaoPageScrollView) rootView.findViewById(R.id.publish_scroll_view);
		// When an input field holds focus (needCloseKeyboard), any touch on the scroll view hides
		// the keyboard.
		publishScorllView.setPageScrollViewListener(new TaoBaoPageScrollView.PageScrollViewListener() {
			@Override
			public void onTouchEvent(MotionEvent ev) {
				if(needCloseKeyboard){
					closeKeyboard();
				}
			}
		});
		
		/*
		 * 监听键盘事件，并根据情况调整布局
		 */
		publishScorllView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			// The first non-zero height is kept as the full height. Example: full height 1000 and
			// bar height 100. A keyboard that shrinks the view to 600 (below 900) hides the bar,
			// and returning to at least 900 fades it back in over 500 ms.
			private int height = 0;
			public void onGlobalLayout() {
				if(height == 0){
					height = publishScorllView.getHeight();
				}
				if(publishScorllView.getHeight() < (height - publishBottomLayout.getHeight())){
					if(publishBottomLayout.getVisibility() == View.VISIBLE){
						publishBottomLayout.setVisibility(View.GONE);
					}
				} else {
					if(publishBottomLayout.getVisibility() == View.GONE){
						AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
						animation.setDuration(500);
						publishBottomLayout.startAnimation(animation);
						publishBottomLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		// Content container that onResume fills with the two step views.
		scrollViewContent = (LinearLayout) publishScorllView.findViewById(R.id.publish_scroll_view_content);
		rootView.findViewById(R.id.close_button).setOnClickListener(onClickListener);
		
		//底层操作按钮
		publishBottomLayout = (LinearLayout) rootView.findViewById(R.id.publish_bottom_layout);
		
		//配置发布按钮监听事件
		publishButton = (Button) rootView.findViewById(R.id.publish_button);
		publishButton.setOnClickListener(onClickListener);
		
		//初始化布局方法
		initFirstPage();
		initSecondPage();
		// Chooses the fill for each mode: 3 restores a draft with its pictures, 2 fills from the
		// given item, and 4 starts an asynchronous load. Mode 0 keeps the empty form.
		if(action == 3){
			recycl();
		} else if(action == 2) {
			edit();
		} else if(action == 4){
			editByItemId();
		}
		// Baseline snapshot that savePostItem compares against currItemPost. In mode 4 this is the
		// empty placeholder, and the load callback replaces it.
		oldItemPost = mItemPostDo.toString();
		return rootView;
	}
	
	
	
	/**
	 * Blocks publishing and shows progress while the item loads. On code 200 with itemInfo, it
	 * converts the item, fills the form, resets the baseline and re-enables the button. Any other
	 * outcome shows the server message, when there is a response, and closes the fragment.
	 */
	public void editByItemId(){
		if(itemSearchService == null){
			itemSearchService = new ItemSearchService();
		}
		publishButton.setEnabled(false);
		publishButton.setText(getBaseFragmentActivity().mActivity.getString(R.string.load_txt));
		getProgressDialog().setMessage(getBaseFragmentActivity().getResources().getString(R.string.do_loading));
		getProgressDialog().show();
		itemSearchService.getItemDetailById(itemId, new CallBack() {
			@Override
			public void callBack(ResponseParameter responseParameter) {
				getProgressDialog().cancel();			
				if(responseParameter != null && responseParameter.getCode() == 200){
					ItemSearchService.ItemDetailResponse itemDetailResponse = (ItemSearchService.ItemDetailResponse)responseParameter;
					if(itemDetailResponse.itemInfo != null){
						// The loaded item replaces the placeholder created in init, so edit fills
						// from the server data.
						mItemPostDo = itemDetailResponse.itemInfo.toItemPostBean();
						edit();
						oldItemPost = mItemPostDo.toString();
						publishButton.setEnabled(true);
						publishButton.setText(getBaseFragmentActivity().mActivity.getString(R.string.publish_txt));
					}else{
						ActivityUtil.show(getBaseFragmentActivity().mActivity, responseParameter.getMsg());
						getBaseFragmentActivity().removeFragment();
					}
				}else{
					if(responseParameter != null){
						ActivityUtil.show(getBaseFragmentActivity().mActivity, responseParameter.getMsg());
					}
					getBaseFragmentActivity().removeFragment();
				}
			}
		});
	}
	
	/**
	 * 编辑方式进入
	 */
	private void edit() {
		// Fills the form from mItemPostDo. A null voice time becomes 0; otherwise the string is
		// parsed as an integer.
		mItemPostBean.setVoicePath(mItemPostDo.getVoiceUrl());
		mItemPostBean.setVoiceTime(mItemPostDo.getVoiceTime() == null ? 0 : Integer.parseInt(mItemPostDo.getVoiceTime()));
		
		//加载对应的使用程度
		Map<String, String> map = SelectorView.getData(getBaseFragmentActivity().mActivity, R.array.usage_select_array, "id", String.valueOf(mItemPostDo.getStuffStatus()));
		// SelectorView.getData finds the entry of the array whose "id" matches the item's value.
		// Its "name" is kept in the bean, where loadView reads it for the button text.
		if(map!=null){
			mItemPostBean.setUsagName(map.get("name"));
		}
		
		//加载对应的交易方式
		map = SelectorView.getData(getBaseFragmentActivity().mActivity, R.array.transactions_select_array, "id", String.valueOf(mItemPostDo.getOffline()));
		if(map!=null){
			mItemPostBean.setOfflineName(map.get("name"));
		}
		
		//设置主图，填充主图
		String[] mainPic = mItemPostDo.getMainPic();
		//清除所有图片
		photoImg.clear();
		// Clearing first ensures that a refill, such as after a resell notification, replaces the
		// pictures instead of appending to them.
		if(mainPic != null){
			photoImg.setVisibility(View.VISIBLE);
			// Main pictures are added before the other pictures, so the main one sits at index 0,
			// which setMainPic(0) relies on.
			for(String picUrl : mainPic){
				photoImg.editPic(picUrl);
			}
		}
		
		//设置其他图，填充其他图
		String[] otherPic = mItemPostDo.getOtherPics();
		if(otherPic != null){
			for(String picUrl : otherPic){
				photoImg.editPic(picUrl);
			}
		}
		if(photoImg.getImgInfoList() != null && photoImg.getImgInfoList().size() > 0){
			//这里默认把主图位置置为第一位
			photoImg.setMainPic(0);
		}
		loadView();
	}
	
	/**
	 * 回收站进入
	 */
	private void recycl(){
		// Restores a draft: the picture sizes, main-picture index and picture list are taken from
		// the saved bean, and then the fields are filled. Nothing happens if the bean has no item.
		if(mItemPostBean != null && mItemPostBean.getItemPostDO() != null){
			//清空图片
			photoImg.clear();
			//设置图片尺寸
			photoImg.setPicWH(mItemPostBean.getPicWH());
			if(mItemPostBean.getPicInfos() != null && mItemPostBean.getPicInfos().size() > 0){
				photoImg.setVisibility(View.VISIBLE);
				photoImg.setMainPic(mItemPostBean.getMainPicId());
				photoImg.setPicInfos(mItemPostBean.getPicInfos());
			}
			loadView();
		}
	}
	
	/**
	 * 填充数据
	 */
	private void loadView(){
		// Copies the item into the widgets. Prices are stored in cents and shown as currency, so
		// 12345 becomes 123.45. A missing transfer price, contact, phone or description clears the
		// field; a missing title leaves the field unchanged.
		if(mItemPostDo.getTitle() != null){
			titleEdit.setText(mItemPostDo.getTitle());
		}
		
		//转让价
		if(mItemPostDo.getReservePrice() != null){
			sellPrice.setText(StringUtil.doubleToString(Double.valueOf(mItemPostDo.getReservePrice()/100.0)));
		} else {
			sellPrice.setText("");
		}
		
		//原价
		if(mItemPostDo.getOriginalPrice() != null){
			oldPrice.setText(StringUtil.doubleToString(Double.valueOf(mItemPostDo.getOriginalPrice()/100.0)));
		}
		// Resale items keep their original price locked.
		if(mItemPostDo.isResell()){
			oldPrice.setEnabled(false);
		} else {
			oldPrice.setEnabled(true);
		}
		
		//语音
		if(mItemPostBean.getVoicePath() != null){
			// The local path is set first. When the bean carries a saved item, as drafts do, the
			// remote voice URL is then set as the source as well.
			voiceViewGroup.setVoiceDataSourceLocalPath(mItemPostBean.getVoicePath(), mItemPostBean.getVoiceTime());
			if(mItemPostBean.getItemPostDO() != null){
				voiceViewGroup.setVoiceDataSource(mItemPostBean.getItemPostDO().getVoiceUrl(), mItemPostBean.getVoiceTime());
			}
			recordButton.setVisibility(View.GONE);
			delVoice.setVisibility(View.VISIBLE);
			voiceViewGroup.setVisibility(View.VISIBLE);
		}
		
		//设置对应的宝贝分类字符
		if(mItemPostDo.getCategoryName() != null){
			categoryButton.setRightName(mItemPostDo.getCategoryName());
		}
		
		//设置对应的使用程度字符
		if(mItemPostBean.getUsagName() != null){
			usageButton.setRightName(mItemPostBean.getUsagName());
		}
		
		//设置对应的交易方式字符
		if(mItemPostBean.getOfflineName() != null){
			transactionsButton.setRightName(mItemPostBean.getOfflineName());
		}
		
		//设置对应的邮费
		if(1 == mItemPostDo.getOffline()){
			shipEdit.setVisibility(View.GONE);
		} else {
			shipEdit.setVisibility(View.VISIBLE);
		}
		if(mItemPostDo.getPostPrice() != null){
			// Postage is converted from cents with plain String.valueOf, so 1000 shows as "10.0".
			shipEdit.setRightName(String.valueOf(mItemPostDo.getPostPrice()/100.0));
		}
		
		//设置所在地
		String site = getSiteByItemPostDo();
		// A blank location string, such as when all parts are null, leaves the button text
		// unchanged.
		if(!StringUtil.isBlank(site) && siteButton != null){
			siteButton.setRightName(site);
		}
		
		//联系人
		if(mItemPostDo.getContacts() != null){
			contactEdit.setText(mItemPostDo.getContacts());
		} else {
			contactEdit.setText("");
		}
		//联系电话
		if(mItemPostDo.getPhone() != null){
			phoneEdit.setText(mItemPostDo.getPhone());
		} else {
			phoneEdit.setText("");
		}
		//宝贝描述
		if(mItemPostDo.getDescription() != null){
			descEdit.setText(mItemPostDo.getDescription());
		} else {
			descEdit.setText("");
		}
	}
	
	//焦点行为
	private View.OnFocusChangeListener onFousChanged = new View.OnFocusChangeListener() {
		
		// Shared by the title, price, original price, postage, contact and description fields. A
		// category guess is requested only for the title or transfer price, with guessing enabled
		// and a non-blank title. It runs whenever focus leaves the field, but on focus gain only
		// after the title or price text has changed.
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Remembers focus so a touch on the scroll view can hide the keyboard.
			needCloseKeyboard = hasFocus;
			
			//是需要请求分类标题的时候
			if(hasFocus && !isNeedGuessCategory){
				return;
			}
			if(v == null){
				return;
			}
			if(!needGuessCategory){
				return;
			}
			switch(v.getId()){
				case R.id.sell_price:
				case R.id.title_edit:
					if(titleEdit == null){
						return;
					}
					
					//名字不能为空
					if(StringUtil.isBlank(titleEdit.getText()) || StringUtil.isEmpty(titleEdit.getText().toString())){
						return;
					}
					
					//计算转让价
					Long price = null;
					// The price is converted to cents. For example, "12.5" gives 1250. When there
					// is no price or it cannot be parsed, price stays null.
					if(!StringUtil.isBlank(sellPrice.getText()) && !StringUtil.isEmpty(sellPrice.getText().toString())){
						try {
							price = (long) (Double.valueOf(sellPrice.getText().toString()) * 100);
						} catch (NumberFormatException e) {
							// A lone decimal point is no price; the guess is asked without one.
						}
					}
					String title = titleEdit.getText().toString();
					// Cleared before the request. Only a further edit of the title or price lets a
					// focus gain trigger another guess.
					isNeedGuessCategory = false;
					postService.guessCategory(title, price, new CallBack() {
						
						@Override
						public void callBack(ResponseParameter responseParameter) {
							if(responseParameter != null && responseParameter.getCode() == 200){
								PostService.GuessCategoryResponse categoryResponse = (PostService.GuessCategoryResponse)responseParameter;
								List<CategoryBean> list = categoryResponse.guessCategory.getItems();
								if(list != null && list.size() > 0){
									// The last category in the returned list is used.
									CategoryBean categoryBean = list.get(list.size() - 1);
									// needGuessCategory is checked again when the response
									// arrives, so a category picked by hand during the request is
									// not overwritten.
									if(mItemPostDo != null && categoryButton != null && needGuessCategory == true){
										mItemPostDo.setCategoryId(categoryBean.getId());
										categoryButton.setRightName(categoryBean.getName());
										mItemPostDo.setCategoryName(categoryBean.getName());
									}
								}
							}
						}
					});
					break;
				default:
					break;
			}
		}
	};
	
	
	
	/**
	 * 第一步墙面填充方法
	 */
	private void initFirstPage(){
		// Binds the first step: pictures, title, prices, barcode scan, voice recording and the
		// resell entry, which is visible only in new-post mode.
		resell = (TextView) firstStepView.findViewById(R.id.resell);
		if(action == 0){
			resell.setVisibility(View.VISIBLE);
		} else {
			resell.setVisibility(View.GONE);
		}
		delVoice = (ImageView) firstStepView.findViewById(R.id.del_voice);
		photoButton = (Button) firstStepView.findViewById(R.id.photo_button);
		photoImg = (PhotoImgLayout) firstStepView.findViewById(R.id.photo_img);
		recordButton = (ImageView) firstStepView.findViewById(R.id.record_button);
		voiceViewGroup = (VoiceViewGroup) firstStepView.findViewById(R.id.item_voice);
		titleEdit = (EditText) firstStepView.findViewById(R.id.title_edit);
		// Any title edit marks the category guess as outdated.
		titleEdit.setOnFocusChangeListener(onFousChanged);
		titleEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				isNeedGuessCategory = true;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		dimCode = (ImageView) firstStepView.findViewById(R.id.dim_code);
		sellPrice = (EditText) firstStepView.findViewById(R.id.sell_price);
		sellPrice.setOnFocusChangeListener(onFousChanged);
		sellPrice.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				isNeedGuessCategory = true;
				// Transfer price: values longer than 8 characters are capped at 99999999.99, and
				// at most two decimals are allowed.
				checkPrice(s, sellPrice, 8, 99999999.99, null);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		oldPrice = (EditText) firstStepView.findViewById(R.id.old_price);
		oldPrice.setOnFocusChangeListener(onFousChanged);
		oldPrice.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				checkPrice(s, oldPrice, 8, 99999999.99, null);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		// The recording's directory and timestamp-based file name. The voice-delete handler
		// removes the file at this same path.
		soundPath = Constants.getVoicePath(getBaseFragmentActivity().mActivity);
		soundFileName = DateUtil.getDateTime();
		recordView = new Record(getBaseFragmentActivity().mActivity);
		photoButton.setOnClickListener(onClickListener);
		delVoice.setOnClickListener(onClickListener);
		dimCode.setOnClickListener(onClickListener);
		resell.setOnClickListener(onClickListener);
		// Picture uploads disable publishing and show progress until they complete. For an item
		// that already has an id, completing an upload, changing the main picture or deleting a
		// picture sets the updateImage flag.
		photoImg.setPhotoImageListener(new PhotoImgLayout.PhotoImageListener() {
			private String loading = null;
			public void onUploadPic() {
				if(loading == null){
					loading = getBaseFragmentActivity().mActivity.getString(R.string.upload_txt);
				}
				publishButton.setEnabled(false);
				getProgressDialog().setMessage(loading);
				getProgressDialog().show();
			}
			public void onCompleteUploadPic() {
				if(mItemPostDo.getItemId()!=null){
					mItemPostDo.setUpdateImage(true);
				}
				publishButton.setEnabled(true);
				getProgressDialog().cancel();
			}
			public void onSelectPic() {
				startPhoto();
			}
			public void onUploading() {
				publishButton.setEnabled(false);
			}
			public void onChangedMainPic() {
				if(mItemPostDo.getItemId()!=null){
					mItemPostDo.setUpdateImage(true);
				}
			}
			public void onDeletePic() {
				if(mItemPostDo.getItemId()!=null){
					mItemPostDo.setUpdateImage(true);
				}
			}
		});
		initRecord();
	}
	
	/**
	 * Applies two rules. When the text is longer than checkLength and its value exceeds maxValue,
	 * it toasts and drops the last character. For postage (3, 999.99), typing "1000" becomes
	 * "100". Separately, more than two digits after the point are trimmed: for "12.345", 6 − 2 − 1
	 * = 3 > 2, so the text becomes "12.34".
	 */
	private void checkPrice(CharSequence s,EditText priceEditText,int checkLength,double maxValue,Integer maxMsgId){
		if(s.length() > checkLength && priceEditText != null){
			Double price = Double.valueOf(s.toString());
			if(price > maxValue){
				//定价最大99999999
				Toast.makeText(getBaseFragmentActivity(), getBaseFragmentActivity().getString((maxMsgId != null ? maxMsgId : R.string.price_max)), Toast.LENGTH_SHORT).show();
				// setText fires onTextChanged again, so the shortened text is checked once more.
				priceEditText.setText(priceEditText.getText().subSequence(0, s.length() - 1));
				if(priceEditText.length() > s.length() - 1 ){
					priceEditText.setSelection(s.length() - 1);
				}
			}
		}
		// Counts the characters after the first '.', and trims when there are more than two.
		if(s != null && s.toString()!= null && s.toString().indexOf(".") >= 0 && (s.length() - s.toString().indexOf(".") - 1) > 2){
			Toast.makeText(getBaseFragmentActivity(), getBaseFragmentActivity().getString(R.string.price_err), Toast.LENGTH_SHORT).show();
			priceEditText.setText(priceEditText.getText().subSequence(0, s.length() - 1));
			priceEditText.setSelection(s.length() - 1);
		}
	}
	
	/**
	 * 第二步墙面填充方法
	 */
	private void initSecondPage(){
		//实例化一个分类
		searchCategoryFragment = new SearchCategoryFragment(true,"push");
		// Binds the second step. The category and location fragments are created once here and
		// reused each time their buttons are clicked.
		searchCategoryFragment.hideTitle(true);
		searchCategoryFragment.setTitleName(resources.getString(R.string.post_category));
		//分类按钮
		categoryButton = (DoubleTextButtonView) secondStepView.findViewById(R.id.category_button);
		categoryButton.setOnDoubleButtonClickListener(onDoubleButtonClickListener);
		//将分类界面中选中的分类赋值给发布页面
		searchCategoryFragment.setCategoryOnChangedListener(new SearchCategoryFragment.CategoryOnChangedListener() {
			@Override
			public void onChanged(Long categoryId,String name) {
				// A category chosen by hand turns off automatic guessing for the rest of this
				// form, then closes the category screen.
				needGuessCategory = false;
				mItemPostDo.setCategoryId(categoryId);
				categoryButton.setRightName(name);
				mItemPostDo.setCategoryName(name);
				getBaseFragmentActivity().removeFragment(searchCategoryFragment);
			}
		});
		
		//新旧程度按钮
		usageButton = (DoubleTextButtonView) secondStepView.findViewById(R.id.usage_button);
		usageButton.setOnDoubleButtonClickListener(onDoubleButtonClickListener);
		
		//交易方式
		transactionsButton = (DoubleTextButtonView) secondStepView.findViewById(R.id.transactions_button);
		transactionsButton.setOnDoubleButtonClickListener(onDoubleButtonClickListener);

        //邮费
        shipEdit = (DoubleTextButtonView) secondStepView.findViewById(R.id.ship_edit);
        shipEdit.getRightView().setOnFocusChangeListener(onFousChanged);
        // Postage accepts decimal numbers and is capped at 3 characters, 999.99.
        shipEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        shipEdit.getRightView().addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				checkPrice(s, shipEdit.getRightView(), 3, 999.99, R.string.price_ship_max);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		//所在地
		siteButton = (DoubleTextButtonView) secondStepView.findViewById(R.id.site_button);
		siteButton.setOnDoubleButtonClickListener(onDoubleButtonClickListener);
		// Only new posts take their initial location from the cached GPS division.
		if(action == 0){
			setSite4Gps();
		}
		//所在地选择界面
		chinaDivisionFragment = new ChinaDivisionFragment("push");
		// The chosen division's id, province, city and district are stored in the item, and the
		// button text is rebuilt from them.
		chinaDivisionFragment.setOnChinaDivisionChanged(new ChinaDivisionFragment.OnChinaDivisionChanged() {
			public void onChanged(Division division) {
				if(division != null){
					mItemPostDo.setDivisionId(division.locationId);
					mItemPostDo.setProv(division.province);
					mItemPostDo.setCity(division.city);
					mItemPostDo.setArea(division.district);
					String site = getSiteByItemPostDo();
					if(!StringUtil.isBlank(site) && siteButton != null){
						siteButton.setRightName(site);
					}
				}
			}
		});
		
		//联系人
		contactEdit = (EditText) secondStepView.findViewById(R.id.contact_edit);
		contactEdit.setOnFocusChangeListener(onFousChanged);
		//联系电话
		phoneEdit = (EditText) secondStepView.findViewById(R.id.phone_edit);
		// Phone has its own focus handler, so it never triggers a category guess. A non-empty
		// number that is not 11 characters only shows a warning when focus leaves; checkPush is
		// what blocks it.
		phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				needCloseKeyboard = hasFocus;
				if(!hasFocus){
					if(phoneEdit.getText().length() > 0){
						if(phoneEdit.getText().length() != 11){
							Toast.makeText(getBaseFragmentActivity(), getBaseFragmentActivity().getString(R.string.phone_err), Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});;
		//宝贝描述
		descEdit = (EditText) secondStepView.findViewById(R.id.item_desc_edit);
		descEdit.setOnFocusChangeListener(onFousChanged);
	}
	
	/**
	 * Hides the soft keyboard for the currently focused view's window. It does nothing when no
	 * view has focus.
	 */
	private void closeKeyboard(){
		//关闭键盘
		if(getBaseFragmentActivity() != null){
			InputMethodManager inputMethodManager = (InputMethodManager) getBaseFragmentActivity().getSystemService(getBaseFragmentActivity().INPUT_METHOD_SERVICE);
			if(inputMethodManager != null && getBaseFragmentActivity().mActivity != null){
				View view = getBaseFragmentActivity().mActivity.getCurrentFocus();
				if(view != null && view.getWindowToken() != null){
					inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
	}
	
	/**
	 * 根据所在地信息返回字符串
	 * @return
	 */
	private String getSiteByItemPostDo(){
		// Joins province, city and area with spaces. Null parts are skipped, and a city equal to
		// the province is skipped. For example, province "X", city "X", area "Y" gives "X Y". All
		// null gives "".
		String site = "";
		if(mItemPostDo.getProv() != null){
			site+=mItemPostDo.getProv()+" ";
		}
		if(mItemPostDo.getCity() != null && !mItemPostDo.getCity().equals(mItemPostDo.getProv())){
			site+=mItemPostDo.getCity()+" ";
		}
		if(mItemPostDo.getArea() != null){
			site+=mItemPostDo.getArea();
		}
		return site;
	}
	
	/**
	 * 第二步各选择按钮的点击事件
	 */
	private DoubleTextButtonView.OnDoubleButtonClickListener onDoubleButtonClickListener = new DoubleTextButtonView.OnDoubleButtonClickListener() {
		// The category and location buttons open their fragments. The usage and transaction
		// buttons open a floating selector whose height comes from a dimension resource.
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			    //分类
				case R.id.category_button:
					getBaseFragmentActivity().addFragment(searchCategoryFragment);
					break;
				//新旧
				case R.id.usage_button:
					float h0 = getBaseFragmentActivity().getResources().getDimension(R.dimen.post_select_usage);
					showSelector(R.array.usage_select_array, "name", h0);
					break;
				//交易方式
				case R.id.transactions_button:
					float h1 = getBaseFragmentActivity().getResources().getDimension(R.dimen.post_select_transactions);
					showSelector(R.array.transactions_select_array, "name", h1);
					break;
				//所在地
				case R.id.site_button:
					getBaseFragmentActivity().addFragment(chinaDivisionFragment);
					break;
			}
		}
	};
	
	/**
	 * 根据定位信息设置所在地
	 */
	private void setSite4Gps(){
		//设置所在地信息
		Division division = getFleamarketContextCache().getDivision();
		// Builds the same joined text from the cached division. Only a non-blank result is shown
		// and written as id, province, city and area into the item.
		if(division != null){
			String site = "";
			if(division.province != null){
				site+=division.province+" ";
			}
			if(division.city != null && !division.city.equals(division.province)){
				site+=division.city+" ";
			}
			if(division.district != null){
				site+=division.district;
			}
			if(!StringUtil.isBlank(site)){
				if(siteButton != null){
					siteButton.setRightName(site);
				}
				mItemPostDo.setDivisionId(division.locationId);
				mItemPostDo.setProv(division.province);
				mItemPostDo.setCity(division.city);
				mItemPostDo.setArea(division.district);
			}
		}
	}
	
	/**
	 * 选择器监听事件
	 */
	private SelectorView.SelectorListener selectorListener = new SelectorView.SelectorListener() {
		// resourcesId tells which selector answered. The numeric "id" goes into the item and the
		// "name" goes into the bean for drafts. The selector is removed in every case, including
		// null data.
		@Override
		public void onChanged(Integer resourcesId,Map<String, String> data) {
			if(data != null && resourcesId != null){
				switch(resourcesId){
				case R.array.usage_select_array:
					//设置新旧程度
					mItemPostDo.setStuffStatus(Integer.valueOf(data.get("id")));
					// The name is kept in the bean so a restored draft can show it without another
					// lookup.
					usageButton.setRightName(data.get("name"));
					mItemPostBean.setUsagName(data.get("name"));
					break;
				case R.array.transactions_select_array:
					//设置交易方式
					mItemPostDo.setOffline(Integer.valueOf(data.get("id")));
					// Choosing offline value 1 hides postage immediately, as in loadView.
					if(1 == mItemPostDo.getOffline()){
						shipEdit.setVisibility(View.GONE);
					} else {
						shipEdit.setVisibility(View.VISIBLE);
					}
					transactionsButton.setRightName(data.get("name"));
					mItemPostBean.setOfflineName(data.get("name"));
					break;
				}
			}
			//关闭选择器
			FloatViewUtil.removeView(selectorView);
		}
		// Cancelling only removes the floating selector.
		@Override
		public void cancel() {
			FloatViewUtil.removeView(selectorView);
		}
	};
	
	/**
	 * 定制一个Selector窗口
	 */
	private void showSelector(Integer resourcesId,String showFiled,float h){
		// A new selector is built for each opening. The field is replaced so the listener removes
		// the one currently shown.
		selectorView = new SelectorView(getBaseFragmentActivity().mActivity);
		selectorView.setData(resourcesId,showFiled);
		selectorView.setSelectorListener(selectorListener);
		// The selector is anchored at the bottom of the root view: y is the bottom minus h, the
		// width is the root width, and the height is h.
		FloatViewUtil.createView(getBaseFragmentActivity().mActivity,selectorView, rootView.getRight()/2, rootView.getBottom() - (int)h,rootView.getWidth(), (int) h);
	}
	
	/**
	 * 加载拍照
	 */
	private void startPhoto(){
		// Opens the photo screen only while photoImg accepts another picture; otherwise it shows
		// the limit message. The result arrives in onActivityResult with REQ_CODE.
		if(photoImg != null && photoImg.canUploadPic()){
			//拍照或者选择照片
			Intent intent = new Intent(getBaseFragmentActivity(),PhotoActivity.class);
			startActivityForResult(intent, REQ_CODE);
		} else {
			warn(R.string.pic_max);
		}
	}
	
	/**
	 * 配置点击事件
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		// Shared click handler for the photo, close, publish, resell, scan and voice-delete
		// buttons.
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.photo_button:
					//拍照
					startPhoto();
					break;
				case R.id.close_button:
					getBaseFragmentActivity().removeFragment();
					break;
				case R.id.publish_button:
					//发布
					post();
					break;
				case R.id.resell:
					// The resale screen is created on first use and reused afterwards.
					if(resaleOrderFragment == null){
						resaleOrderFragment = new ResaleOrderFragment();
					}
					getBaseFragmentActivity().addFragment(resaleOrderFragment);
					break;
				case R.id.dim_code:
					Intent dimIntent = new Intent(getBaseFragmentActivity().getApplicationContext(), CaptureActivity.class);
					startActivityForResult(dimIntent, DM_REQ_CODE);
					break;
				case R.id.del_voice:
					// After confirmation, stops playback, deletes the recorded file and shows the
					// record button again. Clearing the remote URL and the local path means later
					// saves and posts carry no voice.
					showDialog(R.string.voice_del_title, R.string.voice_del_desc, R.string.voice_del_ok, R.string.voice_del_cancel, new AlertDialogCallBack() {
						public void ok() {
							voiceViewGroup.stop();
							File f = new File(soundPath + soundFileName);
							if(f.exists()){
								f.delete();
							}
							recordButton.setVisibility(View.VISIBLE);
							voiceViewGroup.setVisibility(View.GONE);
							delVoice.setVisibility(View.GONE);
							mItemPostDo.setVoiceUrl(null);
							mItemPostBean.setVoicePath(null);
						}
						public void cancel() {
						}
					});
					break;
			}
		}
	};
	
	/**
	 * Created lazily by the resell click handler.
	 */
	private ResaleOrderFragment resaleOrderFragment;
	
	/**
	 * Runs checkPush(true), which fills the item and stops at the first invalid field with a
	 * warning. The item is then sent with the session id, or null when there is no login info. The
	 * publish button stays disabled until the response arrives.
	 */
	private void post(){
		//校验
		if(checkPush(true)){
			publishButton.setEnabled(false);
			getProgressDialog().setMessage(getBaseFragmentActivity().getResources().getString(R.string.post_txt));
			getProgressDialog().show();
			postService.post(FleamarketContextCache.userLoginInfo!=null?FleamarketContextCache.userLoginInfo.getSid():null, mItemPostDo, new CallBack() {
				@Override
				public void callBack(ResponseParameter responseParameter) {
					publishButton.setEnabled(true);
					getProgressDialog().cancel();
					// On success, the draft slot is removed if the form came from one, local voice
					// and picture files are deleted, and statistics are logged. The fragment then
					// closes and POST_DONE is broadcast with the new item id. On failure the form
					// stays open with the server message.
					if(responseParameter.getCode() == 200){
						ActivityUtil.show(getBaseFragmentActivity().mActivity, getBaseFragmentActivity().mActivity.getString(R.string.voice_post_success));
						//删除当前留存的记录
						if(itemPostLocation != null){
							PostUtil.removePostItem(getFleamarketContextCache(), itemPostLocation);
						}
						//清空语音文件
						if(mItemPostBean.getVoicePath() != null){
							File f = new File(mItemPostBean.getVoicePath());
							if(f.exists()){
								f.delete();
							}
						}
						
						//清空图片文件
						if(mItemPostBean.getPicInfos() != null){
							for(PostPicInfo postPicInfo : mItemPostBean.getPicInfos()){
								if(postPicInfo.getPicPath() != null){
									File f = new File(postPicInfo.getPicPath());
									if(f.exists()){
										f.delete();
									}
								}
							}
						}
						
						TBS.Page.ctrlClicked(CT.Button, "发布成功:" + action);
						if(mItemPostDo != null && mItemPostDo.getVoiceUrl() != null){
							TBS.Page.ctrlClicked(CT.Button, "发布语音宝贝");
						}
						getBaseFragmentActivity().slidingMenu.enableMove(true);
						// Set to 1 so that onFragmentClose, if it runs later, skips the draft
						// prompt for an item that has already been posted.
						action = 1;
						getBaseFragmentActivity().removeFragment(PostFragment.this);
						DefaultNotification defaultNotification = new DefaultNotification("POST_DONE");
						defaultNotification.userInfo().put("item_id", ((PostService.PostResponse)responseParameter).itemId);
						NotificationCenter.defaultCenter().post(defaultNotification);
					} else {
						ActivityUtil.show(getBaseFragmentActivity().mActivity, getBaseFragmentActivity().getString(R.string.voice_post_failed) + " " + responseParameter.getMsg());
					}
				}
			});
		}
	}
	
	/**
	 * Builds the dialog from string resource ids. The positive button calls callBack.ok and the
	 * negative button calls callBack.cancel.
	 */
	private void showDialog(int titleId,int descId,int okId,int cancelId,final AlertDialogCallBack callBack){
		AlertDialog.Builder builder = new AlertDialog.Builder(getBaseFragmentActivity().mActivity);
		builder.setTitle(resources.getString(titleId)).setMessage(resources.getString(descId))
		.setNegativeButton(resources.getString(cancelId), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				callBack.cancel();
			}
		}).setPositiveButton(resources.getString(okId),new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				callBack.ok();
				
			}
		}).show();
	}
	
	/**
	 * The views are removed before they are added again, because Android's addView throws if a
	 * child already has a parent. The steps are therefore re-attached each time the fragment
	 * resumes, and the scroll position is reset.
	 */
	@Override
	public void onResume() {
		scrollViewContent.removeAllViews();
		scrollViewContent.addView(firstStepView);
		scrollViewContent.addView(secondStepView);
		publishScorllView.resetView();
		super.onResume();
	}

	/**
	 * 初始化录音
	 */
	private void initRecord(){
		// Recording start locks scrolling and highlights the button; cancel unlocks scrolling and
		// restores the button. On completion the voice bar is shown and the upload begins, with
		// the retry counter reset.
		recordView.setRecordListener(new Record.ReordListener() {
			@Override
			public void onComplete(String voicePath,long voiceTime) {
				recordButton.setImageResource(R.drawable.post_voice_btn_bg);
				recordButton.setVisibility(View.GONE);
				voiceViewGroup.setVisibility(View.VISIBLE);
				delVoice.setVisibility(View.VISIBLE);
				//60s限制
				int _voiceTime = (int) voiceTime / 1000;
				// The duration is converted from milliseconds to whole seconds and capped at 60.
				// For example, 75300 ms gives 75, which becomes 60.
				if(_voiceTime > 60){
					_voiceTime = 60;
				}
				voiceViewGroup.setVoiceDataSourceLocalPath(voicePath,_voiceTime);
				mItemPostDo.setVoiceTime(String.valueOf(_voiceTime));
				tryNum = 0;
				uploadVoice(voicePath);
			}
			@Override
			public void onCancel() {
				publishScorllView.setCanMove(true);
				recordButton.setImageResource(R.drawable.post_voice_btn_bg);
			}
			@Override
			public void onStart() {
				publishScorllView.setCanMove(false);
				recordButton.setImageResource(R.drawable.post_voice_btn_bg_highlight);
			}
		});
		// Recordings go to the same path that the voice-delete handler removes.
		recordView.setRecord(soundPath, soundFileName);
		// The touch area is sized from the cached screen height. For a height of 1920, h is 480,
		// the vertical offset is −240, and the area is 490 by 490.
		int y = getFleamarketContextCache().getHeight();
		int h = y / 4;
		recordView.setHandler(recordButton, 0, - h + (h/2) , h + 10 ,h + 10);
	}

	/**
	 * Disables publishing and shows progress during the upload. On code 200, the remote URL is
	 * stored in the item and the local path in the bean. If the file is missing, a message is
	 * shown and the record button is reset.
	 */
	private void uploadVoice(final String voicePath){
		try {
			publishButton.setEnabled(false);
			getProgressDialog().setMessage(getBaseFragmentActivity().getResources().getString(R.string.upload_txt));
			getProgressDialog().show();
			UploadService.get().uploadVoice(ApplicationUtil.getFleamarketContextCache(), new UploadService.UploadCallBack() {
				@Override
				public void callBack(ResponseParameter responseParameter) {
					UploadService.UploadResponse uploadResponse = (UploadService.UploadResponse) responseParameter;
					// On failure the upload is retried, at most three times for each recording.
					if(responseParameter.getCode() == 200){
						//设置发布参数
						mItemPostDo.setVoiceUrl(uploadResponse.getUrl());
						mItemPostBean.setVoicePath(voicePath);
					} else {
						//尝试3次
						if(tryNum < 3){
							// The retry is issued before tryNum is incremented. Counting from 0,
							// the checks allow three retries after the first attempt.
							uploadVoice(voicePath);
							tryNum++;
							return;
						} else {
							//上传失败
							ActivityUtil.show(getBaseFragmentActivity().mActivity, getBaseFragmentActivity().mActivity.getString(R.string.voice_upload_failed));
							recordButton.setImageResource(R.drawable.post_voice_btn_bg);
						}
					}
					// Runs after every response except one that starts a retry.
					publishButton.setEnabled(true);
					getProgressDialog().cancel();
				}
				public void uploadProgress(int bytesWritten,long totalBytesWritten, long totalBytesExpectedToWrite) {
					
				}
			}, voicePath);
		} catch (FileNotFoundException e) {
			//文件不存在
			ActivityUtil.show(getBaseFragmentActivity().mActivity, getBaseFragmentActivity().mActivity.getString(R.string.voice_file_error));
			recordButton.setImageResource(R.drawable.post_voice_btn_bg);
		}
	}
	
	/**
	 * 显示
	 * @param msgId
	 */
	private void warn(int msgId){
		// Shows a message from a string resource.
		ActivityUtil.show(getBaseFragmentActivity().mActivity, getBaseFragmentActivity().mActivity.getString(msgId));
	}
	
	/**
	 * checkPush passes the field's label, and this appends the shared "must not be empty" text.
	 */
	private void warn(String msg){
		ActivityUtil.show(getBaseFragmentActivity().mActivity, msg + getBaseFragmentActivity().mActivity.getString(R.string.is_not_null));
	}
	
	/**
	 * 退出时如果信息发生修改则保存此信息
	 */
	private void savePostItem(){
		// checkPush(false) refreshes the bean and currItemPost without warnings. If the snapshot
		// differs from the baseline, a dialog offers to save. Saving overwrites the original draft
		// slot, or adds a new draft, and then broadcasts POST_DONE.
		checkPush(false);
		if(currItemPost != null && !currItemPost.equals(oldItemPost)){
			if(mItemPostDo != null && titleEdit.getText() != null){
				AlertDialogCallBack alertDialogCallBack = new AlertDialogCallBack() {
					@Override
					public void ok() {
						//关闭时保存
						if(itemPostLocation != null){
							PostUtil.savePostItemByLocation(getFleamarketContextCache(), mItemPostBean,itemPostLocation);
						} else {
							PostUtil.savePostItem(getFleamarketContextCache(), mItemPostBean);
						}
						NotificationCenter.defaultCenter().post("POST_DONE");
					}
					public void cancel() {
					}
				};
				
				showDialog(R.string.close_post, R.string.close_post_desc, R.string.close_post_ok, R.string.close_post_cancel, alertDialogCallBack);
			}
		}
	}
	
	/**
	 * Always copies the pictures, main index, sizes, item and save time into the bean first. It
	 * then checks main picture, title, transfer price and location in that order. With isCheck it
	 * stops at the first failure with a warning; without it, it keeps collecting. A wrong phone
	 * length returns false in both cases.
	 */
	private boolean checkPush(boolean isCheck){
		//校验发布按钮
		boolean ok = true;
		String msg = null;
		ArrayList<PostPicInfo> postPicInfoList = photoImg.getImgInfoList();
		int mainImgId = photoImg.getMainPicId();
		mItemPostBean.setPicInfos(postPicInfoList);	
		mItemPostBean.setMainPicId(mainImgId);
		mItemPostBean.setPicWH(photoImg.getPicWH());
		mItemPostBean.setItemPostDO(mItemPostDo);
		mItemPostBean.setSaveDate(DateUtil.format(new Date(),"yyyy-MM-dd HH:mm:ss"));
		//主图
		if(mainImgId >= 0 && mainImgId < postPicInfoList.size()){
			// The main picture is taken only when the index is within range; otherwise it is
			// cleared, which fails the main-picture check.
			mItemPostDo.setMainPic(new String[]{ postPicInfoList.get(mainImgId).getPicUrl() });
		} else {
			mItemPostDo.setMainPic(null);
		}
		//其他图
		if((postPicInfoList.size() - 1) > 0){
			// Every picture except the main one, in order. For example, with four pictures and
			// main index 1, the other pictures are indices 0, 2 and 3. With one picture or none,
			// the other pictures are null.
			String[] pics = new String[(postPicInfoList.size() - 1)];
			for(int i = 0,j = 0; i < postPicInfoList.size(); i++){
				if(i != mainImgId){
					pics[j++] = postPicInfoList.get(i).getPicUrl();
				}
			}
			mItemPostDo.setOtherPics(pics);
		} else {
			mItemPostDo.setOtherPics(null);
		}
		if(mItemPostDo.getMainPic() == null){
			msg = "主图";
			ok = false;
		}
		if(isCheck && !ok){
			warn(R.string.main_pic_null);
			return false;
		}
		//标题
		if(StringUtil.isBlank(titleEdit.getText())){
			// The label is kept for warn(String), which names the missing field.
			msg = "宝贝标题";
			ok = false;
		} else {
			mItemPostDo.setTitle(titleEdit.getText().toString());
		}
		
		if(isCheck && !ok){
			warn(msg);
			return false;
		}
		
		//转让价
		if(StringUtil.isBlank(sellPrice.getText())){
			msg = "转让价";
			ok = false;
		} else {
			try {
				// The transfer price is stored in cents by truncation, so "9.99" gives 999 and
				// text that cannot be parsed counts as missing.
				mItemPostDo.setReservePrice((long)(Double.valueOf(sellPrice.getText().toString()) * 100));
			} catch (NumberFormatException e) {
				msg = "转让价";
				ok = false;
			}
		}
		
		
		if(isCheck && !ok){
			warn(msg);
			return false;
		}
		
		//原价
		if(!StringUtil.isBlank(oldPrice.getText())){
			// The original price is only set when the field is non-blank; otherwise the previous
			// value is kept.
			mItemPostDo.setOriginalPrice((long)(Double.valueOf(oldPrice.getText().toString()) * 100));
		}
		
		//所在地
		if(mItemPostDo.getProv() == null || mItemPostDo.getCity() == null || mItemPostDo.getArea() == null){
			// Province, city and area must all be set.
			msg = "所在地";
			ok = false;
		}
		
		if(isCheck && !ok){
			warn(msg);
			return false;
		}
		
		//邮费
		if(1 != mItemPostDo.getOffline() && !StringUtil.isBlank(shipEdit.getEditValue())){
			// Postage is only kept when offline is not 1 and a value is entered; otherwise it is
			// cleared.
			mItemPostDo.setPostPrice((long)(Double.valueOf(shipEdit.getEditValue()) * 100));
		} else {
			mItemPostDo.setPostPrice(null);
		}
		
		//联系人及其电话
		String contact = contactEdit.getText().toString();
		String phone  = phoneEdit.getText().toString();
		if(!StringUtil.isBlank(contact)){
			mItemPostDo.setContacts(contact);
		}
		if(!StringUtil.isBlank(phone)){
			// The phone must have exactly 11 characters. An empty phone is allowed and leaves the
			// stored phone unchanged.
			if(phone.length() != 11){
				Toast.makeText(getBaseFragmentActivity(), getBaseFragmentActivity().getString(R.string.phone_err), Toast.LENGTH_SHORT).show();
				return false;
			}
			mItemPostDo.setPhone(phone);
		}
		
		// The snapshot is taken before the description is filled. It is only retaken when the
		// description is not the default text, so a blank description does not count as a change.
		currItemPost = mItemPostDo.toString();
		
		//宝贝描述
		String desc = descEdit.getText().toString();
		// A blank description is replaced by the default text before it is stored.
		String defaultDesc = getBaseFragmentActivity().mActivity.getString(R.string.default_item_desc);
		if(StringUtil.isBlank(desc)){
			desc = defaultDesc;
		}
		mItemPostDo.setDescription(desc);
		
		if(!defaultDesc.equals(mItemPostDo.getDescription())){
			currItemPost = mItemPostDo.toString();
		}
		
		return true;
	}
	
	@Override
	public void onFragmentClose() {
		super.onFragmentClose();
		// The draft prompt is skipped once the item is posted, because post sets action to 1.
		if(action != 1){
			savePostItem();
		}
		// The mode is reset, playback is stopped and side-menu dragging is re-enabled on every
		// close.
		action = 0;
		MediaPlayerUtil.stop();
		getBaseFragmentActivity().slidingMenu.enableMove(true);
	}

	/**
	 * Login results only decide whether the form stays open. Other requests are handled only with
	 * RESULT_OK, and only those are forwarded to the superclass.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(LOGIN_REQ_CODE == requestCode){
			if(resultCode == android.app.Activity.RESULT_OK){
			} else {
				getBaseFragmentActivity().removeFragment(PostFragment.this);
			}
		} else if (resultCode == android.app.Activity.RESULT_OK){
			if(REQ_CODE == requestCode){
				//显示布置图片及其位置
				photoImg.setVisibility(View.VISIBLE);
				// The photo screen returns the chosen file path under "photoPath", which photoImg
				// adds and uploads.
				photoImg.setView(data.getExtras().getString("photoPath"));
			} else if(DM_REQ_CODE == requestCode){
				showBarCode(data);
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Looks up the scanned code using the logged-in session id. Each card with cardNo "1" writes
	 * its title into the title field, and a later match overwrites an earlier one. A failed
	 * lookup, or a missing code, shows the barcode failure message.
	 */
	private void showBarCode(Intent data){
		if(itemSearchService == null){
			itemSearchService = new ItemSearchService();
		}
		String code = data.getExtras().getString("result");
		if(code != null){
			itemSearchService.barCodeSearch(FleamarketContextCache.userLoginInfo.getSid(), code, new CallBack() {
				@Override
				public void callBack(ResponseParameter responseParameter) {
					if(responseParameter != null && responseParameter.getCode() == 200){
						ItemSearchService.BarCodeResponse barCodeResponse = (ItemSearchService.BarCodeResponse) responseParameter;
						if(barCodeResponse.barCode != null && barCodeResponse.barCode.cardList!= null){
							for(ItemSearchService.BarCodeBean barCodeBean : barCodeResponse.barCode.cardList){
								if("1".equals(barCodeBean.cardNo)){
									titleEdit.setText(barCodeBean.title);
								}
							}
						}
					} else {
						ActivityUtil.show(getBaseFragmentActivity().mActivity, getBaseFragmentActivity().mActivity.getString(R.string.bar_code_failed));
					}
				}
			});
		} else {
			ActivityUtil.show(getBaseFragmentActivity().mActivity, getBaseFragmentActivity().mActivity.getString(R.string.bar_code_failed));
		}
	}

}
