/*
 * Lets the user pick an image from an album app or take one with CameraActivity, then returns it
 * through DialogDismissCallBack as an Intent carrying a PHOTO_PATH extra. When the "avatar" action
 * argument is set, both sources go to CropActivity, and its result comes back under CUT_CODE.
 * Otherwise cropImageUri shows a progress dialog and runs doCropImage on a worker thread. That
 * thread decodes the image (shrunk when scale is set), rotates it by its EXIF orientation and
 * writes a JPEG. The thread posts the outcome to WrapHandler, and processHandler hands it to
 * returnPhoto on the main thread. picOutPath links the camera launch to its later result, and
 * setDismissCallBack must be called before a result arrives or the picture is dropped.
 */
package com.taobao.fleamarket.activity.photo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.taobao.fleamarket.util.Log;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.Toast;
import com.taobao.fleamarket.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * 选择,拍照
 */
@SuppressWarnings("deprecation")
public class PhotoDialogFragment extends DialogFragment {

    /**
     * Receives the final Intent: its data Uri, when set, names the image file, and the PHOTO_PATH
     * extra holds the path to use.
     */
    public interface DialogDismissCallBack {
        public void callBack(Intent data);
    }
    /**
     * When null, returnPhoto still dismisses the dialog, but the result goes nowhere.
     */
    private DialogDismissCallBack mCallBack;

    /**
     * Set from the "action" argument; the value "avatar" sends both album and camera results to
     * CropActivity instead of the in-process compression.
     */
    private String action;
    /**
     * File the camera is told to write to; kept in onSaveInstanceState so a PHOTO_CODE result
     * delivered after recreation still finds it.
     */
    private String picOutPath;
    // 压缩图片
    private boolean scale = false;
    /**
     * Format used by doCropImage when it writes the processed bitmap.
     */
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;;

    /**
     * Extra key under which returnPhoto stores the final path.
     */
    public static final String PHOTO_PATH = "photoPath";

    public static final int ALBUM_CODE = 1;
    public static final int PHOTO_CODE = 2;
    /**
     * No activity is started with CROP_CODE here; processHandler passes it to returnPhoto so
     * in-process results take the data-Uri path branch.
     */
    public static final int CROP_CODE = 3;
    public static final int CUT_CODE = 4;

    /**
     * Created in onCreateView on the main thread, so the worker thread's messages are handled on
     * the main looper.
     */
    private WrapHandler myHandler;
    private ProgressDialog progressDialog;

