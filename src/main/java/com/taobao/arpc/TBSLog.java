/*
 * Sends log events to TBS.Adv.ctrlLongClicked under CT.Dialog, keyed by a control name and
 * optionally an extra argument. The Exception and Throwable overloads reduce the error to its
 * message and delegate to the string forms. Only the three-string form lets reporter exceptions
 * escape; the others catch and print them.
 */
package com.taobao.arpc;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

/**
 * 统一日志发送
 */
public class TBSLog{


    /*****************************************************
     *
     *			controlName
     *
     ******************************************************/

    public static void logInfo(String controlName,String info){

        // Catching here keeps a failing reporter from breaking the caller's own error handling.
        try{
            TBS.Adv.ctrlLongClicked(
                    CT.Dialog
                    , controlName
                    , info
            );
        }catch(Exception e){
            e.printStackTrace();
        }

    }


    public static void logInfo(String controlName,Exception e){

        try{
            // getMessage may return null and is passed on as is; a null exception throws here and
            // is caught below.
            logInfo(controlName,e.getMessage());
        }catch(Exception e1){
            e1.printStackTrace();
        }

    }

    /**
     * Overload resolution picks this for Throwables that are not Exceptions, such as Errors.
     */
    public static void logInfo(String controlName,Throwable e){

        try{
            logInfo(controlName,e.getMessage());
        }catch(Exception e1){
            e1.printStackTrace();
        }

    }



    /*****************************************************
     *
     *			controlName + arg
     *
     ******************************************************/

    public static void logInfo(String controlName,String arg,Exception e){

        try{
            logInfo(controlName,arg,e.getMessage());
        }catch(Exception e1){
            e1.printStackTrace();
        }

    }


    public static void logInfo(String controlName,String arg,Throwable e){

        try{
            logInfo(controlName,arg,e.getMessage());
        }catch(Exception e1){
            e1.printStackTrace();
        }

    }


    public static void logInfo(String controlName,String arg,String info){

        // No try block here, so direct callers receive any reporter exception; the
        // exception-taking overloads above catch it for theirs.
        TBS.Adv.ctrlLongClicked(
                CT.Dialog
                , controlName
                , arg
                , info
        );

    }

}
