/*
 * Provides helpers for clipboard sharing. One makes a short MD5 tag from data plus a key, and
 * another collects a URL's parameters, including ones placed inside the fragment. put and get
 * store copied content in one SharedPreferences file, each entry named "tb_share_copy_" plus its
 * key. put also keeps a JSON list of keys, newest first, that is trimmed to a size cap. A last
 * helper clears the clipboard.
 */
package com.taobao.fleamarket.clipboardshare.business;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.fleamarket.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class TBShareUtils {

    /**
     * Cap on the key list; with 1, each new key evicts the stored key and its content.
     */
    private static final int SHARE_COPY_MAX_SIZE = 1;

    private static final String SHARE_COPY_CONTENT_KEY = "tb_share_copy_content";
    private static final String SHARE_COPY_KEY_LIST = "tb_share_copy_key_list";

    /**
     * Returns null if data or key is empty; otherwise MD5 of data+key in UTF-8, as lowercase hex,
     * cut to the first six characters.
     */
    public static String staticEncryptData(String data, String key) {
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(key)) {
            return null;
        }

        String unencryptStr = data.concat(key);
        MessageDigest messageDigest = null;
        byte[] bytes = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            bytes = messageDigest.digest(unencryptStr.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }

        StringBuilder hash = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // toHexString drops a leading zero, so byte 0x0A would give "a"; padding makes it "0a"
            // and keeps the hex string at 32 characters.
            if ((b & 0xFF) < 0x10) {
                hash.append("0");
            }
            hash.append(Integer.toHexString(b & 0xFF));
        }

        String encryptStr = hash.toString();
        if (!TextUtils.isEmpty(encryptStr)) {
            // Six hex characters are the first three bytes of the digest.
            encryptStr = encryptStr.substring(0, 6);
        }
        return encryptStr;
    }

    public static Map<String, String> queryUrlParams(String url) {
        if (url == null) {
            return null;
        }

        Map<String, String> map;
        Uri uri = Uri.parse(url);
        map = queryUriParams(uri);
        return map;
    }

    public static Map<String, String> queryUriParams(Uri uri) {
        if (uri == null) {
            return null;
        }

        Map<String, String> paramMap = new HashMap<String, String>();
        String fragment = uri.getEncodedFragment();
        String query = uri.getEncodedQuery();
        String[] paramsWithFragment = null;
        if (fragment != null && fragment.contains("?")) {
            // With more than one '?' in the fragment, only the text between the first and second
            // is used: "f?a=1?b=2" adds just "a=1".
            paramsWithFragment = fragment.split("\\?");
        }
        if (paramsWithFragment != null && paramsWithFragment.length > 1) {
            fragment = paramsWithFragment[0];
            if (!TextUtils.isEmpty(query)) {
                query += "&" + paramsWithFragment[1];
            } else {
                query = paramsWithFragment[1];
            }
        }
        if (fragment != null && fragment.contains("&")) {
            int charPos = fragment.indexOf("&");
            // For "#f&d=4", charPos is 1, so "d=4" joins the query; a fragment starting with '&'
            // gives charPos 0 and is left as is.
            if (charPos > 0) {
                if (!TextUtils.isEmpty(query)) {
                    query += "&" + fragment.substring(charPos + 1);
                } else {
                    query = fragment.substring(charPos + 1);
                }
                fragment = fragment.substring(0, charPos);
            }
        }
        try {
            // The URI's query parameters and those found in the fragment go into the map. For a
            // repeated name, getQueryParameter gives the first value.
            uri = uri.buildUpon().encodedQuery(query).build();
            String[] params = uri.getQueryParameterNames()
                    .toArray(new String[uri.getQueryParameterNames().size()]);
            if (params != null && params.length > 0) {
                for (String param : params) {
                    paramMap.put(param, uri.getQueryParameter(param));
                }
            }
        } catch (UnsupportedOperationException e) {
            paramMap = null;
        } catch (NullPointerException e) {
            paramMap = null;
        }
        return paramMap;
    }

    /**
     * Stores data under key and keeps key first in the stored list. With no list, an unreadable or
     * empty list, or key already first, the list is reset to just [key].
     */
    public static void put(Context ctx, String data, String key) {
        SharedPreferences sp = ctx.getApplicationContext().getSharedPreferences(SHARE_COPY_CONTENT_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        ArrayList<String> keyList = null;
        String prefString = sp.getString(SHARE_COPY_KEY_LIST, null);
        if (prefString != null) {
            try {
                keyList = jsonStringToArray(prefString);
            } catch (JSONException e) {
                e.printStackTrace();
                keyList = null;
            }
            if (keyList != null && keyList.size() > 0 && !TextUtils.equals(keyList.get(0),key)) {
                if (keyList.contains(key)) {
                    ArrayList<String> cloneList = null;
                    for (String temp : keyList) {
                        if (!TextUtils.equals(key, temp)) {
                            if (cloneList == null) {
                                cloneList = new ArrayList<String>();
                                continue;
                            }
                            cloneList.add(temp);
                        }
                    }
                    keyList = cloneList;
                } else {
                    // A new key trims entries from the end, deleting their stored content, until
                    // the list is under the cap. When the size equals the cap, the whole list is
                    // dropped. With cap 1 and list ["a"], "a"'s content is removed and the list is
                    // rebuilt below as ["b"].
                    ArrayList<String> cloneList = (ArrayList<String>) keyList.clone();
                    while(cloneList!=null&&cloneList.size()>=SHARE_COPY_MAX_SIZE){
                        String delKey=cloneList.get(cloneList.size()-1).toString();
                        spe.remove("tb_share_copy_"+delKey);
                        if(cloneList.size()==SHARE_COPY_MAX_SIZE){
                            cloneList=null;
                        }else{
                            cloneList.remove(cloneList.size()-1);
                        }
                    }
                    keyList= cloneList;
                }
                // A list dropped by eviction becomes a fresh list holding only key.
                if (keyList != null) {
                    keyList.add(0, key);
                } else {
                    keyList = new ArrayList<String>();
                    keyList.add(key);
                }
                spe.putString(SHARE_COPY_KEY_LIST, StringArrayToJson(keyList));
            } else {
                keyList = new ArrayList<String>();
                keyList.add(key);
                spe.putString(SHARE_COPY_KEY_LIST, StringArrayToJson(keyList));
            }
        } else {
            keyList = new ArrayList<String>();
            keyList.add(key);
            spe.putString(SHARE_COPY_KEY_LIST, StringArrayToJson(keyList));
        }
        // Content is written in every branch; apply updates memory at once and writes to disk in
        // the background.
        spe.putString("tb_share_copy_" + key, data);
        spe.apply();
    }

    /**
     * Throws JSONException if json is not a JSON array; put then treats the list as absent.
     */
    private static ArrayList<String> jsonStringToArray(String json) throws JSONException {

        ArrayList<String> stringArray = new ArrayList<String>();

        JSONArray jsonArray = new JSONArray(json);

        for (int i = 0; i < jsonArray.length(); i++) {
            stringArray.add(jsonArray.getString(i));
        }

        return stringArray;
    }

    private static String StringArrayToJson(ArrayList<String> stringArray) {

        JSONArray jsonArray = new JSONArray(stringArray);

        return jsonArray.toString();
    }

    /**
     * Returns null when nothing was stored for key; it uses the same file and prefix as put.
     */
    public static String get(Context ctx, String key) {
        SharedPreferences sp = ctx.getApplicationContext().getSharedPreferences(SHARE_COPY_CONTENT_KEY, Context.MODE_PRIVATE);
        String data = sp.getString("tb_share_copy_" + key, null);
        return data;
    }

    /**
     * Clears the clipboard by setting an empty plain-text clip; a failure is logged and swallowed.
     */
    public static void setPrimaryClip(ClipboardManager cmb) {
        try {
            cmb.setPrimaryClip(ClipData.newPlainText(null, ""));
        } catch (Exception e) {
            Log.e("setPrimaryClip", "clear clip failed");
        }
    }

}
