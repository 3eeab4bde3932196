/*
 * One remembered login: the account, when it was used and which account type it belongs to. Two
 * records are equal when account and type match, whatever their times, so lookups and deletes
 * treat repeated logins of one account as the same entry.
 */
package com.ali.user.mobile.login.history;

/**
 * 登陆历史信息
 */
public class LoginHistory{
    public final static String TYPE_TAOBAO = "taobao";
    public final static String TYPE_ALIPAY = "alipay";
    
    public String loginAccount;         // 登陆账户
    public long loginTime;               // 登陆时间
    public String loginType;            // 登陆账户类型：taobao、alipay
    
    public LoginHistory() {
    }

    public LoginHistory(String loginAccount, long loginTime, String loginType){
        this.loginAccount = loginAccount;
        this.loginTime = loginTime;
        this.loginType = loginType;
    }
    
    /**
     * loginTime is left out so the hash stays consistent with equals; a null account or type
     * contributes 0.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((loginAccount == null) ? 0 : loginAccount.hashCode());
        result = prime * result + ((loginType == null) ? 0 : loginType.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        LoginHistory other = (LoginHistory) obj;
        if (loginAccount == null) {
            if (other.loginAccount != null)
                return false;
        } else if (!loginAccount.equals(other.loginAccount))
            return false;
        if (loginType == null) {
            if (other.loginType != null)
                return false;
        } else if (!loginType.equals(other.loginType))
            return false;
        return true;
    }

    /**
     * Returns just the account, possibly null, so rendering a record as text shows only the
     * account.
     */
    @Override
    public String toString() {
        return loginAccount;
    }
}
