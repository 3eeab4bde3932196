// Stand-in for the login SDK's history manager: the accounts signed in on this device, kept
// through LoginHistoryDao; a full account record with its salt is kept beside it as JSON.
package com.ali.user.mobile.history;

import android.content.Context;

import com.ali.user.mobile.db.LoginHistoryDao;
import com.ali.user.mobile.info.AppInfo;
import com.ali.user.mobile.login.history.LoginHistory;
import com.ali.user.mobile.rpc.HistoryAccount;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class HistoryManager {
    private static final HistoryManager INSTANCE = new HistoryManager();
    private final LoginHistoryDao dao = new LoginHistoryDao();

    public static HistoryManager getInstance() {
        return INSTANCE;
    }

    public void saveHistory(HistoryAccount account, String salt) {
        if (account == null || account.userInputName == null) {
            return;
        }
        dao.saveHistory(new LoginHistory(account.userInputName, account.loginTime, account.loginType));
        Context c = AppInfo.getContext();
        if (c == null) {
            return;
        }
        try {
            JSONObject o = new JSONObject().put("userInputName", account.userInputName).put("mobile", account.mobile)
                    .put("headImg", account.headImg).put("userId", account.userId).put("alipayHid", account.alipayHid)
                    .put("autoLoginToken", account.autoLoginToken).put("loginTime", account.loginTime)
                    .put("tokenKey", account.tokenKey).put("loginType", account.loginType).put("nick", account.nick)
                    .put("email", account.email).put("alipayCrossed", account.alipayCrossed).put("salt", salt);
            c.getSharedPreferences("aliuser_history_accounts", Context.MODE_PRIVATE).edit()
                    .putString(String.valueOf(account.userId), o.toString()).apply();
        } catch (JSONException ignored) {
            // every value put is a plain value
        }
    }

    public List<LoginHistory> getHistoryList(String type) {
        return dao.query(type);
    }

    public int deleteLoginHistory(String account, String type) {
        return dao.delete(account, type);
    }

    public void close() {
        dao.close();
    }
}
