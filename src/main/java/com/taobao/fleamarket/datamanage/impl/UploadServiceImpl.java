/*
 * Uploads a local voice or picture file for the logged-in user through an UploadSession and
 * reports the outcome to an UploadCallBack as an UploadResponse. Each upload first answers a
 * logged-out user with a FAIL response and stops. Otherwise it fills an UploadParameter from the
 * environment settings, the current network type and the user nick, then starts the session.
 * Success sends code 200 with the returned URL. Failure logs diagnostics through tbsLog and sends
 * FAIL. Progress is scaled to thousandths and posted to the main queue. The picture overloads all
 * lead to the four-argument method, which takes the delete flag and the business code.
 */
package com.taobao.fleamarket.datamanage.impl;

import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.remoteobject.mtopsdk.ext.MtopExtSDKHandler;
import com.taobao.android.remoteobject.upload.UploadCallback;
import com.taobao.android.remoteobject.upload.UploadException;
import com.taobao.android.remoteobject.upload.UploadParameter;
import com.taobao.android.remoteobject.upload.UploadSession;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.datamanage.IUploadService;
import com.taobao.fleamarket.envconfig.EnvUtil;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.Log;
import com.taobao.fleamarket.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;

public class UploadServiceImpl implements IUploadService{
	/**
	 * Unlike uploadPicture, the file existence check runs before the login check, and the business
	 * code and file name are fixed to fleamarket and voice.amr. Every outcome reaches callBack
	 * asynchronously; a null callBack lets the upload run with no report.
	 */
	@Override
	public void uploadVoice(final UploadCallBack callBack,final String path) throws FileNotFoundException {
		// Holds whether the file existed before the upload, stays true if building or checking the
		// File throws, and is copied into a final so the failure callback can use it.
		Boolean pathIsException=true;
		try{
			File f=new File(path);
			pathIsException=f.exists();
		}catch(Throwable e){
		}
		final Boolean _pathIsException=pathIsException;
		if (!UserLoginInfo.getInstance().isLogin()) {
			if(callBack!=null){
				UploadResponse responseParameter = new UploadResponse();
				responseParameter.setCode("FAIL");
				responseParameter.setMsg("出错啦!请重新登陆再试试!");
				callBack.sendMsg(responseParameter);
			}
			return;
		}
		
		UploadParameter uploadParameter = new UploadParameter();
		uploadParameter.setAppKey(EnvUtil.ENV_PROPERTIES.getAppKey());
		uploadParameter.setBizCode("fleamarket");
		uploadParameter.setDeviceId("");
		// The network type is read once, when the upload starts: WIFI if Wi-Fi is active,
		// otherwise WWAN.
		uploadParameter.setNetworkType(Utils.isWiFiActive(ApplicationUtil.getTaoBaoApplication()) ? UploadParameter.NetworkType.WIFI
				: UploadParameter.NetworkType.WWAN);
		uploadParameter.setTtid(EnvUtil.ENV_PROPERTIES.getTtid());
		uploadParameter.setUserNick(UserLoginInfo.getInstance().getNick());
		uploadParameter.setFilePath(path);
		uploadParameter.setFileName("voice.amr");

		UploadSession session = new UploadSession(uploadParameter, MtopExtSDKHandler.getMtopExtSDKDefault(),
				new UploadCallback() {
					@Override
					public void success(String url) {
						if(callBack!=null){
							UploadResponse responseParameter = new UploadResponse();
							responseParameter.setCode("200");
							UploadData uploadData = new UploadData();
							uploadData.setUrl(url);
							responseParameter.data = uploadData;
							callBack.sendMsg(responseParameter);
						}
					}

					@Override
					public void failed(UploadException ex) {
						Log.e("fleamarket",ex.getMessage(),ex);
						tbsLog(ex,path,_pathIsException);
						
						if(callBack!=null){
							UploadResponse responseParameter = new UploadResponse();
							responseParameter.setCode("FAIL");
							responseParameter.setMsg("出错啦!请稍后再试!");
							callBack.sendMsg(responseParameter);
						}
					}
					
					// Scales the fraction to thousandths, for example 0.427 becomes 427 of 1000
					// after truncation, and posts it to the main queue. By contrast, success and
					// failed call sendMsg directly on whatever thread invokes them.
					@Override
					public void progress(float percent) {
						if(callBack!=null){
							final float _percent=percent;
							DispatchUtil.getMainQueue().async(new Runnable() {
								
								@Override
								public void run() {
									callBack.uploadProgress(0, (long)(1000*_percent), 1000);
								}
							});
						}
					}
				});

		session.startUpload();
	}

