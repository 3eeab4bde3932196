/*
 * Reports exception messages as statistics events through TBS.Page.ctrlLongClicked with the Dialog
 * control type. The text is prefixed "e:" for an Exception and "er:" for any Throwable, and any
 * failure in reporting is printed and swallowed.
 */
package com.taobao.fleamarket.function.hotpatch.arpc;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

public class LogUtil {

    public static void exception(Exception e){
        try{
            TBS.Page.ctrlLongClicked(CT.Dialog, "e:" + e.getMessage());
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }

    public static void error(Throwable e){
        try{
            TBS.Page.ctrlLongClicked(CT.Dialog, "er:" + e.getMessage());
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }
}
