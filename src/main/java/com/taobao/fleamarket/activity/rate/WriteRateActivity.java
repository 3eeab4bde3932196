/*
 * Screen where a user writes a first rating for a trade (createOrAppend 0) or appends to an
 * earlier one (1), with text, a yes/no favour choice and up to five pictures. Launch parameters
 * arrive as a serialized extra and go into one RateData, which the grid, the favour view and the
 * text watcher all write into. Publishing runs isReady, then a confirm dialog, then onPublish,
 * which copies the grid items into RateData, builds the request and sends it. The callback either
 * opens the appraisal screen or returns a result. Chosen and viewed pictures come back through
 * onActivityResult.
 */
package com.taobao.fleamarket.activity.rate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.taobao.android.notificationcenter.NotificationCenter;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.appraisal.AppraisalActivity;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.activity.photo.ChoosePhotosActivity;
import com.taobao.fleamarket.activity.rate.model.CreateRateParameters;
import com.taobao.fleamarket.activity.rate.model.CreateRateRequestParameter;
import com.taobao.fleamarket.activity.rate.model.CreateRateServiceImpl;
import com.taobao.fleamarket.activity.rate.model.ICreateRateService;
import com.taobao.fleamarket.activity.rate.model.RateData;
import com.taobao.fleamarket.activity.rate.model.RateSuccessNotification;
import com.taobao.fleamarket.activity.rate.view.FavourRateView;
import com.taobao.fleamarket.annotation.type.DataManager;
import com.taobao.fleamarket.annotation.type.PageName;
import com.taobao.fleamarket.bean.PostPicInfo;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.gridview.GridViewAdapter;
import com.taobao.fleamarket.gridview.GridViewItemBean;
import com.taobao.fleamarket.gridview.drag.DragGridView;
import com.taobao.fleamarket.gridview.drag.DragGridViewAdapter;
import com.taobao.fleamarket.gridview.item.PictureItemView;
import com.taobao.fleamarket.gridview.monitor.PictureListener;
import com.taobao.fleamarket.image.PhotoLoader;
import com.taobao.fleamarket.post.publish.picture.PhotoMangerActivity;
import com.taobao.fleamarket.post.publish.picture.PostUploadPhoto;
import com.taobao.fleamarket.ui.bar.FishTitleBar;
import com.taobao.fleamarket.util.IdleDialogUtils;
import com.taobao.fleamarket.util.IntentUtils;
import com.taobao.fleamarket.util.Toast;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Desc ：发表评价页面
 */
@PageName(value = "RateWrite")
public class WriteRateActivity extends BaseActivity implements View.OnClickListener, FavourRateView.OnChangeFavourListener, TextWatcher {
    private static final String TAG = "WriteReviewActivity";
    /**
     * Extra key under which createIntent stores the CreateRateParameters and getReviewParameters
     * reads them.
     */
    public static final String CREATE_RATE_PARAMETERS = "create_review";
    /**
     * Bundle key for the whole RateData, written in onSaveInstanceState.
     */
    public static final String STATE_DATA = "state_data";
    /**
     * Request code used by startActivityForResult, so that callers can match the returned result.
     */
    public static final int RATE_REQUEST = 101;
    /**
     * Extra key for the boolean that returnResult sends back.
     */
    public static final String RATE_SUCCESS = "rate_success";

    /**
     * View binding
     */

    @XView(R.id.good_rate)
    private FavourRateView mFavourRateView;
    @XView(R.id.publish_rate)
    private Button mPublishReview;
    /**
     * Bound by XUtil.injectActivity in initView, so it is null before that; initView on it also
     * supplies the adapter.
     */
    @XView(R.id.images)
    private RateDynamicGridView mPictureGridView;
    @XView(R.id.rate_text_input)
    private EditText mTextInput;
    @XView(R.id.rate_tips)
    private TextView mTipsView;
    @XView(R.id.title_bar)
    private FishTitleBar mTitleBar;

