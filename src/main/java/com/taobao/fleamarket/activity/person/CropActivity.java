/*
 * Lets the user crop and rotate a local image and writes the cropped result to a file, returning
 * its path. LoadImageTask reads the file on a background thread, bounded by 1600 and 2400, and
 * bakes its EXIF rotation into the pixels. On the main thread it then builds the display state:
 * screenSize, the fit factor minScaleR, and matrix. reloadCropView fits and centres the bitmap
 * through minZoom and center, then places an HCropView frame over it. Rotation rebuilds the bitmap
 * and frame. Save maps the frame from screen coordinates back to bitmap pixels, shrinks to the
 * output size if needed, stores it, and finishes with RESULT_OK.
 */
package com.taobao.fleamarket.activity.person;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.ui.HCropView;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.fleamarket.util.EncryptUtil;
import com.taobao.fleamarket.util.FileUtils;
import com.taobao.fleamarket.util.ImageProcessingUtil;
import com.taobao.fleamarket.util.IntentUtils;
import com.taobao.fleamarket.util.Log;
import com.taobao.fleamarket.util.StringUtil;

import java.io.File;

public class CropActivity extends BaseActivity {
    protected static final String TAG = "CropActivity";
    /**
     * Intent extra keys; OUTPUT_URL is also the key of the result path.
     */
    public static final String CROP_IMAGE_URL = "cropImageUrl";
    public static final String OUTPUT_URL = "outputUrl";
    public static final String OUTPUT_X = "outputX";
    public static final String OUTPUT_Y = "outputY";
    /**
     * Fraction of the displayed image's shorter side used for the initial frame; the default is 1.
     */
    public static String FRAME_SIZE_SCALE = "frame_size_scale";
    private String cropImageUrl;
    /**
     * Target output size in pixels, read from extras with a default of 1000; the saved crop is
     * shrunk to fit within it but never enlarged.
     */
    private float outputX;
    private float outputY;
    /**
     * Area the image is fitted into: full screen width and the screen height minus 45dp.
     */
    private Point screenSize;
    private ImageView image;
    private View processBar;
    private HCropView cropView;
    private Bitmap bitmap;
    /**
     * Bitmap-to-view transform: scaling by minScaleR (only when below 1), then the centring
     * translation.
     */
    private Matrix matrix;
    /**
     * Fit factor min(screenW/bitmapW, screenH/bitmapH); values of 1 or more are computed but never
     * applied.
     */
    private float minScaleR;
    private String outputUrl;
    private float initFrameSizeScale = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.crop_image_cut);
        processBar = findViewById(R.id.progress);
        TextView tvProgressText = (TextView) processBar.findViewById(R.id.tvProgressText);
        tvProgressText.setText("图片加载中");
        cropImageUrl = IntentUtils.getStringExtra(getIntent(), CROP_IMAGE_URL);
        // No image path means the activity closes at once with no result.
        if (StringUtil.isEmpty(cropImageUrl)) {
            CropActivity.this.finish();
        } else {
            processBar.setVisibility(View.VISIBLE);
            LoadImageTask loadImageTask = new LoadImageTask();
            loadImageTask.execute(cropImageUrl);
        }
    }


    class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... params) {
            String imgPath = params[0];
            // Rotating the pixels themselves keeps later crop coordinates in the displayed
            // orientation; the unrotated copy is recycled to free memory.
            Bitmap bitmap = ImageProcessingUtil.readBitmapAutoSize(new File(imgPath), 1600, 2400);
            int degree = ImageProcessingUtil.getExifOrientation(imgPath);
            if (degree != 0) {
                Matrix m = new Matrix();
                m.setRotate(degree);
                Bitmap tmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                bitmap.recycle();
                bitmap = tmp;
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            bitmap = result;
            // A failed read closes the activity without a result.
            if (bitmap == null) {
                finish();
            } else {
                Intent intent = getIntent();
                outputX = intent.getIntExtra(OUTPUT_X, 1000);
                outputY = intent.getIntExtra(OUTPUT_Y, 1000);
                initFrameSizeScale = intent.getFloatExtra(FRAME_SIZE_SCALE, 1);
                DisplayMetrics dm = getResources().getDisplayMetrics();
                screenSize = new Point();
                screenSize.y = dm.heightPixels - DensityUtil.dip2px(CropActivity.this, 45);
                screenSize.x = dm.widthPixels;
                image = (ImageView) findViewById(R.id.image);
                matrix = new Matrix();
                // The save, cancel and rotate listeners are attached inside this first reload, so
                // those buttons do nothing before the image has loaded.
                reloadCropView(true);
                processBar.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Expects matrix to be freshly reset, since minZoom and center post-concatenate onto it. It
     * computes the image's on-screen rect and the frame size. For example, a 2000x1000 bitmap on a
     * 1080x1656 area gives minScaleR 0.54 and a displayed 1080x540. With 1000x1000 output, defX
     * and defY are 540 and initFrame is 540.
     */
    private void reloadCropView(boolean isFirst) {
        image.setImageBitmap(bitmap);
        minZoom();
        center(true, true);
        image.setImageMatrix(matrix);
        RectF rect = new RectF();
        // Mapping an empty rect yields only the translated origin, which becomes the image's left
        // and top on screen.
        matrix.mapRect(rect);
        rect.right = (float) (rect.left + bitmap.getWidth() * Math.min(1.0, minScaleR));
        rect.bottom = (float) (rect.top + bitmap.getHeight() * Math.min(1.0, minScaleR));
        float defX = (float) (outputX * Math.min(1.0, minScaleR));
        float defY = (float) (outputY * Math.min(1.0, minScaleR));
        defX = defX < (rect.right - rect.left) ? defX : (rect.right - rect.left);
        defY = defY < (rect.bottom - rect.top) ? defY : (rect.bottom - rect.top);
        float cropViewWidthHeight = (rect.right - rect.left) < (rect.bottom - rect.top) ? (rect.right - rect.left) : (rect.bottom - rect.top);
        float initFrame = cropViewWidthHeight * initFrameSizeScale;
        // the initial frame is never smaller than the scaled output size
        initFrame = initFrame > (defX < defY ? defX : defY) ? initFrame : (defX < defY ? defX : defY);
        if (isFirst) {
            findViewById(R.id.save).setOnClickListener(save2cancelListener);
            findViewById(R.id.cancel).setOnClickListener(save2cancelListener);
            findViewById(R.id.left_rotate).setOnClickListener(rotateListener);
            findViewById(R.id.right_rotate).setOnClickListener(rotateListener);
            // The crop frame is added as an overlay sharing the image's layout params; later
            // reloads reuse it via init.
            cropView = new HCropView(CropActivity.this, rect, initFrame, initFrame, defY, defX);
            addContentView(cropView, image.getLayoutParams());
        } else {
            cropView.init(rect, initFrame, initFrame, defY, defX);
            cropView.invalidate();
        }
    }

    private View.OnClickListener rotateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reset is required because reloadCropView stacks scale and translation onto the
            // matrix; without it each rotation would compound the previous transform.
            matrix.reset();
            image.setImageMatrix(matrix);
            Matrix m = new Matrix();
            if (v.getId() == R.id.left_rotate) {
                m.postRotate(-90);
            } else {
                m.postRotate(90);
            }
            Bitmap tmp = Bitmap
                    .createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            // The view drops its reference before the old bitmap is recycled, so it never draws a
            // recycled bitmap.
            image.setImageBitmap(null);
            bitmap.recycle();
            bitmap = tmp;
            reloadCropView(false);
        }
    };

    private View.OnClickListener save2cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks are ignored while the loading indicator is visible.
            if (processBar.getVisibility() != View.VISIBLE) {
                switch (v.getId()) {
                    case R.id.cancel:
                        recycle();
                        CropActivity.this.finish();
                        break;
                    case R.id.save:
                        v.setClickable(false);
                        getProgressDialog().setTitle("正在保存图片");
                        getProgressDialog().setMessage("处理图片中...");
                        getProgressDialog().show();
                        RectF frameRect = cropView.getRectF();
                        RectF imageRect = cropView.getBitmapRectF();
                        // The display only ever shrank the bitmap, so screen distances are divided
                        // by minScaleR when it is below 1, else by 1. For example, a 540-wide
                        // frame at 300 from the image edge with minScaleR 0.54 becomes cropX 555,
                        // cropWidth 1000.
                        float minScale = 1;
                        if (minScaleR < 1) {
                            minScale = minScaleR;
                        }
                        int cropX = (int) ((frameRect.left - imageRect.left) / minScale);
                        int cropY = (int) ((frameRect.top - imageRect.top) / minScale);
                        int cropWidth = (int) ((frameRect.right - frameRect.left) / minScale);
                        int cropHeight = (int) ((frameRect.bottom - frameRect.top) / minScale);
                        Matrix m = new Matrix();
                        // Only shrinks: a 2000-wide crop with outputX 1000 scales by 0.5, while a
                        // 500-wide crop is kept as is.
                        float scale = Math.min(outputX / cropWidth, outputY / cropHeight);
                        if (scale < 1) {
                            m.postScale(scale, scale);
                        }
                        Bitmap cropBitmap = Bitmap.createBitmap(bitmap, cropX, cropY, cropWidth, cropHeight, m, true);
                        outputUrl = IntentUtils.getStringExtra(getIntent(), OUTPUT_URL);
                        File outputFile;
                        // Without an output path, the file goes in the thumbnail directory, named
                        // by the MD5 hex of the source path, so the same source always maps to the
                        // same file.
                        if (StringUtil.isEmpty(outputUrl)) {
                            String md5 = EncryptUtil.md5Hex(cropImageUrl);
                            outputFile = new File(FileUtils.getDirThumbnail(CropActivity.this), md5);
                        } else {
                            outputFile = new File(outputUrl);
                        }
                        // If storing fails the activity stays open; the button is re-enabled and
                        // the dialog dismissed below in either case.
                        if (ImageProcessingUtil.storeImage(cropBitmap, outputFile, 90)) {
                            Intent intent = new Intent();
                            image.setImageBitmap(null);
                            bitmap.recycle();
                            cropBitmap.recycle();
                            Log.d(TAG, "cropBitmap file.size(kb)=" + (outputFile.length() / 1024));
                            intent.putExtra(OUTPUT_URL, outputFile.getAbsolutePath());
                            setResult(RESULT_OK, intent);
                            CropActivity.this.finish();
                        }
                        v.setClickable(true);
                        getProgressDialog().dismiss();
                        break;
                }
            }
        }
    };


    @Override
    public void parseSchemeIntent(Intent intent) {

    }


    /**
     * Centres the mapped bitmap along an axis where it is smaller than screenSize. Otherwise it
     * pulls a gapped edge back to the border. For example, height 540 on 1656 gives deltaY = 558 -
     * top.
     */
    protected void center(boolean horizontal, boolean vertical) {
        Matrix m = new Matrix();
        m.set(matrix);
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        m.mapRect(rect);
        float height = rect.height();
        float width = rect.width();
        float deltaX = 0, deltaY = 0;
        if (vertical) {
            int screenHeight = screenSize.y;
            if (height < screenHeight) {
                deltaY = (screenHeight - height) / 2 - rect.top;
            } else if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < screenHeight) {
                deltaY = image.getHeight() - rect.bottom;
            }
        }
        if (horizontal) {
            int screenWidth = screenSize.x;
            if (width < screenWidth) {
                deltaX = (screenWidth - width) / 2 - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < screenWidth) {
                deltaX = screenWidth - rect.right;
            }
        }
        matrix.postTranslate(deltaX, deltaY);
    }


    /**
     * Only downscales: a 2000x1000 bitmap on 1080x1656 gets 0.54, while a 500x500 bitmap gets
     * about 2.16 and stays at natural size.
     */
    private void minZoom() {
        minScaleR = Math.min((float) screenSize.x / bitmap.getWidth(), (float) screenSize.y / bitmap.getHeight());
        if (minScaleR < 1.0) {
            Log.i(">>_minScaleR", "minScaleR=" + minScaleR);
            matrix.postScale(minScaleR, minScaleR);
        }
        Log.i(">>_minScaleR_wh", "wh=" + bitmap.getWidth() + "," + bitmap.getHeight());
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Frees the bitmap when backing out, matching the cancel button.
        recycle();
    }

    private void recycle() {
        // The isRecycled check prevents a second recycle after save has already recycled the
        // bitmap.
        if (bitmap != null && !bitmap.isRecycled()) {
            image.setImageBitmap(null);
            bitmap.recycle();
        }
    }

}
