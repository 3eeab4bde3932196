/*
 * Uploads a voice clip or a picture from a local file path to the server as one octet-stream part,
 * away from the calling thread. Each upload is queued on the default-priority global dispatch
 * queue. There it builds an EasyClientApi call carrying the logged-in session id, attaches the
 * file data and executes the call. Results reach the UploadCallBack as an UploadResponse whose
 * what field is 1 when the server replied and 0 when the file could not be opened or the call
 * failed; byte counts are relayed through uploadProgress. A null callBack simply drops every
 * result and progress report.
 */
package com.taobao.fleamarket.datamanage;

import android.util.Log;

import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;
import com.taobao.android.org.apache.http.entity.ContentType;
import com.taobao.android.remoteobject.clientapi.ClientApiBaseReturn;
import com.taobao.android.remoteobject.clientapi.ClientApiRemoteCallback;
import com.taobao.android.remoteobject.clientapi.EasyClientApi;
import com.taobao.android.remoteobject.core.RemoteContext;
import com.taobao.android.remoteobject.extra.PostData;
import com.taobao.fleamarket.application.FleamarketContextCache;
import com.taobao.fleamarket.bean.ResponseParameter;
import com.taobao.fleamarket.bean.SettingDO;
import com.taobao.fleamarket.exception.ExceptionCheck;
import com.taobao.fleamarket.exception.ExceptionCode;
import com.taobao.fleamarket.util.PictureUtil;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Map;

public class UploadService{
	/**
	 * Created eagerly when the class loads; with the private constructor, get() hands out this one
	 * shared instance, which keeps no state of its own.
	 */
	private static UploadService single = new UploadService();
	private UploadService() {}
	public static UploadService get() { return single; }

