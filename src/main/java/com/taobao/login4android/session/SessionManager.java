/*
 * Persists the login session as named entries in the private "login_session" SharedPreferences,
 * each write committed synchronously. Login results arrive through the two onLoginSuccess
 * overloads, which fan out to the single-field setters. Getters read the preferences back on every
 * call, and checkSessionValid derives validity from sid, userId and the stored expiry. The
 * previous sid, userId and nick, the event trace and the comment-token flag live only in fields,
 * so they are lost when the instance is replaced.
 */
package com.taobao.login4android.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The login session, kept in the app's preferences so that it outlives the process.
 * Times are epoch seconds.
 */
public class SessionManager implements ISession {
    private static final String PREFS = "login_session";
    private static SessionManager instance;

    private final Context context;
    private final SharedPreferences prefs;
    /**
     * Set only by clearSessionInfo; stays null until the first clear on this instance.
     */
    private String oldSid;
    private String oldUserId;
    private String oldNick;
    private boolean commentTokenUsed;
    /**
     * Held in memory only. appendEventTrace concatenates events with no separator, and
     * removeEventTrace empties the builder.
     */
    private final StringBuilder eventTrace = new StringBuilder();

    private SessionManager(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** One per application; a new application (a new process) gets its own. */
    public static synchronized SessionManager getInstance(Context context) {
        // Compares application contexts by identity. A replaced instance takes its in-memory old
        // values, trace and flag with it.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new SessionManager(context);
        }
        return instance;
    }

    private String get(String key) {
        return prefs.getString(key, null);
    }

    private void put(String key, String value) {
        // commit writes synchronously on the calling thread. Storing null through putString
        // removes the key, so get returns null afterwards.
        prefs.edit().putString(key, value).commit();
    }

    private void putLong(String key, long value) {
        prefs.edit().putLong(key, value).commit();
    }

    private static String join(String[] values) {
        // A null array stays null, which removes the key when stored. {"a","b"} becomes "a\nb",
        // and an empty array becomes "".
        return values == null ? null : TextUtils.join("\n", values);
    }

    /**
     * A login with a one-time (havana) token: the session, its cookies and the token's expiry.
     * The arguments come in the order that the login caller hands them on.
     */
    @Override
    public void onLoginSuccess(String sid, String ecode, String nick, String userId, String headPicLink,
                               String autoLoginToken, String ssoToken, String oneTimeToken, long havanaSsoTokenExpiredTime,
                               String[] externalCookies, String[] cookies, String[] domainList, long sessionExpiredTime,
                               long loginTime) {
        // The base overload stores everything except the one-time token and its expiry, which are
        // written afterwards.
        onLoginSuccess(sid, ecode, nick, userId, headPicLink, autoLoginToken, ssoToken, externalCookies, cookies,
                domainList, sessionExpiredTime, loginTime);
        setOneTimeToken(oneTimeToken);
        setHavanaSsoTokenExpiredTime(havanaSsoTokenExpiredTime);
    }

    /** A login: the session, its cookies, and the auto-login token for the next start. */
    @Override
    public void onLoginSuccess(String sid, String ecode, String nick, String userId, String headPicLink,
                               String autoLoginToken, String ssoToken, String[] externalCookies, String[] cookies,
                               String[] domainList, long sessionExpiredTime, long loginTime) {
        // Each setter commits on its own, so one login is written as a series of separate commits
        // rather than a single edit.
        setSid(sid);
        setEcode(ecode);
        setNick(nick);
        setUserId(userId);
        setHeadPicLink(headPicLink);
        setLoginToken(autoLoginToken);
        setSsoToken(ssoToken);
        setLoginTime(loginTime);
        setSessionExpiredTime(sessionExpiredTime);
        put("externalCookies", join(externalCookies));
        // cookies land under "cookies" and domainList under "cookieDomains", whatever
        // injectCookie's parameter names say.
        injectCookie(cookies, domainList);
    }

    @Override
    public void setSessionExpiredTime(long sessionExpiredTime) {
        putLong("sessionExpiredTime", sessionExpiredTime);
    }

    @Override
    public void setHavanaSsoTokenExpiredTime(long havanaSsoTokenExpiredTime) {
        putLong("havanaSsoTokenExpiredTime", havanaSsoTokenExpiredTime);
    }

    @Override
    public void setLoginTime(long loginTime) {
        putLong("loginTime", loginTime);
    }

    @Override
    public String getOldSid() {
        return oldSid;
    }

    @Override
    public String getOldUserId() {
        return oldUserId;
    }

    @Override
    public String getSid() {
        return get("sid");
    }

    @Override
    public void setSid(String sid) {
        put("sid", sid);
    }

    @Override
    public String getEcode() {
        return get("ecode");
    }

    @Override
    public void setEcode(String ecode) {
        put("ecode", ecode);
    }

    @Override
    public String getNick() {
        return get("nick");
    }

    @Override
    public void setNick(String nick) {
        put("nick", nick);
    }

