/*
 * Shows an exception's message as a short toast from any thread by posting it to a handler on the
 * main looper, reached through one shared instance.
 */
package com.taobao.fleamarket.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

public class ExceptionToastUtil {
	
	private static ExceptionToastUtil single = new ExceptionToastUtil();
	
	private ExceptionToastUtil(){}
	
	
	public static ExceptionToastUtil get(){
		return single;
	}
	
	
	public void toastException(Exception ex,final Context context){
		// A new handler is made for each call, and the captured context is used later on the main
		// thread.
		Handler handler = new Handler(Looper.getMainLooper()){
			@Override  
		    public void handleMessage(Message msg) {
				Exception exception = (Exception) msg.obj;
				Toast.makeText(context, exception.getMessage(), Toast.LENGTH_SHORT).show();
		    }
		};
		Message msg = new Message();
		msg.obj = ex;
		handler.sendMessage(msg);
	}
}
