/*
 * Lists the Activity classes declared in the app's own manifest. It reads the package's activity
 * entries through PackageManager, loads each by name and keeps those assignable to Activity, so
 * the result reflects only classes that load in this process.
 */
package com.taobao.fleamarket.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class ClassUtil {
	@SuppressWarnings("rawtypes")
	public final static List<Class> getActivitiesClass(Context ctx){
		List<Class> mActivityClassList = new ArrayList<Class>();
		try{
			// A null context falls back to the application object.
			if(ctx==null){
				ctx = ApplicationUtil.getTaoBaoApplication();
			}
			 String packageName = ctx.getPackageName();
			 PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			 if(packageInfo.activities != null) {
				 for (ActivityInfo ai : packageInfo.activities) {
					 Class<?> clazz;
					 try {
					 	Class<Activity> activity_class = Activity.class;
					 	// Names that fail to load are skipped silently.
					 	clazz = Class.forName(ai.name);
					 	if(activity_class.isAssignableFrom(clazz)){
					 		mActivityClassList.add(clazz);
					 	}
				         
				     } catch (Exception e) {
				     }
			 	}
			 }
		}catch (Throwable e) {
			// Any other failure is logged and whatever was collected so far, possibly an empty
			// list, is returned.
			Log.e("getActivitiesClass", e.getMessage());
		}
		return mActivityClassList;
	}
}
