/*
 * Static helpers that decode bitmaps from resources, byte arrays or files, encode them to PNG
 * bytes, wrap them as drawables, crop them to a four-lobed shape, and check file paths.
 * decodeBitmap first reads only a picture's dimensions, then decodes it at a power-of-two
 * reduction.
 */
package com.taobao.fleamarket.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

/**
 * 位图类
 *
 */
@SuppressLint("WrongCall")
public class BitmapUtil {

	/**
	 * 解析一张本地图片的位图
	 * @param act
	 * @param id
	 * @return
	 */
	public static Bitmap getBitmapFromResources(Activity act,int id){  
			Resources res = act.getResources();  
			Bitmap bmp= BitmapFactory.decodeResource(res, id);                                   

			return bmp;  
	} 

	public static Bitmap convertBytes2Bimap(byte[] b) {  
		// An empty array gives null; a null array throws on b.length.
		if (b.length == 0) {  
			return null;  
		}  
		return BitmapFactory.decodeByteArray(b, 0, b.length);  
	}  

	public static byte[] convertBitmap2Bytes(Bitmap bm) {     
		ByteArrayOutputStream baos = new ByteArrayOutputStream();     
		// PNG is lossless, so the quality value 100 has no effect on the bytes.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);     
		return baos.toByteArray(); 
	} 

	/**  
	 * 按四个圆的并集裁剪位图
	 * @param bitmap  
	 * @return  
	 */  
	public static Bitmap convertDrawable2BitmapByCanvas(Bitmap bitmap) {  

		// ARGB_8888 has alpha, so pixels outside the clip stay transparent.
		Bitmap newb = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888 );
		PaintFlagsDrawFilter pfd =  new PaintFlagsDrawFilter(0,   Paint.ANTI_ALIAS_FLAG |Paint.FILTER_BITMAP_FLAG);

		Canvas canvas = new Canvas(newb);
		canvas.setDrawFilter(pfd);  

		Path   mPath   =   new   Path();

		// For a 100x100 bitmap these are four circles of radius 26 centred at (50,31), (50,69),
		// (31,50) and (69,50); their union forms the lobed shape, and the corners are cut away.
		// The radius always follows the width, so tall bitmaps get narrow lobes.
		mPath.addCircle(bitmap.getWidth()*0.5f,   bitmap.getHeight()*0.31f,   bitmap.getWidth()*0.26f,   Path.Direction.CCW);
		mPath.addCircle(bitmap.getWidth()*0.5f,   bitmap.getHeight()*0.69f,   bitmap.getWidth()*0.26f,   Path.Direction.CCW);
		mPath.addCircle(bitmap.getWidth()*0.31f,   bitmap.getHeight()*0.5f,   bitmap.getWidth()*0.26f,   Path.Direction.CCW);
		mPath.addCircle(bitmap.getWidth()*0.69f,   bitmap.getHeight()*0.5f,   bitmap.getWidth()*0.26f,   Path.Direction.CCW);

		canvas.clipPath(mPath, Region.Op.INTERSECT);

		canvas.save();  
		canvas.drawBitmap(bitmap,0,0,null);  
		canvas.save(Canvas.ALL_SAVE_FLAG);  
		canvas.restore();  

		return newb;  
	} 


	public static Drawable convertBitmap2Drawable(Bitmap bitmap){  
	
		BitmapDrawable bd= new BitmapDrawable(bitmap);  

				return bd;  
	}

	/** True when path names a readable file of this device. */
	public static boolean isValidPath(String path) {
		if (path == null || path.trim().length() == 0) {
			return false;
		}
		java.io.File file = new java.io.File(path);
		return file.isFile() && file.canRead();
	}

	public static boolean isNotEmpty(String path) {
		// Checks only for non-blank text, not whether a file exists.
		return path != null && path.trim().length() > 0;
	}

	/** The picture at path decoded at a power-of-two reduction whose longer side is at most maxSide. */
	public static Bitmap decodeBitmap(String path, int maxSide) {
		android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixels; an
		// unreadable file leaves them at -1, so sample stays 1 and the second decode returns null.
		options.inJustDecodeBounds = true;
		android.graphics.BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// For 3000x2000 and maxSide 1024, 3000 and 1500 are still too large, while 3000/4 gives
		// 750, so sample ends at 4.
		while (Math.max(options.outWidth, options.outHeight) / sample > maxSide) {
			sample *= 2;
		}
		// Fresh options, so inJustDecodeBounds is false and the pixels are really decoded.
		options = new android.graphics.BitmapFactory.Options();
		options.inSampleSize = sample;
		return android.graphics.BitmapFactory.decodeFile(path, options);
	}
}
