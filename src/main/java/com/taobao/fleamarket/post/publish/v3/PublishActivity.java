/*
 * Drives the screen for composing or editing one listing: a title and description editor, a
 * draggable grid of pictures plus optional video and voice, a price and condition editor, a
 * location line and a pond entry. onCreate builds a PostAction, which holds the item record
 * returned by getItemPostDO, and a PostServiceAction for remote lookups, before the base onCreate
 * runs. initView wires every widget, then asks PostAction to load its data; its completion
 * callback runs fillData, which copies the item record into the widgets and starts the pond
 * lookup. After that, widget callbacks write edits back into the same item record, and remote
 * replies arrive through postServiceActionListener. Results from picker screens come back through
 * onActivityResult, keyed by request code, and finish() gathers the grid pictures into the record
 * and may offer to save a draft.
 */
package com.taobao.fleamarket.post.publish.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taobao.android.gemini.Variable;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseFragmentActivity;
import com.taobao.fleamarket.activity.photo.ChoosePhotosActivity;
import com.taobao.fleamarket.activity.ponds.AvailablePondListActivity;
import com.taobao.fleamarket.annotation.type.DataManager;
import com.taobao.fleamarket.annotation.type.NeedLogin;
import com.taobao.fleamarket.annotation.type.PageName;
import com.taobao.fleamarket.bean.Division;
import com.taobao.fleamarket.bean.PostPicInfo;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.floatingLayer.FloatingViewActivity;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.gridview.GridViewItemBean;
import com.taobao.fleamarket.gridview.drag.DragGridView;
import com.taobao.fleamarket.gridview.drag.DragGridViewAdapter;
import com.taobao.fleamarket.gridview.drag.DynamicGridView;
import com.taobao.fleamarket.gridview.item.GridViewItemType;
import com.taobao.fleamarket.gridview.item.PictureItemView;
import com.taobao.fleamarket.gridview.item.VedioItemView;
import com.taobao.fleamarket.gridview.monitor.PictureListener;
import com.taobao.fleamarket.gridview.monitor.VideoListener;
import com.taobao.fleamarket.gridview.monitor.VoiceListener;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.ponds.service.IPondService;
import com.taobao.fleamarket.ponds.service.PondServiceImpl;
import com.taobao.fleamarket.post.bean.CategoryBean;
import com.taobao.fleamarket.post.bean.ConditionBean;
import com.taobao.fleamarket.post.bean.FishPondBean;
import com.taobao.fleamarket.post.publish.category.CategoryActivity;
import com.taobao.fleamarket.post.publish.picture.PhotoMangerActivity;
import com.taobao.fleamarket.post.publish.picture.PostUploadPhoto;
import com.taobao.fleamarket.post.publish.site.PostDivisionActivity;
import com.taobao.fleamarket.post.util.PostUtil;
import com.taobao.fleamarket.ui.bar.FishTitleBar;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.util.AlertDialogUtil;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.ArrayUtil;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.fleamarket.util.IntentUtils;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.Toast;
import com.taobao.fleamarket.video.TaoRecorder;
import com.taobao.fleamarket.voice.record.RecordView;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XOnClick;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;
import com.taobao.fleamarket.zxing.activity.CaptureActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@NeedLogin
@PageName("Release")
@XContentView(R.layout.post_publish_main_v3)
public class PublishActivity extends BaseFragmentActivity {
    /**
     * initView calls XUtil.injectActivity before any init or fill method reads these view fields,
     * so code that runs earlier must not use them.
     */
    @XView(R.id.my_scrollview) private ScrollView myScrollView;
    @XView(R.id.title_bar) private FishTitleBar mTitleBar;
    @XView(R.id.title_and_content_editor) private TitleAndContentEditor mTitleContentEditor;
    @XView(R.id.photo_grid) private DynamicGridView pictureGridView;
    @XView(R.id.price_and_condition_editor) private PriceAndConditionEditor mPriceConditionEditor;
    @XView(R.id.publish_button) private Button mPublishButton;
    @XView(R.id.location) private TextView mLocation;
    @XView(R.id.risk_warning) private TextView mRiskWarning;
    @XView(R.id.pond_entry) private View mPondEntry;
    @XView(R.id.pond) private TextView mPond;
    @XView(R.id.pond_entry_arrow) private View mPondEntryArrow;
    @XView(R.id.new_to_pond_indicator) private View mNewToPondIndicator;//新版本小红点
    @XView(R.id.record_view) private RecordView recordView;
	/* 服务化显示 start */
    @XView(R.id.llServiceIcon) private View llServiceIcon;
    @XView(R.id.fivServiceIcon) private FishNetworkImageView fivServiceIcon;
    @XView(R.id.ftvStatus) private FishTextView ftvStatus;
    /* 服务化显示 end */
    @DataManager(PondServiceImpl.class) private IPondService mPondService;

    /**
     * These codes share onActivityResult with the literal codes 2 and 259 and with
     * ChoosePhotosActivity.CHOOSE_PHOTO_CODE, so every code must stay distinct or results go to
     * the wrong handler.
     */
    public static final int REQUEST_FOR_CATEGORY_CHOOSE = 101;
    public static final int REQUEST_FOR_POND_CHOOSE = 102;
    public static final int REQUEST_FOR_BAR_CODE_SCAN = 103;
    /**
     * onSaveInstanceState writes the grid items under this key and parseGridViewData reads them
     * back, so the two must agree.
     */
    public static final String GRID_VIEW_DATA ="GRID_VIEW_DATA";
    /**
     * Keys of mRisks, which let the title and the content each keep their own latest risk warning.
     */
    private static final Integer TITLE_RISK = 1;
    private static final Integer CONTENT_RISK = 2;
    /**
     * Created lazily on the first updateRisks call; it maps a source key to the last warning text
     * for that field, where an empty string means no warning.
     */
    private Map<Integer, String> mRisks;

    /**
     * Remote switch with default 0; when it reads 1, onGetFishPondsReturn turns off the
     * not-for-money mode for new or resold items.
     */
    private static Variable<Integer> mPriceConditionSwitch = Variable.defineSwitch("PriceCondition", 0);

    /**
     * Created in onCreate and never replaced; every editor callback in this class reads or writes
     * the item record it holds.
     */
    private PostAction postAction;
    /**
     * Replies from its requests (category guess, bar code search, risk check, ponds, conditions)
     * all come back through postServiceActionListener.
     */
    private PostServiceAction postServiceAction;
    /**
     * Set to true when the type switches to not-for-money and to false when it switches back;
     * while it is true, onTitleEditDone skips the category guess.
     */
    private boolean isDraft;
    /**
     * Built lazily by initEntryGuide and set back to null when the user closes it, so the next
     * showEntryGuide builds a fresh popup.
     */
    private PopupWindow mEntryGuide;
    /**
     * Arrow image inside the guide popup; showEntryGuide removes it and builds a new one each time
     * it positions the popup, so the content view never holds two arrows.
     */
    private ImageView rawView1;
    /**
     * Set by onAddPictureItem so that the next handler message repositions a guide that is already
     * built; it is cleared whenever the guide is closed.
     */
    private boolean mbUpdateGuidePos = false;// 更新引导的位置

