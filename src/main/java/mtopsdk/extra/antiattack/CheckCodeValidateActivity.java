/*
 * Shows a check-code image, takes the user's typed answer and reports whether it passes. onCreate
 * picks the ICheckCodeValidate implementation from the boolean "fromaccs" extra, lets it read the
 * intent, and then loads the first image. Both the image fetch and the validation run in
 * AsyncTasks whose results return on the UI thread. A passing answer closes the activity, while a
 * failing one fetches a new image and clears the input. Pressing back calls cancel on the
 * validator.
 */
package mtopsdk.extra.antiattack;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import mtopsdk.extra.R;

/**
 * The activity that used to validate the checkCode images
 */
public class CheckCodeValidateActivity extends Activity {
    private static final String TAG = "mtopsdk.CheckCodeValidateActivity";

    private static final String FROM_ACCS_BRUSH_KEY  = "fromaccs";


    /**
     * Set once in onCreate before any task starts; the background tasks and the back press all go
     * through it.
     */
    private ICheckCodeValidate mCheckCodeValidate = null;

    private ImageView checkCodeImageView = null;
    private EditText checkCodeInputEditText = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mtopsdk_checkcode_validate);

        //1.初始化UI界面
        checkCodeImageView = (ImageView) findViewById(R.id.mtopsdk_checkcode_imageview);
       Button changeBtn = (Button) findViewById(R.id.mtopsdk_change_checkcode_btn);
        changeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新获取刷新图片验证码
                loadCheckCodeImage();
            }
        });
        Button confirmBtn = (Button) findViewById(R.id.mtopsdk_confirm_checkcode_btn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //校验用户输入的验证码
                validateCheckCode();
            }
        });

        //2.初始化intent和整图验证码数据
        Intent intent = getIntent();
        // Stays false when the intent is missing or lacks the extra, which selects
        // MtopCheckCodeValidate.
        boolean fromAccs = false;
        if(intent != null){
            fromAccs = intent.getBooleanExtra(FROM_ACCS_BRUSH_KEY,false);
        }
        Log.i(TAG,"onCreate:" + fromAccs);
        if(fromAccs) {
            mCheckCodeValidate = new AccsCheckCodeValidate(this);
        }else{
            mCheckCodeValidate = new MtopCheckCodeValidate();
        }
        // Must come before loadCheckCodeImage below, because both validators return no image until
        // they hold a CheckCodeDO from the intent.
        mCheckCodeValidate.parseIntent(intent);

        //3.加载初始数据
        checkCodeInputEditText = (EditText) findViewById(R.id.mtopsdk_checkcode_input_edittxt);
        loadCheckCodeImage();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes the activity, and cancel then tells the chosen
        // validator that the check was abandoned.
        super.onBackPressed();
        mCheckCodeValidate.cancel();
    }

    private void loadCheckCodeImage(){
        // Each call starts a new task and does not stop earlier ones still running, so the last
        // task to finish sets the image.
        new LoadCheckCodeImageTask(checkCodeImageView).execute();
    }

    private void loadImageContent(ImageView checkCodeImageView, byte[] imageContent){
        // A null image, from a failed fetch or missing check-code data, leaves the current picture
        // in place.
        if(checkCodeImageView == null || imageContent == null){
            return;
        }
        try {
            // decodeByteArray returns null for bytes it cannot decode, which clears the view; the
            // catch covers throwables such as out-of-memory errors.
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageContent, 0, imageContent.length);
            checkCodeImageView.setImageBitmap(bitmap);
        } catch (Throwable e) {
            Log.w(TAG , "[loadImageContent] set image error " + e.getMessage());
        }
    }

    /**
     * 校验用户输入的验证码是否正确
     */
    private void validateCheckCode(){
        if(checkCodeInputEditText != null) {
            // Trimmed, so input made only of spaces counts as empty and shows the blank-input
            // toast instead of being sent.
            String checkcode = checkCodeInputEditText.getText().toString().trim();
            if(TextUtils.isEmpty(checkcode)){
                Toast.makeText(getApplicationContext(), R.string.mtopsdkCheckCodeInputContentBlank, Toast.LENGTH_SHORT).show();
            }else{
                new ValidateCheckCodeTask(checkcode).execute();
            }
        }
    }
    private void cancelUserInputCheckCode(){
        if(checkCodeInputEditText != null){
            checkCodeInputEditText.getEditableText().clear();
        }
    }

    private void handleCheckCodeValidateResult(boolean result){
        if(result){
            //取消刷图验证
            Toast.makeText(getApplicationContext(), R.string.mtopsdkCheckCodeValidateSuccess, Toast.LENGTH_SHORT).show();
            finish();
        }else{
            //验证失败
            Toast.makeText(getApplicationContext(), R.string.mtopsdkCheckCodeValidateFail, Toast.LENGTH_SHORT).show();
            // A fresh image is requested and the old answer cleared, so the user retries against
            // the new code.
            loadCheckCodeImage();
            cancelUserInputCheckCode();
        }
    }

    class LoadCheckCodeImageTask extends AsyncTask<String,Integer,byte[]>{
        /**
         * Holds the view captured when the task was created; it shadows the activity field of the
         * same name.
         */
        private ImageView checkCodeImageView = null;
        public LoadCheckCodeImageTask(ImageView checkCodeImageView){
            this.checkCodeImageView = checkCodeImageView;
        }
        @Override
        protected byte[] doInBackground(String... params) {
            // Runs on a background thread; the returned bytes, null included, go to onPostExecute
            // on the UI thread.
            return mCheckCodeValidate.parseCheckCodeImageData();
        }

        @Override
        protected void onPostExecute(byte[] imageData) {
            loadImageContent(checkCodeImageView,imageData);
        }
    }

    class ValidateCheckCodeTask extends AsyncTask<String,Integer,Boolean>{
        private String code = null;
        public ValidateCheckCodeTask(String code){
            this.code = code;
        }
        @Override
        protected Boolean doInBackground(String... params) {
            return mCheckCodeValidate.parseCheckCodeValidateResult(code);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Both validators return a primitive boolean, which is boxed here, so unboxing in the
            // handler cannot meet null.
            handleCheckCodeValidateResult(result);
        }
    }
}
