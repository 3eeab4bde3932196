/*
 * Launches a security feature in a separate helper app when that app is installed at a high enough
 * version, and otherwise offers a dialog to download it. startPPSecurity is the entry point. In
 * its condition, isInstall scans the installed packages and stores the found version in
 * ppVersionCode, and the same condition then compares that value with 1321. Any Throwable raised
 * along the way is logged, not rethrown.
 */
package com.taobao.fleamarket.activity.person;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.service.UpdateIdleFish;
import com.taobao.fleamarket.service.UpdateService;

import java.util.List;

public class PPSecurity {
	
	private final String PP_PACKAGE = "com.pp.assistant";
	private final String PP_URL = "https://apps.example/PPAssistant_PM_2999.apk";
	private int ppVersionCode = -1;
	/**
	 * Shared instance created lazily by getInstance; the constructor is still public, so separate
	 * instances are possible.
	 */
	private volatile static PPSecurity ppSecurity;
	private volatile UpdateIdleFish  updateIdleFish;

	public PPSecurity(){}
	
	public static synchronized PPSecurity getInstance(){
		if(ppSecurity == null){
			ppSecurity = new PPSecurity();
		}
		return ppSecurity;
	}
	
	public void startPPSecurity(final Context context){
		try {
			TBSUtil.ctrlClicked(context, "start_pp");
			if(context != null){
				// The && order matters: isInstall must run first, because it sets the
				// ppVersionCode that the second test reads.
				if(isInstall(context) && ppVersionCode >= 1321){
					startService(context);
				}else{
					startDownload(context);
				}
			}
		} catch (Throwable e) {
			TBSUtil.errorLog("startPPSecurity", e);
		}
	}

	private void startDownload(final Context context) {
		 AlertDialog.Builder builder = new AlertDialog.Builder(context);
         builder.setMessage("远离钓鱼木马,保护闲鱼内核安全\n防止隐私泄露,确保账号密码无忧\n");
         builder.setTitle("开启需要安装PP助手");
         builder.setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
             @Override
             public void onClick(DialogInterface dialog, int which) {
            	TBSUtil.ctrlClicked(context, "download_pp");
            	// The updater is created on first use and reused for later taps.
            	if(updateIdleFish == null){
            		updateIdleFish = new UpdateIdleFish();
            	}
            	// The listener's callbacks are empty, so nothing here reacts when the download
            	// completes.
            	updateIdleFish.update(context, PP_URL, "pp助手下载", "PPAssistant_PM_1710", new UpdateService.UpdateListener() {
					
					@Override
					public void onComplete() {
					}

                    @Override
                    public void needSleep() {

                    }
                });
                dialog.dismiss();
             }
         });

         builder.setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int which) {
                 dialog.dismiss();
             }
         });

         AlertDialog dialog = builder.create();
         dialog.show();
	}

	private void startService(Context context) {
		Intent i = new Intent("com.pp.intent.action.INVOKE");
		// Setting the package makes the intent explicit, which newer Android versions require for
		// startService.
		i.setPackage(PP_PACKAGE);
		i.putExtra("pd", "up_security");
		context.startService(i);
	}
	private boolean isInstall(Context context){
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> pi = pm.getInstalledPackages(0);
		if(pi != null){
			// Stops at the first package whose name matches.
			for(int i = 0 ; i < pi.size() ; i++) {
				PackageInfo  tmp = pi.get(i);
				if(pi.get(i).packageName.equals(PP_PACKAGE)){
					ppVersionCode = tmp.versionCode;
					return true;
	    		 }
			}
		}
		return false;
	}
}
