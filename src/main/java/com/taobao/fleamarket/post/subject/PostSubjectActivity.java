/*
 * Lets the user create a topic, or edit one whose id it already carries, with a title, a
 * description, pictures, an optional activity time and place, and the current location. onCreate
 * fills postSubjectBean from saved state or the intent, builds the view controller, and refetches
 * the topic from the server when an id is present. From then on, the editor listeners, activity
 * results and server callbacks all write into that one postSubjectBean field. A right bar click
 * runs the checks in prePost and then post(), which sends the bean and routes the result based on
 * the intent's "from" value. isPost blocks a second submit while one is under way.
 */
package com.taobao.fleamarket.post.subject;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseFragmentActivity;
import com.taobao.fleamarket.activity.login.LoginCallback;
import com.taobao.fleamarket.activity.login.LoginHelper;
import com.taobao.fleamarket.activity.photo.ChoosePhotosActivity;
import com.taobao.fleamarket.annotation.type.DataManager;
import com.taobao.fleamarket.annotation.type.NeedLogin;
import com.taobao.fleamarket.annotation.type.PageName;
import com.taobao.fleamarket.bean.Division;
import com.taobao.fleamarket.bean.PostPicInfo;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.detail.service.IItemSearchService;
import com.taobao.fleamarket.detail.service.ItemSearchServiceImpl;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.function.nav.NavigationHelper;
import com.taobao.fleamarket.gridview.GridViewAdapter;
import com.taobao.fleamarket.gridview.GridViewItemBean;
import com.taobao.fleamarket.post.publish.picture.PhotoMangerActivity;
import com.taobao.fleamarket.post.publish.picture.PostUploadPhoto;
import com.taobao.fleamarket.post.publish.v3.TitleAndContentEditor;
import com.taobao.fleamarket.post.service.IPostService;
import com.taobao.fleamarket.post.service.PostServiceImpl;
import com.taobao.fleamarket.post.subject.bean.PostSubjectBean;
import com.taobao.fleamarket.util.AlertDialogUtil;
import com.taobao.fleamarket.util.DateFormatUtil;
import com.taobao.fleamarket.util.IntentUtil2;
import com.taobao.fleamarket.util.LocationManager;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.ToastUtil;
import com.taobao.fleamarket.video.TaoRecorder;
import com.taobao.fleamarket.webview.WebHybridLauncher;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@NeedLogin
@PageName("FishPoolCreateTopic")
@XContentView(R.layout.post_subject)
public class PostSubjectActivity extends BaseFragmentActivity {

    /**
     * Bundle keys for onSaveInstanceState and revertData; the save side writes the second one as a
     * literal with the same value.
     */
    public static final String GRID_VIEW_DATA = "GRID_VIEW_DATA";
    public static final String SUBJECT_POST_DO = "SUBJECT_POST_DO";

    /**
     * Set at the start of prePost and cleared on every way out: a failed check, a dismissed
     * dialog, or the finally block of post()'s callback.
     */
    private boolean isPost = false;
    /**
     * Set only by revertData, so it stays null on a fresh start and after a save that had no
     * pictures.
     */
    private List<GridViewItemBean> mGridViewData;
    private PostSubjectBean postSubjectBean;
    private PostSubjectViewController controller;

    @DataManager(ItemSearchServiceImpl.class)
    private IItemSearchService itemSearchService;
    
