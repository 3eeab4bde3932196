/*
 * Moves an MtopResponseParameter onto the main thread. sendMsg may be called from any thread: it
 * wraps the object in a Message, and the main-looper Handler unwraps it and calls the subclass's
 * callBack.
 */
package com.taobao.fleamarket.datamanage;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taobao.fleamarket.bean.MtopResponseParameter;

public abstract class MtopCallBack {
	Handler handler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			MtopResponseParameter responseParameter = (MtopResponseParameter) msg.obj;
			callBack(responseParameter);
		}
	};
	
	public void sendMsg(MtopResponseParameter responseParameter){
		Message msg = new Message();
		msg.obj = responseParameter;
		handler.sendMessage(msg);
	}
	
	public abstract void callBack(MtopResponseParameter responseParameter);
}
