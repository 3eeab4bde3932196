/*
 * Wraps TLogPrinter for the login module: every call is dropped unless init has turned the static
 * switch on and both tag and message are non-null, and each tag gets the prefix "login." before
 * printing.
 */
package com.ali.user.mobile.log;

import com.taobao.tao.log.TLogPrinter;

public class LoggerUtil{
	
	/**
	 * Starts false, so nothing is logged before init(true).
	 */
	private static boolean switchOn;
	
	public synchronized static void init(boolean onOff){
		switchOn = onOff;
	}
	
	/**
	 * Ignores the switch and prints through Throwable.printStackTrace.
	 */
	public static void printStackTraceAndMore(Throwable e){
		e.printStackTrace();
	}
	
	public static void i(String tag, String msg) {
		if(switchOn && tag != null && msg != null){
			TLogPrinter.info("login." + tag, msg);
		}
	}

	
	public static void e(String tag, String msg) {
		if(switchOn && tag != null && msg != null){
			TLogPrinter.error("login." + tag, msg);
		}
	}
	
	/**
	 * A null throwable becomes an empty message that still gets logged; a throwable whose message
	 * is null is dropped by the null check.
	 */
	public static void e(String tag, Throwable th){
	   e(tag, th==null?"":th.getMessage()); 
	}
	
	public static void e(String tag, String msg, Throwable tr){
	    if(switchOn && tag != null && msg != null){
	         TLogPrinter.logErrorThrowable("login." + tag, msg, tr);
	    }
	}
	
	public static void w(String tag, String msg, Throwable tr){
        if(switchOn && tag != null && msg != null){
             TLogPrinter.logWarnThrowable("login." + tag, msg, tr);
        }
    }
	
	public static void d(String tag, String msg) {
		if(switchOn && tag != null && msg != null){
			TLogPrinter.debug("login." + tag, msg);
		}	
	}
	
	
	/**
	 * Verbose messages go to the debug level; there is no separate verbose output.
	 */
	public static void v(String tag, String msg) {
	    if(switchOn && tag != null && msg != null){
            TLogPrinter.debug("login." + tag, msg);
        }
	}

	
	public static void w(String tag, String msg) {
		if(switchOn && tag != null && msg != null){
			TLogPrinter.warn("login." + tag, msg);
		}
	}
	
    public static void w(String tag, Throwable th){
        w(tag, th==null?"":th.getMessage()); 
    }

	/**
	 * @return the switchOn
	 */
	public static boolean isSwitch() {
		return switchOn;
	}

}