    @Override
    public String getOldNick() {
        return oldNick;
    }

    @Override
    public String getUserId() {
        return get("userId");
    }

    @Override
    public void setUserId(String userId) {
        put("userId", userId);
    }

    @Override
    public String getLoginToken() {
        return get("loginToken");
    }

    @Override
    public void setLoginToken(String loginToken) {
        put("loginToken", loginToken);
    }

    @Override
    public String getSsoToken() {
        return get("ssoToken");
    }

    @Override
    public void setSsoToken(String ssoToken) {
        put("ssoToken", ssoToken);
    }

    /** Valid while a sid is held and its expiry, when one is set, lies ahead. */
    @Override
    public boolean checkSessionValid() {
        // Both sid and userId must be non-empty. For example, a stored sid with no userId counts
        // as invalid.
        if (TextUtils.isEmpty(getSid()) || TextUtils.isEmpty(getUserId())) {
            return false;
        }
        long expired = getSessionExpiredTime();
        // An expiry of 0 (the default when unset) or below means no expiry. Otherwise seconds are
        // compared: with expired 1000, a clock of 999500 ms gives 999 < 1000 (valid), and 1000000
        // ms gives 1000, which is not below 1000 (invalid).
        return expired <= 0 || System.currentTimeMillis() / 1000 < expired;
    }

    /** Drops the session; the old sid, user and nick stay readable until the next clear. */
    @Override
    public void clearSessionInfo() {
        // Captured before the removal, so the getOld* methods report the session just dropped. A
        // second clear with nothing stored sets them to null.
        oldSid = getSid();
        oldUserId = getUserId();
        oldNick = getNick();
        // loginToken and ssoToken are left in place; clearAutoLoginInfo removes those.
        prefs.edit().remove("sid").remove("ecode").remove("nick").remove("userId").remove("userName")
                .remove("headPicLink").remove("loginTime").remove("sessionExpiredTime").remove("oneTimeToken")
                .remove("havanaSsoTokenExpiredTime").commit();
        clearSessionOnlyCookie();
    }

    @Override
    public void clearAutoLoginInfo() {
        prefs.edit().remove("loginToken").remove("ssoToken").commit();
    }

    @Override
    public void clearSessionOnlyCookie() {
        // Also called from clearSessionInfo, so clearing the session drops these cookie entries
        // too.
        prefs.edit().remove("cookies").remove("cookieDomains").remove("externalCookies").commit();
    }

    @Override
    public int getInjectCookieCount() {
        return prefs.getInt("injectCookieCount", 0);
    }

    @Override
    public void setInjectCookieCount(int injectCookieCount) {
        prefs.edit().putInt("injectCookieCount", injectCookieCount).commit();
    }

    /** Keeps the session cookies and the domains that they are for. */
    @Override
    public void injectCookie(String[] cookieKeys, String[] cookieValues) {
        prefs.edit().putString("cookies", join(cookieKeys)).putString("cookieDomains", join(cookieValues)).commit();
    }

    public String[] getCookies() {
        String cookies = get("cookies");
        // Returns an empty array when nothing is stored or the text is empty. split drops trailing
        // empty strings, so "a\n\n" yields just {"a"}.
        return TextUtils.isEmpty(cookies) ? new String[0] : cookies.split("\n");
    }

    @Override
    public String getEventTrace() {
        return eventTrace.toString();
    }

    @Override
    public void appendEventTrace(String event) {
        eventTrace.append(event);
    }

    @Override
    public void removeEventTrace() {
        eventTrace.setLength(0);
    }

    @Override
    public boolean isCommentTokenUsed() {
        return commentTokenUsed;
    }

    @Override
    public void setCommentTokenUsed(boolean isCommentTokenUsed) {
        // Kept in the field only, never written to the preferences.
        commentTokenUsed = isCommentTokenUsed;
    }

    @Override
    public String getUserName() {
        return get("userName");
    }

    @Override
    public void setUserName(String userName) {
        put("userName", userName);
    }

    @Override
    public String getHeadPicLink() {
        return get("headPicLink");
    }

    @Override
    public void setHeadPicLink(String headPicLink) {
        put("headPicLink", headPicLink);
    }

    @Override
    public long getLoginTime() {
        return prefs.getLong("loginTime", 0);
    }

    @Override
    public long getSessionExpiredTime() {
        return prefs.getLong("sessionExpiredTime", 0);
    }

    @Override
    public long getHavanaSsoTokenExpiredTime() {
        return prefs.getLong("havanaSsoTokenExpiredTime", 0);
    }

    /** Clears the session here; the login broadcast tells the listeners. */
    @Override
    public boolean sendClearSessionBroadcast() {
        // Always returns true. It only clears the stored session and sends nothing itself.
        clearSessionInfo();
        return true;
    }

    @Override
    public String getOneTimeToken() {
        return get("oneTimeToken");
    }

    @Override
    public void setOneTimeToken(String otoken) {
        put("oneTimeToken", otoken);
    }
}
