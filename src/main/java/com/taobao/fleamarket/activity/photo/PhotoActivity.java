/*
 * Lets the user take a photo through CameraActivity or pick one from a gallery chooser, then hands
 * the resulting image file path back to the caller under PHOTO_PATH. When the "action" extra is
 * "avatar", the image goes to CropActivity and that crop's output path is returned. Otherwise
 * cropImageUri shows a progress dialog and runs doCropImage on a new thread, which scales
 * according to the scale flag, rotates by EXIF orientation and writes a JPEG. The thread then
 * posts a message to myHandler, which finishes the flow on the main thread. picOutPath is kept in
 * the saved instance state because the camera result can arrive after the activity was recreated.
 */
package com.taobao.fleamarket.activity.photo;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import com.taobao.fleamarket.Constants;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.activity.person.CropActivity;
import com.taobao.fleamarket.bean.SettingDO;
import com.taobao.fleamarket.datamanage.CacheManage;
import com.taobao.fleamarket.datamanage.ReadCacheData;
import com.taobao.fleamarket.statistic.FishStatistic;
import com.taobao.fleamarket.util.DateUtil;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.fleamarket.util.FileUtils;
import com.taobao.fleamarket.util.ImageProcessingUtil;
import com.taobao.fleamarket.util.IntentUtils;
import com.taobao.fleamarket.util.Log;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.Toast;
import com.taobao.fleamarket.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@Deprecated
public class PhotoActivity extends BaseActivity {

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	public final static int ALBUM_CODE = 1;

	public final static int PHOTO_CODE = 2;
	
	public final static int CROP_CODE = 3;
	
	public final static int CUT_CODE = 4;
	
	public final static String PHOTO_PATH = "photoPath";
	
	private LinearLayout photoLayout;
	
	private Animation animation;
	private Button cancelButton;
	private Button photoButton;
	private Button albumsButton;
	private String picOutPath;	//保存相机拍摄图片的路径
	private String action;
	 private Handler myHandler;
	 
	 private ProgressDialog progressDialog;
	 
	private boolean scale = false;
	private Bitmap.CompressFormat compressFormat= Bitmap.CompressFormat.JPEG;
	
	/**
	 * Runs when readData("my.data") completes. With valid, non-null settings, scale becomes true
	 * unless WiFi is active, so mobile data gives true and WiFi gives false. The fields of
	 * SettingDO are not inspected, only whether it is null.
	 */
	private CacheManage picScaleCache = new ReadCacheData(){

		@Override
		public void action(boolean isValidate, Object data) {
				if ( isValidate ){
					SettingDO settingDO = (SettingDO)data;
					if ( settingDO != null ){
						scale = true;
						if ( Utils.isWiFiActive(PhotoActivity.this) ){
							scale = false;
						}
					}
				}
				
		}
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		action = IntentUtils.getStringExtra(getIntent(), "action");
		setContentView(R.layout.photo);
		
		// Created in onCreate, so messages from the worker thread are handled on the main thread.
		// progressDialog is assigned in cropImageUri before the thread starts, so it is set
		// whenever a message arrives. Codes are 200 for a result Intent, 1 for a read failure and
		// 2 for a write failure.
		myHandler = new Handler(){

			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				if (!isFinishing()) {
					progressDialog.dismiss();
					if ( msg != null ){
						if ( msg.what == 200 ){
							Object o = msg.obj; 
							if ( o != null ){
								returnPhoto((Intent)o);
							}
						}else if ( msg.what == 1 ){
							Toast.showText(PhotoActivity.this, "读取图片失败,请重新选择;或者调整图片压缩设置", 0);
						}else if ( msg.what == 2 ){
							Toast.showText(PhotoActivity.this, "内存空间不足", 0);
						}
					}
				}
			}
		};
		
		photoLayout = (LinearLayout) findViewById(R.id.photo_layout);
		photoButton = (Button) photoLayout.findViewById(R.id.photo_button);
		photoLayout.setAnimation(AnimationUtils.loadAnimation(this,
				R.anim.button_open));

		// Must run before cancel or back is used, since both start the animation this builds.
		bottomPopAnimation();

