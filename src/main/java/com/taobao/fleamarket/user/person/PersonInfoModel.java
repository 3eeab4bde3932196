/*
 * Holds one user's profile on two shared model objects: one for the logged-in user and one reused
 * for whichever other user's page is open. The static getters point a shared object at a user and
 * drop its cached profile when the target user changes. refreshUserInfo either replays the cached
 * bean or asks the user service for it. updateUserInfo and updateUserAvatar send edits of the
 * cached bean back, the avatar path uploading the picture first. Results reach the two listener
 * interfaces, which are read only when a result arrives; a null listener means the result is
 * dropped.
 */
package com.taobao.fleamarket.user.person;

import android.app.Activity;

import com.taobao.android.notificationcenter.NotificationCenter;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.activity.base.BaseFragmentActivity;
import com.taobao.fleamarket.activity.dialog.SafeProgressDialog;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.bean.UserInfoBean;
import com.taobao.fleamarket.datamanage.DataManagerProxy;
import com.taobao.fleamarket.datamanage.IUploadService;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.impl.UploadServiceImpl;
import com.taobao.fleamarket.exception.ExceptionCode;
import com.taobao.fleamarket.user.service.IUserService;
import com.taobao.fleamarket.user.service.UserServiceImpl;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.StringUtil;

public class PersonInfoModel {


    /**
     * True only on the logged-in user's object, where it lets checkMySelf reset the identity after
     * a login change.
     */
    private boolean isMySelf = false;
    private PersonInfoListener personInfoListener;
    private PersonInfoChangedListener personInfoChangedListener;
    private UserInfoBean userInfoBean;
    private IUserService userService = DataManagerProxy.createProxy(IUserService.class, UserServiceImpl.class);
    private IUploadService iUploadService = DataManagerProxy.createProxy(IUploadService.class, UploadServiceImpl.class);
    /**
     * Both objects are process-wide, so each caller of the same kind shares their cache and
     * listeners.
     */
    private static final PersonInfoModel mySelfInstance = new PersonInfoModel();
    private static final PersonInfoModel personInstance = new PersonInfoModel();

    /**
     * Empty fallback returned by getUserInfoBean while nothing is loaded, so that getter never
     * yields null.
     */
    private UserInfoBean _userInfoBean = new UserInfoBean();

    /**获取自己的实例*/
    public static PersonInfoModel getMySelfInstance(){
        mySelfInstance.isMySelf = true;
        // If this object already had an identity, checkMySelf drops the cached bean when the
        // logged-in user changed; the identity is then overwritten with the current login values
        // in either case.
        if (mySelfInstance.mUserId != null || mySelfInstance.mUserNick != null){
            mySelfInstance.checkMySelf();
        }
        mySelfInstance.mUserId = UserLoginInfo.getInstance().getUserId();
        mySelfInstance.mUserNick = UserLoginInfo.getInstance().getNick();
        return mySelfInstance;
    }

    /**获取个人页面的实例*/
    public static PersonInfoModel getPersonInstance(String userId){
        // A null id returns the shared object untouched, still pointing at whatever user it held
        // last.
        if (userId == null){
            return personInstance;
        }
        // The user's own id goes to the self object, so the own profile is cached in one place.
        if (UserLoginInfo.getInstance().isMe(userId)){
            return getMySelfInstance();
        }
        // Only a different id drops the cache: opening A then A again reuses A's bean, A then B
        // forces a new load. The nick is not reset here and keeps its old value until a load
        // replaces it.
        if (!StringUtil.isEqual(personInstance.mUserId,userId)){
            personInstance.userInfoBean = null;
        }
        personInstance.mUserId = userId;
        return personInstance;
    }

