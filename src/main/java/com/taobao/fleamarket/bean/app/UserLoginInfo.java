/*
 * Holds the persisted login state of the current user (primary key defaulting to "mine") and
 * lazily owns a TbwMessage instance that is wired to this app's network, threading and user id.
 * isLogin and needFeedBack derive flags from the stored fields. getTbwMessage creates the
 * messaging object on first use. update merges another login record into this one and recreates
 * the messaging object only when the user id changes. The three transient fields are left out of
 * Java serialization, so after deserialization they start out null.
 */
package com.taobao.fleamarket.bean.app;

import com.alibaba.fastjson.JSON;
import com.taobao.android.dispatchqueue.DispatchQueues;
import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;
import com.taobao.android.remoteobject.core.RemoteContext;
import com.taobao.android.remoteobject.easy.EasyContext;
import com.taobao.android.remoteobject.easy.JustEasy;
import com.taobao.android.remoteobject.mtop.MtopBaseReturn;
import com.taobao.android.remoteobject.mtop.MtopInfo;
import com.taobao.android.remoteobject.mtop.MtopRemoteCallback;
import com.taobao.fleamarket.activity.comment.CommentManager;
import com.taobao.fleamarket.envconfig.EnvConfig;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.ObjectCopier;
import com.taobao.fleamarket.util.LocationManager;
import com.taobao.module.advancedao.annotation.PrimaryKey;
import com.jaltefen.message.TbwMessage;
import com.jaltefen.message.bean.base.StringCallback;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.Callable;

public class UserLoginInfo implements Serializable{
    /**
     * Default primary-key value assigned to id on every new instance, so a fresh record always
     * targets the same stored row unless setId changes it.
     */
    public static String USER_LOGIN_INFO_ID = "mine";
    @PrimaryKey
    private String id = USER_LOGIN_INFO_ID;
    private String sid = "";
    private String time = "";
    private String ecode = "";
    private String nick = "";
    private String userId = "";
    private String topSession = "";
    private String logintime = "";
    private String token = "";
    private boolean feedback = false;
    private int openCount = 0;

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    private transient String checkCodeId = "";
    private transient String checkCodeUrl = "";
    private String[] cookies = {};
    
    public UserLoginInfo(){}
    public String getCheckCodeId() {
        return checkCodeId;
    }
    public void setCheckCodeId(String checkCodeId) {
        this.checkCodeId = checkCodeId;
    }
    public String getCheckCodeUrl() {
        return checkCodeUrl;
    }
    public void setCheckCodeUrl(String checkCodeUrl) {
        this.checkCodeUrl = checkCodeUrl;
    }
    
