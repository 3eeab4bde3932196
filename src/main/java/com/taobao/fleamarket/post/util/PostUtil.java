/*
 * Helpers for the publish form. They find, test, save and delete a per-user draft of the post in
 * the application cache directory, map the numeric condition code to a display label, and check
 * phone and price input as the user types. The draft file name is a fixed prefix plus the current
 * user id, so hasSaveItemFile, savePostDo and delPostDo all address the same file for the
 * logged-in user, and each user has a separate draft. The validation methods show a toast on
 * failure, and for prices they also trim the offending last character from the field.
 */
package com.taobao.fleamarket.post.util;

import android.content.Context;
import android.widget.EditText;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.post.bean.ItemPostDO;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.DataUtil;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.Toast;

import java.io.File;

public class PostUtil {
    /*本地保存的post信息key*/
    private static final String POST_SAVE_ITEM = "POST_SAVE_ITEM";

    /**
     * 获得保存POST信息的文件名
     * @return
     */
    public static String getSaveItemFileName(){
        // For example, user id 123 gives the name POST_SAVE_ITEM123.
        return POST_SAVE_ITEM + UserLoginInfo.getInstance().getUserId();
    }

    /**
     * 判断本地保存的post信息文件是否存在
     * @return
     */
    public static boolean hasSaveItemFile(){
        boolean mRet = false;
        try {
            // Uses the same cache directory and file name that savePostDo and delPostDo pass to
            // DataUtil.
            String cache= ApplicationUtil.getCacheDir()+ File.separator+getSaveItemFileName();
            mRet = new File(cache).exists();
        } catch (Throwable e) {
            mRet = false;
        }
        return mRet;
    }

    /**
     * int成色转string
     * @param context
     * @param value
     * @return
     */
    public static String getUsageName(Context context, Integer value) {
        if(context == null){
            // Falls back to the application context; if that is also null, the hard-coded labels
            // below are used.
            context = ApplicationUtil.getTaoBaoApplication();
        }
        String usage = "";
        if (value != null) {
            // Only codes 9 and 10 have labels; any other value, and a null value, give an empty
            // string.
            switch (value) {
                case 9:
                    if (context != null) {
                        usage = context.getResources().getString(R.string.usage_9);
                    } else {
                        usage = "非全新";
                    }
                    break;
                case 10:
                    if (context != null) {
                        usage = context.getResources().getString(R.string.usage_10);
                    } else {
                        usage = "全新";
                    }
                    break;
                default:
                    break;
            }
        }
        return usage;
    }


    /**
     * 手机号合法性
     * @param context
     * @param phone
     * @return
     */
    public static boolean checkPhone(Context context, EditText phone){
        boolean pass = false;
        // A null field returns false without showing a toast.
        if(phone != null){
            if(context == null){
                context = ApplicationUtil.getTaoBaoApplication();
            }
            // Only the length is checked: any 11 characters pass, digits or not, while 10 or 12
            // characters show the phone_err toast and fail.
            if(phone.getText() != null && phone.getText().length() == 11){
                pass = true;
            }else{
                Toast.showText(context, context.getString(R.string.phone_err));
            }
        }
        return pass;
    }

    /**
     * 校验输入的合法性
     * @param context
     * @param text
     * @param priceText
     * @param maxLength
     * @param maxPrice
     * @param strId
     */
    public static void checkPrice(Context context, CharSequence text, EditText priceText, int maxLength,double maxPrice,Integer strId){
        // Applies when the text has grown past maxLength and its value also exceeds maxPrice.
        // Example with maxLength 5 and maxPrice 99999: typing 123456 gives 123456 > 99999, so the
        // field is cut back to 12345 and the cursor is placed at index 5.
        if(text.length()>maxLength){
            if(priceText != null){
                Double aDouble = StringUtil.stringToDouble(text.toString());
                if(aDouble > maxPrice){
                    // strId chooses the toast message; null uses the default price_max string.
                    Toast.showText(context, context.getString(strId != null? strId : R.string.price_max),Integer.valueOf(0));
                    priceText.setText(priceText.getText().subSequence(0,text.length()-1));
                    // The cursor is moved only when the shortened field is long enough, since
                    // setSelection past the end of the text throws.
                    if(priceText.getText().length() >= text.length()-1){
                        priceText.setSelection(text.length()-1);
                    }
                }
            }
        }
        if(text != null && text.toString() != null) {
            if (text.toString().indexOf(".") >= 0) {
                // Counts the digits after the first decimal point and rejects more than two. For
                // 12.345, length 6 minus index 2 minus 1 gives 3, so the last character is
                // dropped, leaving 12.34.
                if (text.length() - text.toString().indexOf(".") - 1 > 2) {
                    Toast.showText(context, context.getString(R.string.price_err), Integer.valueOf(0));

                    // Errors from trimming the field or placing the cursor, such as a null field,
                    // are swallowed, and the method still returns.
                    try {
                        priceText.setText(priceText.getText().subSequence(0, text.length() - 1));
                        priceText.setSelection(priceText.getText().length());
                    } catch (Exception e) {

                    }
                    return;
                }
            }
        }
    }

    /**
     * 保存发布信息到本地
     * @param itemPostDO
     */
    public static void savePostDo(ItemPostDO itemPostDO){
        try {
            // Writes the post under the per-user name that hasSaveItemFile checks; failures are
            // only printed, so callers cannot tell whether the draft was written.
            DataUtil.saveData(ApplicationUtil.getCacheDir(),
                    PostUtil.getSaveItemFileName(), itemPostDO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除本地保存的发布信息
     */
    public static void delPostDo(){
        try {
            // Removes the current user's draft; errors are printed and ignored.
            DataUtil.deleteData(ApplicationUtil.getCacheDir(),
                    PostUtil.getSaveItemFileName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
