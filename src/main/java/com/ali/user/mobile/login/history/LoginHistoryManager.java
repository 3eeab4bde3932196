/*
 * Contract for a store of LoginHistory records that can be listed by account type or found by
 * account and type. Its delete calls return how many records were removed, and close releases the
 * store.
 */
package com.ali.user.mobile.login.history;

import java.util.List;

/**
 * 登陆历史管理类
 */
public interface LoginHistoryManager {

    // 保存最近登陆账号记录
    public void saveHistory(LoginHistory log);

    // 更新帐号变更记录
    public boolean updateHistory(LoginHistory log);
    
    public void close();
    
    public LoginHistory getHistoryByAccount(LoginHistory history);
    
    /**
     * Return all saved account records
     */
    public List<LoginHistory> getHistoryList(String loginType);

    public LoginHistory getLatestHistory(); 
    
    public int deleteLoginHistory(String loginAccount, String loginType);
    
    public int deleteAllLoginHistory();
}