    /**获取个人页面的实例*/
    public static PersonInfoModel getPersonInstance(String userId,String nick){
        if (userId == null && nick == null){
            return personInstance;
        }
        // When an id is given it wins and the nick is ignored.
        if (userId != null){
            return getPersonInstance(userId);
        }
        // Reached only with a null id, so the match rests on the nick alone.
        if (UserLoginInfo.getInstance().isMe(userId,nick)){
            return getMySelfInstance();
        }
        if (!StringUtil.isEqual(personInstance.mUserNick,nick)){
            personInstance.userInfoBean = null;
        }
        // The id is stored as null, so the server lookup goes by nick.
        personInstance.mUserId = userId;
        personInstance.mUserNick = nick;
        return personInstance;
    }

    /**刷新PersonInfo、成功回调PersonInfoListener得到结果。若已获取，则直接回调*/
    public void refreshUserInfo(Activity activity){
        // Checking first keeps a switched login from replaying the previous user's cached bean.
        checkMySelf();
        if (userInfoBean != null){
            if (personInfoListener != null){
                personInfoListener.refreshUserInfoSuccess(userInfoBean);
            }
        } else {
            // Failures are not reported here; loadUserInfo's callback calls refreshUserInfoFailed.
            loadUserInfo(activity);
        }
    }

    private String mUserId;
    private String mUserNick;

    /**自己的实例在登录用户变化时重置为当前登录用户*/
    private void checkMySelf(){
        if (isMySelf && !UserLoginInfo.getInstance().isMe(mUserId,mUserNick)){
            mUserId = UserLoginInfo.getInstance().getUserId();
            mUserNick = UserLoginInfo.getInstance().getNick();
            userInfoBean = null;
        }
    }

    /**从服务端取个人信息*/
    private void loadUserInfo(Activity activity){
        checkMySelf();
        // Both id and nick are sent, one of which may be null for a nick-only page.
        userService.getUserPageHeadinfo(mUserId, mUserNick, new CallBack<IUserService.GetUserPageHeadinfoResponse>(activity) {
            @Override
                public void callBack(IUserService.GetUserPageHeadinfoResponse responseParameter) {
                    if(responseParameter == null || responseParameter.data == null){
                        if (personInfoListener != null){
                            personInfoListener.refreshUserInfoFailed();
                        }
                        return;
                    }
                    // The server's id and nick replace the stored ones, so a nick-only object
                    // gains its id for later getPersonInstance comparisons.
                    userInfoBean = responseParameter.data;
                    mUserNick = userInfoBean.getNick();
                    mUserId = userInfoBean.getUserId();
                    if (personInfoListener != null){
                        personInfoListener.refreshUserInfoSuccess(userInfoBean);
                    }
                }
            }
        );
    }

    /**更新个人信息、回调PersonInfoChangedListener得到结果*/
    public void updateUserInfo(Activity activity, final String field){
        // With nothing loaded there is no bean to send, so the failure is reported at once with
        // the generic message.
        if (userInfoBean == null) {
            if (personInfoChangedListener != null) {
                personInfoChangedListener.updateUserInfoFailed(field, ExceptionCode.UNKNOWN_ERROR.msg);
            }
            return;
        }
        userService.update(userInfoBean, field, new CallBack(activity) {
            public void callBack(ResponseParameter responseParameter) {
                // Because of this early return, the refresh_user_info broadcast below only happens
                // when a change listener is set.
                if (personInfoChangedListener == null){
                    return;
                }

                // Success means the response code string equals "200"; other screens are then told
                // through the notification center to reload.
                if ( responseParameter != null && StringUtil.isEqual("200",responseParameter.getCode())){
                        personInfoChangedListener.updateUserInfoSuccess(field);
                    NotificationCenter.defaultCenter().post("refresh_user_info");
                } else if (responseParameter != null){
                    personInfoChangedListener.updateUserInfoFailed(field, responseParameter.getMsg());
                } else {
                    personInfoChangedListener.updateUserInfoFailed(field, ExceptionCode.UNKNOWN_ERROR.msg);
                }
            }
        });
    }

