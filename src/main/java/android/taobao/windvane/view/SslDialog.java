/*
 * Wraps an AlertDialog builder for an SSL certificate error and keeps the WebView's
 * SslErrorHandler, so callers can let the page load continue or stop it.
 */
package android.taobao.windvane.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

/**
 * SSL 에러 처리를 위한 대화창 class.
 */
public class SslDialog {
	/** 대화창 builder */
	private AlertDialog.Builder mBuilder;
	/** ssl 인증서 에러 handler */
	private SslErrorHandler mHandler;
	/** 에러가 발생한 url */
	private String mUrl;
	
	public SslDialog(Activity activity, String title, String msg, SslErrorHandler handler, String url){
		init(activity, title, msg);
		mHandler = handler;
		mUrl = url;
	}
	
	/**
	 * Without a handler, cancel and proceed do nothing.
	 */
	public SslDialog(Activity activity, String title, String msg){
		init(activity, title, msg);
	}

	private void init(Activity activity, String title, String msg){
		mBuilder = new AlertDialog.Builder(activity);
		mBuilder.setMessage(msg);
		mBuilder.setTitle(title);
		// Both default buttons only dismiss the dialog; the handler is resolved only when a
		// caller's own listener calls cancel or proceed.
		mBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		mBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		mBuilder.create();
	}
	
	/**
	 * Replaces the default listener; it must run before show, since show builds the dialog from
	 * the builder's current settings.
	 */
	public void setPositiveButton(DialogInterface.OnClickListener l){
		mBuilder.setPositiveButton("确认", l);
	}
	
	public void setNegativeButton(DialogInterface.OnClickListener l){
		mBuilder.setNegativeButton("取消", l);
	}
	
	public void show(){
		mBuilder.show();
	}
	
	public void cancel(){
		if(mHandler!=null){
			mHandler.cancel();
		}
	}
	
	public void proceed(){
		if(mHandler!=null){
			mHandler.proceed();
		}
	}
}