    /**
     * data
     */
    private RateData mRateData = new RateData();
    /**
     * Holds the picture items and their upload state; it is the source of photos at publish time
     * and of the checks in checkUploadPhotos.
     */
    private DragGridViewAdapter mGridViewAdapter;
    /**
     * Set only by a successful response, so a back press before publishing returns false through
     * returnResult.
     */
    private boolean mSuccess = false;
    /**
     * Filled lazily by getInputMethodManager on first use.
     */
    private InputMethodManager imm;
    /**
     * service
     */
    @DataManager(CreateRateServiceImpl.class)
    private ICreateRateService mCreateReviewService;
    private CallBack<ICreateRateService.CreateRateResponse> mCreateReviewCallBack = new CallBack<ICreateRateService.CreateRateResponse>(this) {
        @Override
        public void callBack(ICreateRateService.CreateRateResponse createReviewResponse) {
            // Success needs a non-null response with data, code "200" (case ignored) and
            // data.isSuccess(). Any other non-null response shows its message, and a null response
            // is dropped without a toast.
            if (createReviewResponse != null && createReviewResponse.getData() != null && "200".equalsIgnoreCase(createReviewResponse.getCode()) && createReviewResponse.getData().isSuccess()) {
                mSuccess = true;
                // First rating: post a RateSuccessNotification with the returned trade, open the
                // appraisal screen for this trade and the current user, then close without setting
                // a result.
                if(mRateData.getCreateReviewParameters().getCreateOrAppend() == 0) {
                    //初次评价
                    Intent intent = AppraisalActivity.createIntent(WriteRateActivity.this, mRateData.getCreateReviewParameters().getTradeId().toString(), UserLoginInfo.getInstance().getUserId());
                    NotificationCenter.defaultCenter().post(new RateSuccessNotification(createReviewResponse.getData().getTrade()));
                    WriteRateActivity.this.startActivity(intent);
                    WriteRateActivity.this.finish();
                } else {
                    //追加评价
                    returnResult();
                }
            } else {
                if (createReviewResponse != null) {
                    Toast.showText(WriteRateActivity.this, createReviewResponse.getMsg());
                }
            }
        }
    };
    /**
     * Only PictureItemView children can be dragged, moves go to the adapter, and the first cell's
     * main state is hidden while dragging and shown again when the drag resets.
     */
    private DragGridView.DragGridViewListener dragGridViewListener = new DragGridView.DragGridViewListener() {
        @Override
        public boolean canDrag(View child) {
            return child instanceof PictureItemView;
        }

        @Override
        public boolean onChangeView(int fromPosition, int toPosition) {
            // A negative position means no valid cell, so nothing moves and false is returned.
            if (fromPosition >= 0 && toPosition >= 0) {
                return mGridViewAdapter.insertItemIndex(fromPosition, toPosition);
            }
            return false;
        }

        @Override
        public void resetDrag() {
            showMainView(true);
        }

        @Override
        public void onStartDrag() {
            showMainView(false);
        }

        // Only the child at index 0 is updated, and only if it is a PictureItemView; an empty grid
        // is left alone.
        private void showMainView(boolean isShow) {
            if (mPictureGridView != null && mPictureGridView.getChildCount() > 0) {
                View v = mPictureGridView.getChildAt(0);
                if (v instanceof PictureItemView) {
                    PictureItemView pv = (PictureItemView) v;
                    pv.setMainViewState(isShow);
                }
            }
        }
    };

    @Override
    public void parseSchemeIntent(Intent paramIntent) {

    }

    /**
     * 生命周期
     **/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: initView binds the views and the adapter, initData loads the parameters
        // those views read, and initListeners then wires RateData to the favour view.
        initView();
        initData();
        initListeners();


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        // Injection must follow setContentView, since the bound views only exist once the layout
        // is inflated.
        setContentView(R.layout.activity_write_review);
        XUtil.injectActivity(this);

