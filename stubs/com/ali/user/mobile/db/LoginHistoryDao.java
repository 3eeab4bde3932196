// Stand-in for the login SDK's history table: the accounts signed in on this device (account,
// type, time), newest first, kept as JSON in the app's preferences.
package com.ali.user.mobile.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.ali.user.mobile.info.AppInfo;
import com.ali.user.mobile.login.history.LoginHistory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class LoginHistoryDao {
    private static final String PREFS = "aliuser_login_history";
    private static final String KEY = "history";
    private static final Object LOCK = new Object();

    private SharedPreferences prefs() {
        Context c = AppInfo.getContext();
        return c == null ? null : c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The stored entries of a type (all types for null), newest first. */
    public List<LoginHistory> query(String type) {
        List<LoginHistory> out = new ArrayList<LoginHistory>();
        synchronized (LOCK) {
            for (LoginHistory h : readAll()) {
                if (type == null || type.equals(h.loginType)) {
                    out.add(h);
                }
            }
        }
        return out;
    }

    public void saveHistory(LoginHistory history) {
        if (history == null || history.loginAccount == null) {
            return;
        }
        synchronized (LOCK) {
            List<LoginHistory> all = readAll();
            all.remove(history);
            all.add(0, history);
            writeAll(all);
        }
    }

    public int delete(String account, String type) {
        synchronized (LOCK) {
            List<LoginHistory> all = readAll();
            int before = all.size();
            all.remove(new LoginHistory(account, 0, type));
            writeAll(all);
            return before - all.size();
        }
    }

    public void close() {
    }

    private List<LoginHistory> readAll() {
        List<LoginHistory> out = new ArrayList<LoginHistory>();
        SharedPreferences sp = prefs();
        if (sp == null) {
            return out;
        }
        try {
            JSONArray arr = new JSONArray(sp.getString(KEY, "[]"));
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                out.add(new LoginHistory(o.getString("account"), o.optLong("time"), o.optString("type", null)));
            }
        } catch (JSONException e) {
            out.clear();
        }
        return out;
    }

    private void writeAll(List<LoginHistory> all) {
        SharedPreferences sp = prefs();
        if (sp == null) {
            return;
        }
        JSONArray arr = new JSONArray();
        try {
            for (LoginHistory h : all) {
                arr.put(new JSONObject().put("account", h.loginAccount).put("time", h.loginTime).put("type", h.loginType));
            }
        } catch (JSONException e) {
            return;
        }
        sp.edit().putString(KEY, arr.toString()).apply();
    }
}
