/*
 * Turns Base64 text into a drawable bitmap, and through main prints a PNG file's bytes as Base64
 * text, the reverse direction.
 */
package android.taobao.windvane.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.taobao.windvane.cache.FileAccesser;

import java.io.FileNotFoundException;

/**
 * Image tool class
 */
public class ImageUtil {
    /**
     * Base64 문자열 이미지를 디코딩하여 Drawable 객체로 반환
     * @param base64Image  base64字符串图片
     * @return             image object
     */
    public static Drawable toDrawable(Resources resouces, String base64Image) {
        try {
            byte[] image = Base64.decodeBase64(base64Image.getBytes());
            // BitmapFactory returns null when the bytes are not a known image format, so the
            // drawable may wrap a null bitmap instead of this method returning null.
            Bitmap btp = BitmapFactory.decodeByteArray(image, 0, image.length);
            BitmapDrawable bd = new BitmapDrawable(resouces, btp);
            return bd;
        } catch (IllegalArgumentException e) {
        }
        return null;
    }

    /**
     * Reads a fixed local path, so it only works on a machine that holds that file.
     */
    public static void main(String[] args) throws FileNotFoundException {
        String file = "/tmp/404.png";
        byte[] datas = FileAccesser.read(file);
        String base64File = new String(Base64.encodeBase64(datas));
        System.out.println(base64File);
    }
}