        if (getActionBar() != null) {
            getActionBar().hide();
        }
        initGridView();
    }

    private void initGridView() {
        mGridViewAdapter = mPictureGridView.initView(this);
        // Caps the grid at MAX_IMAGES_COUNT, which is 5.
        mGridViewAdapter.setMaxItemCount(RateDynamicGridView.MAX_IMAGES_COUNT);
        mPictureGridView.setDragGridViewListener(dragGridViewListener);
        mGridViewAdapter.setPictureListener(new PictureListener() {
            @Override
            public void onUploadComplete(String imgPathKey) {

            }

            @Override
            public void onClickAddPicture(int maxSize, int currSize) {
                // Asks the chooser only for the free slots, using the fixed cap rather than
                // maxSize. For example, with 2 pictures in the grid it may pick 5 - 2 = 3.
                ChoosePhotosActivity.startActivity(WriteRateActivity.this, RateDynamicGridView.MAX_IMAGES_COUNT - currSize);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity, because no child consumed it, hides the keyboard
        // before default handling.
        hideSoftKeyBoard();

        return super.onTouchEvent(event);
    }

    private void initData() {
        // The loader set up here is torn down in onDestroy.
        PhotoLoader.getInstance().init(this);
        // Parameters must be loaded first, because both setReviewImagesDO calls and the append
        // check below read them.
        getReviewParameters();

        mPictureGridView.setReviewImagesDO(mRateData);
        mFavourRateView.setReviewImagesDO(mRateData);

        // Append case: tips are cleared, and the hint and title are changed; a first rating keeps
        // the layout's own text.
        if(mRateData.getCreateReviewParameters().getCreateOrAppend() == 1) {
            mTipsView.setText("");
            mTextInput.setHint("还想说点啥");
            mTitleBar.setTitle("追加评论");
        }
    }

    private void initListeners() {
        FishTitleBar mTitleBar = (FishTitleBar) findViewById(R.id.title_bar);
        // Title bar clicks arrive at onBarLeftClick and onBarRightClick below.
        mTitleBar.setBarClickInterface(this);
        mFavourRateView.setOnChangeFavourListener(this);
        mTextInput.addTextChangedListener(this);
        mPublishReview.setOnClickListener(this);
        // RateData reports favour changes to mFavourRateView from now on.
        mRateData.setFavourUpdateListener(mFavourRateView);
    }

    private void getReviewParameters() {
        Intent intent = getIntent();
        if(intent != null) {
            // A missing extra yields null, which is stored as is.
            CreateRateParameters parameters = (CreateRateParameters) intent.getSerializableExtra(CREATE_RATE_PARAMETERS);
            mRateData.setCreateReviewParameters(parameters);
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The whole RateData is saved, but onRestoreInstanceState takes back only part of it.
        outState.putSerializable(STATE_DATA, mRateData);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only the images are restored, into the RateData built in onCreate; text and favour from
        // the saved copy are not copied. Only pictures in STATE_DONE are kept, so three saved
        // images with one still uploading come back as two.
        RateData data = (RateData)savedInstanceState.getSerializable(STATE_DATA);
        if(data!=null){
            List<PostPicInfo> images=new ArrayList<PostPicInfo>();
            for(int i=0;i<data.getImageDOs().size();i++){
                // 只恢复已上传完成的图片
                if(data.getImageDOs().get(i).getState()==PostUploadPhoto.STATE_DONE){
                    images.add(data.getImageDOs().get(i));
                }
            }
            mRateData.restoreImages(images);
            // Listeners on RateData are told that the image list changed, so views can redraw.
            mRateData.notifyImagesUpdateListeners();

        }
    }

    public void tryToPublish() {
        if (isReady()) {
            showAffirm();
        }
    }

    /**
     * 检查是否可以发布
     */
    private boolean isReady() {
        // Upload problems come first and show their own toast; checkUploadPhotos returns true when
        // publishing must stop.
        if (checkUploadPhotos()) {
            return false;
        }
        // Checks run in order: empty text, missing favour, too short, too long. Only the first
        // failure is shown.
        if (mRateData.getReviewContent() == null || mRateData.getReviewContent().length() == 0) {
            Toast.showText(this, "请填写评价内容");
            return false;
        }
        // Appended ratings skip this check; only a first rating must choose YES or NO.
        if (mRateData.getCreateReviewParameters().getCreateOrAppend() == 0 && mRateData.getFavourReview() == RateData.FavourStatus.EMPTY) {
            Toast.showText(this, "到底赏不赏人家好评嘛～");
            return false;
        }
        // Lengths count chars of the trimmed text, so "good" (4) fails, 5 chars pass and 501 fail;
        // length 0 was already caught above.
        if (mRateData.getReviewContent().length() >= 1 && mRateData.getReviewContent().length() <= 4) {
            Toast.showText(this, "您的评价太少了，再写点吧");
            return false;
        }
        if (mRateData.getReviewContent().length() > 500) {
            Toast.showText(this, "不能超过500个字符");
            return false;
        }
        return true;
    }

    /**
     * 检查图片上传状态
     */
    private boolean checkUploadPhotos() {
        // Only UPLOADING and FAILED block publishing; any other adapter state lets it go on.
        int state = mGridViewAdapter.getUploadState();
        if (state == GridViewAdapter.UPLOAD_STATE_UPLOADING) {
            Toast.showText(this, "图片上传中，请稍等!");
            return true;
        } else if (state == GridViewAdapter.UPLOAD_STATE_FAILED) {
            // With a positive count the toast names it, for example "2"; otherwise a generic
            // failure message is shown.
            int count = mGridViewAdapter.getUploadFailedCount();
            if (count > 0) {
                Toast.showText(this, "有" + count + "张照片上传失败，点击图片重新上传!");
            } else {
                Toast.showText(this, "图片上传失败,请重新上传!");
            }
            return true;
        }
        return false;
    }

    private void showAffirm() {
        // The request is sent only on confirm; cancel does nothing and leaves the screen as it is.
        IdleDialogUtils.showConfirmDialog(this, null, "评价一旦发表，不能修改和删除哦", "确认", "取消", new IdleDialogUtils.DialogCallBack() {
            @Override
            public void onYes() {
                onPublish();
            }

            @Override
            public void onNo() {

            }
        });
    }

    private void onPublish() {
        // Grid items are copied into RateData just before the request is built, so the current
        // grid order, including any drags, is what gets sent.
        List<GridViewItemBean> itemBeans = mGridViewAdapter.getAllItem();
        mRateData.setPhotos(itemBeans);
        CreateRateRequestParameter reviewRequestParameter = mRateData.generateRequestParameter();
        // The answer arrives in mCreateReviewCallBack.
        mCreateReviewService.createReview(reviewRequestParameter, mCreateReviewCallBack);
        TBSUtil.ctrlClicked(this, "Confirm");
    }

    @Override
    public void onClick(View v) {
        // Only the publish button is handled here.
        switch (v.getId()) {
            case R.id.publish_rate: {
                tryToPublish();
                break;
            }
        }
    }

    /**
     * FavourRateView callbacks: onNo sets NO and onYes sets YES, and either one clears the EMPTY
     * check in isReady.
     */
    @Override
    public void onNo() {
        if (mRateData != null) {
            mRateData.setFavourReview(RateData.FavourStatus.NO);
        }
    }

    @Override
    public void onYes() {
        if (mRateData != null) {
            mRateData.setFavourReview(RateData.FavourStatus.YES);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Photos picked in ChoosePhotosActivity are added to the grid.
        if (requestCode == ChoosePhotosActivity.CHOOSE_PHOTO_CODE && resultCode == RESULT_OK) {//选择图片后的回调
            data.getStringArrayListExtra("images_path");
            fillGradViewByChoosePhoto(data);
        } else if (requestCode == 2 && resultCode == RESULT_OK) {// 看大图后，回到这个页面的回调
            int action = IntentUtils.getIntExtra(data, "IMAGE_ACTION", 0);
            IntentUtils.getIntExtra(data, "IMAGE_INDEX", -1);
            if(action == PhotoMangerActivity.Action.delete.action){

            }
        }
    }

    /**
     * 添加图片并显示
     */
    private void fillGradViewByChoosePhoto(final Intent data) {
        // Each path becomes a PostPicInfo in STATE_NEW with the rate's biz code and the file size
        // in bytes as a string. File.length() gives 0 for a missing file. A null or empty list
        // adds nothing.
        ArrayList<String> listPath = IntentUtils.getStringArrayListExtra(data,
                "images_path");
        if (listPath != null && listPath.size() > 0) {
            for (String str : listPath) {
                PostPicInfo picInfo = new PostPicInfo();
                picInfo.setPicPath(str);
                picInfo.setBizCode(mRateData.getBizCode());
                picInfo.setFileSize(String.valueOf(new File(picInfo.getPicPath()).length()));
                picInfo.setState(PostUploadPhoto.STATE_NEW);

                GridViewItemBean bean = new GridViewItemBean();
                bean.picInfo = picInfo;

                if (mGridViewAdapter != null) {
                    mGridViewAdapter.addItem(bean);
                }
            }
        }
    }

    public static void startActivityForResult(Context from, CreateRateParameters parameter) {
        // Only an Activity can start for a result; any other Context, or null, is ignored.
        if (from != null && from instanceof Activity) {
            Activity activity = (Activity) from;
            // The result comes back under RATE_REQUEST, with the RATE_SUCCESS flag set by
            // returnResult.
            activity.startActivityForResult(createIntent(from, parameter), RATE_REQUEST);
        }
    }

    public static Intent createIntent(Context from, CreateRateParameters parameter) {
        Intent intent = new Intent(from, WriteRateActivity.class);
        intent.putExtra(CREATE_RATE_PARAMETERS, parameter);
        return intent;
    }

    /**
     * 返回结果
     */
    private void returnResult() {
        // Always RESULT_OK; the caller tells success apart only through RATE_SUCCESS.
        Intent data = new Intent();
        data.putExtra(RATE_SUCCESS, mSuccess);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Text is trimmed before it is stored, so spaces alone count as empty in isReady. The
        // toast fires on every edit at 500 or more chars, but the text is not cut; isReady rejects
        // only more than 500.
        String realInput = s.toString().trim();
        if (realInput.length() >= 500) {
            Toast.showText(this, "亲，不能超过500个字符");
        }
        mRateData.setReviewContent(realInput);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the loader initialised in initData and clears PostUploadPhoto's class-level
        // upload state.
        PhotoLoader.getInstance().destroy();
        PostUploadPhoto.clear();
    }

    @Override
    public void onBarLeftClick() {
        // Back in the title bar returns the result and closes, even when nothing was published.
        returnResult();
        TBSUtil.ctrlClicked(this, "back");
    }

    @Override
    public void onBarRightClick() {

    }

    @Override
    public void hideSoftKeyBoard() {
        // Any error while hiding the keyboard is printed and swallowed, so touch handling goes on.
        try {
            View view = getCurrentFocus();
            // With no focused view there is no window token to hide from, so nothing happens.
            if (view != null) {
                InputMethodManager manager = getInputMethodManager();
                manager.hideSoftInputFromWindow(view.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private InputMethodManager getInputMethodManager() {
        // Looked up once and reused on later calls.
        if (imm == null) {
            imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        }
        return imm;
    }
}
