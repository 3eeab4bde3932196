/*
 * Declares the contract for the logged-in session: user identity, sid, ecode, tokens, login and
 * expiry times, cookies, an event trace and a one-time token. Two onLoginSuccess overloads take a
 * whole login result at once, and the setters change single fields. It also declares operations to
 * check validity, clear the session or auto-login data, and send a clear-session broadcast.
 */
package com.taobao.login4android.session;

public interface ISession {
    /**
     * Fuller overload: it also takes the head picture link and an SSO token expiry time, and takes
     * loginTime before the key and value arrays.
     */
    void onLoginSuccess(String nick, String sid, String ecode, String userId, String userName, String loginToken, String headPicLink,
                        String ssoToken, long loginTime, String[] keys, String[] values, String[] cookieKeys, long sessionExpiredTime,
                        long havanaSsoTokenExpiredTime);

    /**
     * Shorter overload, without the head picture link or SSO token expiry, with loginTime after
     * the cookie keys.
     */
    void onLoginSuccess(String nick, String sid, String ecode, String userId, String userName, String loginToken, String ssoToken, String[] keys,
                        String[] values, String[] cookieKeys, long loginTime, long sessionExpiredTime);

    void setSessionExpiredTime(long sessionExpiredTime);

    void setHavanaSsoTokenExpiredTime(long havanaSsoTokenExpiredTime);

    void setLoginTime(long loginTime);

    /**
     * Old getters sit beside the current ones, so an implementation can expose the previous sid,
     * user id and nick alongside the current values.
     */
    String getOldSid();

    String getOldUserId();

    String getSid();

    void setSid(String sid);

    String getEcode();

    void setEcode(String ecode);

    String getNick();

    void setNick(String nick);

    String getOldNick();

    String getUserId();

    void setUserId(String userId);

    String getLoginToken();

    void setLoginToken(String loginToken);

    String getSsoToken();

    void setSsoToken(String ssoToken);

    /** 登陆信息是否有效 */
    boolean checkSessionValid();

    /** 清空session信息 */
    void clearSessionInfo();

    /** 清空autoLoginInfo信息 */
    void clearAutoLoginInfo();

    void clearSessionOnlyCookie();

    int getInjectCookieCount();

    void setInjectCookieCount(int injectCookieCount);

    /**
     * Cookie keys and values are passed as parallel arrays.
     */
    void injectCookie(String[] cookieKeys, String[] cookieValues);

    String getEventTrace();

    void appendEventTrace(String event);

    void removeEventTrace();

    /** 获取评论token, 已经使用返回true否则false */
    boolean isCommentTokenUsed();

    void setCommentTokenUsed(boolean isCommentTokenUsed);

    /** 获取用户名 */
    String getUserName();

    void setUserName(String userName);

    /** 获取用户头像地址 */
    String getHeadPicLink();

    void setHeadPicLink(String headPicLink);

    /** 获取登陆时间 */
    long getLoginTime();

    /** 获取session过期时间 */
    long getSessionExpiredTime();

    long getHavanaSsoTokenExpiredTime();

    /** 发送清除session的广播 */
    boolean sendClearSessionBroadcast();

    /** oneTimeToken */
    String getOneTimeToken();

    void setOneTimeToken(String otoken);
}