    private PriceAndConditionEditor.PriceAndConditionEditorListener priceAndConditionEditorListener = new PriceAndConditionEditor.PriceAndConditionEditorListener() {
        // Called when the user toggles between selling for money and the not-for-money type. The
        // auction type is written first, then the content hint is chosen: the server tip from
        // getFm_tip when it is non-empty, otherwise a fixed hint for that type.
        @Override
        public void onTypeChanged(boolean forMoney) {
            if (postAction != null) {
                if (forMoney) {
                    postAction.getItemPostDO().setAuctionType(PostAction.AUCTION_TYPE_ITEM);
                    if(StringUtil.isEmpty(postAction.getItemPostDO().getFm_tip())){
                        mTitleContentEditor.contentHint("描述一下你的闲置");
                    }else {
                        mTitleContentEditor.contentHint(postAction.getItemPostDO().getFm_tip());
                    }
                    isDraft = false;
                } else {
                    postAction.getItemPostDO().setAuctionType(PostAction.AUCTION_TYPE_TIE);
                    // Only the not-for-money branch asks for the condition list, and
                    // initConditions sends the request only while the list is still empty, so
                    // toggling back and forth does not repeat it.
                    initConditions();
                    if(StringUtil.isEmpty(postAction.getItemPostDO().getFm_tip())){
                        mTitleContentEditor.contentHint("描述一下你想做的事");
                    }else {
                        mTitleContentEditor.contentHint(postAction.getItemPostDO().getFm_tip());
                    }
                    isDraft = true;
                }
                // Runs after either branch, once the new auction type is already on the item
                // record.
                mPriceConditionEditor.syncPostData();
            }
        }

        // The chosen category comes back as REQUEST_FOR_CATEGORY_CHOOSE and is handled by
        // chooseCategoryResult.
        @Override
        public void onChooseCategory() {
            Intent intent = new Intent(PublishActivity.this, CategoryActivity.class);
            startActivityForResult(intent, REQUEST_FOR_CATEGORY_CHOOSE);
        }
    };

    private PostServiceAction.PostServiceActionListener postServiceActionListener = new PostServiceAction.PostServiceActionListener(){
        @Override
        public void onCategoryGuessed(Long categoryId, String categoryName) {
            // A guessed category is applied only if the user has not picked one by hand, so a late
            // guess never overwrites a manual choice; the editor and the item record are updated
            // together.
            if (mPriceConditionEditor != null && !mPriceConditionEditor.isManuallySelectCategory()) {
                mPriceConditionEditor.setCategory(categoryName);
                postAction.getItemPostDO().setCategoryId(categoryId);
                postAction.getItemPostDO().setCategoryName(categoryName);
            }
        }

        @Override
        public void onSearchBarCodeContentReturn(String content) {
            if (mTitleContentEditor != null) {
                mTitleContentEditor.title(content);
            }
        }

        @Override
        public void onCheckRiskReturn(int source, String content) {
            updateRisks(source, content);
        }

        // Also called directly by setLocation with the cached pond list, so it must tolerate being
        // run again on the same data. Only the first pond in the list is applied; if the list
        // stays empty, setFishPool is not called and the pond entry keeps its current state.
        @Override
        public void onGetFishPondsReturn(List<FishPondBean> fishPondBeans) {
            if (postAction != null && mPondEntry != null) {
                // The condition holds for a new item (empty item id) or a resold one, and only
                // when the remote switch is 1.
                if ((StringUtil.isEmpty(postAction.getItemPostDO().getItemId()) || postAction.getItemPostDO().isResell())
                        && mPriceConditionSwitch.getValue() == 1) {
                    mPriceConditionEditor.turnOffNotForMoneyBySystem();
                }

                // A null reply is treated as an empty list, so the fallback below can still show a
                // pond already stored on the item.
                if(fishPondBeans == null) {
                    fishPondBeans = new ArrayList<>();
                }

                // When the server returns nothing but the item already names a pond, a bean is
                // built from the item's own pond and location fields, so a saved pond stays shown.
                // With an id but no name, nothing is built.
                if (fishPondBeans.isEmpty() && postAction.getItemPostDO().getFishPoolId() != null && postAction.getItemPostDO().getFishPoolName() != null) {
                    FishPondBean pondBean = new FishPondBean();
                    pondBean.fishPoolId = postAction.getItemPostDO().getFishPoolId();
                    pondBean.fishPoolName = postAction.getItemPostDO().getFishPoolName();
                    pondBean.area = postAction.getItemPostDO().getArea();
                    pondBean.prov = postAction.getItemPostDO().getProv();
                    pondBean.city = postAction.getItemPostDO().getCity();
                    pondBean.locationId = postAction.getItemPostDO().getDivisionId();

                    fishPondBeans.add(pondBean);
                }

                if (fishPondBeans.size() > 0) {
                    FishPondBean pBean = fishPondBeans.get(0);

                    setFishPool(pBean);
                }
            }
        }

        @Override
        public void onConditionsReturn(ConditionBean conditionBean) {
            if(conditionBean != null && conditionBean.conditions != null && mPriceConditionEditor != null) {
                // The array of condition strings is converted to a list for the editor; a null
                // reply, null conditions or a missing editor leaves the editor unchanged.
                List<String> list = ArrayUtil.asList(conditionBean.conditions);

                mPriceConditionEditor.setConditionList(list);
                mPriceConditionEditor.setConditionHint(conditionBean.placeHolder);
            }
        }
    };

    /**
     * Only picture cells can be dragged, so the video and voice cells stay in place. During a
     * drag, the main-picture state of the first cell is hidden, and it is shown again when the
     * drag resets.
     */
    private DragGridView.DragGridViewListener dragGridViewListener = new DragGridView.DragGridViewListener() {

        @Override
        public boolean canDrag(View view) {
            return view instanceof PictureItemView;
        }

        @Override
        public boolean onChangeView(int fromIndex, int toIndex) {
            // Negative indexes are rejected before the adapter is asked, and the move counts only
            // if insertItemIndex reports success.
            return fromIndex >= 0 && toIndex >= 0 && gridViewAdapter.insertItemIndex(fromIndex, toIndex);
        }

        @Override
        public void resetDrag() {
            showMainView(true);
        }

        @Override
        public void onStartDrag() {
            showMainView(false);
        }
        
        // Only child 0 is touched, and only when it is a PictureItemView; an empty grid or another
        // cell type at position 0 is ignored.
        private void showMainView(boolean isShow) {
            if (pictureGridView != null && pictureGridView.getChildCount() > 0) {
                View v = pictureGridView.getChildAt(0);
                if (v instanceof PictureItemView) {
                  PictureItemView pv = (PictureItemView) v;
                  pv.setMainViewState(isShow);
                }
            }
        }
};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both actions are created before super.onCreate, so any override reached from the base
        // onCreate, such as parseSchemeIntent which dereferences postAction, finds them non-null.
        postAction = new PostAction(this);
        postServiceAction = new PostServiceAction(this);
        super.onCreate(savedInstanceState);