	/**
	 * Writes one error log line that sums up the failure and the file's state now. The outer catch
	 * discards any Throwable, so logging cannot break the failure callback. Each of the three
	 * codes is 0 for yes and 1 for no on its check, or -1 when building the File threw. For
	 * example, a file that existed before the upload but is now missing gives [bf:true]=>1:1:1.
	 */
	private void tbsLog(UploadException ex,String path,Boolean pathIsException){
		try{
			int fileIsNull=-1;
			int fileIsCanRead=-1;
			int fileIsExists=-1;
			try{
				File f=new File(path);
				if(f==null){
					fileIsNull=0;
				}else{
					fileIsNull=1;
				}
				if(f.canRead()){
					fileIsCanRead=0;
				}else{
					fileIsCanRead=1;
				}
				if(f.exists()){
					fileIsExists=0;
				}else{
					fileIsExists=1;
				}
			}catch (Exception e) {
			}
			// With a cause, the line shows the cause's class and message, e.g. CAUSE:[class
			// java.io.IOException][timeout][bf:false]=>1:1:1; without one, only the exception's
			// own message.
			if(ex.getCause()!=null){
				TBSUtil.errorLog("UploadException",String.format("CAUSE:[%s][%s]", ex.getCause().getClass(),ex.getCause().getMessage())
						+"[bf:"+pathIsException+"]=>"+fileIsNull+":"+fileIsCanRead+":"+fileIsExists);
			}else{
				TBSUtil.errorLog("UploadException",ex.getMessage()+"[bf:"+pathIsException+"]=>"+fileIsNull+":"+fileIsCanRead+":"+fileIsExists);
			}
		}catch(Throwable e){			
		}
	}
	
	/**
	 * Uses the fleamarket business code and deletes the source file after success only if delete
	 * is true.
	 */
	@Override
	public void uploadPicture(final UploadCallBack callBack,final String path,final boolean delete) {
		this.uploadPicture(callBack, path, delete, "fleamarket");
	}

	/**
	 * Uses the fleamarket business code and deletes the source file after a successful upload.
	 */
	@Override
	public void uploadPicture(final UploadCallBack callBack,final String path) {
		this.uploadPicture(callBack, path, true, "fleamarket");
	}

	/**
	 * Checks login before anything else, then records whether the file exists for the failure
	 * diagnostics. bizeCode becomes the business code, and the upload is always named pic.jpg.
	 */
	@Override
	public void uploadPicture(final UploadCallBack callBack,final String path,final boolean delete,final String bizeCode) {
		if (!UserLoginInfo.getInstance().isLogin()) {
			if(callBack!=null){
				UploadResponse responseParameter = new UploadResponse();
				responseParameter.setCode("FAIL");
				responseParameter.setMsg("出错啦!请重新登陆再试试!");
				callBack.sendMsg(responseParameter);
			}
			return;
		}

		Boolean pathIsException=true;
		try{
			File f=new File(path);
			pathIsException=f.exists();
		}catch(Throwable e){
		}
		final Boolean _pathIsException=pathIsException;
		UploadParameter uploadParameter = new UploadParameter();
		uploadParameter.setAppKey(EnvUtil.ENV_PROPERTIES.getAppKey());
		uploadParameter.setBizCode(bizeCode);
		uploadParameter.setDeviceId("");
		uploadParameter.setNetworkType(Utils.isWiFiActive(ApplicationUtil.getTaoBaoApplication()) ? UploadParameter.NetworkType.WIFI
				: UploadParameter.NetworkType.WWAN);
		uploadParameter.setTtid(EnvUtil.ENV_PROPERTIES.getTtid());
		uploadParameter.setUserNick(UserLoginInfo.getInstance().getNick());
		uploadParameter.setFilePath(path);
		uploadParameter.setFileName("pic.jpg");

		UploadSession session = new UploadSession(uploadParameter, MtopExtSDKHandler.getMtopExtSDKDefault(),
				new UploadCallback() {
					@Override
					public void success(String url) {
						if(callBack!=null){
							UploadResponse responseParameter = new UploadResponse();
							responseParameter.setCode("200");
							UploadData uploadData = new UploadData();
							uploadData.setUrl(url);
							responseParameter.data = uploadData;
							callBack.sendMsg(responseParameter);
							//文件上传成功后删除原文件
							if(delete){
								// Runs only after the response has been sent and only when
								// callBack is non-null, so a null callBack leaves the file in
								// place. A deletion error is printed and not reported to the
								// caller.
								try {
									File f = new File(path);
									if(f.exists()){
										f.delete();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}

					@Override
					public void failed(UploadException ex) {
						Log.e("fleamarket",ex.getMessage(),ex);
						// Logs the exception itself and then the tbsLog summary, so each picture
						// failure produces two error log entries.
						TBSUtil.errorLog("UploadException", ex);
						tbsLog(ex,path,_pathIsException);
						if(callBack!=null){
							UploadResponse responseParameter = new UploadResponse();
							responseParameter.setCode("FAIL");
							responseParameter.setMsg("出错啦, 请稍后再试!");
							callBack.sendMsg(responseParameter);
						}
					}
					
					@Override
					public void progress(float percent) {
						if(callBack!=null){
							final float _percent=percent;
							DispatchUtil.getMainQueue().async(new Runnable() {
								
								@Override
								public void run() {
									callBack.uploadProgress(0, (long)(1000*_percent), 1000);
								}
							});
						}
					}
				});

		session.startUpload();
		
	}


}