    // 读取缓存
    private CacheManage picScaleCache = new ReadCacheData() {

        // scale becomes true only when cached settings exist and WiFi is off; with no cache or on
        // WiFi it stays false, and images keep full size.
        public void action(boolean isCache, Object data) {
            // 是否已得到数据
            if (isCache) {
                SettingDO settingDO = (SettingDO) data;
                if (settingDO != null) {
                    scale = true;
                    // WiFi环境下不压缩图片
                    if (Utils.isWiFiActive(getActivity())) {
                        scale = false;
                    }
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.photo, container, false);
        // Set before the dialog shows its content, because window features cannot be requested
        // once content is added.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout photoLayout = (LinearLayout) view.findViewById(R.id.photo_layout);
        TextView photoButton = (TextView) photoLayout.findViewById(R.id.photo_button);
        TextView cancelButton = (TextView) photoLayout.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        TextView albumsButton = (TextView) view.findViewById(R.id.albums_button);
        albumsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FishStatistic.getInstance().enterPage(
                        FishStatistic.getInstance().getPageName("Page_ReleasePhotoAlbum"));
                changedPic();
            }
        });
        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                if (activity != null) {
                    FishStatistic.getInstance().enterPage(
                            FishStatistic.getInstance().getPageName("Page_ReleasePhotograph"));
                    // Each tap builds a new timestamped path, and deleting any existing file there
                    // means later checks see only what the camera wrote.
                    picOutPath = Constants.getPhotoPath(activity) + DateUtil.getDateTime() + ".png";
                    File file = new File(picOutPath);
                    // 拍照
                    if (file.exists()) {
                        file.delete();
                    }
                    Intent intent = new Intent(activity, CameraActivity.class);
                    intent.setData(Uri.fromFile(file));
                    // Started from the fragment, not the activity, so the result comes back to
                    // this fragment's onActivityResult.
                    startActivityForResult(intent, PHOTO_CODE);
                }
            }
        });
        Bundle bundle = getArguments();
        if (bundle != null) {
            action = bundle.getString("action");
        }
        myHandler = new WrapHandler(this);
        // Fills scale through the ReadCacheData callback above.
        picScaleCache.readData("my.data");// 载入缓存
        if(savedInstanceState != null){
            picOutPath = savedInstanceState.getString("PIC_OUT_PATH");
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Blank paths are skipped; a dialog recreated before any photo tap restores picOutPath as
        // null.
        if(StringUtil.isNotBlank(picOutPath)){
            outState.putString("PIC_OUT_PATH",picOutPath);
        }
    }

    /**
     * ACTION_GET_CONTENT wrapped in a chooser; the picked image returns as ALBUM_CODE with a
     * content or file Uri in the data.
     */
    private void changedPic() {
        Intent getAlbum;
        getAlbum = new Intent(Intent.ACTION_GET_CONTENT);

        getAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(Intent.createChooser(getAlbum, "选择图片"), ALBUM_CODE);
    }

    /**
     * Static with a weak reference, so queued messages do not hold the fragment; once it is
     * collected, messages are ignored.
     */
    private static class WrapHandler extends Handler {
        WeakReference<PhotoDialogFragment> weakReference;

        public WrapHandler(PhotoDialogFragment fragment) {
            weakReference = new WeakReference<PhotoDialogFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            PhotoDialogFragment fragment = weakReference.get();
            if (fragment != null) {
                fragment.processHandler(msg);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored and the dialog stays open.
        if (resultCode == Activity.RESULT_OK) {
            Context context = getActivity();
            if (requestCode == ALBUM_CODE && null != data) {
                if (action != null && "avatar".equals(action)) {// 截取头像
                    Intent cropIntent = new Intent(context, CropActivity.class);
                    // Asks CropActivity for a 100dp by 100dp output, converted to pixels for this
                    // screen.
                    cropIntent.putExtra("outputX", DensityUtil.dip2px(context, 100.0F));
                    cropIntent.putExtra("outputY", DensityUtil.dip2px(context, 100.0F));
                    // Millisecond timestamp names a fresh temp file in the thumbnail directory;
                    // returnPhoto later reads the "outputUrl" extra from CropActivity's result.
                    cropIntent.putExtra("outputUrl", FileUtils.getDirThumbnail(context) + "/"
                            + System.currentTimeMillis() + ".tmp");
                    // CropActivity gets a file path, not a Uri; getFileByUri returns null when
                    // MediaStore has no match.
                    cropIntent.putExtra("cropImageUrl", getFileByUri(data.getData()));
                    startActivityForResult(cropIntent, CUT_CODE);
                } else {
                    cropImageUri(ALBUM_CODE, data.getData());
                }
            } else if (requestCode == PHOTO_CODE) {
                if (action != null && "avatar".equals(action)) {// 截取头像
                    Intent cropIntent = new Intent(context, CropActivity.class);
                    cropIntent.putExtra("outputX", DensityUtil.dip2px(context, 100.0F));
                    cropIntent.putExtra("outputY", DensityUtil.dip2px(context, 100.0F));
                    cropIntent.putExtra("outputUrl", FileUtils.getDirThumbnail(context) + "/"
                            + System.currentTimeMillis() + ".tmp");
                    cropIntent.putExtra("cropImageUrl", picOutPath);
                    startActivityForResult(cropIntent, CUT_CODE);
                } else {
                    cropImageUri(PHOTO_CODE, Uri.fromFile(new File(picOutPath)));
                }
            } else if (requestCode == CROP_CODE && null != data) {
                returnPhoto(requestCode, data);
            } else if (requestCode == CUT_CODE && null != data) {// 截取头像
                returnPhoto(requestCode, data);
            }
        }
    }

    /**
     * 原图/裁图
     * @param picPath    图片路径
     * @param scale  是否压缩
     */
    private Bitmap zoomCropImage(String picPath, boolean scale) {
        Bitmap backBitmap = null;

        // Returns null on a null path, or when decoding throws (OutOfMemoryError included, since
        // Throwable is caught); doCropImage treats null as a read failure.
        if (picPath == null) {
            return null;
        }
        try {// 进行压缩处理
            backBitmap = ImageProcessingUtil.zoomImage(picPath, scale);
            // 根据EXIF信息修复角度
            backBitmap = rotateImage(picPath, backBitmap);
        } catch (Throwable e) {
            System.gc();
            Log.e("PA", e.getMessage(), e);
        }

        return backBitmap;
    }

    private Bitmap rotateImage(String picPath, Bitmap backBitmap) {
        // A zero angle or null bitmap skips rotation and returns the input unchanged.
        int digree = readPictureDegree(picPath);
        if (digree != 0 && backBitmap != null) {
            Bitmap rotateBitmap = null;

            try {
                Matrix matrix = new Matrix();
                matrix.setRotate(digree);

                // With a 90 degree tag, a 4000x3000 bitmap becomes 3000x4000; filtering smooths
                // the resampled pixels.
                rotateBitmap = Bitmap.createBitmap(backBitmap, 0, 0, backBitmap.getWidth(),
                        backBitmap.getHeight(), matrix, true);
                // The original is recycled only after the rotated copy exists, so the caller never
                // holds a recycled bitmap on success.
                if (!backBitmap.isRecycled()) {
                    backBitmap.recycle();
                }

                return rotateBitmap;
            } catch (Throwable e) {
                try {
                    if (rotateBitmap != null) {
                        rotateBitmap.recycle();
                    }
                } catch (Throwable e1) {
                }
                // On failure the partial copy is freed and the unrotated bitmap is returned below,
                // so the image is still usable.
                System.gc();
            }
        }

        return backBitmap;
    }

    private int readPictureDegree(String path) {
        int degree = 0;
        // 从指定路径下读取图片，并获取其EXIF信息
        ExifInterface exifInterface;
        try {
            exifInterface = new ExifInterface(path);
            // 获取图片的旋转信息
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotation tags give an angle; mirrored and other orientations
            // fall to 0 and get no correction.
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
        } catch (IOException e) {
            // An unreadable file yields 0, so rotation is skipped rather than failing.
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 通过URI获取文件
     * @param fileUri 文件uri
     * @return 文件路径
     */
    private String getFileByUri(Uri fileUri) {
        // 你选择的文件路径
        String selectedImagePath = null;

        // A file Uri already holds the path; anything else is looked up in MediaStore by row id.
        if ("file".equals(fileUri.getScheme())) {
            selectedImagePath = fileUri.getPath();
        } else {
            String wholeID = fileUri.getLastPathSegment();
            if (wholeID != null) {
                // 分割前后
                String id;
                // A last segment like "image:42" yields id "42"; a segment without a colon is used
                // as the id itself.
                if (wholeID.contains(":")) {
                    id = fileUri.getLastPathSegment().split(":")[1];
                } else {
                    id = wholeID;
                }
                final String[] imageColumns = {MediaStore.Images.Media.DATA};
                // 排序方式
                final String imageOrderBy = null;
                // The table is chosen by storage state, not by the Uri's authority: the external
                // table when mounted, the internal one otherwise.
                Uri uri = getUri();
                Activity activity = getActivity();
                if (activity == null) {
                    // An empty string leads to a File that does not exist, which doCropImage
                    // reports as a read failure.
                    return "";
                }
                Cursor imageCursor = activity.getContentResolver().query(uri, imageColumns,
                        MediaStore.Images.Media._ID + "=?", new String[]{id}, imageOrderBy);
                // Takes the first matching row's DATA path; with no match the result stays null.
                if (imageCursor != null) {
                    if (imageCursor.moveToFirst()) {
                        selectedImagePath = imageCursor.getString(imageCursor
                                .getColumnIndex(MediaStore.Images.Media.DATA));
                    }
                    imageCursor.close();
                }
            }
        }
        return selectedImagePath;
    }

    private Uri getUri() {
        String state = Environment.getExternalStorageState();
        Uri uri;
        // "mounted" is the value of Environment.MEDIA_MOUNTED.
        if (!state.equalsIgnoreCase("mounted")) {
            uri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
        } else {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        return uri;
    }

    /**
     * 裁切图片
     * @param from  来自哪('ALBUM_CODE':相册, 'PHOTO_CODE'相机)
     * @param orgPicUri  原始图片
     */
    private void doCropImage(int from, Uri orgPicUri) {
        // Runs on the worker thread and posts exactly one of: what 1 for a read failure, what 2
        // for a write failure, or what 200 with a result Intent.
        File file;
        Message message = new Message();
        if (orgPicUri != null) {
            try {// 单独处理拍照
                if (from == ALBUM_CODE) {
                    // A null path from getFileByUri makes new File throw, which the catch turns
                    // into a null file and so a read failure.
                    file = new File(getFileByUri(orgPicUri));
                } else {
                    // Camera results are already file Uris, so the path is used directly.
                    file = new File(orgPicUri.getPath());
                }
            } catch (Exception e) {
                file = null;
            }
        } else {
            file = null;
        }
        Bitmap picBitmap = null;
        // 判断文件是否存在，进行图片处理
        if (file != null && file.exists()) {// 进行压缩处理
            picBitmap = zoomCropImage(file.getAbsolutePath(), scale);
        }
        if (picBitmap == null) {
            message.what = 1;
            myHandler.sendMessage(message);
            return;
        }
        Activity activity = getActivity();
        if(activity == null){
            return;
        }
        // Written to a new .jpg in the photo directory rather than over the source image.
        String path = Constants.getPhotoPath(activity) + DateUtil.getDateTime() + ".jpg";
        File outPutFile = new File(path);
        FileOutputStream fileOutStream = null;

        try {// 进行压缩处理
            if (!outPutFile.exists()) {
                outPutFile.createNewFile();
            }
            fileOutStream = new FileOutputStream(outPutFile);
            // Quality 80 applies to lossy formats such as the JPEG set in compressFormat.
            picBitmap.compress(compressFormat, 80, fileOutStream);
            fileOutStream.flush();
        } catch (Exception e) {
            System.gc();

            message.what = 2;
            myHandler.sendMessage(message);
            return;
        } finally {
            try {
                // The bitmap is freed whether or not the write succeeded; once the file is written
                // it is no longer needed.
                if (picBitmap != null && !picBitmap.isRecycled()) {
                    picBitmap.recycle();
                }
                if (fileOutStream != null) {
                    fileOutStream.close();
                }
            } catch (Exception e) {
                // do nothing
            }
        }

        // 类似onActivityResult
        Intent data = new Intent();
        // Shaped like an activity result so returnPhoto can take the path from its data Uri.
        data.setData(Uri.fromFile(outPutFile));

        message.what = 200;
        message.obj = data;
        // 需要发送data到主线程(存储路径)
        myHandler.sendMessage(message);
    }

    /**
     * Must run on the main thread: it shows the progress dialog before starting the worker thread.
     */
    private void cropImageUri(final int from, final Uri orgPicUri) {
        Activity activity = getActivity();
        if(activity == null){
            return;
        }
        // The progress dialog comes from BaseActivity, so under any other host activity nothing
        // happens.
        if(!(activity instanceof BaseActivity)){
            return;
        }
        if (orgPicUri == null) {
            Toast.showText(activity, "读取图片失败,请重新选择", 0);
            return;
        }

        progressDialog = ((BaseActivity)activity).getProgressDialog();
        progressDialog.setMessage("处理图片中...");
        progressDialog.show();

        // A plain thread with no cancellation; its result reaches the UI only through myHandler.
        new Thread() {
            @Override
            public void run() {
                doCropImage(from, orgPicUri);
            }
        }.start();
    }

    /**
     * Adds PHOTO_PATH to data: the data Uri's path for CROP_CODE, or CropActivity's "outputUrl"
     * extra for CUT_CODE.
     */
    private void returnPhoto(int requestCode, Intent data) {
        if (requestCode == CROP_CODE) {
            data.putExtra(PHOTO_PATH, data.getData().getPath());
        } else if (requestCode == CUT_CODE) {
            data.putExtra(PHOTO_PATH, data.getStringExtra("outputUrl"));
        }
        if(mCallBack != null && data != null){
            mCallBack.callBack(data);
        }
        // Allows state loss because a result can be delivered from the handler after the activity
        // has saved its state.
        dismissAllowingStateLoss();
    }

    /**
     * Call before the dialog delivers a result; a later call does not recover a result that was
     * already dropped.
     */
    public void setDismissCallBack(DialogDismissCallBack callBack){
        this.mCallBack = callBack;
    }
    
    /**
     * Handles doCropImage's messages on the main thread; if the activity is gone or finishing, the
     * message is ignored.
     */
    private void processHandler(Message msg){
        Activity activity = getActivity();
        if(activity == null || activity.isFinishing()){
            return;
        }
        // The dialog is closed before branching, so it closes on success and on both failures.
        progressDialog.dismiss();
        if(msg != null){
            // 200 carries the result Intent, 1 means the image could not be read or decoded, and 2
            // means the output could not be written.
            if(msg.what == 200){
                Object data = msg.obj;
                if(data != null){
                    Intent dataIn = (Intent)data;
                    returnPhoto(PhotoDialogFragment.CROP_CODE, dataIn);
                }
            }else if(msg.what == 1){
                Toast.showText(activity, "读取图片失败,请重新选择;或者调整图片压缩设置",
                        0);
            }else if(msg.what == 2){
                Toast.showText(activity, "内存空间不足", 0);
            }
        }
    }
}
