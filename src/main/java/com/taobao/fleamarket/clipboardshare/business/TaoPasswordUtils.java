/*
 * Finds the first match in text of any pattern from a list that ClipUrlWatcherControl supplies as
 * one string joined by ";;;;;". The patterns are tried in order.
 */
package com.taobao.fleamarket.clipboardshare.business;

import android.text.TextUtils;

import com.taobao.fleamarket.clipboardshare.copy.ClipUrlWatcherControl;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TaoPasswordUtils {

    private final static String REGREX_DIV = ";;;;;";

    /**
     * For "A;;;;;B", A is tried on [0,1), then sindex becomes 6 and B is tried on [6,7). An empty
     * segment, as in a doubled or trailing divider, ends the search with null. A bad pattern makes
     * Pattern.compile throw.
     */
    public static String findPassword(String text) {
        String taopassword = null;
        String REGEX_PASSWORD = ClipUrlWatcherControl.instance().getPasswordRegx();
        if(REGEX_PASSWORD!=null&&!TextUtils.isEmpty(REGEX_PASSWORD)){
            int len = REGREX_DIV.length();
            int sindex=0;
            int eindex=0;
            int LEN=REGEX_PASSWORD.length();
            while(eindex<LEN){
                eindex=REGEX_PASSWORD.indexOf(REGREX_DIV,sindex);
                if(eindex==-1){
                    eindex=LEN;
                }
                if(sindex<eindex){
                    String regex=REGEX_PASSWORD.substring(sindex,eindex);
                    Pattern pattern = Pattern.compile(regex);
                    Matcher matcher = pattern.matcher(text);
                    if(matcher.find()){
                        taopassword=matcher.group();
                        return taopassword;
                    }
                }else{
                    return taopassword;
                }
                sindex=eindex+len;
            }
        }
        return taopassword;
    }

}
