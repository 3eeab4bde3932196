/*
 * One signed-in account for the older login service: ids and nicks, the sid and topSession
 * sessions, token and ecode, the cookies, the check code fields, and logintime and time. Every
 * field is a plain property with no checks, so any of them may be null. FleamarketContextCache's
 * getUserLoginInfo builds one from the login session and puts the sid into both sid and
 * topSession.
 */
package com.taobao.fleamarket.bean;

import java.io.Serializable;

/**
 * The signed-in user as the older login service keeps it (and stores it in the cache folder):
 * the account, its sessions and cookies, and the check code asked for at sign-in.
 */
public class UserLoginInfo implements Serializable {

    private String userId;
    private String userName;
    private String nick;
    private String sid;
    private String topSession;
    private String token;
    private String ecode;
    /**
     * getCookies and setCookies pass the array itself, not a copy, so changing that array later
     * also changes what this object holds.
     */
    private String[] cookies;
    /**
     * checkCodeId, checkCode and checkCodeUrl hold the check code asked for at sign-in. This class
     * does not tie them together, so a caller that resets one must set the others itself.
     */
    private String checkCodeId;
    private String checkCode;
    private String checkCodeUrl;
    private String logintime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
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

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getTopSession() {
        return topSession;
    }

    public void setTopSession(String topSession) {
        this.topSession = topSession;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getEcode() {
        return ecode;
    }

    public void setEcode(String ecode) {
        this.ecode = ecode;
    }

    public String[] getCookies() {
        return cookies;
    }

    public void setCookies(String[] cookies) {
        this.cookies = cookies;
    }

    public String getCheckCodeId() {
        return checkCodeId;
    }

    public void setCheckCodeId(String checkCodeId) {
        this.checkCodeId = checkCodeId;
    }

    public String getCheckCode() {
        return checkCode;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public String getCheckCodeUrl() {
        return checkCodeUrl;
    }

    public void setCheckCodeUrl(String checkCodeUrl) {
        this.checkCodeUrl = checkCodeUrl;
    }

    public String getLogintime() {
        return logintime;
    }

    public void setLogintime(String logintime) {
        this.logintime = logintime;
    }

    /**
     * time is separate from logintime; nothing here links the two.
     */
    private String time;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
