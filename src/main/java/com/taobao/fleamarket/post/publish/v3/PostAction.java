/*
 * Drives the publish screen's item model from first load to submission. initData reads the
 * launching Intent and any saved Bundle into an ItemPostDO and starts an Alipay check. It then
 * either fetches the item's detail by id or goes straight to fillData, which fills in the location
 * and tells the callback the data is ready. post runs the chained check methods, clears the voice
 * fields and sends the model. On success it opens the pond or detail page, records a tracking
 * event and finishes the activity; on failure it restores the copy taken before the checks and may
 * open a verification page or force a relogin.
 */
package com.taobao.fleamarket.post.publish.v3;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.taobao.android.loginbusiness.LoginCallBack;
import com.taobao.android.notificationcenter.Notification;
import com.taobao.android.notificationcenter.NotificationCenter;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.login.FishLogin;
import com.taobao.fleamarket.activity.login.FishLoginCallBack;
import com.taobao.fleamarket.bean.Division;
import com.taobao.fleamarket.bean.PersonNotification;
import com.taobao.fleamarket.datamanage.DataManagerProxy;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.detail.activity.ItemDetailActivity;
import com.taobao.fleamarket.detail.bean.ItemInfo;
import com.taobao.fleamarket.detail.service.IItemSearchService;
import com.taobao.fleamarket.detail.service.ItemSearchServiceImpl;
import com.taobao.fleamarket.floatingLayer.FloatingViewActivity;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.gridview.GridViewAdapter;
import com.taobao.fleamarket.ponds.PondActivity;
import com.taobao.fleamarket.post.bean.ItemPostDO;
import com.taobao.fleamarket.post.service.IPostService;
import com.taobao.fleamarket.post.service.PostServiceImpl;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.IntentUtils;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.Toast;
import com.taobao.fleamarket.webview.WebHybridLauncher;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class PostAction {
	public static final String IS_RESALE = "IS_RESALE";
	public static final String IS_GOOD_SUBMIT = "IS_GOOD_SUBMIT";
    public static final String ITEM_ID = "itemId";
    public static final String ITEM_POST_DO = "ITEM_POST_DO";
    /**
     * These two auction types pick the branch that checkPrice and checkCondition apply to the
     * model's auction type; any other type gets its price fields cleared.
     */
    public static final String AUCTION_TYPE_ITEM = ItemInfo.AuctionType.BUYNOW.type; //一口价
    public static final String AUCTION_TYPE_TIE   = ItemInfo.AuctionType.DRAFT.type;  //帖子
    /**
     * Owns the progress dialog, picture grid and launch intent; the network callbacks check that
     * it is non-null and not finishing before touching the UI.
     */
    private PublishActivity mActivity;
    //提交用DO
    private ItemPostDO mItemPostDO;
    //服务类
    private IPostService                postService = DataManagerProxy.createProxy(IPostService.class, PostServiceImpl.class);
    private IItemSearchService itemSearchService = DataManagerProxy.createProxy(IItemSearchService.class, ItemSearchServiceImpl.class);

    //是否是重发
    private boolean isReSale = false;
    /**
     * When true, a successful post skips opening the pond or detail page but still records
     * tracking and finishes the flow.
     */
    private boolean isGoodSubmit=false;
    public final static String FISH_POOL_ID = "fishPoolId";
    public final static String FISH_POOL_NAME = "fishPoolName";
    /**
     * Item id from the intent; a non-empty value marks an edit, makes isNewItem false and can
     * trigger a detail fetch in initItemData.
     */
    private String mItemId;

    /**
     * 编辑时之前的池子
     */
    private Long editPondId = null;
    public PostAction(PublishActivity activity) {
        this.mActivity = activity;
    }

    /**
     * 得到发宝贝的实体
     * @return
     */
    public ItemPostDO getItemPostDO() {
        // Created lazily so parseIntent can store the pond id and name even when no model was
        // passed in.
        if(mItemPostDO == null) {
            mItemPostDO = new ItemPostDO();
        }
        return mItemPostDO;
    }


    /**
     * The pond id and name extras are applied after the model extra, so they override the values
     * in a passed-in model.
     */
    private void parseIntent(Intent intent) {
        if (intent != null) {
            Serializable obj = IntentUtils.getSerializableExtra(intent, ITEM_POST_DO);
            // The resale flag is read only when a model was passed, and only set when the extra
            // equals its own key.
            if(obj != null && obj instanceof ItemPostDO) {
                mItemPostDO = (ItemPostDO) obj;
                String reSale = IntentUtils.getStringExtra(intent, IS_RESALE);
                if (StringUtil.isEqual(reSale, IS_RESALE)) {
                    isReSale = true;
                }
            }
            mItemId = IntentUtils.getStringExtra(intent, ITEM_ID);
            String isGoodSubmit = IntentUtils.getStringExtra(intent, IS_GOOD_SUBMIT);
            if(StringUtil.isEqual(isGoodSubmit, IS_GOOD_SUBMIT)){
            	this.isGoodSubmit=true;
            }
            String fishPoolId = IntentUtils.getStringExtra(intent, FISH_POOL_ID);
            if(!StringUtil.isEmpty(fishPoolId)){
                getItemPostDO().setFishPoolId(StringUtil.stringTolong(fishPoolId));
            }
            String fishPoolName=IntentUtils.getStringExtra(intent, FISH_POOL_NAME);
            if(!StringUtil.isEmpty(fishPoolName)){
                getItemPostDO().setFishPoolName(fishPoolName);
            }
        }
    }

    /**
     * Runs after parseIntent in initData, so a model saved in instance state replaces the intent's
     * model, including the pond fields set from extras.
     */
    private void parseBundle (Bundle bundle) {
        if(bundle != null) {
            Serializable obj = bundle.getSerializable(ITEM_POST_DO);
            if(obj != null && obj instanceof  ItemPostDO) {
                mItemPostDO = (ItemPostDO) obj;
            }
        }
    }

    /**
     * 自用功能来解析
     * @param intent
     */
    public void parseScheme(Intent intent) {
        if(intent != null) {
            // The encoded query of the data URI is URL-decoded as UTF-8 and mapped onto a new
            // ItemPostDO; any exception is only printed, which leaves the previous model in place.
            String jsonStr = intent.getData().getEncodedQuery();
            if (jsonStr != null)
                try {
                    jsonStr = URLDecoder.decode(jsonStr, "utf-8");
                    if (!StringUtil.isEmptyOrNullStr(jsonStr)) {
                        mItemPostDO = (ItemPostDO) StringUtil.htmlParamToObject(jsonStr, ItemPostDO.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }

    }

    /**
     * 初始化实体
     * @param savedInstanceState
     * @param callBack
     */
    public void initData(Bundle savedInstanceState, PostActionCallBack callBack) {
       // Order matters: intent first, then the saved bundle so restored state wins, and only then
       // the fetch or fill that reads the result.
       if(mActivity != null){
           parseIntent(mActivity.getIntent());
           parseBundle(savedInstanceState);
           // The verification check is started here with the POST dialog type; its outcome is not
           // consulted by this class.
           new AlipayVerify(mActivity,AlipayVerify.DialogType.POST,true).checkAliPay();
           initItemData(mActivity, callBack);
       }
    }

    /**
     * 初始化实体信息
     * @param activity
     */
    private void initItemData(PublishActivity activity, PostActionCallBack callBack) {
        // Fetches when an id is given and either there is no model or the model belongs to another
        // item. Otherwise the model is used as is; for example, mItemId "123" with a restored
        // model whose item id is "123" goes straight to fillData.
        if(!StringUtil.isEmptyOrNullStr(mItemId) && mItemPostDO == null ){
            getItemInfoById(activity, callBack, mItemId);
        } else if (!StringUtil.isEmptyOrNullStr(mItemId) && mItemPostDO != null  && !StringUtil.isEqual(mItemPostDO.getItemId(), mItemId)){
            //相等说明是意外退出处理的
            getItemInfoById(activity, callBack, mItemId);
        } else {
            fillData(callBack);
        }
    }

    private void getItemInfoById(final PublishActivity activity, final PostActionCallBack callBack, final String itemId) {
        // The dialog cannot be dismissed by an outside touch and is cancelled first thing in the
        // callback.
        activity.getProgressDialog().show();
        activity.getProgressDialog().setCanceledOnTouchOutside(false);
        itemSearchService.getItemDetailById(itemId, new CallBack<IItemSearchService.ItemDetailResponse>(activity) {
            @Override
            public void callBack(IItemSearchService.ItemDetailResponse response) {
                activity.getProgressDialog().cancel();
                // Only code "200" with item info merges into the current model, which may still be
                // null when passed to toItemPostBean.
                if(response != null && "200".equalsIgnoreCase(response.getCode()) && response.itemInfo !=null ){
                    //初始化其实就是一些没有的属性需要初始化其实都是不可编辑的。
                    mItemPostDO = response.itemInfo.toItemPostBean(mItemPostDO);
                    //更新UI展示页面信息
                    fillData(callBack);
                } else {
                    // On failure the form is still filled and the callback still fires with
                    // whatever model exists; the server message is shown only when a response
                    // arrived.
                    fillData(callBack);
                    if(response != null)
                        Toast.showText(activity, response.getMsg());
                }
            }
        });
    }

    /**
     * Guarantees a non-null model, so setLocation and the check methods can dereference it after
     * initialisation.
     */
    private void fillData(PostActionCallBack callBack) {
        if(mItemPostDO == null) {
            mItemPostDO = new ItemPostDO();
        }

        // An existing item id means editing; the pond id at load time is kept in editPondId for
        // callers.
        if(!StringUtil.isEmptyOrNullStr(mItemPostDO.getItemId())) {
            //是编辑状态
            editPondId = mItemPostDO.getFishPoolId();
        }

         //位置信息补充完整
        if(StringUtil.isEmptyOrNullStr(mItemPostDO.getCity()) || StringUtil.isEmptyOrNullStr(mItemPostDO.getDivisionId())){
         	// Runs when either the city or the division id is missing, and then overwrites all
         	// four location fields at once.
         	getLocation4Gps();
        }
        if(callBack != null ) callBack.onDataCompleted();
    }


    /**
     * GPS定位
     */
    private void getLocation4Gps() {

        // Uses the division held by the application info rather than a new fix; nothing changes
        // when none is stored.
        Division divis = ApplicationUtil.getFishApplicationInfo().getDivision();
        if(divis != null) {
        	setLocation(divis);
        }
    }

    /**
     * Precondition: mItemPostDO must be non-null, which fillData ensures.
     */
    public void setLocation(Division divis) {
    	if(divis != null){
            mItemPostDO.setDivisionId(divis.locationId);
            mItemPostDO.setArea(divis.district);
            mItemPostDO.setCity(divis.city);
            mItemPostDO.setProv(divis.province);
         }

    }



    /**
     * 提交宝贝
     */
    public void post(final Button publicButton) {
        // Nothing is sent before initData has produced a model or after the screen has started
        // closing.
        if( mItemPostDO == null || mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // Disabled to block repeated submits; re-enabled on a failed check or in the callback's
        // finally block.
        publicButton.setEnabled(false);
         //发布的检测
        final ItemPostDO itemPost = this.mItemPostDO.clone();
        if(!postCheck()) {
            if (itemPost != null) {
                mItemPostDO = itemPost;
            }
            publicButton.setEnabled(true);
            return ;

        }

        // Voice and tip fields are cleared on the live model before sending and are not restored
        // after a success.
        mItemPostDO.setVoiceUrl(null);
        mItemPostDO.setVoiceTime(null);
        mItemPostDO.setFm_tip(null);


        //发布操作
        mActivity.getProgressDialog().setMessage(mActivity.getResources().getString(R.string.post_txt));
        mActivity.getProgressDialog().show();
        postService.post(mItemPostDO, new CallBack<IPostService.PostResponse>(mActivity) {
            @Override
            public void callBack(IPostService.PostResponse response) {
                // Stops when the activity was closed while the request was running.
                if (mActivity == null || mActivity.isFinishing())
                {
                	return;
                }
                try{
	                // Success requires both code "200" and a data payload; everything else takes
	                // the failure branch.
	                if ("200".equalsIgnoreCase(response.getCode()) && response.data != null) {
	                	//开始跳转
	                	if(!isGoodSubmit){
	                	   if (isOpenPondPage()) {
	                           openPondPage(response);
	                       } else {
	                           openDetailPage(response);
	                       }
	                	}
                		// Label precedence: new item, then the resale flag from the intent, then
                		// the model's resell flag, then an edit with an item id, else unknown.
                		if(isNewItem()){
               				TBSUtil.ctrlClicked(mActivity, "PostSuccess:new");
               			}else if(PostAction.this.isReSale){
               				TBSUtil.ctrlClicked(mActivity, "PostSuccess:resale");
               			}else if(mItemPostDO != null && mItemPostDO.isResell()){
               				TBSUtil.ctrlClicked(mActivity, "PostSuccess:resale");
               			}else if(mItemPostDO != null && !mItemPostDO.isResell() && !StringUtil.isEmptyOrNullStr(mItemPostDO.getItemId())){
               				TBSUtil.ctrlClicked(mActivity, "PostSuccess:edit");
               			}else{
               				TBSUtil.ctrlClicked(mActivity, "PostSuccess:unknow");
               			}
                		// Edits and resales broadcast POST_SUCCESS so other screens can react to
                		// the changed item.
                		if(!isNewItem()){
                			editItemInOffShell();
                		}
                        //退出整个宝贝发布的流程
                       mActivity.postSuccessFinish();
	                } else {
	                	// Put the pre-check copy back so a retry starts from what the user
	                	// entered.
	                	if(itemPost != null){
	                		mItemPostDO = itemPost;
	                	}
	                	if(isNewItem()){
	                		TBSUtil.ctrlClicked(mActivity, "PostFailed:new");
	                	}else if(PostAction.this.isReSale){
	                		TBSUtil.ctrlClicked(mActivity, "PostFailed:resale");
	                	}else if(mItemPostDO != null && mItemPostDO.isResell()){
	                		TBSUtil.ctrlClicked(mActivity, "PostFailed:resale");
	                	}else if(mItemPostDO != null && !mItemPostDO.isResell()&& !StringUtil.isEmptyOrNullStr(mItemPostDO.getItemId())){
	                		TBSUtil.ctrlClicked(mActivity, "PostFailed:edit");
	                	}else{
	                		TBSUtil.ctrlClicked(mActivity, "PostFailed:unknow");
	                	}
	                	// NEED_VERIFY with a message containing "http" in any case opens that
	                	// message as a web page and returns early, skipping the failure toast; the
	                	// finally block still runs.
	                	if(response != null && response.getMtopBaseReturn() != null && StringUtil.isEqual(response.getMtopBaseReturn().getDesc(),"NEED_VERIFY")){
	                		String url = response.getMtopBaseReturn().getMsg();
	                		if(url != null && url.toUpperCase().indexOf("HTTP") >= 0){
		                		WebHybridLauncher.start(mActivity, response.getMtopBaseReturn().getMsg());
		                		return;
	                		}
	                	}
	                	
	                	// The failure toast appends the server message when there is one, e.g. the
	                	// post-failed text followed by a space and the message.
	                	Toast.showText(mActivity, mActivity.getString(R.string.voice_post_failed) + " " + (response.getMsg() != null ? response.getMsg() : ""));
	                	
	                	// NEED_RELOGIN logs the user out and starts a fresh login from the logout
	                	// callback.
	                	if(response != null && response.getMtopBaseReturn() != null && StringUtil.isEqual(response.getMtopBaseReturn().getDesc(),"NEED_RELOGIN")){
		                	FishLogin.logout(new LoginCallBack(){
		            			@Override
		            			public void onLogout(){
		            				super.onLogout();
		            				FishLogin.login(new FishLoginCallBack(mActivity));
		            			}
		            		});
	                	}
	                }
                }finally {
                    // Runs for the success branch and every failure branch, including the early
                    // NEED_VERIFY return.
                    if(publicButton != null && mActivity != null) {
                        publicButton.setEnabled(true);
                        mActivity.getProgressDialog().cancel();
                    }
                   
                }
            }
        });
    }
 //新增宝贝逻辑: 到池子 ， 到详情 ， 打开页面
    public boolean isOpenPondPage() {
        // Both branches reduce to one test: whether the model has a pond id. For a new item
        // isNewItem has already ensured the model is non-null.
        boolean isOpen = false;
        if (isNewItem()) {

            if (mItemPostDO.getFishPoolId() != null) {
                isOpen = true;
            }//else : 宝贝一发就不设置当前宝贝所在的鱼塘 即可跳转到详情
        } else {
            //发布绑定宝贝信息到鱼塘ID只在宝贝从鱼塘里发时候才有
            if (mItemPostDO != null && mItemPostDO.getFishPoolId() != null) {
                isOpen = true;
            }
        }
        return isOpen;
    }

    /**
     *打开成功后的鱼塘
     * @param response
     */
    public void openPondPage(final IPostService.PostResponse response) {
    	TBSUtil.ctrlClicked(mActivity, "SuccessTOFishPool");
        // When published from a pond, the pond screen is told through a PUBLISH_FROM_POND
        // notification carrying the pond id and the item id as a string instead of starting
        // PondActivity again.
        if (mItemPostDO.isFromPond()) {
            NotificationCenter.defaultCenter().post(new Notification() {
                @Override
                public String name() {
                    return "PUBLISH_FROM_POND";
                }
                @Override
                public Object body() {
                    return null;
                }
                @Override
                public void setBody(Object body) {

                }

                @NotNull
                @Override
                public Map<Object, Object> userInfo() {
                    Map<Object, Object> userInfo = new HashMap<Object, Object>();
                    userInfo.put("pond_id", mItemPostDO.getFishPoolId());
                    userInfo.put("item_id", response.data.itemId + "");
                    return userInfo;
                }
            });

        } else {
            // Both ids are passed through String.valueOf, so a null pond id would arrive as
            // "null".
            PondActivity.startActivity(mActivity,
                    String.valueOf(this.mItemPostDO.getFishPoolId()),
                    String.valueOf(response.data.itemId));
        }

        // The publish-success overlay is shown after either pond route, using the response's
        // messages, share text and item.
        FloatingViewActivity.startPublishSuccess(mActivity, response.data.successMsgList, response.data.shareText, response.data.item, response.data.itemId);
    }

    /**
     * 打开详情
     * @param response
     */
    public void openDetailPage(IPostService.PostResponse response) {
    	// Logs the route taken, then opens the new item's detail page and the same success overlay
    	// as the pond route.
    	TBSUtil.ctrlClicked(mActivity, "SuccessTODetail");
        ItemDetailActivity.startActivity(mActivity, String.valueOf(response.data.itemId));
        FloatingViewActivity.startPublishSuccess(mActivity, response.data.successMsgList, response.data.shareText, response.data.item, response.data.itemId);
    }
    /**
     * 是否是新增状态，不是编辑
     * @return
     */
    private boolean isNewItem(){
        // New only when the intent carried no item id, a model exists and the model has no item id
        // either; for example, mItemId "" and a model with no item id is new.
        return StringUtil.isEmptyOrNullStr(mItemId) && mItemPostDO != null && StringUtil.isEmptyOrNullStr(mItemPostDO.getItemId());
    }

    private void editItemInOffShell(){
        // Broadcasts POST_SUCCESS with the item id from the intent, or else from the DO.
        NotificationCenter.defaultCenter().post(new PersonNotification("POST_SUCCESS") {
            @Override
            public Object body() {
                return null;
            }
            @Override
            public void setBody(Object body) {

            }

            @NotNull
            @Override
            public Map<Object, Object> userInfo() {
                Map<Object,Object> userInfo = new HashMap<Object,Object>();
                userInfo.put("item_id", !StringUtil.isEmptyOrNullStr(mItemId) ? mItemId : (mItemPostDO != null ? mItemPostDO.getItemId() : null));
                return userInfo;
            }
        });
    }

    /**
     * 检测必须必填项是否填写
     * @return
     */
	public boolean postCheck() {
		// Checks short-circuit in order: title, picture, price, condition, location. The first
		// failure shows its toast and stops, so later checks neither run nor mutate the model.
		if( mActivity == null || mActivity.isFinishing()) return false;
		return (checkTitleAndContent()
				&& checkPicture()
				&& checkPrice()
				&& checkCondition()
				&& checkLocation());

	}

	private boolean checkLocation() {
		boolean result=true;
		// A location is required only when there is neither a division id nor a pond id. A
		// division that differs from the application's current one clears gps, since the
		// coordinates no longer match it.
		if (StringUtil.isEmptyOrNullStr(mItemPostDO.getDivisionId())&&mItemPostDO.getFishPoolId()==null) {
			Toast.showText(mActivity, "请选择宝贝的所在地");
			result= false;
		}else if(!StringUtil.isEmptyOrNullStr(mItemPostDO.getDivisionId()) && ApplicationUtil.getFishApplicationInfo().getDivision() != null &&
                !StringUtil.isEqual(mItemPostDO.getDivisionId(),ApplicationUtil.getFishApplicationInfo().getDivision().locationId)){
            mItemPostDO.setGps(null);
        }
		return result;
	}

	private boolean checkCondition() {
		boolean result= true;
		// Draft posts must carry a non-empty draft condition.
		if(StringUtil.isEqual(AUCTION_TYPE_TIE, mItemPostDO.getAuctionType())){
			if(StringUtil.isEmpty(mItemPostDO.getDraftCondition())){
				Toast.showText(mActivity, "帖子就开个条件吧！");
				result = false;
			}
		}
		return result;
	}

	private boolean checkPrice() {
		boolean result= true;
		// Buy-now items need a reserve price, then postage (a post price or a non-zero template
		// id), then a category. For example, reserve price 10 with no post price and template id 0
		// shows the postage toast.
		if(StringUtil.isEqual(AUCTION_TYPE_ITEM, mItemPostDO.getAuctionType())){
			if (mItemPostDO.getReservePrice() == null) {
				Toast.showText(mActivity, "无价之宝！别闹了，填个价格呗!");
				result= false;
			}else if (mItemPostDO.getPostPrice() == null
					&& (mItemPostDO.getTemplateId() == null || mItemPostDO
							.getTemplateId() == 0)) {
				Toast.showText(mActivity, "请输入运费");
				result= false;
			}else if(StringUtil.isEmpty(mItemPostDO.getCategoryName())){
				Toast.showText(mActivity, "分类不能为空哦");
				result= false;
			}
			else{
				// A valid buy-now item drops any draft condition left over from switching types.
				mItemPostDO.setDraftCondition(null);
			}
		}else{
			//重置属性
			mItemPostDO.setReservePrice(null);
			// Non buy-now types drop all price and category data, with the category id reset to 0
			// rather than null.
			mItemPostDO.setPostPrice(null);
			mItemPostDO.setTemplateId(null);
			mItemPostDO.setOriginalPrice(null);
			mItemPostDO.setCategoryId(0L);
			mItemPostDO.setCategoryName(null);
		}
		return result;
	}

	private boolean checkTitleAndContent() {
		boolean result = true;
		// A blank description becomes null, so the description is optional; a non-null one shorter
		// than 5 characters, e.g. "abcd", is rejected.
		if(StringUtil.isEmptyOrNullStr(mItemPostDO.getDescription())) mItemPostDO.setDescription(null);
		if (StringUtil.isEmptyOrNullStr(mItemPostDO.getTitle())) {
			result = false;
			Toast.showText(mActivity, "宝贝怎么可以没标题!");
		} else if (mItemPostDO.getDescription() != null
				&& mItemPostDO.getDescription().length() < 5) {
			result = false;
			Toast.showText(mActivity, "宝贝描述不足5个字符!");
		}
		return result;
	}

	private boolean checkPicture() {
		boolean result = true;
		// Without the grid adapter there is no upload state or picture list to read.
		if(mActivity.getGridViewAdapter() == null){
            result = false;
			Toast.showText(mActivity, "图层初始化失败，请重新编辑!");
		}else{
			// Uploads still running or failed block the post; a failure count of 0 falls back to a
			// generic message.
			int upState = mActivity.getGridViewAdapter().getUploadState();
			if (upState == GridViewAdapter.UPLOAD_STATE_UPLOADING) {
				result = false;
				Toast.showText(mActivity, "图片上传中，请稍等!");
			} else if (upState == GridViewAdapter.UPLOAD_STATE_FAILED) {
				result = false;
				int failedCount = mActivity.getGridViewAdapter().getUploadFailedCount();
				if (failedCount > 0) {
					Toast.showText(mActivity, "有" + failedCount + "张照片上传失败，点击图片重新上传!");
				} else {
					Toast.showText(mActivity, "图片上传失败,请重新上传!");
				}
			} else {
				// setPicture must run before getMainPic is read, since the main picture check
				// depends on it.
				mActivity.setPicture();
				if (mItemPostDO.getMainPic() == null
						|| mItemPostDO.getMainPic().length <= 0) {
					result = false;
					Toast.showText(mActivity,
							mActivity.getString(R.string.main_pic_null));
				}
			}
		}
		return result;
	}

    /**
     * Null for new items, or when the edited item had no pond at load time.
     */
    public Long getEditPondId() { return editPondId; }
    public boolean isReSale() {
        return isReSale;
    }
}
