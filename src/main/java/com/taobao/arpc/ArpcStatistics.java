/*
 * Sends named events to TBS analytics under CT.Dialog, printing rather than throwing any failure
 * so callers keep running.
 */
package com.taobao.arpc;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

public class ArpcStatistics {
    public static void reportEvent(String controlName, String message) {
        try {
            TBS.a_2.b(CT.Dialog, controlName, message);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void reportException(String controlName, Exception e) {
       try {
           // The message may be null when the exception carries none.
           reportEvent(controlName, e.getMessage());
       } catch (Exception e1) {
           e1.printStackTrace();
       }
    }
}
