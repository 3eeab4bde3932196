/*
 * Lets the user crop a local image and uploads the result. startActivity passes a JSON string with
 * localPath, title, desc, whFixed, radioX and radioY. onCreate parses that string to set up the
 * CropImageView and the titles. Tapping crop saves the cropped bitmap through ShareUtils and hands
 * its path to PostUploadPhoto. UploadCropListener then returns the uploaded URL under "picUrl"
 * with result code 1000 and finishes, or shows the error message. Cancel only finishes.
 */
package com.taobao.fleamarket.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseFragmentActivity;
import com.taobao.fleamarket.bean.PostPicInfo;
import com.taobao.fleamarket.post.publish.picture.PostUploadPhoto;
import com.taobao.fleamarket.post.publish.picture.UploadPhotoListener;
import com.taobao.fleamarket.ui.bar.FishTitleBar;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.Toast;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;
import com.ut.share.utils.ShareUtils;

public class CropPhotoActivity extends BaseFragmentActivity { 
    /**
     * Result code sent back on a successful upload.
     */
    private static final int RESULT = 1000;
    private static final int GUIDELINES_ON_TOUCH = 1;
    /**
     * params must be JSON text; the activity is started with request code 100.
     */
    public static void startActivity(Activity context,String params) {
        Intent intent = new Intent(context, CropPhotoActivity.class);
        intent.putExtra("params", params);
        context.startActivityForResult(intent,100);
    }
    /**
     * These views are filled by XUtil.injectActivity in onCreate and are null before it runs.
     */
    @XView(R.id.title_bar)
    private FishTitleBar mTitleBar;
    @XView(R.id.tvChanel)
    private TextView tvChanel;
    @XView(R.id.tvTitleInfo)
    private TextView tvTitleInfo;
    @XView(R.id.rlTitleInfo)
    private View rlTitleInfo;
    @XView(R.id.rlBottomCrop)
    private View rlBottomCrop;
    
    @Override
    public void parseSchemeIntent(Intent intent) {
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.crop_photo);
        // Must run before mTitleBar and the other injected views are used below.
        XUtil.injectActivity(this);
        mTitleBar.setBarClickInterface(this);
        final CropImageView cropImageView = (CropImageView)
                findViewById(R.id.CropImageView);
        cropImageView.setGuidelines(2);
        // The title info and bottom crop bar are hidden while a finger is down and shown again on
        // release.
        cropImageView.setTouchListener(new CropImageView.TouchListener() {
			@Override
			public void onTouchDown() {
				rlTitleInfo.setVisibility(View.GONE);
				rlBottomCrop.setVisibility(View.GONE);
			}
			@Override
			public void onTouchUp() {
				rlTitleInfo.setVisibility(View.VISIBLE);
				rlBottomCrop.setVisibility(View.VISIBLE);
			}
        });
        final TextView cropButton = (TextView)
            findViewById(R.id.tvCrop);
        
        if(getIntent()!=null){
            String url = null;
            // Any parse failure is swallowed; if it happens after url was read, the image still
            // loads below.
            try {
                String params = getIntent().getStringExtra("params");
                JSONObject objs = JSON.parseObject(params);
                url = objs.getString("localPath");
                String title = objs.getString("title");
                String desc = objs.getString("desc");
                // fastjson returns false or 0 for missing keys, so a missing key gives no fixed
                // ratio and zero ratio parts.
                boolean whFixed = objs.getBooleanValue("whFixed");
                int radioX = objs.getIntValue("radioX");
                int radioY = objs.getIntValue("radioY");
                tvTitleInfo.setText(desc);
                mTitleBar.setTitle(title);
                cropImageView.setFixedAspectRatio(whFixed);
                // Integer division by 10, e.g. radioX 40 and radioY 30 give 4:3, and 45 becomes 4.
                cropImageView.setAspectRatio(radioX/10,radioY/10);
            } catch (Exception e) {
            }
            // The bitmap is loaded only when a non-blank localPath was read.
            if(!StringUtil.isBlank(url)){
                cropImageView.setImageBitmap(ShareUtils.imageFromPath(url));
            }
        }
        cropButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The dialog stays up until the upload listener or an empty path hides it.
                getProgressDialog().show();
                Bitmap bitmap = cropImageView.getCroppedImage();
                // Writes the cropped bitmap to a file and returns its path for the upload.
                String path = ShareUtils.generateImagePath(CropPhotoActivity.this, bitmap);
                uploadPhoto(path);
            }
        });
        tvChanel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
    
    private void uploadPhoto(String localPath) {
        PostUploadPhoto postUploadPhoto = PostUploadPhoto.getInstance();
        PostPicInfo picInfo = new PostPicInfo();
        picInfo.setPicPath(localPath);
        picInfo.setState(PostUploadPhoto.STATE_NEW);
        // An empty or null path skips the upload and only hides the dialog.
        if (!StringUtil.isEmptyOrNullStr(localPath)) {
            postUploadPhoto.doUpload(picInfo);
            try {
                // The listener is attached to the same picInfo after doUpload is called; an error
                // while attaching is only logged.
                postUploadPhoto.setUploadPhotoListener(picInfo, new UploadCropListener(picInfo));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            getProgressDialog().hide();
        }
    }
    
    /**
     * Carries upload results back to this activity for the PostPicInfo it was built with.
     */
    private class UploadCropListener extends UploadPhotoListener {

        private PostPicInfo postPicInfo;

        private UploadCropListener(PostPicInfo ppi) {
            this.postPicInfo = ppi;
        }

        /**
         * Progress is ignored; the dialog shows no percentage.
         */
        @Override
        public void uploadProgress(int maxValue, int currValue) {
        }

        @Override
        public void onCompleteUpload() {
            try {
                getProgressDialog().hide();
                Intent intent=new Intent();
                Bundle bundle = new Bundle();
                // The URL is read from the same PostPicInfo that was passed to doUpload.
                bundle.putSerializable("picUrl", postPicInfo.getPicUrl());
                intent.putExtras(bundle);
                setResult(RESULT, intent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(String errorMessage) {
            // On failure the activity stays open, so the user can crop and try again.
            getProgressDialog().hide();
            Toast.showText(CropPhotoActivity.this, errorMessage);
        }
    }
}