    @DataManager(PostServiceImpl.class)
    private IPostService postService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XUtil.injectActivity(this); // the @XContentView layout, before the controller looks up its views
        // initData has to run before initView, because the controller is filled from
        // postSubjectBean and mGridViewData. loadData comes last, since its callback calls
        // controller.fillViewData.
        initData(savedInstanceState);
        initView();
        loadData();//加载数据
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Any exception is only logged, so the bundle may end up holding the bean without the
        // pictures.
        try{
          outState.putSerializable("SUBJECT_POST_DO",postSubjectBean);
          // The items are copied into a new ArrayList because revertData accepts the saved value
          // only when it is an ArrayList. An empty list is not stored at all.
          if(controller.gridViewAdapter!=null){
            List<GridViewItemBean> pictureList=controller.gridViewAdapter.getAllItem();
            if(pictureList!=null&&pictureList.size()>0){
              ArrayList<GridViewItemBean> arrayList=new ArrayList<GridViewItemBean>();
              arrayList.addAll(pictureList);
              outState.putSerializable(GRID_VIEW_DATA,arrayList);
            }
          }
        }catch(Exception e){
           ArchiveTracker.logException("onSaveInstanceState",e);
        }
    }

    /**
     * @Description 加载数据
     */
    private void loadData() {
        // A new topic (null id) skips the fetch and keeps whatever initData produced.
        if(postSubjectBean!=null){
           if(postSubjectBean.id!=null){//已有话题，重新加载数据
             getProgressDialog().setMessage("加载话题详情...");
             getProgressDialog().show();
             itemSearchService.getSubjectById(postSubjectBean.id, new CallBack<IItemSearchService.SubjectResponse>(this) {
               @Override
               public void callBack(IItemSearchService.SubjectResponse responseParameter) {
                  boolean canUpdate=false;
                  try{
                    if(responseParameter!=null&&responseParameter.data!=null&&responseParameter.data.topic!=null){
                       PostSubjectBean temp=responseParameter.data.topic.toPostSubjectBean();
                       if(temp!=null){
                         // This replaces the whole bean, including restored edits and the location
                         // from initLocation. The editor listeners read the field on every call,
                         // so they go on writing into the new object.
                         postSubjectBean=temp;
                         controller.fillViewData(postSubjectBean,mGridViewData);
                         canUpdate=true;
                       }
                    }
                    // A null response closes the dialog without a toast; a response with no usable
                    // topic shows the server message, if there is one.
                    if(canUpdate==false&&responseParameter!=null){
                      ToastUtil.show(PostSubjectActivity.this, "获取话题失败!"+(responseParameter.getMsg()!=null?responseParameter.getMsg():""));
                    }
                  }finally{
                    // The progress dialog is cancelled in finally, so it closes even if filling
                    // the views throws.
                    getProgressDialog().cancel();
                  }
               }
             });
           }
        }
    }

    private void initData(Bundle savedInstanceState) {
       // Saved state wins over intent parameters. If neither yields a bean, an empty one is used,
       // so later code never sees null.
       if(savedInstanceState!=null){
         revertData(savedInstanceState);
       }else{
         postSubjectBean = NavigationHelper.parseParams(getIntent(), PostSubjectBean.class);
       }
       if(postSubjectBean==null){
         postSubjectBean=new PostSubjectBean();
       }
       // Runs on every create, including restores, and overwrites the location fields whenever a
       // current division is known.
       initLocation();
    }

    private void initView() {
        // Paired with the unregister call in onDestroy.
        TaoRecorder.getInstance().registerBoradcastReceiver(this);
        controller=new PostSubjectViewController(this);
        controller.initView();
        controller.setTitleBar("发布话题", this);
        controller.fillViewData(postSubjectBean,mGridViewData);
        
        //设置标题、描述监听
        controller.mTitleContentEditor.titleOrContentChangedListener(new TitleAndContentEditor.OnTitleOrContentChangedListener() {
            
            @Override
            public void onTitleChanged(String title) {
                // The bean is the only place the text is kept; the checks in prePost and the
                // discard check in finish read these fields.
                postSubjectBean.title = title;
            }
            
            @Override
            public void onContentChanged(String content) {
                postSubjectBean.desc = content;
            }

            @Override
            public void onTitleEditDone(String title) {
            }
        })
        //敏感词监控
        .titleAndContentChecker(new TitleAndContentEditor.TitleAndContentChecker() {
            
            @Override
            public void checkTitle(String title) {
                // Each check reports into its own warning slot (title or content), so the two
                // warnings never overwrite each other.
                checkInput(title, PostSubjectViewController.TITLE_RISK);
            }

            @Override
            public void checkContent(String content) {
                checkInput(content, PostSubjectViewController.CONTENT_RISK);
            }
        });
    }
    
    public void initLocation() {
        Division division = LocationManager.getInstance().getCurrentDivision();
        // With no current division, the location fields keep their earlier values, which may come
        // from the intent or saved state.
        if (division != null) {
            postSubjectBean.divisionId = division.locationId;
            postSubjectBean.area = division.district;
            postSubjectBean.city = division.city;
            postSubjectBean.prov = division.province;
        }
    }

    private void revertData(Bundle savedInstanceState) {
      try{
        // Each key is read separately. If the first read throws, the bean is not restored and
        // initData falls back to the intent-free empty bean.
        Serializable ser=savedInstanceState.getSerializable(GRID_VIEW_DATA);
        if(ser!=null&&ser instanceof ArrayList){
           // Unchecked cast: only the list type is tested, not the element type.
           mGridViewData=(List<GridViewItemBean>)ser;
        }
        Serializable ser1=savedInstanceState.getSerializable(SUBJECT_POST_DO);
        if(ser1!=null&&ser1 instanceof PostSubjectBean){
           postSubjectBean=(PostSubjectBean)ser1;
        }

      }catch(Exception e){
         ArchiveTracker.logException("parseGridViewData",e);
      }
    }
    
    
    private void checkInput(String inputText, int riskTextView) {
        // Blank text clears the warning locally, with no server call.
        if (StringUtil.isBlank(inputText)) {
            controller.updateRisks(riskTextView, "");
        } else {
            checkRisk(inputText, riskTextView);
        }
    }
    
    /**
     * 风险检查
     * @param content 待检查的文本
     * @param source 显示风险提示的位置
     */
    public void checkRisk(final String content, final int source) {
        /**
         * 校验输入的标题及描述的敏感词检查
         */
        postService.isVirutalItem(content,new CallBack<IPostService.VirutalItemResponse>(PostSubjectActivity.this){
            @Override
            public void callBack(IPostService.VirutalItemResponse responseParameter) {
                // A response without a result leaves the current warning as it is; the warning
                // changes only on an explicit true or false.
                if(responseParameter!=null&&responseParameter.data!=null&&responseParameter.data.getResult()!=null){
                    boolean hasRisk=responseParameter.data.getResult();
                    if(hasRisk){//有风险
                        controller.updateRisks(source, responseParameter.data.getMsg());
                    } else {
                        controller.updateRisks(source, "");
                    }
                }
            }
        });
    }
    
    private void fillGradViewByChoosePhoto(Intent data) {
        ArrayList<String> list = IntentUtil2.getStringArrayList(data,"images_path");
        // A null or empty selection returns before updateImage is set.
        if(list==null||list.size()<=0){
          return;
        }
        // Marks an edited topic so the server knows its images changed; new topics have a null id
        // and skip this.
        if(postSubjectBean.id!=null){ //说明是修改话题，修改了图片
            postSubjectBean.updateImage=true;
        }
        for(String path:list){
            PostPicInfo bean=new PostPicInfo();
            bean.setPicPath(path);
            bean.setState(PostUploadPhoto.STATE_NEW);
            GridViewItemBean itemBean = new GridViewItemBean();
            itemBean.picInfo=bean;
            // If the adapter is missing, the paths are dropped, but updateImage has already been
            // set.
            if(controller.gridViewAdapter!=null){
               controller.gridViewAdapter.addItem(itemBean);
            }
        }
    }
    
    @Override
    public void onBarRightClick() {
        prePost();
    }

    private void prePost() {
        // A second tap while a post or confirmation dialog is pending is ignored.
        if(isPost)return;
        isPost = true;
        // The checks short-circuit in this order, so at most one error toast appears. checkPicture
        // also calls controller.getPictures() before the activity check runs.
        if (checkTitleAndContent()&&checkPicture()&&checkHuodongAccuracy()) {
           // Shown only when an existing activity changes its time or place; a new topic or an
           // unchanged edit posts directly.
           if(checkHuodongModifyedTimeOrPlace()){//说明活动的时间或者地点变了
               new AlertDialog.Builder(PostSubjectActivity.this).setMessage("更新时间\\地点需要您自行通知给报名者,确定要更新吗?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                      // isPost stays true here; post()'s callback clears it.
                      post();
                      dialog.dismiss();
                  }
               }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                   
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    isPost = false;
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    isPost = false;
                }
            }).show();
           }else{
               post();
           }
        }else{
            isPost = false;
        }
    }
    
    private void post() {
        getProgressDialog().setMessage("发布话题中…");
        getProgressDialog().show();
        ArchiveTracker.trackClick(this,"Submit");//发布提交
        
        postService.postSubject(postSubjectBean, new CallBack<IPostService.PostSubjectResponse>(PostSubjectActivity.this){
            @Override
            public void callBack(IPostService.PostSubjectResponse responseParameter) {
              try{
                // If the screen is already finishing, nothing is shown, but the finally block
                // still resets isPost and the dialog.
                if(PostSubjectActivity.this.isFinishing()==false){
                    if("200".equalsIgnoreCase(responseParameter.getCode())&&responseParameter.data!=null){
                      if(postSubjectBean.id==null){
                         ArchiveTracker.trackClick(PostSubjectActivity.this,"PostSuccess:new");//发布新话题
                      }else{
                         ArchiveTracker.trackClick(PostSubjectActivity.this,"PostSuccess:edit");//修改话题
                      }
                      PostSubjectBean topic=responseParameter.data.topic;
                      if(topic!=null){
                          String form = NavigationHelper.getFrom(getIntent());
                          // These callers get result code 201 and the new or edited topic id.
                          // "pond" instead closes this screen and opens the topic page. Any other
                          // caller just closes.
                          if (StringUtil.isEqual(form,"subjectdetail") ||  StringUtil.isEqual(form,"subject")  ||  StringUtil.isEqual(form,"favorlist")  ||  StringUtil.isEqual(form,"onshelfitems") ) {
                              Intent ires= new Intent();
                              ires.putExtra("subjectId",topic.id);
                              PostSubjectActivity.this.setResult(201,ires);
                          } else if (StringUtil.isEqual(form, "pond")) {
                              //进行跳转
                              PostSubjectActivity.super.finish();
                              // Uses fishPoolId, falling back to fishpoolId when the first is
                              // null.
                              NavigationHelper.navigate(PostSubjectActivity.this,"subject?subjectId="+topic.id+"&fishPoolId="+(topic.fishPoolId==null?topic.fishpoolId:topic.fishPoolId));
                              return;
                          }
                      }
                      // super.finish() bypasses this class's finish(), which would otherwise ask
                      // whether to discard a non-empty draft.
                      PostSubjectActivity.super.finish();
                      return;
                    }else{
                      //发布话题后台数据处理出错
                      if(postSubjectBean.id==null){
                          ArchiveTracker.trackClick(PostSubjectActivity.this,"PostFailed:new");//发布新话题(发布失败)
                      }else{
                          ArchiveTracker.trackClick(PostSubjectActivity.this,"PostFailed:edit");//修改话题(发布失败)
                      }
                      
                      // A NEED_VERIFY reply whose message contains "http" in any case is opened as
                      // a web page, and the failure toast is skipped.
                      if(responseParameter!=null&&
                        responseParameter.getMtopBaseReturn()!=null&&StringUtil.isEqual(responseParameter.getMtopBaseReturn().getDesc(),"NEED_VERIFY")){//需要验证
                          String msg=responseParameter.getMtopBaseReturn().getMsg();
                          if(msg!=null&&msg.toUpperCase().indexOf("HTTP")>=0){
                              WebHybridLauncher.start(PostSubjectActivity.this, responseParameter.getMtopBaseReturn().getMsg());
                              return;
                          }
                      }
                      ToastUtil.show(PostSubjectActivity.this, "发布话题失败!"+(responseParameter.getMsg()!=null?responseParameter.getMsg():""));
                      // For NEED_RELOGIN, the user is logged out first, and login starts only from
                      // the logout callback, so the two steps run in sequence.
                      if(responseParameter!=null&&responseParameter.getMtopBaseReturn()!=null&&StringUtil.isEqual(responseParameter.getMtopBaseReturn().getDesc(),"NEED_RELOGIN")){//重新登录
                          LoginHelper.logout(new com.taobao.android.loginbusiness.LoginCallBack(){
                            @Override
                            public void onLogout() {
                              super.onLogout();
                              LoginHelper.login(new LoginCallback(PostSubjectActivity.this));
                            }
                          });
                      }
                      return;
                    }
                }
              }finally{
                 // Because these run in finally, every return above still releases the submit lock
                 // and closes the dialog.
                 isPost = false;
                 getProgressDialog().cancel();
              }
            }
        });
    }
    

    private boolean checkHuodongModifyedTimeOrPlace() {
        boolean timeOrPlaceModifyed=false;
        boolean update=false;
        // Counts as an update only for a positive id; a new topic returns false.
        if(postSubjectBean.id!=null&&postSubjectBean.id>0l){
            update=true;
        }
        if(update==true&&postSubjectBean.isActivity!=null&&postSubjectBean.isActivity==1){//说明是修改活动
            // Each flag is true when the value is unchanged, despite its name. For example,
            // originalActivityPlace "A" against activityPlace "B" gives placeModifyed false, and
            // the method returns true. The comparison ignores case. All three original fields must
            // be non-null here, or equalsIgnoreCase throws.
            boolean timeEndModifyed=postSubjectBean.originalEndTime.equalsIgnoreCase(postSubjectBean.activityEndTime);
            boolean timeStartModifyed=postSubjectBean.originalStartTime.equalsIgnoreCase(postSubjectBean.activityStartTime);
            boolean placeModifyed=postSubjectBean.originalActivityPlace.equalsIgnoreCase(postSubjectBean.activityPlace);
            if(timeEndModifyed==false||timeStartModifyed==false||placeModifyed==false){
                timeOrPlaceModifyed=true;
            }
        }
        return timeOrPlaceModifyed;
    }


    private boolean checkHuodongAccuracy() {
        boolean isHuoDongPass=false;
        // Topics that are not activities pass at once.
        if(postSubjectBean.isActivity!=null&&postSubjectBean.isActivity==1){
            if(postSubjectBean.isNotice==true){
                ToastUtil.show(PostSubjectActivity.this, "不能同时选择公告和活动");
                return isHuoDongPass;
            }
            if(StringUtil.isEmpty(postSubjectBean.activityPlace)){
                ToastUtil.show(PostSubjectActivity.this, "活动地点不能为空");
                return isHuoDongPass;
            }
            if(StringUtil.isEmpty(postSubjectBean.activityEndTime)||StringUtil.isEmpty(postSubjectBean.activityStartTime)){
                ToastUtil.show(PostSubjectActivity.this, "活动开始或结束时间不能为空");
                return isHuoDongPass;
            }
            // When an edit keeps both times as they were, the date checks below are skipped, so an
            // already-started activity can still be edited.
            if(postSubjectBean.id!=null&&postSubjectBean.id>0&&postSubjectBean.originalEndTime.equalsIgnoreCase(postSubjectBean.activityEndTime)&&postSubjectBean.originalStartTime.equalsIgnoreCase(postSubjectBean.activityStartTime)){
                return true;
            }
            // Uses the numeric startTime and endTime, not the string times compared above. A start
            // before now, or an end before the start, is rejected.
            if(postSubjectBean.startTime<DateFormatUtil.currentTimeMillis()){
                ToastUtil.show(PostSubjectActivity.this, "活动开始时间不能早于当前时间");
                return isHuoDongPass;
            }
            if(postSubjectBean.endTime<postSubjectBean.startTime){
                ToastUtil.show(PostSubjectActivity.this, "活动结束时间不能早于开始时间");
                return isHuoDongPass;
            }
        }
        return true;
    }


    private boolean checkTitleAndContent() {
        boolean isTitleAndContentOK=false;
        if(StringUtil.isEmpty(postSubjectBean.title)){
            ToastUtil.show(PostSubjectActivity.this, "话题怎么可以没标题!");
        }else{
            // The description needs at least 5 chars: "abcd" fails and "abcde" passes. length()
            // counts UTF-16 units.
            if(StringUtil.isEmpty(postSubjectBean.desc)||postSubjectBean.desc.length()<5){
                ToastUtil.show(PostSubjectActivity.this, "话题描述不足5个字符!");
            }else{
                isTitleAndContentOK=true;
            }
        }
        return isTitleAndContentOK;
    }

    private boolean checkPicture() {
      boolean pictureCheckOK=false;
      if(controller.gridViewAdapter==null){
        ToastUtil.show(this, "图层初始化失败，请重新编辑!");
      }else{
        int uploadState=controller.gridViewAdapter.getUploadState();
        // Posting is blocked while any upload is running or has failed. The failure toast includes
        // the count only when the adapter reports a positive number.
        if(uploadState==GridViewAdapter.UPLOAD_STATE_UPLOADING){
           ToastUtil.show(this, "图片上传中，请稍等!");
        } else if(uploadState==GridViewAdapter.UPLOAD_STATE_FAILED){
          int uploadFailedCount=controller.gridViewAdapter.getUploadFailedCount();
          if(uploadFailedCount>0){
            ToastUtil.show(PostSubjectActivity.this, "有"+uploadFailedCount+"张照片上传失败，点击图片重新上传!");
          }else{
            ToastUtil.show(PostSubjectActivity.this, "图片上传失败,请重新上传!");
          }
        } else{
          // finish() also calls getPictures() right before it reads postSubjectBean.mainPic.
          controller.getPictures();
          pictureCheckOK=true;
        }
      }
      return pictureCheckOK;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if(resultCode!=RESULT_OK){
           return;
        }
        // Request code 2 comes back from the photo manager. 1001
        // (PostSubjectAddressActivity.REQUEST_CODE) returns the activity place, which is passed on
        // to the controller.
        if(2==requestCode){
            photoManagerResult(data);
        }else if(ChoosePhotosActivity.CHOOSE_PHOTO_CODE==requestCode) {
            fillGradViewByChoosePhoto(data);
        }else if(PostSubjectAddressActivity.REQUEST_CODE==requestCode){
            if(controller!=null){
               controller.onAddressBack(data);
            }
        }
    }

    private void photoManagerResult(Intent data) {
        if (data != null) {
            if(postSubjectBean.id!=null){ //说明是修改话题，修改了图片
                postSubjectBean.updateImage=true;
            }
            // The defaults are action 0 and index -1 when the extras are missing. An action that
            // is neither delete nor main changes nothing except updateImage.
            int action = IntentUtil2.getInt(data, "IMAGE_ACTION", 0);
            int index = IntentUtil2.getInt(data, "IMAGE_INDEX", -1);
            if(action==PhotoMangerActivity.Action.delete.action){//删除
               controller.gridViewAdapter.delItem(index);
            }else if(action==PhotoMangerActivity.Action.main.action){//第一张
               // Moves the picture at index to position 0, making it the main picture.
               controller.gridViewAdapter.changedItemIndex(0,index);
            }
        }
    }
    
    
    @Override
    public void finish() {
        controller.getPictures();
        // Closes at once only when the title, the description and the main picture are all empty;
        // otherwise the user must confirm the discard.
        if(StringUtil.isEmpty(postSubjectBean.title)&&StringUtil.isEmpty(postSubjectBean.desc)&&postSubjectBean.mainPic==null){
          super.finish();
        }else{
          AlertDialogUtil.showDialog(PostSubjectActivity.this, R.string.close_subjectpost, R.string.close_subjectpost_desc, R.string.close_post_ok, R.string.close_post_cancel, new AlertDialogUtil.AlertDialogCallBack() {
              @Override
              public void ok() {
                  PostSubjectActivity.super.finish();
              }
              
              @Override
              public void cancel() {
                //do nothing
              }
          });
        }
  }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        TaoRecorder.getInstance().unRegisterBoradcastReceiver(this);
    }
}