    public String getEcode() {
        return ecode;
    }
    public void setEcode(String ecode) {
        this.ecode = ecode;
    }
    public String getLogintime() {
        return logintime;
    }
    public void setLogintime(String logintime) {
        this.logintime = logintime;
    }
    public String getNick() {
        return nick;
    }
    public void setNick(String nick) {
        this.nick = nick;
    }
    public String getSid() {
        return sid;
    }
    /**
     * Synchronized together with isLogin, so isLogin does not read sid while setSid is running on
     * another thread; the other setters are not synchronized.
     */
    public synchronized void setSid(String sid) {
        this.sid = sid;
    }
    public String getTime() {
        return time;
    }
    public void setTime(String time) {
        this.time = time;
    }
    public String getToken() {
        return token;
    }
    public void setToken(String token) {
        this.token = token;
    }
    public String getTopSession() {
        return topSession;
    }
    public void setTopSession(String topSession) {
        this.topSession = topSession;
    }
    public String getUserId() {
        return userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String[] getCookies() {
        return cookies;
    }
    public void setCookies(String[] cookies) {
        this.cookies = cookies;
    }
    
    /**
     * True only when userId, sid and ecode are all non-blank; a record with any one of them empty
     * or whitespace counts as logged out.
     */
    public synchronized boolean isLogin(){
    	return StringUtil.isNotBlank(getUserId()) && StringUtil.isNotBlank(getSid())&& StringUtil.isNotBlank(getEcode());
    }
    public boolean getFeedback() {
        return feedback;
    }
    public void setFeedback(boolean feedback) {
        this.feedback = feedback;
    }
    public int getOpenCount() {
        return openCount;
    }
    public void setOpenCount(int openCount) {
        this.openCount = openCount;
    }
    /**
     * True only when feedback has not been given, the current environment has a non-blank channel
     * URL, and openCount is at least 1; for example feedback=false with openCount=0 still returns
     * false.
     */
    public boolean needFeedBack(){
        if(!feedback && !StringUtil.isBlank(EnvConfig.current.getChannelUrl()) && openCount > 0){
            return true;
        }
        return false ;
    }

    /**
     * Transient, so it is never serialized and is rebuilt lazily by getTbwMessage after the object
     * is restored.
     */
    private transient TbwMessage tbwMessage;

    /**
     * Lazy getter: the first call builds the instance through initTbwMessage and later calls
     * return the same one until update replaces it.
     */
    public TbwMessage getTbwMessage() throws Exception{
        if (tbwMessage == null){
           initTbwMessage();
        }
        return tbwMessage;
    }

    /**
     * Each call replaces tbwMessage with a new anonymous TbwMessage that adapts the messaging
     * library to this app's services.
     */
    private void initTbwMessage() throws Exception{
        tbwMessage = new TbwMessage(LocationManager.getContext()) {
            @Override
            public String uid() {
                return UserLoginInfo.this.getUserId();
            }

            // Builds an mtop request for the given api and version that requires login, and
            // attaches param only when it is non-null. On success the whole return object is
            // serialized to JSON and passed to onResult. On failure only the exception message
            // reaches onFail. A null callback silently drops both outcomes.
            @Override
            public void syncExecuteMtop(final String api, final String version, final Object param, final StringCallback stringCallback) {
                EasyContext<MtopInfo, MtopRemoteCallback> context = JustEasy.getMtop().apiAndVersionIs(api, version).needLogin();
                if (param != null) {
                    context.parameterIs(param);
                }
                context.execute(new MtopRemoteCallback() {
                    @Override
                    public void onMtopReturn(RemoteContext context, Map<String, Object> extraData, MtopBaseReturn mtopBaseReturn) {
                        if (stringCallback != null) {
                            stringCallback.onResult(JSON.toJSONString(mtopBaseReturn));
                        }
                    }

                    @Override
                    public void onMtopFailed(RemoteContext remoteContext, Map<String, Object> map, Exception e) {
                        if (stringCallback != null) {
                            stringCallback.onFail(e.getMessage());
                        }
                    }
                });
            }

            @Override
            public void submit(Runnable runnable) {
                DispatchQueues.globalQueue(GlobalQueuePriority.DEFAULT).async(runnable);
            }

            @Override
            public void submit(Callable callable) {
                DispatchQueues.globalQueue(GlobalQueuePriority.DEFAULT).async(callable);
            }

            @Override
            public void runOnUiThread(Runnable runnable) {
                DispatchQueues.mainQueue().async(runnable);
            }
        };
    }

    /**
     * Compares user ids before merging so it can decide whether the messaging object must be
     * rebuilt for a different account. The userLoginInfo argument must have a non-null user id,
     * because equals is called on it. After the copy step, a changed user gets a fresh TbwMessage
     * with the comment manager's unread receiver attached. An unchanged user keeps the instance
     * captured before the copy.
     */
    public void update(UserLoginInfo userLoginInfo) throws Exception {
        boolean userChanged = !userLoginInfo.getUserId().equals(this.getUserId());
        if(userChanged) {
            destoryTbwMessage();
        }
        // Taken before the copy so the existing (or newly created) instance can be reassigned
        // afterwards if the user is the same.
        TbwMessage oldTbwMessage = getTbwMessage();
        ObjectCopier.copy(this, userLoginInfo);
        if (userChanged) {
            initTbwMessage();
            // Only the rebuilt instance gets the unread receiver; the kept instance in the else
            // branch is left as it was.
            tbwMessage.getTbwMessageSubject().setUnReadReceiver(CommentManager.getUnReadReceiver());
        } else {
            if (oldTbwMessage != null) {
                tbwMessage = oldTbwMessage;
            }
        }
    }

    public void destoryTbwMessage() {
        if(tbwMessage != null) {
        }
    }

}
