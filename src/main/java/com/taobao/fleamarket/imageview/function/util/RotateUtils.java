/*
 * Image-orientation helpers: read a photo's EXIF rotation, write a rotated JPEG copy of a file,
 * rotate an ImageView, and decide from a remote switch whether this device needs a rotation
 * adjustment. rotatePictureFile decodes the file, then rotateBitmap builds the rotated bitmap,
 * then saveRotatedBitmap writes it under PhotoDirectory with a name taken from the source file's
 * digest plus the angle. Both should-adjust checks parse the JSON from SwitchConfig key
 * image_rotate_adjust_list and match entries against Build.FINGERPRINT or Build.MANUFACTURER.
 * Failures are logged and become a null path, a zero degree or false.
 */
package com.taobao.fleamarket.imageview.function.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import com.taobao.fleamarket.PhotoDirectory;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.function.orange.SwitchConfig;
import com.taobao.fleamarket.util.LogUtil;
import com.taobao.fleamarket.util.FileDigest;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RotateUtils {

	/**
	 * Any multiple of 360, including 0, returns the input path with no file work. Other angles are
	 * reduced mod 360: 450 becomes 90, while -90 stays -90 because Java's % keeps the sign. The
	 * method returns null if the file is missing or cannot be decoded.
	 */
	public static  String rotatePictureFile(String pictureFilePath, float degree,Context context) {
		if (degree % 360 != 0) {
			degree = degree % 360;
			File pictureFile = new File(pictureFilePath);
			if (!pictureFile.exists()) {
				return null;
			}

			Bitmap bitmap = BitmapFactory.decodeFile(pictureFilePath);
			if (bitmap == null) {
				return null;
			}
			return rotateBitmap(bitmap, pictureFilePath, degree,context);
		}
		return pictureFilePath;
	}

	/**
	 * @param bitmap
	 * @param degree
	 *            旋转角度
	 */
	private static String rotateBitmap(Bitmap bitmap, String originalPictureFilePath, float degree,Context context) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);

		// With filter true, createBitmap rotates the whole image. It may return the same instance,
		// so the source is recycled only when a new bitmap was produced.
		Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

		// 回收旧图
		if (degree != 0 && newBitmap != bitmap) {
			bitmap.recycle();
		}

		String newPictureFilePath = saveRotatedBitmap(newBitmap, originalPictureFilePath, degree, context);

		return newPictureFilePath;
	}

	/**
	 * @param bitmap
	 * @param originalPictureFilePath
	 * @return 新图片的路径，失败时为null
	 */
	private static String saveRotatedBitmap(Bitmap bitmap, String originalPictureFilePath, float degree,Context context) {

		String newPictureFilePath = null;
		if (bitmap == null) {
			return null;
		}

		File originalFile = new File(originalPictureFilePath);
		BufferedOutputStream bufferedOutputStream = null;
		String picName = null;
		try {
			// The name is FileDigest's result, or the File hashCode if reading fails, followed by
			// the integer angle. A digest abc with 90.0 gives abc90.jpg, so rotating the same file
			// by the same angle overwrites the same output.
			picName = FileDigest.getFileDigest(originalFile);
		} catch (IOException e1) {
			e1.printStackTrace();
			picName = String.valueOf(originalFile.hashCode());
		}
		picName = picName+(int)degree;
		
		String picDirectory = PhotoDirectory.getPhotoDirectory(context);
		// The directory string is concatenated as is, so it must already end with a path
		// separator.
		newPictureFilePath = picDirectory +picName+".jpg";
		File newFile = new File(newPictureFilePath);
		try {
			bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(newFile));
			// 写入新图
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bufferedOutputStream);
			bufferedOutputStream.flush();

			bufferedOutputStream.close();
			// The finally block checks isRecycled, so this recycle is not repeated there. On an
			// IOException, finally still closes the stream and releases the bitmap.
			bitmap.recycle();

			// 确保新文件可读写
			if (newFile.exists()) {
				newFile.setWritable(true);
				newFile.setReadable(true);
			} else {
				return null;
			}

		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (bufferedOutputStream != null) {
					bufferedOutputStream.close();
				}

				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return newPictureFilePath;
	}
	/**
	 * <h2>description:</h2>
	 * 读取图片Exif信息中的旋转角度
	 * @param path 图片的本地路径
	 * @return 旋转角度
	 */
	public static int readPictureDegree(String path) {
		// Only the three rotate orientations map to an angle. Normal, flipped, transposed or
		// missing tags give 0, as does any exception, which is also recorded through
		// ArchiveTracker.
		int degree = 0;
		try {
			//创建信息类
			ExifInterface exifInterface = new ExifInterface(path);
			//拿到图片保存的方向的int
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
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
			}
		} catch (Exception e) {
			e.printStackTrace();
			ArchiveTracker.record("readPictureDegree...", "e="+e.getClass()+",msg = "+e.getMessage());
		}
		LogUtil.debug("sample.dev", "readPictureDegree="+degree);
		return degree;
	}
	/**
	 * @name rotateImageView
	 * @description 旋转ImageView
	 * @param adjustImageView 需要旋转的ImageView
	 * @param degree 旋转角度
	 * @param from 调用来源
	 */
	public static void rotateImageView(ImageView adjustImageView,float degree,String from) {
		LogUtil.error("sample.dev", "in RotateUtils...call rotateImageView...,from="+from+",degree="+degree);
		// Sets the View property; on a FishNetworkImageView this passes through its logging
		// setRotation override.
		adjustImageView.setRotation(degree);
	}

	
	/**
	 * Each constant carries the adjust_type string that shouldAdjustMachineType compares exactly
	 * against config entries.
	 */
	public enum AjustMachineTypes{
		
		small_icon_adjust_last_rotate_90_sub("small_icon_adjust_last_rotate_90_sub")
		;
		private AjustMachineTypes(String adjustType) {
			this.adType=adjustType;
		}
		
		public String adType;
	}
	/**
	 * Reads adjustMachineList. An absent or empty list gives false, and the fallback JSON has no
	 * such key. The result is true only if some entry whose trimmed machine_type occurs
	 * case-insensitively in Build.FINGERPRINT also has adjust_type equal to md.adType; the first
	 * such entry ends the loop. Malformed JSON is caught, and false is returned.
	 */
	public static boolean shouldAdjustMachineType(AjustMachineTypes md){
		boolean result = false;
		String json = SwitchConfig.getValue("android_switch_high", "image_rotate_adjust_list",
		    "{\"adjustList\":[], \"adjustManufacturerList\":[]}");
		LogUtil.error("sample.dev", "in shouldAdjustMachineType...Build.FINGERPRINT="+Build.FINGERPRINT+",AjustMachineTypes="+md.adType);
		try {
			JSONArray list = new JSONObject(json).optJSONArray("adjustMachineList"); 
			if (list == null || list.length() == 0) {
				return false;
			}
			JSONObject modelObject = null;
			String adjust_type = null;
			String machine_type = null;
			for (int i = 0; i < list.length(); ++i) {
				modelObject = list.getJSONObject(i);
				adjust_type = modelObject.optString("adjust_type");
				machine_type = modelObject.optString("machine_type");
				if (!TextUtils.isEmpty(machine_type)&&Build.FINGERPRINT.toLowerCase().contains(machine_type.trim().toLowerCase())) {
				    result = !TextUtils.isEmpty(adjust_type)&&adjust_type.equals(md.adType);
				    if (!result) {
				        continue;
				    }else {
				        break;
				    }
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	 /**
	  * SAMSUNG pairs the lowercase substring "samsung", matched against the entry's adjust_type,
	  * with the adjust type samsung_rotate.
	  */
	 public static enum AjustManufacturers{
			
	    	SAMSUNG("samsung","samsung_rotate")
			;
	    	private AjustManufacturers(String manufacturer,String adjustType) {
				this.manufacturer=manufacturer;
				this.adjustType=adjustType;
			}
			private String manufacturer;
			private String adjustType;
	    }
	/**
	 * @param ams 制造商
	 * @return 判断是否需要针对制造商适配
	 */  
	    public static boolean shouldAdjustManufacturer(AjustManufacturers ams){
			boolean result = false;
			String json = SwitchConfig.getValue("android_switch_high", "image_rotate_adjust_list",
					"{\"adjustList\":[]}");
			LogUtil.error("sample.dev", "in shouldAdjustManufacturer...Build.MANUFACTURER="+Build.MANUFACTURER+",ajustManufacturer="+ams.adjustType);
			try {
				JSONArray list = new JSONObject(json).optJSONArray("adjustManufacturerList"); 
				if (list == null || list.length() == 0) {
					return false;
				}
				JSONObject modelObject = null;
				String adjust_type = null;
				String manufacturer = null;
				for (int i = 0; i < list.length(); ++i) {
					modelObject = list.getJSONObject(i);
					adjust_type = modelObject.optString("adjust_type");
					manufacturer = modelObject.optString("manufacturer");
					result = !TextUtils.isEmpty(adjust_type)&&adjust_type.equals("samsung_rotate");
				    if (!result) {
				        continue;
				    }else {
				    	result = !TextUtils.isEmpty(manufacturer)&&
				    			Build.MANUFACTURER.toLowerCase().contains(manufacturer.toLowerCase().trim())&&
				    			!TextUtils.isEmpty(adjust_type)&&
				    			adjust_type.toLowerCase().contains(ams.manufacturer);
					    if (!result) {
					        continue;
					    }else {
					        break;
					    }
				    }
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}
}
