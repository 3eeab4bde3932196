/*
 * Reads plain text from the clipboard and extracts a password through TaoPasswordUtils. It then
 * decides, from the local cache and a self-record preference, whether a result should be built for
 * a server query. A history of handled items is kept through TBShareUtils. Password items are
 * stored by their password, and other items by their url cut at the first '?'. Typical flow:
 * getClickBoardText, then checkTaoPassword, which calls isHasTaoPassword, which in turn uses
 * PasswordChecker.isValidCache.
 */
package com.taobao.fleamarket.clipboardshare.copy;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.taobao.fleamarket.clipboardshare.business.TBShareUtils;
import com.taobao.fleamarket.clipboardshare.business.TaoPasswordUtils;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.Log;

public class ShareCopyItemChecker {
    private static final String TAG = "ShareCopyItemChecker";
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";


    /*本人口令记录测试*/
    private static final String IS_SHOW_SELF_RECORD_KEY = "isShowSelfRecord";

    /*通知后台接口*/
    private static final String PASSWORD_NOTIFY_API = "com.taobao.redbull.contacts.pushtaopwdmsg";

    /**
     * The format_type value given to every result that isHasTaoPassword builds.
     */
    public static String PASSWORD_TAO_PASSWORD = "PASSWORD_TAO_PASSWORD";


    /**
     * Returns the text of the first clip item only when the primary clip declares text/plain. A
     * null manager, no clip, another MIME type or zero items give null. Any exception is logged
     * and also gives null, for example toString on a null getText().
     */
    public static String getClickBoardText(ClipboardManager cm) {
        String clipBoardText = null;
        try {
            if (cm == null) {
                return null;
            }

            ClipData cd = cm.getPrimaryClip();
            if (cd == null) {
                return null;
            }

            ClipDescription description = cd.getDescription();
            if (description == null || !description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                return null;
            }
            if (cd.getItemCount() < 1) {
                return null;
            }

            clipBoardText = cd.getItemAt(0).getText().toString();
            Log.i(TAG, "copy_text: " + clipBoardText);
        } catch (Exception e) {
            Log.e(TAG, "get clickboard text failed: " + e);
        }
        return clipBoardText;
    }

    /**
     * Null or empty input returns null without looking for a password.
     */
    public static TaoPasswordLocalFormatCheckResult checkTaoPassword(String copy_text) {
        if (TextUtils.isEmpty(copy_text)) {
            return null;
        }
        TaoPasswordLocalFormatCheckResult result = null;
        /*检测淘口令*/
        result = isHasTaoPassword(copy_text);
        return result;
    }

    public static boolean isHistory(String url) {
        boolean result = true;
        if (ApplicationUtil.getTaoBaoApplication() != null && !TextUtils.isEmpty(url)) {
            /*取出urlTagName*/
            String urlTagName = url;
            int index = urlTagName.indexOf("?");
            // A '?' at index 0 is not cut, so the whole string stays the key.
            if (index > 0) {
                urlTagName = urlTagName.substring(0, index);
            }
            if(!TextUtils.isEmpty(urlTagName) && "true".equalsIgnoreCase(TBShareUtils.get(ApplicationUtil.getTaoBaoApplication(), urlTagName))) {
                result = true;
            }else {
                result = false;
            }
        }
        Log.d(TAG, "isHistory(): " + result + ": " + url);
        return result;
    }

    /**
     * Password items store their validDate under the password, which is the entry
     * PasswordChecker.isValidCache reads later. Other items store "true" under the url without its
     * query, matching the key isHistory looks up. Nothing is stored when the needed fields are
     * empty.
     */
    public static void putHistory(ShareCopyItem shareCopyItem) {
        if(ApplicationUtil.getTaoBaoApplication() == null || shareCopyItem == null){
            return;
        }
        if (shareCopyItem.type == ShareCopyItem.ShareCopyItemType.Password) {
            if(!TextUtils.isEmpty(shareCopyItem.validDate) && !TextUtils.isEmpty(shareCopyItem.password)) {
                TBShareUtils.put(ApplicationUtil.getTaoBaoApplication(),shareCopyItem.validDate, shareCopyItem.password);
            }
        } else {
            if(!TextUtils.isEmpty(shareCopyItem.url)) {
                /*取出urlTagName*/
                String urlTagName = shareCopyItem.url;
                int index = urlTagName.indexOf("?");
                if (index > 0) {
                    urlTagName = urlTagName.substring(0, index);
                }
                TBShareUtils.put(ApplicationUtil.getTaoBaoApplication(), "true", urlTagName);
            }
        }
    }

    /*判断是否淘口令,且本地合法性校验*/
    public static TaoPasswordLocalFormatCheckResult isHasTaoPassword(String copy_text) {
        TaoPasswordLocalFormatCheckResult result = null;

        String password = TaoPasswordUtils.findPassword(copy_text);

        // A null or empty password means no password was found, so the result stays null.
        if (password == null || TextUtils.isEmpty(password)) {
            return result;
        }

        /*是否展示自己的口令记录*/
        boolean isShowSelfRecord = isShowSelfRecord();
        /*本地缓存无效或者口令是自己复制的且展示内部的口令浮窗-----云端查询*/
        boolean isValid = PasswordChecker.isValidCache(password);
        // Equivalent to !isValid || isShowSelfRecord. A result is returned unless the cache is
        // still valid and self-record display is off. For example, valid cache plus self-record on
        // still returns a result, with isValid true.
        if (!isValid || (isValid && isShowSelfRecord)) {
            result = new TaoPasswordLocalFormatCheckResult();
            result.format_type = PASSWORD_TAO_PASSWORD;
            result.password = password;
            result.isValid = isValid;
            result.isShowSelfRecord = isShowSelfRecord;
        }
        return result;

    }

    /**
     * Defaults to true when the preference was never set.
     */
    public static boolean isShowSelfRecord() {
        boolean isShowSelfRecord = PreferenceManager.getDefaultSharedPreferences(
                ApplicationUtil.getTaoBaoApplication()).getBoolean(IS_SHOW_SELF_RECORD_KEY, true);
        Log.d(TAG, "isShowSelfRecord: " + isShowSelfRecord);
        return isShowSelfRecord;
    }

    public static void setShowSelfRecord(boolean showSelfRecord) {
        PreferenceManager.getDefaultSharedPreferences(
                ApplicationUtil.getTaoBaoApplication())
                .edit()
                .putBoolean(IS_SHOW_SELF_RECORD_KEY, showSelfRecord)
                .apply();
    }
}