        postServiceAction.setPostServiceActionListener(postServiceActionListener);
        // Must run before initView, because fillGridView prefers restored grid items over the
        // picture URLs on the item record.
        parseGridViewData(savedInstanceState);
        initView(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the two calls stay paired over the
        // activity's life.
        TaoRecorder.getInstance().registerBoradcastReceiver(this);
        mhandler = new PeopleFuntionGuideHandler();
        // The delayed empty message is handled by PeopleFuntionGuideHandler, which decides whether
        // to show the video guide.
        mhandler.sendEmptyMessageDelayed(0, 50);
        
    }
    
    /**
     * Runs on the main thread. The first branch shows the guide only while the "video" flag is
     * absent, and showEntryGuide always writes that flag, so it fires at most once. The second
     * branch repositions an existing guide after a grid item was added.
     */
    private class PeopleFuntionGuideHandler extends Handler {
        
        @Override
        public void handleMessage(Message msg) {
            if (isTheFirstTime()){
                showEntryGuide();
            }
            // The flag is cleared before the guide is shown again, so a single request causes a
            // single repositioning.
            if(mbUpdateGuidePos && mEntryGuide != null) {
                mbUpdateGuidePos = false;
                showEntryGuide();
            }
        }
        
    }
    
    /**
     * Created in onCreate; onDestroy removes its pending messages.
     */
    private PeopleFuntionGuideHandler mhandler;
    
    /**
     * Only an ArrayList is accepted, matching what onSaveInstanceState stores. On a missing value,
     * another type or an exception, mGridViewData stays null and fillGridView rebuilds the grid
     * from the item record.
     */
    private void parseGridViewData(Bundle savedInstanceState){
        if(savedInstanceState != null){
            try {
                Serializable serializable = savedInstanceState.getSerializable(GRID_VIEW_DATA);
                if (serializable != null && serializable instanceof ArrayList) {
                    mGridViewData = (List<GridViewItemBean>) serializable;
                }
            } catch (Exception e) {
                TBSUtil.errorLog("parseGridViewData", e);
            }
        }
    }

	/**
	 * Widgets are wired before initData, so by the time onDataCompleted calls fillData every view
	 * and adapter it fills is ready.
	 */
	private void initView(Bundle savedInstanceState){
        XUtil.injectActivity(this);
	    initScrollView();
        initActionBar();
	    initTitleContentEditor();
        initGridView();
        initPondEntry();

        // The item record is loaded or restored by PostAction from the saved state; fillData runs
        // only through this callback.
        postAction.initData( savedInstanceState,new PostActionCallBack() {
            @Override
            public void onDataCompleted() {
                fillData();
            }
        });
    }


    /**
     * The touch listener returns false, so the scroll view still scrolls normally; it only watches
     * gestures.
     */
    private void initScrollView(){
        if(myScrollView != null){
            myScrollView.setOnTouchListener( new View.OnTouchListener(){

                // Belongs to this listener instance and marks that the current gesture has not yet
                // been handled.
                private  volatile boolean isFirstMove = true;

                @Override
                public boolean onTouch(View v,MotionEvent event) {
                    // ACTION_UP re-arms the flag, so the next gesture is handled once again.
                    if (event != null && event.getAction() == MotionEvent.ACTION_UP) {
                        isFirstMove = true;
                    } else if (isFirstMove){
                        // On the first non-UP event of each gesture, any grid drag is cancelled
                        // and the soft keyboard is hidden; later events in the same gesture do
                        // nothing.
                        isFirstMove = false;
                        if ( pictureGridView != null ) {
                            pictureGridView.cancelDragAction();
                        }
                        hideSoftKeyBoard();
                    }
                    return false;
                }});
        }

    }
    
    /**
     * fillData calls this after fillPriceCondition has handed the editor the PostAction, so the
     * listener is attached to an editor that already has its data.
     */
    private void fillPriceAndCondition(){
        initConditions();
        mPriceConditionEditor.setPriceAndConditionEditorListener(priceAndConditionEditorListener);
    }

    /**
     * Requests conditions only when the editor exists, its list is empty and the service action
     * exists; the reply fills the editor through onConditionsReturn.
     */
    private void initConditions() {
        if (mPriceConditionEditor != null && mPriceConditionEditor.isConditionListEmpty() && postServiceAction != null) {
            postServiceAction.conditions();
        }
    }

    /**
     * Created by pictureGridView.initView in initGridView; holds every grid cell and is the source
     * setPicture and onSaveInstanceState read from.
     */
    private DragGridViewAdapter gridViewAdapter;
    /**
     * Non-null only when parseGridViewData restored it from saved state.
     */
    private List<GridViewItemBean> mGridViewData;

    /**
     * Must run before fillData, which fills the adapter created here.
     */
    private void initGridView(){
        gridViewAdapter = pictureGridView.initView(this);
        gridViewAdapter.setPictureListener(new PictureListener(){
            @Override
            public void onUploadComplete(String url) {
            }

            @Override
            public void onClickAddPicture(final int maxCount, final int currCount) {
                TBSUtil.ctrlClicked(PublishActivity.this,"AddPic");
                // The picker is told how many slots remain: with maxCount 9 and currCount 3 it may
                // return 6. Its result arrives as CHOOSE_PHOTO_CODE and goes to
                // fillGradViewByChoosePhoto.
                ChoosePhotosActivity.startActivity(PublishActivity.this,maxCount - currCount);
            }
        });
        // The video and voice listeners are attached here, so uploads and recordings write
        // straight into the item record.
        gridViewAdapter.showVedioIcon();
        gridViewAdapter.setVideoListener(videoListener);
        gridViewAdapter.setVoiceListener(voiceListener);
        pictureGridView.setDragGridViewListener(dragGridViewListener);
    }

    /**
     * The recording length is kept as a string on the item record, next to the voice URL.
     */
    private VoiceListener voiceListener = new VoiceListener(){

        @Override
        public void onRecordComplete(String voiceUrl, int voiceTime) {
            postAction.getItemPostDO().setVoiceTime(String.valueOf(voiceTime));
            postAction.getItemPostDO().setVoiceUrl(voiceUrl);
        }
    };

    /**
     * Handles video upload results and keeps the guide popup in step with the video cell.
     */
    private VideoListener videoListener = new VideoListener(){

        @Override
        public void onUploadComplete(String coverUrl, String videoObject, String videoMD5, String videoLen, String videoPath) {
            if (postAction != null) {
                postAction.getItemPostDO().setVideoCoverUrl(coverUrl);
                // videoLen must be a decimal long value, or parseLong throws inside this callback;
                // the video id is reset to 0 for the newly uploaded video.
                postAction.getItemPostDO().setVideoLength(Long.parseLong(videoLen));
                postAction.getItemPostDO().setVideoMD5(videoMD5);
                postAction.getItemPostDO().setVideoObject(videoObject);
                postAction.getItemPostDO().setVideoLocalPath(videoPath);
                postAction.getItemPostDO().setVideoId(Long.parseLong("0"));
            }
        }

        // Closing the guide here also sets the popup to null, so the handler's reposition branch
        // can no longer show it.
        @Override
        public void onDissPeopleGuide() {
            dismissEntryGuide();
            mbUpdateGuidePos = false;
            mEntryGuide = null;
        }
        
        // Adding a cell can move the video cell. The guide is hidden, the flag is set, and 100 ms
        // later the handler runs showEntryGuide again to place it next to the cell's new position.
        @Override
        public void onAddPictureItem(){
            if (mhandler != null) {
                mbUpdateGuidePos = true;
                dismissEntryGuide();
                mhandler.sendEmptyMessageDelayed(0, 100);
            }
        }
    };

