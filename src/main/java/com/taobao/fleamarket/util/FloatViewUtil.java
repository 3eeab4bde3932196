/*
 * Adds and removes views through one window manager and one layout-params object that every call
 * shares; position and size are set before each add.
 */
package com.taobao.fleamarket.util;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

public class FloatViewUtil {

	private static WindowManager wm;
	private static WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();

	public static void createView(Context context,View view,int x,int y,int w,int h){
		
		if(wm == null){
			wm = (WindowManager) context.getSystemService("window");
			wmParams.type = 2002;
			wmParams.format = 1;
		}
			
		wmParams.x = x;
		wmParams.y = y;
		wmParams.height = h;
		wmParams.width = w;
		
		wm.addView(view, wmParams);
	}
	
	/**
	 * Does nothing unless createView has already run.
	 */
	public static void removeView(View view){
		if(wm != null){
			wm.removeView(view);
		}
	}
}