    /**更新头像*/
    public void updateUserAvatar(Activity activity, String avatarPicPath){
        // Only these two base activity types supply a progress dialog; with any other activity the
        // upload runs without one.
        SafeProgressDialog progressDialog = null;
        if (activity instanceof BaseActivity){
            BaseActivity baseActivity = (BaseActivity)activity;
            progressDialog = baseActivity.getProgressDialog();
        }
        if (activity instanceof BaseFragmentActivity){
            BaseFragmentActivity fragmentActivity = (BaseFragmentActivity)activity;
            progressDialog = fragmentActivity.getProgressDialog();
        }
        final SafeProgressDialog pd = progressDialog;
        if (pd != null){
            pd.setTitle("上传头像...");
            pd.show();
        }
        iUploadService.uploadPicture(new IUploadService.UploadCallBack(activity) {
            @Override
            public void uploadProgress(int bytesWritten, long totalBytesWritten,long totalBytesExpectedToWrite) {
            }

            @Override
            public void callBack(ResponseParameter responseParameter) {
                IUploadService.UploadResponse uploadResponse = (IUploadService.UploadResponse)responseParameter;

                // The upload is judged by a "200" code, compared ignoring case.
                if ("200".equalsIgnoreCase(responseParameter.getCode())){
                    // The returned URL is written into getUserInfoBean(), which is the empty
                    // fallback bean when no profile is loaded, and that bean is then sent with
                    // field "avatar".
                    getUserInfoBean().setAvatar(uploadResponse.data.getUrl());
                    userService.update(getUserInfoBean(), "avatar", new CallBack(activity) {
                        @Override
                public void callBack(ResponseParameter responseParameter) {
                    if ( responseParameter != null && StringUtil.isEqual("200",responseParameter.getCode())){
                        // On success, setOwnAvarerSuffx on the application info gets null before
                        // the listener is told; unlike updateUserInfo, no refresh_user_info is
                        // posted.
                        ApplicationUtil.getFishApplicationInfo().setOwnAvarerSuffx(null);
                        if (personInfoChangedListener != null){
                            personInfoChangedListener.updateUserInfoSuccess("avatar");
                        }
                        } else if (responseParameter != null){
                            if (personInfoChangedListener != null){
                                personInfoChangedListener.updateUserInfoFailed("avatar", responseParameter.getMsg());
                            }
                        } else {
                            if (personInfoChangedListener != null){
                                personInfoChangedListener.updateUserInfoFailed("avatar", ExceptionCode.UNKNOWN_ERROR.msg);
                            }
                        }
                    }
                });
                } else {
                    if (personInfoChangedListener != null){
                        personInfoChangedListener.updateUserInfoFailed("avatar", responseParameter.getMsg());
                }
                }
                // The dialog closes once the upload result arrives, before the nested profile
                // update answers.
                if (pd != null){
                    pd.dismiss();
                }
            }
        }, avatarPicPath, false);
    }

    /**
     * Replaces any listener set earlier on this shared object.
     */
    public void setPersonInfoListener(PersonInfoListener personInfoListener) {
        this.personInfoListener = personInfoListener;
    }

    public void setPersonInfoChangedListener(PersonInfoChangedListener personInfoChangedListener) {
        this.personInfoChangedListener = personInfoChangedListener;
    }

    /**个人信息更新成功与失败的Listener*/
    public interface PersonInfoChangedListener{
        void updateUserInfoSuccess(String field);
        void updateUserInfoFailed(String field, String msg);
        }

    /**个人信息刷新成功与失败的Listener*/
    public interface PersonInfoListener{
        void refreshUserInfoSuccess(UserInfoBean userInfoBean);
        void refreshUserInfoFailed();
    }



    /**
     * Returns the loaded bean, or else the empty fallback bean.
     */
    public synchronized UserInfoBean getUserInfoBean(){
        return this.userInfoBean == null ? this._userInfoBean : this.userInfoBean;
    }


    /**
     * Only the cached bean is dropped and the user identity is kept, so the next refreshUserInfo
     * loads the same user from the server.
     */
    public void clearUserInfo(){
        this.userInfoBean = null;
    }


}
