/*
 * Keeps the accounts that signed in as one JSON array in a private preferences file, along with
 * the index of the account offered first and one salt entry per user id. Every public read or
 * write reloads the array from preferences, changes that copy and writes it back whole with
 * commit, all under the class lock so updates do not interleave. The page hooks at the end ignore
 * their arguments and do nothing.
 */
package com.ali.user.mobile.login.history;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.ali.user.mobile.app.dataprovider.DataProviderHolder;
import com.ali.user.mobile.rpc.HistoryAccount;
import com.ali.user.mobile.rpc.LoginHistory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts that signed in on this device, kept in the app's preferences, and the one that
 * signed in last. The page tracking hooks of the login pages collect nothing here.
 */
public class LoginHistoryHelper {
    private static final String PREFS = "aliuser_login_history";
    private static final String ACCOUNTS = "accounts";
    private static final String INDEX = "index";
    private static final String SALT = "salt_";

    private static SharedPreferences prefs() {
        return DataProviderHolder.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized LoginHistory getLoginHistory() {
        LoginHistory history = new LoginHistory();
        history.accountHistory = getHistoryAccounts();
        // A missing index reads as 0, the first account; it is not checked against the list size
        // here.
        history.index = prefs().getInt(INDEX, 0);
        return history;
    }

    public static synchronized List<HistoryAccount> getHistoryAccounts() {
        List<HistoryAccount> accounts = new ArrayList<HistoryAccount>();
        try {
            JSONArray array = new JSONArray(prefs().getString(ACCOUNTS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                accounts.add(fromJson(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return accounts;
    }

    public static synchronized HistoryAccount findHistoryAccount(long userId) {
        for (HistoryAccount account : getHistoryAccounts()) {
            if (account.userId == userId) {
                return account;
            }
        }
        return null;
    }

    /** Keeps the account (replacing an older record of it) as the one that signed in last. */
    public static synchronized void saveHistory(HistoryAccount account, String salt) {
        List<HistoryAccount> accounts = getHistoryAccounts();
        // Walking backwards lets every older record with the same user id be removed without
        // skipping the entry that slides into its place.
        for (int i = accounts.size() - 1; i >= 0; i--) {
            if (accounts.get(i).userId == account.userId) {
                accounts.remove(i);
            }
        }
        accounts.add(0, account);
        // The account goes to the front and the index is reset to 0, so it is offered first.
        store(accounts, 0);
        // The salt is kept under salt_ plus the user id, outside the JSON array.
        prefs().edit().putString(SALT + account.userId, salt).commit();
    }

    /** The account with this id becomes the one offered first. */
    public static synchronized void updateLoginHistoryIndex(Long userId) {
        if (userId == null) {
            return;
        }
        List<HistoryAccount> accounts = getHistoryAccounts();
        for (int i = 0; i < accounts.size(); i++) {
            if (accounts.get(i).userId == userId) {
                // If no stored account has the id, the index stays as it was.
                prefs().edit().putInt(INDEX, i).commit();
                return;
            }
        }
    }

    public static synchronized void removeHistoryAccount(HistoryAccount account) {
        if (account == null) {
            return;
        }
        List<HistoryAccount> accounts = getHistoryAccounts();
        int index = prefs().getInt(INDEX, 0);
        for (int i = accounts.size() - 1; i >= 0; i--) {
            if (accounts.get(i).userId == account.userId) {
                accounts.remove(i);
                // Each removed entry before the current index moves the index back one, so it
                // still points at the same account. For example, index 2 with entry 0 removed
                // becomes 1.
                if (i < index) {
                    index--;
                }
            }
        }
        // An index that now lies past the end, as when the last account was the one offered first,
        // falls back to 0.
        store(accounts, index >= accounts.size() ? 0 : index);
        // The account's salt is removed along with its record.
        prefs().edit().remove(SALT + account.userId).commit();
    }

    private static void store(List<HistoryAccount> accounts, int index) {
        JSONArray array = new JSONArray();
        for (HistoryAccount account : accounts) {
            array.put(toJson(account));
        }
        // The array and the index go into one commit, so they are written together.
        prefs().edit().putString(ACCOUNTS, array.toString()).putInt(INDEX, index).commit();
    }

    private static JSONObject toJson(HistoryAccount a) {
        JSONObject o = new JSONObject();
        try {
            // JSONObject.put removes a key whose value is null, so absent fields are simply
            // missing from the stored text.
            o.put("userInputName", a.userInputName).put("mobile", a.mobile).put("headImg", a.headImg)
                    .put("userId", a.userId).put("alipayHid", a.alipayHid).put("autoLoginToken", a.autoLoginToken)
                    .put("loginTime", a.loginTime).put("tokenKey", a.tokenKey).put("loginType", a.loginType)
                    .put("nick", a.nick).put("email", a.email).put("alipayCrossed", a.alipayCrossed);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    private static HistoryAccount fromJson(JSONObject o) {
        // Missing strings come back as null, and missing numbers and flags as 0 and false,
        // matching what toJson left out.
        return new HistoryAccount(o.optString("userInputName", null), o.optString("mobile", null),
                o.optString("headImg", null), o.optLong("userId"), o.optLong("alipayHid"),
                o.optString("autoLoginToken", null), o.optLong("loginTime"), o.optString("tokenKey", null),
                o.optString("loginType", null), o.optString("nick", null), o.optString("email", null),
                o.optBoolean("alipayCrossed"));
    }

    public static void initPage(String pageName) {
    }

    public static void onKeyDown(View view, String pageName, String controlName) {
    }

    public static void onKeyPwdDown(View view, String pageName, String controlName) {
    }

    public static void onFocusChange(View view, String pageName, String controlName) {
    }

    public static void onControlClick(String pageName, String controlName) {
    }

    public static void onTouchScreen(View view, String pageName, String controlName) {
    }
}