	/**
	 * Returns at once, because the file is opened and sent later on a background thread, so a bad
	 * path is reported through callBack rather than thrown from here. contextCache must hold login
	 * info when the task runs, since the session id is read inside run().
	 */
	public void uploadVoice(final FleamarketContextCache contextCache,final UploadCallBack callBack,final String path) throws FileNotFoundException{
		DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT).async(new Runnable(){
			@Override
			public void run() {
				// Version 1 of the voice upload API, typed so that the data of an OK reply comes
				// back as an UploadResponse.
				EasyClientApi.Context context = EasyClientApi.get().apiAndVersionIs("upload.idle.voice","1").sidIs(contextCache.getUserLoginInfo().getSid()).returnClassIs(UploadResponse.class);
		    	PostData  postData = new PostData();
		    	postData.setFileName("voice.amr");
		    	postData.setContentType(ContentType.APPLICATION_OCTET_STREAM);
		    	try {
		    		// The stream is opened on the worker thread. If the file is missing, a what=0
		    		// response with the code and message ExceptionCheck derives from the exception
		    		// is sent, and the upload ends before any request is made.
		    		postData.setFileData(new FileInputStream(path));
				} catch (FileNotFoundException e) {
					Log.e("felamarket", e.getMessage());
					UploadResponse responseParameter = new UploadResponse();
					responseParameter.setWhat(0);
					ExceptionCode exceptionCode = ExceptionCheck.check(e);
					responseParameter.setCode(exceptionCode.code);
					responseParameter.setMsg(exceptionCode.msg);
					if(callBack != null) callBack.sendMsg(responseParameter);
					return;
				}
		    	// The post data travels in the remote context's extra parameters under the key
		    	// "voice", and it must be attached before execute() runs.
		    	context.getRemoteContext().getExtraParameter().put("voice", postData);
		        context.execute(new ClientApiRemoteCallback() {
		    		@Override
					public void onClientApiReturn(RemoteContext remoteContext,Map<String, Object> extraInfo, ClientApiBaseReturn clientApiBaseReturn) {
					    
						UploadResponse responseParameter = new UploadResponse();
						// Only an OK return code replaces the fresh empty response with the
						// server's parsed data. For any other code the empty response is kept and
						// carries just the code and message.
						if(clientApiBaseReturn.getRetCode().getCode()==ClientApiBaseReturn.ClientApiRetCode.OK.getCode()){
							responseParameter = (UploadResponse)clientApiBaseReturn.getData();
						}
						responseParameter.setMsg(clientApiBaseReturn.getMsg());
						// what is 1 whenever the server answered, OK or not, so callers must check
						// the code to tell a successful upload from a rejected one.
						responseParameter.setWhat(1);
						responseParameter.setCode(clientApiBaseReturn.getRetCode().getCode());
						if(callBack != null) callBack.sendMsg(responseParameter);
					}
		    		
				    @Override
				    public void  uploadProgress(int bytesWritten,long   totalBytesWritten, long   totalBytesExpectedToWrite){
				    	// Progress goes to the base callback first and is then relayed unchanged
				    	// to the caller.
				    	super.uploadProgress(bytesWritten,totalBytesWritten,totalBytesExpectedToWrite);
				    	if(callBack != null) callBack.uploadProgress(bytesWritten,totalBytesWritten,totalBytesExpectedToWrite);
				    }
		    		
					@Override
					public void onFailed(RemoteContext remoteContext,Map<String, Object> extraInfo,Exception e) {
						UploadResponse responseParameter = new UploadResponse();
						responseParameter.setWhat(0);
						// A null exception still produces a reported failure, using the generic
						// unknown-error code and message.
						if(e!=null){
							ExceptionCode exceptionCode = ExceptionCheck.check(e);
							responseParameter.setCode(exceptionCode.code);
							responseParameter.setMsg(exceptionCode.msg);
						}
						else{
							responseParameter.setCode(ExceptionCode.UNKNOWN_ERROR.code);
							responseParameter.setMsg(ExceptionCode.UNKNOWN_ERROR.msg);
						}
						if(callBack != null) callBack.sendMsg(responseParameter);
					}
		        });
			}
		});
	
	}
	
 
	/**
	 * Unlike uploadVoice, this declares no checked exception. The compress flag is read from the
	 * shared SettingDO on the calling thread, so changing that setting after this call does not
	 * affect an upload already queued.
	 */
	public void uploadPicture(final FleamarketContextCache contextCache,final UploadCallBack callBack,final String path){
        SettingDO settingDO   = FleamarketContextCache.getSettingDO();
        final boolean needCompress  = settingDO.getCompressupload();
        DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT).async(new Runnable() {
            
            @Override
            public void run() {
                EasyClientApi.Context context = EasyClientApi.get().apiAndVersionIs("upload.idle.pic","1").sidIs(contextCache.getUserLoginInfo().getSid()).returnClassIs(UploadResponse.class);
                PostData  postData = new PostData();
                postData.setFileName("pic");
                postData.setContentType(ContentType.APPLICATION_OCTET_STREAM);
                try {	
                    // With compression on, PictureUtil turns the file at path into a byte array
                    // that is streamed from memory; otherwise the raw file bytes are streamed
                    // straight from disk.
                    if(needCompress){
                        postData.setFileData(new ByteArrayInputStream(PictureUtil.bitmapToString(path)));
                    }else{
                        postData.setFileData(new FileInputStream(path));
                    }
                } catch (FileNotFoundException e) {
                    Log.e("felamarket", e.getMessage());
                    UploadResponse responseParameter = new UploadResponse();
                    responseParameter.setWhat(0);
                    ExceptionCode exceptionCode = ExceptionCheck.check(e);
                    responseParameter.setCode(exceptionCode.code);
                    responseParameter.setMsg(exceptionCode.msg);
                    if(callBack != null) callBack.sendMsg(responseParameter);
                    return;
                }
                // Attached under the key "pic", which plays the same part as "voice" in
                // uploadVoice.
                context.getRemoteContext().getExtraParameter().put("pic", postData);
                context.execute(new ClientApiRemoteCallback() {
                    @Override
                    public void onClientApiReturn(RemoteContext remoteContext,Map<String, Object> extraInfo, ClientApiBaseReturn clientApiBaseReturn) {
                        
                        UploadResponse responseParameter = new UploadResponse();
                        if(clientApiBaseReturn.getRetCode().getCode()==ClientApiBaseReturn.ClientApiRetCode.OK.getCode()){
                            responseParameter = (UploadResponse)clientApiBaseReturn.getData();
                        }
                        // As for voice, any server reply sets what to 1, so success is judged from
                        // the code alone.
                        responseParameter.setWhat(1);
                        responseParameter.setCode(clientApiBaseReturn.getRetCode().getCode());
                        responseParameter.setMsg(clientApiBaseReturn.getMsg());
                        if(callBack != null) callBack.sendMsg(responseParameter);
                    }
                    
                    @Override
                    public void onFailed(RemoteContext remoteContext,Map<String, Object> extraInfo,
                            Exception e) {
                        UploadResponse responseParameter = new UploadResponse();
                        responseParameter.setWhat(0);
                        if(e!=null){
                            ExceptionCode exceptionCode = ExceptionCheck.check(e);
                            responseParameter.setCode(exceptionCode.code);
                            responseParameter.setMsg(exceptionCode.msg);
                        }
                        else{
                            responseParameter.setCode(ExceptionCode.UNKNOWN_ERROR.code);
                            responseParameter.setMsg(ExceptionCode.UNKNOWN_ERROR.msg);
                        }
                        if(callBack != null) callBack.sendMsg(responseParameter);
                    }
                    @Override
                    public void  uploadProgress(int bytesWritten,long   totalBytesWritten, long   totalBytesExpectedToWrite){
                        super.uploadProgress(bytesWritten,totalBytesWritten,totalBytesExpectedToWrite);
                        if(callBack != null) callBack.uploadProgress(bytesWritten,totalBytesWritten,totalBytesExpectedToWrite);
                    }
                });
            }
        });
	}
	
	/**
	 * Result handed to UploadCallBack.sendMsg. url adds to the what, code and message fields this
	 * class inherits from ResponseParameter.
	 */
	public static class UploadResponse extends ResponseParameter{
		private String url;

		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
	}
	 
	/**
	 * Callers subclass this to receive the final result through the inherited sendMsg and each
	 * progress report, whose three counts are passed straight from the remote callback.
	 */
	public static abstract class UploadCallBack extends CallBack{
		public abstract void uploadProgress(int bytesWritten,long   totalBytesWritten, long   totalBytesExpectedToWrite);
	}
	
}