    /**
     * The click listener is attached only when getFishApplicationInfo returns non-null; otherwise
     * the pond entry does nothing on click.
     */
    private void initPondEntry(){
        if (ApplicationUtil.getFishApplicationInfo() != null) {
            mPondEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // -1 is passed to the pond list when the item has no pond, or when PostAction
                    // has no edit pond id.
                    long selectedPondId = -1;
	                long editPondId = -1;

                    if (postAction != null) {
                        if (postAction.getItemPostDO().getFishPoolId() != null) {
                            selectedPondId = postAction.getItemPostDO().getFishPoolId();
                        }

                        if (postAction.getEditPondId() != null) {
                            editPondId = postAction.getEditPondId();
                        }
                    }
                    // The picker opens only when the item has no service icon; in that case
                    // checkFishPond shows the icon and status text and hides the arrow.
                    if(TextUtils.isEmpty(postAction.getItemPostDO().getServiceIcon())){
                        AvailablePondListActivity.startActivityForSelectPond(PublishActivity.this, selectedPondId, editPondId, REQUEST_FOR_POND_CHOOSE);
                    }
                }
            });
        }
    }

    /**
     * The order matters: the server tip is set before the title and content, the editor receives
     * the PostAction before its listener is attached, and the location is drawn before fillPond,
     * which may change it again through setFishPool.
     */
    private void fillData(){
    	fillFmTip();
        fillTitleContent();
        fillGridView();
        fillPriceCondition();
        fillPriceAndCondition();
    	fillLocation();
        fillPond();
    }

    /**
     * A pond with both id and name on the item is checked for silence; otherwise ponds are
     * requested from the server, with the item's pond id, which may be null.
     */
    private void fillPond() {
        if (postAction != null && postAction.getItemPostDO().getFishPoolId() != null && postAction.getItemPostDO().getFishPoolName() != null) {
            checkFishPond();
        } else {
            postServiceAction.getFishPonds(postAction.getItemPostDO().getFishPoolId());
        }
    }

    private void checkFishPond() {
        // When the reply's result is true, the stored pond is treated as silenced. A null reply or
        // null fields take the else branch and keep the pond.
        mPondService.isSilence(postAction.getItemPostDO().getFishPoolId(), new CallBack<IPondService.IsSilenceResponse>(this) {

            @Override
            public void callBack(IPondService.IsSilenceResponse responseParameter) {
                if (responseParameter != null
                        && responseParameter.data != null
                        && responseParameter.data.result != null
                        && responseParameter.data.result) {
                    mPondEntry.setVisibility(View.VISIBLE);
                    mPond.setText("请选择鱼塘");
                    // The silenced pond is removed from the item record, so it will not be posted,
                    // and the entry shows a prompt to choose again.
                    postAction.getItemPostDO().setFishPoolId(null);
                    postAction.getItemPostDO().setFishPoolName(null);
                } else {
                    mPondEntry.setVisibility(View.VISIBLE);
                    mPond.setText(postAction.getItemPostDO().getFishPoolName());
                    // With a service icon, the icon and status line replace the arrow; tapping the
                    // icon opens the tips screen for the item's tips type.
                    if(!TextUtils.isEmpty(postAction.getItemPostDO().getServiceIcon())){
                        llServiceIcon.setVisibility(View.VISIBLE);
                        mPondEntryArrow.setVisibility(View.GONE);
                        fivServiceIcon.setImageUrl(postAction.getItemPostDO().getServiceIcon());
                        fivServiceIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                FloatingViewActivity.startCommTips(PublishActivity.this,postAction.getItemPostDO().getTipsType());
                            }
                        });

                        // The resource is used as a format template, with the item's service
                        // status message filled into it.
                        String cannotUpdate = getActivity().getResources().getString(R.string.pond_cannot_update);
                        cannotUpdate = String.format(cannotUpdate, postAction.getItemPostDO().getServiceStatusMsg());
                        ftvStatus.setText(cannotUpdate);
                    }else {
                        llServiceIcon.setVisibility(View.GONE);
                        mPondEntryArrow.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }
    
    /**
     * Set only by fillLocation once text is shown; it decides which style enableChangeLocation
     * applies.
     */
    private boolean hasLocation = false;
    
    /**
     * Does nothing when the item has no division id. The text is built as "prov city area",
     * skipping empty parts. For example, prov "Beijing", city "Beijing" and area "Chaoyang" give
     * "Beijing Chaoyang", because the city is dropped when it equals the province.
     */
    private void fillLocation(){
       if(mLocation !=null && !StringUtil.isEmptyOrNullStr(postAction.getItemPostDO().getDivisionId())){
           String prov =postAction.getItemPostDO().getProv();
           String city = postAction.getItemPostDO().getCity();
           String area = postAction.getItemPostDO().getArea();
           String location = "";
           if (!StringUtil.isEmptyOrNullStr(prov)) {
            location = location.concat(prov);
        }

        if (!StringUtil.isEmptyOrNullStr(city) && !StringUtil.isEqual(prov, city)) {
            location = location.concat(" " + city);
        }

        if (!StringUtil.isEmptyOrNullStr(area)) {
            location = location.concat(" " + area);
        }
        
        // Only non-empty text changes the view to the dark style, so an item without location
        // parts keeps the view's existing look.
        if (!StringUtil.isEmptyOrNullStr(location)) {
            mLocation.setText(location);
            mLocation.setTextColor(getResources().getColor(R.color.idle_text_dark));
            mLocation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.post_location_icon_black,0, 0, 0);
            hasLocation = true;
        }
       } 
    }
    
    /**
     * The default content hint is replaced only when the server supplied a tip.
     */
    private void fillFmTip(){
    	String contentHint = postAction.getItemPostDO().getFm_tip();
    	if(!StringUtil.isEmptyOrNullStr(contentHint)){
    		mTitleContentEditor.contentHint(contentHint);
    	}
    }
    
    /**
     * Title and content are set in one chained call on the editor.
     */
    private void fillTitleContent(){
        if(mTitleContentEditor != null){
            mTitleContentEditor.title(postAction.getItemPostDO().getTitle())
                .content(postAction.getItemPostDO().getDescription());
        }
    }

    /**
     * The grid is cleared first, so a second fillData run does not duplicate cells.
     */
    private void fillGridView(){
    	if(gridViewAdapter != null){
    		gridViewAdapter.clearItems();
        }
    	
    	// Restored cells win over the item record. Only without them are the main picture, the
    	// other pictures and any photos passed in the launching intent's "images_path" added, in
    	// that order.
    	if(mGridViewData != null){
    	    gridViewAdapter.clearAndAddItems(mGridViewData);
    	}else {
            gridViewAdapter.addItems(initGridViewItemBean(postAction.getItemPostDO().getMainPic()));
            gridViewAdapter.addItems(initGridViewItemBean(postAction.getItemPostDO().getOtherPics()));
            fillGradViewByChoosePhoto(getIntent());
    	}
        // Voice and video cells are rebuilt from the item's own fields in both cases.
        if(!StringUtil.isEmptyOrNullStr(postAction.getItemPostDO().getVoiceUrl())){
            gridViewAdapter.setVoiceItem(postAction.getItemPostDO().getVoiceUrl(),postAction.getItemPostDO().getVoiceTime());
        }
        if(!StringUtil.isEmptyOrNullStr(postAction.getItemPostDO().getVideoCoverUrl())){
            gridViewAdapter.setVideoItem(postAction.getItemPostDO().getVideoCoverUrl(),postAction.getItemPostDO().getItemId(),postAction.getItemPostDO().getVideoLocalPath());
        }
    }
    
    /**
     * The editor receives the PostAction so it can read and write the same item record.
     */
    private void fillPriceCondition(){
        mPriceConditionEditor.setPostAction(postAction);
    }
    
    /**
     * Turns remote picture URLs into grid items of type PICTURE_MAIN_VIEW holding the URL. A null
     * array gives null, and an empty array gives an empty list.
     */
    private List<GridViewItemBean> initGridViewItemBean(String[] array){
        List<GridViewItemBean> list = null;
        if(array != null){
            list = new ArrayList<GridViewItemBean>();
            for (String str:array) {
                GridViewItemBean gridViewItemBean = new GridViewItemBean();
                // Unlike cells from fillGradViewByChoosePhoto, which carry a local path and
                // STATE_NEW, these cells carry only a URL.
                gridViewItemBean.type = GridViewItemType.PICTURE_MAIN_VIEW;

                PostPicInfo postPicInfo = new PostPicInfo();
                postPicInfo.setPicUrl(str);
                gridViewItemBean.picInfo =postPicInfo;
                list.add(gridViewItemBean);
            }
        }

        return list;
    }

    /**
     * This activity receives the title bar's clicks through the onBar methods below.
     */
    private void initActionBar(){
        mTitleBar.setTitle("发布");
        mTitleBar.setBarClickInterface(this);
    }

    @Override
    public void onBarLeftClick() {
        // Goes through the overridden finish, so the save-draft prompt still applies.
        finish();
    }

    @Override
    public void onBarRightClick() {
    }

    /**
     * Logs the help click, then opens the publish tips screen.
     */
    @Override
    public void onBarMoreClick() {
        TBSUtil.ctrlClicked(this, "HelpInfo");
        FloatingViewActivity.startPublishTip(this);
    }

    @Override
    public void onBarRightExtraClick() {

    }

    /**
     * Limits the title to 60 and the content to 2500 characters. Each edit is copied into the item
     * record at once, and the checker sends each field's text to checkInput with its own risk key.
     */
    private void initTitleContentEditor(){
        mTitleContentEditor.titleLengthLimit(60)
                .contentLengthLimit(2500)
                .barCodeScanStarter(new TitleAndContentEditor.BarCodeScanStarter() {
                    @Override
                    public void startBarCodeScan() {
                        TBSUtil.ctrlClicked(PublishActivity.this, "BQScan");
                        Intent intent = new Intent(PublishActivity.this, CaptureActivity.class);
                        // The scan result comes back as REQUEST_FOR_BAR_CODE_SCAN and is handled
                        // by parseBarCode.
                        startActivityForResult(intent, REQUEST_FOR_BAR_CODE_SCAN);
                    }
                })
                .titleOrContentChangedListener(new TitleAndContentEditor.OnTitleOrContentChangedListener() {
                    @Override
                    public void onTitleChanged(String title) {
                        postAction.getItemPostDO().setTitle(title);
                    }

                    @Override
                    public void onContentChanged(String content) {
                        postAction.getItemPostDO().setDescription(content);
                    }

                    @Override
                    public void onTitleEditDone(String title) {
                        // The category is guessed once per title change, marked through the
                        // editor's consumed flag, and never while isDraft is true.
                        if (postServiceAction != null && !mTitleContentEditor.isTitleChangedConsumed() && !isDraft) {
                                postServiceAction.guessCategory(title);
                                mTitleContentEditor.setTitleChangedConsumed(true);
                        }
                    }
                })
                .titleAndContentChecker(new TitleAndContentEditor.TitleAndContentChecker() {
                    @Override
                    public void checkTitle(String title) {
                        checkInput(title, TITLE_RISK);
                    }

                    @Override
                    public void checkContent(String description) {
                        checkInput(description, CONTENT_RISK);
                    }
                });
    }
    /**
     * Exposes the voice recorder view to code outside this activity.
     */
    public RecordView getRecordView(){return recordView;}
    /**
     * Applies a pond suggestion to the entry. A non-liked pond and a silenced pond show only a
     * prompt and leave the item's pond fields unchanged; any other pond is adopted.
     */
    private void setFishPool(FishPondBean bean) {
        // A null bean hides the pond entry entirely.
        if(bean == null) {
            if (mPondEntry != null) {
              mPondEntry.setVisibility(View.GONE);
            }
        } else {
            if(mPondEntry != null) {
                mPondEntry.setVisibility(View.VISIBLE);
            }

            // isAlreadyLike must be exactly false; a null value falls through to the checks below.
            if(bean.isAlreadyLike != null && !bean.isAlreadyLike) {
                mPond.setText("选择鱼塘，获得更多曝光");
                mPond.setTextColor(getResources().getColor(R.color.CG1));
                mPond.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

                showIndicatorIfNewToPond();
            } else if (bean.isInPondSilenceList != null && bean.isInPondSilenceList) {
                // A silenced pond only shows the choose prompt.
                mPond.setText("请选择鱼塘");
            } else {
                // The adopted pond's id and name go into the item record, so they are posted with
                // it.
                mPond.setText(bean.fishPoolName);

                if(postAction != null) {
                    postAction.getItemPostDO().setFishPoolId(bean.fishPoolId);
                    postAction.getItemPostDO().setFishPoolName(bean.fishPoolName);

                    // The pond's non-blank location parts replace the item's only for
                    // not-for-money items or items with no division id. A pond with blank parts
                    // keeps the item's values for those parts.
                    if(StringUtil.isEqual(PostAction.AUCTION_TYPE_TIE, postAction.getItemPostDO().getAuctionType()) || StringUtil.isEmpty(postAction.getItemPostDO().getDivisionId())) {
                        if (StringUtil.isNotBlank(bean.prov)) {
                            postAction.getItemPostDO().setProv(bean.prov);
                        }

                        if (StringUtil.isNotBlank(bean.city)) {
                            postAction.getItemPostDO().setCity(bean.city);
                        }

                        if (StringUtil.isNotBlank(bean.area)) {
                            postAction.getItemPostDO().setArea(bean.area);
                        }
                        if (StringUtil.isNotBlank(bean.locationId)) {
                            postAction.getItemPostDO().setDivisionId(bean.locationId);
                        }
                    }

                    // Redraws the location line, which may now show the pond's area.
                    fillLocation();
                }
            }
        }
    }

    /**
     * Swaps the arrow for the new-to-pond dot and stores "show_guide" = 1 in the "publish_guide"
     * preferences.
     */
    private void showIndicatorIfNewToPond() {
        SharedPreferences preferences = getSharedPreferences("publish_guide", MODE_PRIVATE);
        mPondEntryArrow.setVisibility(View.GONE);
        mNewToPondIndicator.setVisibility(View.VISIBLE);
        preferences.edit().putInt("show_guide", 1).apply();
    }

    /**
     * Called from setPond once the user picked a pond; it restores the arrow.
     */
    private void hideNewToPondIndicator() {
        mNewToPondIndicator.setVisibility(View.GONE);
        mPondEntryArrow.setVisibility(View.VISIBLE);
    }
    
    /**
     * Returns true until the "video" key exists in the "item_detail_guide" preferences; only its
     * presence is checked, not its value.
     */
    private boolean isTheFirstTime() {
        boolean isFirst = true;
        SharedPreferences preferences = getSharedPreferences("item_detail_guide", MODE_PRIVATE);

        if (preferences.contains("video")) {
            isFirst = false;
        }
        return isFirst;
    }
    
    /**
     * Places the guide above each video cell, choosing horizontal alignment by column, i % 4, as
     * if the grid had four columns. Offsets are in pixels; the popup's own size comes from dip2px
     * in initEntryGuide.
     */
    private void showEntryGuide() {
        initEntryGuide();
        if(pictureGridView !=null && pictureGridView.getChildCount() > 0){
            for(int i=0; i<pictureGridView.getChildCount(); i++){
                View v = pictureGridView.getChildAt(i);
                if (v instanceof VedioItemView) {
                    // Last column: the popup's right edge lines up with the cell's. With a 200 px
                    // cell and a 600 px popup, offX = 200 - 600 = -400, and the arrow margin is
                    // 600 - 100 - 16 = 484, so the arrow sits 84 px from the cell's left edge.
                    if(i % 4 == 3) {
                        VedioItemView pv = (VedioItemView) v;
                        int offY;
                        int offX;
                        View contentView = mEntryGuide.getContentView();
                        int popH = mEntryGuide.getHeight();
                        int popW = mEntryGuide.getWidth();
                        offX = pv.getWidth() - popW;
                        // showAsDropDown measures from the cell's bottom. With a 200 px cell and a
                        // 400 px popup, offY = -(200 + 400) - 8 = -608, so the popup's bottom ends
                        // 8 px above the cell's top.
                        offY = - (pv.getHeight() + popH) - 8;

                        RelativeLayout tempView = (RelativeLayout) contentView;
                        
                        // The old arrow is removed and set to null, so initEntryGuideArraw creates
                        // a new view that has no parent yet.
                        if (rawView1 != null) {
                          tempView.removeView(rawView1);
                          rawView1 = null;
                        }
                        
                        initEntryGuideArraw();
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.addRule(RelativeLayout.BELOW, R.id.video_people_guide_view_up);
                        layoutParams.leftMargin = popW - (pv.getWidth()/2) - 16;
                        rawView1.setImageResource(R.drawable.comui_small_video_guide_down);
                        rawView1.setLayoutParams(layoutParams);
                        tempView.addView(rawView1);
                        mEntryGuide.showAsDropDown(pv, offX, offY);
                    } else
                    if(i  % 4 == 0) {
                        VedioItemView pv = (VedioItemView) v;
                        int offY;
                        int offX;
                        View contentView = mEntryGuide.getContentView();
                        int popH = mEntryGuide.getHeight();
                        int popW = mEntryGuide.getWidth();
                        offX = 4;
                        offY = - (pv.getHeight() + popH) - 8;

                        RelativeLayout tempView = (RelativeLayout) contentView;
                        if (rawView1 != null) {
                            tempView.removeView(rawView1);
                            rawView1 = null;
                        }
                        initEntryGuideArraw();
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.addRule(RelativeLayout.BELOW, R.id.video_people_guide_view_up);
                        layoutParams.leftMargin = pv.getWidth() / 2 - 16;
                        rawView1.setImageResource(R.drawable.comui_small_video_guide_down);
                        rawView1.setLayoutParams(layoutParams);
                        tempView.addView(rawView1);
                        mEntryGuide.showAsDropDown(pv, offX, offY);
                    } else {
                        VedioItemView pv = (VedioItemView) v;
                        int offY;
                        int offX;
                        View contentView = mEntryGuide.getContentView();
                        int popH = mEntryGuide.getHeight();
                        int popW = mEntryGuide.getWidth();
                        offX = (pv.getWidth() - popW) / 2;
                        offY = - (pv.getHeight() + popH) - 8;

                        RelativeLayout tempView = (RelativeLayout) contentView;
                        if (rawView1 != null) {
                          tempView.removeView(rawView1);
                          rawView1 = null;
                        }
                        initEntryGuideArraw();
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.addRule(RelativeLayout.BELOW, R.id.video_people_guide_view_up);
                        layoutParams.leftMargin = popW / 2 - 16;
                        rawView1.setImageResource(R.drawable.comui_small_video_guide_down);
                        rawView1.setLayoutParams(layoutParams);
                        tempView.addView(rawView1);
                        mEntryGuide.showAsDropDown(pv, offX, offY);
                    }
                    
                }
            }
        }
        // Written even when no video cell was found, so isTheFirstTime returns false from then on.
        SharedPreferences sharedPref = getSharedPreferences("item_detail_guide", MODE_PRIVATE);
        sharedPref.edit().putInt("video", 1).apply();
    }
    
    /**
     * Only dismisses a guide that exists and is showing; the reference is kept, so the handler can
     * show it again.
     */
    private void dismissEntryGuide() {
        if (mEntryGuide != null && mEntryGuide.isShowing()) {
            mEntryGuide.dismiss();
        }
    }

    /**
     * Creates the arrow only when none is held; showEntryGuide sets it to null first, so each
     * placement gets a new view.
     */
    private void initEntryGuideArraw() {
        if (rawView1 == null) {
            rawView1 = new ImageView(this);
        }
    }
    
    /**
     * Built once and reused until closed. The 214 by 143 dp size is converted to pixels, and
     * touches outside the popup are allowed.
     */
    private void initEntryGuide() {
        if (mEntryGuide == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View contentView = inflater.inflate(R.layout.comui_gridview_item_vedio_pop_window, null);
            mEntryGuide = new PopupWindow(contentView, DensityUtil.dip2px(this, 214.0f),
                    DensityUtil.dip2px(this, 143.0f));
            mEntryGuide.setTouchable(true);
            mEntryGuide.setOutsideTouchable(true);
            mEntryGuide.setAnimationStyle(R.style.BottomSlideInFadeOut);
            View image = contentView.findViewById(R.id.video_guide_close_icon);
            // The close icon also sets the popup to null and clears the reposition flag, so
            // nothing shows the same popup again.
            image.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    mEntryGuide.dismiss();
                    mbUpdateGuidePos = false;
                    mEntryGuide = null;
                }
            });
        }
    }
    
    /**
     * Hands the launch intent's scheme data to PostAction, which owns the item record.
     */
    @Override
	public void parseSchemeIntent(Intent parames) {
    	postAction.parseScheme(parames);
	}

	/**
	 * Clicks on the location line and the publish button, bound through XOnClick.
	 */
	@XOnClick({R.id.location,R.id.publish_button})
    private void onViewCLick(View view){
        switch (view.getId()){
            case R.id.location:{
                TBSUtil.ctrlClicked(PublishActivity.this, "Address");
                // Request code 259 is also used by enableChangeLocation, and onActivityResult
                // sends it to setLocation.
                PostDivisionActivity.startActivityForResult(this, 259);
            }
                break;
            case R.id.publish_button:{
                // The button is passed to PostAction.post together with the click.
                postAction.post(mPublishButton);
            }
                break;
            default:
                break;
        }
    }

    /**
     * Re-enables location picking, choosing the dark icon when a location is shown and the blue
     * one when it is not.
     */
    private void enableChangeLocation(){
        mLocation.setEnabled(true);
        if(hasLocation) {
            mLocation.setTextColor(getResources().getColor(R.color.idle_text_dark));
            mLocation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.post_location_icon_black,0, 0, 0);
        }else {
            mLocation.setTextColor(Color.parseColor("#57B6E2"));
            mLocation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.post_location_icon_blue,0, 0, 0);
        }

        mLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择区域
                PostDivisionActivity.startActivityForResult(PublishActivity.this, 259);
            }
        });
}

    /**
     * Greys out the location line and removes its click listener, so it cannot be tapped.
     */
    private void disableChangeLocation(){
        mLocation.setEnabled(false);
        mLocation.setTextColor(getResources().getColor(R.color.idle_text_hint));
        mLocation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.post_location_icon_disable, 0, 0, 0);
        mLocation.setOnClickListener(null);
}

    /**
     * Copies the grid's image URLs into the item record. The first becomes the single main picture
     * and the rest become the other pictures; an empty part is stored as null. For example, [a, b,
     * c] gives main {a} and others {b, c}, while [a] gives main {a} and null others.
     */
    public void setPicture(){
        if(gridViewAdapter != null){
            ArrayList<String> list = gridViewAdapter.getAllImageUrl();
            if(list.size() > 0){
                String[] mainPic = {list.get(0)};
                postAction.getItemPostDO().setMainPic(mainPic);
                // The first URL is removed from the list, so the list that remains holds only the
                // other pictures.
                list.remove(0);
            }else {
                postAction.getItemPostDO().setMainPic(null);
            }
            if(list.size()>0){
                String[] otherPic = new String[ list.size() ];
                String[] otherPic1 = list.toArray(otherPic );
                postAction.getItemPostDO().setOtherPics(otherPic1);
            }else {
                postAction.getItemPostDO().setOtherPics(null);
            }
        }
    }

    /**
     * Lets code outside this activity read the grid cells.
     */
    public DragGridViewAdapter getGridViewAdapter(){
        return gridViewAdapter;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            // The item record is stored under "ITEM_POST_DO" next to the grid cells. Any exception
            // is logged rather than thrown, so saving state cannot crash the screen.
            outState.putSerializable("ITEM_POST_DO", postAction.getItemPostDO());
            if (gridViewAdapter != null) {
                List<GridViewItemBean> pictureList = gridViewAdapter.getAllItem();

                // Cells are stored only when present, and they are copied into an ArrayList, the
                // only type parseGridViewData accepts.
                if(pictureList != null && pictureList.size() > 0) {
                    ArrayList<GridViewItemBean> arrayList = new ArrayList<>();
                    arrayList.addAll(pictureList);

                    outState.putSerializable(GRID_VIEW_DATA, arrayList);
                }
            }
        } catch (Exception e) {
            TBSUtil.errorLog("onSaveInstanceState", e);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so nothing changes when the user backs out of a
        // picker.
        if(resultCode == Activity.RESULT_OK){
            // Code 2 is routed to photoManagerResult; the other codes match the starters in this
            // class.
            if (2 == requestCode) {
                photoManagerResult(data);
            }else if (ChoosePhotosActivity.CHOOSE_PHOTO_CODE == requestCode){
                fillGradViewByChoosePhoto(data);
            }else if(REQUEST_FOR_CATEGORY_CHOOSE == requestCode) {
                chooseCategoryResult(data);
            }else if(REQUEST_FOR_BAR_CODE_SCAN == requestCode) {
                parseBarCode(data);
            }else if(259 == requestCode) {
                // 259 is the location picker's code, used by onViewCLick and enableChangeLocation.
                setLocation(data);
            }else if(REQUEST_FOR_POND_CHOOSE == requestCode) {
                setPond(data);
            }
        }
    }

    /**
     * Reads the Division from the "division" extra; missing extras or a null division change
     * nothing.
     */
    private void setLocation(Intent data) {
        if (data != null && data.getExtras() != null) {
            Division division = (Division) data.getExtras().getSerializable("division");
            if (division != null && postAction != null) {
                // The location is updated on the item record first and then redrawn.
                postAction.setLocation(division);

                fillLocation();

                // The cached pond list is replayed, so the pond entry is checked again against the
                // new location; setFishPool may in turn replace location parts from the first
                // pond.
                postServiceActionListener.onGetFishPondsReturn(postServiceAction.getFishPondBeans());
            }
        }
    }

    /**
     * Applies a pond the user picked. Unlike setFishPool, the location is left as it is, and the
     * name is shown in the CG0, 14 sp style instead of the prompt style.
     */
    private void setPond(Intent data) {
        if (data != null && data.hasExtra("selected_pond")) {
            Serializable pondData = data.getSerializableExtra("selected_pond");
            // Any extra that is not a FishPondBean is ignored.
            if (pondData != null && pondData instanceof FishPondBean) {
                FishPondBean selectedPond = (FishPondBean) pondData;

                if (mPondEntry != null) {
                    mPondEntry.setVisibility(View.VISIBLE);
                }

                if (mPond != null) {
                    mPond.setText(selectedPond.fishPoolName);
                    mPond.setTextColor(getResources().getColor(R.color.CG0));
                    mPond.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

                    // Once a pond has been chosen, the new-to-pond dot gives way to the arrow
                    // again.
                    hideNewToPondIndicator();
                }

                if (postAction != null) {
                    postAction.getItemPostDO().setFishPoolId(selectedPond.fishPoolId);
                    postAction.getItemPostDO().setFishPoolName(selectedPond.fishPoolName);
                }
            }
        }
    }

    /**
     * Handles the photo manager's result. For an item that already exists, its pictures are marked
     * as changed. The action defaults to 0 and the index to -1 when the extras are missing.
     */
    private void photoManagerResult(Intent data){
        if(data != null){
            if(!StringUtil.isEmptyOrNullStr(postAction.getItemPostDO().getItemId())){
                postAction.getItemPostDO().setUpdateImage(true);
            }
            int action = IntentUtils.getIntExtra(data,"IMAGE_ACTION",0);
            int index = IntentUtils.getIntExtra(data,"IMAGE_INDEX",-1);
           // Delete removes the cell at index; main moves the cell at index to position 0, which
           // makes it the main picture for setPicture.
           if(action == PhotoMangerActivity.Action.delete.action){
               gridViewAdapter.delItem(index);
           }else if(action == PhotoMangerActivity.Action.main.action){
               gridViewAdapter.changedItemIndex(0,index);
           }
        }
    }

    /**
     * Used both for photos passed in the launching intent and for the picker's result. Each path
     * becomes a new cell holding a local path and STATE_NEW; a null or empty list changes nothing.
     */
    private void  fillGradViewByChoosePhoto(Intent intent){
        ArrayList<String> list = IntentUtils.getStringArrayListExtra(intent, "images_path");
        if(list!=null && list.size()>0) {
            // Only an item that already has an id is marked as having changed pictures.
            if(!StringUtil.isEmptyOrNullStr(postAction.getItemPostDO().getItemId())){
                postAction.getItemPostDO().setUpdateImage(true);
            }
            for (String str : list) {
                PostPicInfo picInfo = new PostPicInfo();
                picInfo.setPicPath(str);
                picInfo.setState(PostUploadPhoto.STATE_NEW);
                GridViewItemBean gridViewItemBean = new GridViewItemBean();
                gridViewItemBean.picInfo = picInfo;
                if (gridViewAdapter != null) {
                    gridViewAdapter.addItem(gridViewItemBean);
                }
            }
        }
    }

    /**
     * Logs "Cancel" and copies the grid into the item record first. If there is a main picture, a
     * dialog offers to save a draft. OK saves the record with PostUtil.savePostDo and then closes;
     * cancel closes without saving. Without pictures the screen closes at once and nothing is
     * saved.
     */
    @Override
    public void finish() {
        TBSUtil.ctrlClicked(this, "Cancel");

        setPicture();
        if(postAction.getItemPostDO().getMainPic() != null && postAction.getItemPostDO().getMainPic().length >0){
            AlertDialogUtil.showDialog(this,R.string.close_post,R.string.close_post_desc,R.string.close_post_ok,
                    R.string.close_post_cancel,new AlertDialogUtil.AlertDialogCallBack(){

                        @Override
                        public void ok() {
                            PostUtil.savePostDo(postAction.getItemPostDO());
                            // super.finish is called by name, because calling finish would run
                            // this override and show the dialog again.
                            PublishActivity.super.finish();
                            TBSUtil.ctrlClicked(PublishActivity.this, "SaveDrafts");
                        }

                        @Override
                        public void cancel() {
                            PublishActivity.super.finish();
                            TBSUtil.ctrlClicked(PublishActivity.this, "NotSaveDrafts");
                        }
                    });
        }else {
            super.finish();
        }
    }
    /**
     * Closes the screen after a successful post, skipping the draft prompt and the "Cancel" log.
     */
    public void postSuccessFinish(){
        super.finish();
    }
    /**
     * Applies the category from the "CATEGORY_BEAN" extra to the editor; extras of any other type
     * are ignored.
     */
    private void chooseCategoryResult(Intent intent){
        Serializable serializable = IntentUtils.getSerializableExtra(intent,"CATEGORY_BEAN");
        if(serializable != null && serializable instanceof CategoryBean
                && mPriceConditionEditor != null) {
            mPriceConditionEditor.setCategory((CategoryBean) serializable);
        }
    }
    
    /**
     * The data intent must have extras, since getExtras is dereferenced directly. An empty
     * "result" shows a failure toast; otherwise a bar code search starts, and its reply sets the
     * title.
     */
    private void parseBarCode(Intent intent){
        String code = intent.getExtras().getString("result");
        if(StringUtil.isEmpty(code)){
            Toast.showText(this,getString(R.string.bar_code_failed));
        }else {
            if(postServiceAction != null) {
                postServiceAction.barCodeSearch(code);
            }
        }
    }

    /**
     * Blank text clears that field's warning locally without a request; other text is checked
     * remotely, and the reply comes back through onCheckRiskReturn.
     */
    private void checkInput(String input, int input_area) {
        if(StringUtil.isBlank(input)) {
            updateRisks(input_area,"");
        } else {
            postServiceAction.checkRisk(input, input_area);
        }
    }

    /**
     * Stores the warning for its source, then shows the first non-blank warning met while
     * iterating the map. Only one warning is shown even when both fields have one: with title ""
     * and content "x", "x" is shown. Every time a warning is shown, the "VirtualWarning" event is
     * logged.
     */
    private void updateRisks(int source, String risk) {
        if(mRiskWarning != null) {
            if(mRisks == null) {
                mRisks = new HashMap<>();
            }

            mRisks.put(source, risk);

            String validRisk = "";
            for(Integer sourceInteger : mRisks.keySet()) {
                String temp = mRisks.get(sourceInteger);
                if(StringUtil.isNotBlank(temp)) {
                    validRisk = temp;
                    break;
                }
            }
            // When both entries are blank, the warning is cleared and hidden.
            if(StringUtil.isEmpty(validRisk)) {
                mRiskWarning.setText("");
                mRiskWarning.setVisibility(View.GONE);
            } else {
                mRiskWarning.setText(validRisk);
                mRiskWarning.setVisibility(View.VISIBLE);

                TBSUtil.ctrlClicked(this, "VirtualWarning");
            }
        }
    }

    /**
     * Lets other classes reach the PostAction that holds the item record.
     */
    public PostAction getPostAction(){
        return postAction;
    }

    @Override
    public void onBackPressed() {
        // Back first closes the price editor's numeric keyboard, and only leaves the screen when
        // that keyboard is hidden.
        if (mPriceConditionEditor != null && mPriceConditionEditor.isNumericKeyboardShowing()) {
            mPriceConditionEditor.hideNumericKeyboard();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Looked up once from the system service and then cached.
     */
    private InputMethodManager imm;

    private InputMethodManager getInputMethodManager() {
        if(imm == null) {
          imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        }

        return imm;
    }

    /**
     * Hides the keyboard using the focused view's window token. Without a focused view it does
     * nothing, and any Throwable is only printed.
     */
    public void hideSoftKeyBoard() {
        try {
            View view = getCurrentFocus();
            if(view != null) {
                getInputMethodManager().hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

	/**
	 * Pending guide messages are removed and the popup is dismissed, so nothing tries to show or
	 * position the guide after the screen is gone.
	 */
	@Override
	public void onDestroy() {
		if (mhandler != null) {
			mhandler.removeCallbacksAndMessages(null);
		}
		dismissEntryGuide();
		super.onDestroy();
		// Matches the registration made in onCreate.
		TaoRecorder.getInstance().unRegisterBoradcastReceiver(this);
	}

}
