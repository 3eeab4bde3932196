/*
 * Checks whether a newer app build exists and, if the user agrees, installs it. Both entry points
 * run the "get.new.version" client API on the default global queue. check() shows a prompt on the
 * UI thread through SingleUiTask. Its accept button hands off to checkInstall() when
 * DownloadManager can be used, or else opens the returned item URL in a viewer. checkInstall()
 * repeats the same request, enqueues a DownloadManager download of that URL, and registers a
 * one-shot receiver that opens the package installer on success or removes the download on
 * failure. The only shared state is the eager singleton; the caller's activity is captured by
 * every callback.
 */
package com.taobao.fleamarket.datamanage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;
import com.taobao.android.remoteobject.clientapi.ClientApiBaseReturn;
import com.taobao.android.remoteobject.clientapi.ClientApiRemoteCallback;
import com.taobao.android.remoteobject.clientapi.EasyClientApi;
import com.taobao.android.remoteobject.core.RemoteContext;
import com.taobao.fleamarket.Constants;
import com.taobao.fleamarket.bean.CheckDO;
import com.taobao.fleamarket.bean.ResponseParameter;
import com.taobao.fleamarket.exception.ExceptionCheck;
import com.taobao.fleamarket.exception.ExceptionCode;
import com.taobao.fleamarket.util.SingleUiTask;
import com.taobao.fleamarket.util.ToastUtil;

import java.util.Map;

public class CheckUpdateService {
	
	/**
	 * Created eagerly when the class loads; the private constructor makes get() the only way to
	 * reach this instance.
	 */
	private static CheckUpdateService single = new CheckUpdateService();
	private CheckUpdateService(){}
	public static CheckUpdateService get()
	{
		return single;
	}
	