		cancelButton = (Button) photoLayout.findViewById(R.id.cancel_button);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				photoLayout.startAnimation(animation);
			}
		});
		albumsButton = (Button) findViewById(R.id.albums_button);
		albumsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FishStatistic.getInstance().enterPage(FishStatistic.getInstance().getPageName("Page_ReleasePhotoAlbum"));
				changedPic();
			}

		});

		photoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FishStatistic.getInstance().enterPage(FishStatistic.getInstance().getPageName("Page_ReleasePhotograph"));
					// Any existing file at the new path is deleted so the camera writes a fresh
					// one there.
					picOutPath = Constants.getPhotoPath(PhotoActivity.this) + DateUtil.getDateTime() + ".png";
				File file = new File(picOutPath);
				if(file.exists()){
	            	file.delete();
	            }

				Intent intent = new Intent(PhotoActivity.this, CameraActivity.class);
				// CameraActivity receives the target file through the intent data, not an extra.
				intent.setData(Uri.fromFile(file));
	            startActivityForResult(intent, PHOTO_CODE);
			}
		});
		// Starts the cache read whose callback sets scale; until it fires, scale stays false.
		picScaleCache.readData("my.data");
	}
	
	@Override
	public void parseSchemeIntent(Intent intent) {
		// 目前就没啥可干的
	}

	/**
	 * 保存拍照图片的路径
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stored only when a camera shot was started; otherwise the key is absent and a restore
		// yields null.
		if ( StringUtil.isNotBlank(picOutPath) ){
			outState.putString("PIC_OUT_PATH", picOutPath);
		}
	}
	
	/**
	 * 还原拍照图片路径,防止上下文销毁 
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
	
		picOutPath = savedInstanceState.getString("PIC_OUT_PATH");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored and the sheet stays open. The camera branch
		// does not check data because the image lives at picOutPath.
		if (resultCode == RESULT_OK) {
			 if ( requestCode == ALBUM_CODE && data != null ) {//从相册选择图片
				 if ( action != null && "avatar".equals(action) ){
					//剪切图片接口
					 Intent intent = new Intent(this, CropActivity.class);
					 // Avatar crops use a square output sized from 100dp, written to the thumbnail
					 // directory under a timestamped .tmp name.
					 intent.putExtra("outputX", DensityUtil.dip2px(this,100));
					 intent.putExtra("outputY", DensityUtil.dip2px(this,100));
					 intent.putExtra("outputUrl", FileUtils.getDirThumbnail(this)+"/"+ System.currentTimeMillis()+".tmp");
					 // CropActivity takes a filesystem path, so the gallery URI is resolved
					 // through getFileByUri first.
					 intent.putExtra("cropImageUrl",getFileByUri(data.getData()));
					 startActivityForResult(intent, CUT_CODE);
				 }else{
					 cropImageUri(ALBUM_CODE,data.getData());
				 }
			}else if ( requestCode == PHOTO_CODE ){//拍摄照片
				
				if ( action != null && "avatar".equals(action) ){
					//剪切图片接口
					 Intent intent = new Intent(this, CropActivity.class);
					 intent.putExtra("outputX", DensityUtil.dip2px(this,100));
					 intent.putExtra("outputY", DensityUtil.dip2px(this,100));
					 intent.putExtra("outputUrl", FileUtils.getDirThumbnail(this)+"/"+ System.currentTimeMillis()+".tmp");
					 intent.putExtra("cropImageUrl",picOutPath);
					 startActivityForResult(intent, CUT_CODE);
				 }else{
					 // A file URI makes doCropImage take its non-album branch and read the path
					 // directly.
					 cropImageUri(PHOTO_CODE,Uri.fromFile(new File(picOutPath)));
				 }

			}else if (requestCode == CROP_CODE && data != null) {	// 剪裁图片接口
				returnPhoto(data);
			}else if (requestCode == CUT_CODE && data != null) {
				// Copies CropActivity's outputUrl into PHOTO_PATH so callers read the same key in
				// both flows.
				data.putExtra(PHOTO_PATH, data.getStringExtra("outputUrl"));
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}

	/**
	 * 返回
	 */
	private void returnPhoto(Intent data) {
		// In the handler flow the data is the file URI built in doCropImage, so getPath gives the
		// written JPEG's path.
		data.putExtra(PHOTO_PATH, data.getData().getPath());
		setResult(RESULT_OK, data);
		finish();
	}
	
	
	/**
	 * 取消动画
	 */
	public void bottomPopAnimation() {
		// Shared by cancel and back; the activity finishes only when this closing animation ends.
		animation = AnimationUtils.loadAnimation(this, R.anim.top_close);
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				finish();
			}
		});
	}
	
	/**
	 * 切换图片
	 */
	private void changedPic() {
		// Asks for any image type through a chooser; the pick returns under ALBUM_CODE.
		Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
		getAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(Intent.createChooser(getAlbum, "选择图片"), ALBUM_CODE);
	}
	
	/**
	 * Returns null when url is null or when scaling or rotation throws any Throwable, which
	 * includes out-of-memory errors; gc is requested before logging.
	 */
	private Bitmap zoomCropImage(String url, boolean scale){
		Bitmap bitmap = null;
		if ( url != null ){
			try {	
				bitmap= ImageProcessingUtil.zoomImage(url, scale);
				bitmap = rotateImage(url,bitmap);
			} catch (Throwable e) {
				System.gc();
				Log.e("PA",e.getMessage(),e);
			}
		}
		return bitmap;
	}
	
	/**
	 * 根据角度旋转照片
	 * @param url
	 * @param bm
	 * @return
	 */
	private Bitmap rotateImage(String url,Bitmap bm){
		// A zero angle or null bitmap returns the input unchanged. On success the original is
		// recycled and the rotated copy returned. On failure the partial copy is recycled and the
		// original, still unrecycled, is returned.
		int degrees = readPictureDegree(url);
		if ( degrees != 0 && bm != null ){
			Bitmap _bm = null;
			try{
				Matrix matrix = new Matrix();
				matrix.setRotate(degrees);
				_bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
				if (!bm.isRecycled()) {
					bm.recycle();
				}
				bm = _bm;
			}catch(Throwable e){
				if ( _bm != null ){
					try{
						_bm.recycle();
					}catch(Throwable e1){
					}
				}
				System.gc();
			}
		}
		return bm;
	}
	
	/**
	 * Maps EXIF orientation to a rotation angle. Flipped orientations, a missing tag or an
	 * IOException all give 0, so such images are not rotated.
	 */
	private int readPictureDegree(String path){
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
				default:
					degree = 0;
					break;
			}
		}catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}
	
	/**
	 * File URIs yield their path directly. For other URIs the last segment is taken as the
	 * MediaStore _ID. If it contains a colon, the part after the first colon is used, so
	 * "image:42" queries id 42. Returns null when the segment is null, the cursor is null or no
	 * row matches.
	 */
	private String getFileByUri(Uri fileUri){
		String selectedImagePath = null;
		 if ("file".equals(fileUri.getScheme())) {
			 selectedImagePath = fileUri.getPath();
		  return selectedImagePath;
		 } else {
		  String[] imageColumns = { MediaStore.Images.Media.DATA };
		  // Try to figure the path from provided URI to verify if it exists
		  String url = fileUri.getLastPathSegment();
		  if (url != null) {
			  if ( url.contains(":")){
				  url = fileUri.getLastPathSegment().split(":")[1];
			  }
		   ContentResolver cr = getContentResolver();
		   Cursor imageCursor = cr.query(getUri(), imageColumns,MediaStore.Images.Media._ID + "=?", new String[]{ url }, null);
		   if (imageCursor != null) {
		    if (imageCursor.moveToFirst()) {
		     selectedImagePath = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.DATA));
		    }
		    imageCursor.close();
		   } 
		  }
		 }
		 return selectedImagePath;
	}

	/**
	 * Queries the external image store only when external storage is mounted, else the internal
	 * one.
	 */
	private Uri getUri() {
		String state = Environment.getExternalStorageState();
		if (!state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			return MediaStore.Images.Media.INTERNAL_CONTENT_URI;
		}
		return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	}


	/**
	 * Runs on the worker thread and sends exactly one message on each path. If the album path
	 * cannot be resolved, new File(null) throws, which is swallowed and leaves f null. That path
	 * then ends in code 1.
	 */
	private void doCropImage(final int from, final Uri orgPicUri){
			Message message = new Message();
			File f = null;
			if ( orgPicUri != null ){
				try{
					if ( from == ALBUM_CODE ){//第三方图库
						f = new File(getFileByUri(orgPicUri));
					}else{//相机拍摄
						f = new File(orgPicUri.getPath());
					}
				}catch(Exception e){
				}
			}
			Bitmap bitmap = null;
			//1、图片进行缩放、旋转
			if ( f != null && f.exists() ){
				bitmap = zoomCropImage(f.getAbsolutePath(), scale);
			}
	
			if ( bitmap == null ){
				message.what = 1;myHandler.sendMessage(message);
			}else{
				// Output is a timestamped .jpg in the photo directory, compressed with
				// compressFormat at quality 80.
				String path = Constants.getPhotoPath(PhotoActivity.this) + DateUtil.getDateTime() + ".jpg";
					
				File outfile = new File(path);
				FileOutputStream out = null;
				try {
					if(!outfile.exists())
						outfile.createNewFile();
					out = new FileOutputStream(outfile);
					bitmap.compress(compressFormat, 80, out);
					out.flush();
				} catch (Exception e) {
					System.gc();
					message.what = 2;
					myHandler.sendMessage(message);
					return;
				}finally{
					// The bitmap is recycled on both success and failure, since only the written
					// file is passed on.
					if ( bitmap != null && !bitmap.isRecycled() ){
						bitmap.recycle();
					}
					if ( out != null ){
						try{
							out.close();
						}catch(Exception e){
							
						}
					}
				}
				
				Intent rData = new Intent();
				rData.setData(Uri.fromFile(outfile));
				message.what = 200;
				message.obj = rData;
				myHandler.sendMessage(message);
			}
	}
	

	
	/**
	 * Plays the closing animation instead of finishing at once; its end listener calls finish.
	 */
	public void onBackPressed(){
		
		photoLayout.startAnimation(animation);
	}

	/**
	 * 后台处理选中的图片
	 */
	private void cropImageUri(final int from,final Uri orgPicUri) {
		if ( orgPicUri == null ){
			Toast.showText(this, "读取图片失败,请重新选择", 0);
		}else{
			progressDialog=getProgressDialog();
			progressDialog.setMessage("处理图片中...");
			progressDialog.show();		
			
			new Thread(){
				public void run(){
					doCropImage(from,orgPicUri);
				}
			}.start();
		}
	}
}
