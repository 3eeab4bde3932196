/*
 * Lets the user crop an image: it loads the picture from a file path or a media content URI and
 * shows it in a CropImage view. The user can rotate it, switch between three loading scales, and
 * on confirm save the cropped area as a PNG. The file's URI goes back to the caller as the result.
 * picPath is the shared state: init must set it before any zoomCropImage call, and it is saved
 * across instance-state restores.
 */
package com.taobao.fleamarket.activity.photo;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.taobao.fleamarket.Constants;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.util.DateUtil;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.fleamarket.util.ImageProcessingUtil;
import com.taobao.fleamarket.util.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@Deprecated
public class CropImageActivity extends BaseActivity {
	private CropImage cropImage = null;
	/**
	 * Guards the confirm button against a second tap while saving; it is reset only when writing
	 * fails, so the user can retry.
	 */
	private boolean savePic = false;
	private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
	/**
	 * Restored in onCreate from the saved bundle, but init overwrites it from the intent whenever
	 * extras are present.
	 */
	private String picPath = null;
	private static final String PIC_PATH = "PIC_PATH";
	private Button miniScale;
	private Button ordScale;
	private Button hdScale;
	/**
	 * Scale arguments passed to ImageProcessingUtil.zoomImage: the mini button uses 4, ordinary 2
	 * and HD 1.
	 */
	private static final int MINI_SCALE = 4;
	private static final int ORF_SCALE = 2;
	private static final int HD_SCALE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which init calls; Android rejects window features
		// requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉windos标题栏
		if (savedInstanceState!=null){
			String path = savedInstanceState.getString(PIC_PATH);
			if (path!=null){
				this.picPath = path;
			}
		}
		init();
	}

	@Override
	public void parseSchemeIntent(Intent schemeIntent) {
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(PIC_PATH, picPath);
	}
	
	private void init(){
		setContentView(R.layout.crop_image);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();  
		if(bundle!=null){
			int outputX = bundle.getInt("outputX");
			int outputY = bundle.getInt("outputY");
			int aspectX =  bundle.getInt("aspectX");
			int aspectY =  bundle.getInt("aspectY");
			int w = DensityUtil.getScreenWidth(this);
			int h = DensityUtil.getScreenHeight(this);
			// Shrinks the crop frame to a square just inside the screen. The height check runs
			// second and can override the width result: with w=720, h=600 and outputY=800, the
			// first check gives 718x718 and the second gives 598x598.
			if(w<outputX){
				outputX = w-2;
				outputY = w-2;
			}
			if(h<outputY){
				outputX = h-2;
				outputY = h-2;
			}
			cropImage = (CropImage) findViewById(R.id.crop_image);
			Bitmap backBitmap = null;
			try{
				// A missing "from" extra reads as 0, so the path extra is used.
				int from = bundle.getInt("from");
				// 1: picked from the album, the image comes as a content uri
				if(from==1){
					picPath = getFileByUri(intent.getData()).getAbsolutePath();
				}
				else{
					picPath = bundle.getString("picPath");
				}
				// The first load uses MINI_SCALE, which is why the mini button starts disabled.
				backBitmap = zoomCropImage(MINI_SCALE);
			}catch(Exception e){
				finish();
				System.gc();
				e.printStackTrace();
			}finally{
				if (backBitmap!=null&&!backBitmap.isRecycled()){
					backBitmap.recycle();
				}
			}
			// A square crop is requested when the aspects match; missing aspect extras both read
			// as 0 and so count as equal.
			cropImage.setCropWH(outputX, outputY, aspectX==aspectY);
			Button cancel = (Button)findViewById(R.id.cutCancel);
			cancel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CropImageActivity.this.setResult(RESULT_CANCELED, new Intent());
					CropImageActivity.this.finish();
				}
			});
			Button ensure = (Button)findViewById(R.id.cutEnsure);
			ensure.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (savePic){
						return;
					}
					savePic = true;
					File f = null;
					FileOutputStream fo = null;
					Bitmap bitMap = null;
					try {
						// The file name is the photo directory plus the current date-time with a
						// .png suffix; PNG is lossless, so the quality of 100 is ignored.
						String picOutPath =Constants.getPhotoPath(CropImageActivity.this)+ DateUtil.getDateTime()+".png";
						f = new File(picOutPath);
						if (!f.exists()) {
							f.createNewFile();
						}
						fo = new FileOutputStream(f);
						bitMap = cropImage.getSubsetBitmap();
						bitMap.compress(compressFormat, 100, fo);
						fo.flush();					
					} catch (IOException e) {
						Toast.showText(CropImageActivity.this, "内存空间不足", 0);
						savePic = false;
						return;
					}finally {
						if (bitMap!=null){
							bitMap.recycle();
						}
						if (fo!=null){
							try {
								fo.close();
							} catch (Exception e2) {
							}
						}
					}
					// Reached only after a successful write; the caller receives a file URI for
					// the new PNG.
					Intent intent = new Intent();
					intent.setData(Uri.fromFile(f));
					setResult(RESULT_OK, intent);
					CropImageActivity.this.finish();
				}
			});
			findViewById(R.id.rotate_bitmap).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					cropImage.rotateBitmap();
				}
			});
			miniScale = (Button)findViewById(R.id.mini_scale);
			miniScale.setOnClickListener(scaleListener);
			// Grayed and disabled because mini is the scale loaded at startup.
			miniScale.setTextColor(getResources().getColor(R.color.button_gray));
			miniScale.setEnabled(false);
			ordScale = (Button)findViewById(R.id.ord_scale);
			ordScale.setOnClickListener(scaleListener);
			hdScale = (Button)findViewById(R.id.hd_scale);
			hdScale.setOnClickListener(scaleListener);
		}
	}
	
	private Bitmap zoomCropImage(int scale){
		Bitmap backBitmap = null;
		if (picPath!=null){
			backBitmap = ImageProcessingUtil.zoomImage(picPath,scale);
			cropImage.setBitmap(backBitmap);
		}
		return backBitmap;
	}

	private OnClickListener scaleListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// changeCropImageScale re-enables all three buttons first, then the branch grays out
			// the chosen one, so only the current scale cannot be pressed again.
			if (v!=null){
				try {
					switch (v.getId()) {
					case R.id.mini_scale:
						changeCropImageScale(MINI_SCALE);
						miniScale.setTextColor(getResources().getColor(R.color.button_gray));
						miniScale.setEnabled(false);
						break;
					case R.id.ord_scale:
						changeCropImageScale(ORF_SCALE);
						ordScale.setTextColor(getResources().getColor(R.color.button_gray));
						ordScale.setEnabled(false);
						break;
					case R.id.hd_scale:
						changeCropImageScale(HD_SCALE);
						hdScale.setTextColor(getResources().getColor(R.color.button_gray));
						hdScale.setEnabled(false);
						break;
					default:
						break;
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * Reloads the picture at the new scale; an OutOfMemoryError triggers a GC hint and a toast
	 * saying the image is too large.
	 */
	private void changeCropImageScale(int scale){
		miniScale.setTextColor(getResources().getColor(R.color.white));
		miniScale.setEnabled(true);
		ordScale.setTextColor(getResources().getColor(R.color.white));
		ordScale.setEnabled(true);
		hdScale.setTextColor(getResources().getColor(R.color.white));
		hdScale.setEnabled(true);
		Bitmap bitmap = null;
		try {
			bitmap = zoomCropImage(scale);
		} catch (OutOfMemoryError oom) {
			System.gc();
			android.widget.Toast.makeText(CropImageActivity.this, "你的图片太大了，内存不足了", android.widget.Toast.LENGTH_LONG).show();
		} finally {
			if (bitmap!=null&&!bitmap.isRecycled()){
				bitmap.recycle();
			}
		}
	}
	
	/**
	 * Asks the content resolver for the MediaStore DATA column of the URI and turns the first
	 * row's value into a File; the cursor is closed in finally.
	 */
	private File getFileByUri(Uri selectedImageUri){
	   
	    String[] proj = { MediaStore.Images.Media.DATA };
	    Cursor cursor = getBaseContext().getContentResolver().query(selectedImageUri, proj, null, null, null);
	    try {
	        int image_column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	        cursor.moveToFirst();
	        String img_path = cursor.getString(image_column_index);
	        return new File(img_path);
	    } finally {
	        if (cursor != null) {
	            cursor.close();
	        }
	    }
	}
	
}