	/**
	 * Asks the server whether a newer version exists and, if so, shows an upgrade prompt. isM
	 * selects whether an "already newest" toast appears when there is nothing new, so a manual
	 * check gives feedback while a silent one does not. Every network step runs off the calling
	 * thread.
	 */
	public void check(
			final Activity activity,
			final CheckRequestParameter checkRequestParameter,
			final boolean isM
	)
	{
		DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT)
			.async(new Runnable() {
				
				@Override
				public void run() {
					 EasyClientApi.get().apiAndVersionIs("get.new.version", "1")
			             .parameterIs(checkRequestParameter)
			             .returnClassIs(CheckDO.class)
			             .execute(
			           		 new ClientApiRemoteCallback()
			           		 {
								@Override
								public void onClientApiReturn(
										RemoteContext remoteContext,
										Map<String, Object> map,
										ClientApiBaseReturn clientApiBaseReturn
								) 
								{
									// Only an OK return code goes further; any other code ends the
									// check here with no dialog and no toast.
									if( clientApiBaseReturn.getRetCode().getCode() == ClientApiBaseReturn.ClientApiRetCode.OK.getCode())
									{
										final CheckDO checkDO = (CheckDO)clientApiBaseReturn.getData();
										
										// The dialog must be built and shown on the UI thread,
										// while this callback is not guaranteed to run there, so
										// the work is wrapped in a SingleUiTask.
										new SingleUiTask(new Runnable() {
											
											@Override
											public void run() {
												if( checkDO.isHasNewVersion() )
												{
													AlertDialog.Builder builder = new AlertDialog.Builder(activity);
											        builder.setMessage("亲,检测到有新版本");
											        builder.setTitle("淘宝二手");
											        builder.setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
											            public void onClick(DialogInterface dialog, int which) {
											                dialog.dismiss();
											                
						    								// DownloadManager exists from API level 11, and the
						    								// download needs an SD card, so both are required
						    								// before taking the in-app download path. Note that
						    								// checkInstall() sends a fresh request instead of
						    								// reusing checkDO. Otherwise the item URL is handed
						    								// to whatever app handles ACTION_VIEW.
						    								if( Constants.existsSDCard() && Build.VERSION.SDK_INT >= 11 )
						    								{
						    									CheckUpdateService.get().checkInstall(activity, new CheckRequestParameter());
						    								}
						    								else{
						    									Intent i = new Intent(Intent.ACTION_VIEW);
						    								    i.setData(Uri.parse(checkDO.getItemUrl()));
						    								    activity.startActivity(i);
						    								}	
											            }
											        });
											        
											        builder.setNegativeButton("暂不升级", new DialogInterface.OnClickListener() {
											            public void onClick(DialogInterface dialog, int which) {
											                dialog.dismiss();
											            }
											        });
											        AlertDialog alertDlg = builder.create();
											        alertDlg.show();
												}
												else if(isM)
												{
													// Reached only when the server reports no newer
													// version and the caller passed isM as true.
													ToastUtil.get().toast("已经是最新版本了", activity);
												}
											}
										}
										).start();
									}
								}
								
								@Override
								public void onFailed(
										RemoteContext remoteContext,
										Map<String, Object> map,
										final Exception e
								) 
								{
									// Shown on any transport failure, whatever the value of isM.
									ToastUtil.get().toast("更新失败", activity);
								}
								
			           	 });
				}
			});

	}
	
	/**
	 * Queries the server again and, when a newer version exists, downloads the URL it returns
	 * through the system DownloadManager, then opens the installer once the download completes.
	 * When there is no newer version it shows a toast instead. The activity supplies the system
	 * service, the download directory and the receiver registration.
	 */
	public void checkInstall(final Activity activity,final CheckRequestParameter checkRequestParameter)
	{
		DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT)
		.async(new Runnable() {
			
			@Override
			public void run() {
				 EasyClientApi.get().apiAndVersionIs("get.new.version", "1")
		             .parameterIs(checkRequestParameter)
		             .returnClassIs(CheckDO.class)
		             .execute(
		           		 new ClientApiRemoteCallback()
		           		 {
							@Override
							public void onClientApiReturn(
									RemoteContext remoteContext,
									Map<String, Object> map,
									ClientApiBaseReturn clientApiBaseReturn
							) 
							{
								if( clientApiBaseReturn.getRetCode().getCode() == ClientApiBaseReturn.ClientApiRetCode.OK.getCode())
								{
									final CheckDO checkDO = (CheckDO)clientApiBaseReturn.getData();
									if( checkDO.isHasNewVersion() )
									{
							
										
									     String service = Context.DOWNLOAD_SERVICE;
									     // Looked up from the activity; this is the same manager
									     // used later to query, open or remove the download by its
									     // id.
									     final DownloadManager downloadManager = (DownloadManager)activity.getSystemService(service);
									     Uri uri =Uri.parse(checkDO.getItemUrl());
									     DownloadManager.Request request = new DownloadManager.Request(uri);
									     
									        // 通知栏中可见
									     request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

									        // 设置通知栏标题
									     request.setTitle("淘宝二手客户端更新");
									     
									     // The destination is set only when external storage is
									     // mounted, as the file is named <newestVersion>.apk in
									     // the app-specific external files directory (a null type
									     // means the directory root). Without this call
									     // DownloadManager chooses its own default location.
									     if (Environment.getExternalStorageState().equals(  
									        Environment.MEDIA_MOUNTED)) {  
									         request.setDestinationInExternalFilesDir(activity,  
									              null, checkDO.getNewestVersion() + ".apk");  
									      }  
									     
									     // The id is kept final so the receiver can pick this
									     // download's row out of broadcasts that may concern other
									     // downloads.
									     final long downloadId = downloadManager.enqueue(request);;

									     
									     //注册广播接收者，监听下载状态
									     BroadcastReceiver receiver = new BroadcastReceiver() {

									         // Receives ACTION_DOWNLOAD_COMPLETE for any download,
									         // so it queries by downloadId to read the status of
									         // this one only.
									         @Override
									         public void onReceive(Context context, Intent intent) {
									             //检查下载状态
									             DownloadManager.Query query = new DownloadManager.Query();
									             //通过下载的id查找
									             query.setFilterById(downloadId);
									             Cursor c = downloadManager.query(query);
									             // An empty cursor, for example after the download
									             // entry was removed, skips the switch and only
									             // closes the cursor.
									             if(c.moveToFirst()) {
									                 int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
									                 // PAUSED falls through to PENDING and then to
									                 // RUNNING, so a paused download logs all three
									                 // labels. None of these three unregister the
									                 // receiver, so a later completion broadcast is still
									                 // handled.
									                 switch (status) {
									                 case DownloadManager.STATUS_PAUSED:
									                     Log.v("down", "STATUS_PAUSED");
									                 case DownloadManager.STATUS_PENDING:
									                     Log.v("down", "STATUS_PENDING");
									                 case DownloadManager.STATUS_RUNNING:
									                     //正在下载，不做任何事情
									                     Log.v("down", "STATUS_RUNNING");
									                     break;
									                 case DownloadManager.STATUS_SUCCESSFUL:
									                     //完成
									                     //下载完成安装APK
									                     try
									                     {
									                     Intent install = new Intent(Intent.ACTION_VIEW);  
									                     // getUriForDownloadedFile gives the downloaded
									                     // file's URI, and the package-archive MIME type
									                     // routes the view intent to the system installer.
									                     install.setDataAndType(downloadManager.getUriForDownloadedFile(downloadId),"application/vnd.android.package-archive");  
									 			         activity.startActivity(install);  
									                     }
									                     catch(Throwable e)
									                     {
									                    	// If launching the installer throws, the same intent
									                    	// is built again and posted to the UI thread as a
									                    	// second attempt.
									                    	if (activity != null)
									         				{
									         					activity.runOnUiThread(new Runnable(){
									 			 					@Override
									 			 					public void run()
									 			 					{
									 			                        Intent install = new Intent(Intent.ACTION_VIEW);  
									 			                        install.setDataAndType(downloadManager.getUriForDownloadedFile(downloadId),"application/vnd.android.package-archive");  
									 			 				        activity.startActivity(install);  
									 			 					}});
									         				}
									                     }
									                     Log.v("down", "下载完成");
									                     // Unregistering after success makes the receiver
									                     // one-shot, so completions of later downloads are
									                     // not treated as this update.
									                     activity.unregisterReceiver(this);
									                     
									                     break;
									                 case DownloadManager.STATUS_FAILED:
									                     //清除已下载的内容
									                     Log.v("down", "STATUS_FAILED");
									                     // Removing the entry also deletes any partly
									                     // downloaded file before the receiver unregisters
									                     // itself.
									                     downloadManager.remove(downloadId);
									                     activity.unregisterReceiver(this);
									                     break;
									                	 }
									         }
									             c.close();
									         }
									     };
									     //注册receiver
									     activity.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
								}
								else{
									ToastUtil.get().toast("亲,已经是最新版本了.", activity);
								}
								}
							}
							
							@Override
							public void onFailed(
									RemoteContext remoteContext,
									Map<String, Object> map,
									final Exception e
							) 
							{
								super.onFailed(remoteContext, map, e);
								
								ResponseParameter responseParameter=new ResponseParameter();	
								responseParameter.setWhat(0);
								// A null exception maps to UNKNOWN_ERROR; otherwise ExceptionCheck
								// turns the exception into a code and message.
								if(e!=null)
								{
								  ExceptionCode ec=ExceptionCheck.check(e);
								  responseParameter.setCode(ec.code);
								  responseParameter.setMsg(ec.msg);
								}
								else{
									responseParameter.setCode(ExceptionCode.UNKNOWN_ERROR.code);
									responseParameter.setMsg(ExceptionCode.UNKNOWN_ERROR.msg);
								}
								
								// Whatever code is derived above, the user sees only this fixed
								// busy message.
								ToastUtil.get().toast("服务器忙，请稍后再试", activity);
							}
							
		           	 });
			}
		});
	}
	
	/**
	 * Has no fields, so the request carries no parameters beyond the API name and version.
	 */
	public static class CheckRequestParameter
	{
		
	}
}
