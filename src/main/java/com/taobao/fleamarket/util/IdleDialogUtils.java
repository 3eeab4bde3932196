/*
 * Builds and shows a two-button AlertDialog and reports which button was pressed through a
 * DialogCallBack.
 */
package com.taobao.fleamarket.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class IdleDialogUtils {
	
	public static void showConfirmDialog(Context context,String title,String msg,String postitiveButtonText,String negtiveButtonText,final DialogCallBack callBack) {
	    
	    AlertDialog.Builder builder = new AlertDialog.Builder(context);
	    builder.setTitle(title).setMessage(msg);
	    builder.setPositiveButton(postitiveButtonText, new DialogInterface.OnClickListener () {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// callBack is used without a null check, so a button press needs a non-null
				// callback.
				callBack.onYes();
			}
		});
	    builder.setNegativeButton(negtiveButtonText, new DialogInterface.OnClickListener () {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				callBack.onNo();
 			}
 		});
	    builder.show();
	}

	/**
	 * Receives the user's choice: onYes for the positive button, onNo for the negative one.
	 */
	public interface DialogCallBack {
		public void onYes();
		
		public void onNo();
	}
}
