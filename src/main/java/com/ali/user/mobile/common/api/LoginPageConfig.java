/*
 * Holds the settings a login page is built from: text for the title, input hints and login button,
 * switches for the title, back button, register and find-password entries, optional style holders
 * and an optional class. Getters and setters only read and write these fields, with no checks and
 * no copying.
 */
package com.ali.user.mobile.common.api;

public class LoginPageConfig {
    /**
     * Strings start empty rather than null, but a setter can still store null.
     */
    protected String loginPageTitle = "";

    /**
     * Every visibility switch starts true, so all parts show until a setter turns one off.
     */
    protected boolean loginTitleVisible = true;

    protected boolean loginBackButtonVisible = true;

    protected boolean registerVisible = true;

    protected boolean findPwdVisible = true;

    protected String userNameInputHint = "";

    protected String passwordInputHint = "";

    protected String loginButtonText = "";

    /**
     * The style holders stay null unless set, so their getters can return null.
     */
    protected ButtonStyle buttonStyle;

    protected TitleStyle titleStyle;

    protected BackButtonStyle backButtonStyle;
    
    protected TitleBarStyle titleBarStyle;

    /**
     * Null unless set; Class<?> puts no bound on which class can be stored.
     */
    protected Class<?> fullyCustomizeLoginFragment;
    
    public String getLoginPageTitle() {
        return loginPageTitle;
    }

    public String getUserNameInputHint() {
        return userNameInputHint;
    }

    public String getPasswordInputHint() {
        return passwordInputHint;
    }

    public String getLoginButtonText() {
        return loginButtonText;
    }

    public boolean needLoginTitle() {
        return loginTitleVisible;
    }

    public boolean needLoginBackButton() {
        return loginBackButtonVisible;
    }

    public ButtonStyle getButtonStyle() {
        return buttonStyle;
    }

    public TitleStyle getTitleStyle() {
        return titleStyle;
    }

    public BackButtonStyle getBackButtonStyle() {
        return backButtonStyle;
    }
    
    public TitleBarStyle getTitleBarStyle() {
        return titleBarStyle;
    }

    public boolean needRegister() {
        return registerVisible;
    }

    public boolean needFindPwd() {
        return findPwdVisible;
    }

    public Class<?> getFullyCustomizeLoginFragment() {
        return fullyCustomizeLoginFragment;
    }


    public void setLoginPageTitle(String loginPageTitle) {
        this.loginPageTitle = loginPageTitle;
    }

    /**
     * The setNeed* setters write the *Visible fields, so field names and accessor names differ.
     */
    public void setNeedLoginTitle(boolean needLoginTitle) {
        this.loginTitleVisible = needLoginTitle;
    }

    public void setNeedLoginBackButton(boolean needLoginBackButton) {
        this.loginBackButtonVisible = needLoginBackButton;
    }

    public void setNeedRegister(boolean needRegister) {
        this.registerVisible = needRegister;
    }

    public void setNeedFindPwd(boolean needFindPwd) {
        this.findPwdVisible = needFindPwd;
    }

    public void setUserNameInputHint(String userNameInputHint) {
        this.userNameInputHint = userNameInputHint;
    }

    public void setPasswordInputHint(String passwordInputHint) {
        this.passwordInputHint = passwordInputHint;
    }

    public void setLoginButtonText(String loginButtonText) {
        this.loginButtonText = loginButtonText;
    }

    public void setButtonStyle(ButtonStyle buttonStyle) {
        this.buttonStyle = buttonStyle;
    }

    public void setTitleStyle(TitleStyle titleStyle) {
        this.titleStyle = titleStyle;
    }

    public void setBackButtonStyle(BackButtonStyle backButtonStyle) {
        this.backButtonStyle = backButtonStyle;
    }
    
    public void setTitleBarStyle(TitleBarStyle titleBarStyle) {
        this.titleBarStyle = titleBarStyle;
    }

    public void setFullyCustomizeLoginFragment(Class<?> fullyCustomizeLoginFragment) {
        this.fullyCustomizeLoginFragment = fullyCustomizeLoginFragment;
    }

}
