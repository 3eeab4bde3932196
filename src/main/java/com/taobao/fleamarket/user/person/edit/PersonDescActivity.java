/*
 * Lets the user edit a profile signature of up to 140 characters, with a live count of characters
 * left, and saves it through IUserInfoService. The UserInfoBean arrives as the "info" extra. The
 * screen closes with no bean, or when the update succeeds. Every finish returns SIG_RESULT with
 * the current signature under "sig", so the caller that used SIG_REQUEST gets it back.
 */
package com.taobao.fleamarket.user.person.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.annotation.type.DataManager;
import com.taobao.fleamarket.bean.UserInfoBean;
import com.taobao.fleamarket.datamanage.callback.BaseUiCallBack;
import com.taobao.fleamarket.datamanage.userinfo.IUserInfoService;
import com.taobao.fleamarket.datamanage.userinfo.impl.UserInfoServiceImpl;
import com.taobao.fleamarket.ui.bar.FishTitleBar;
import com.taobao.fleamarket.util.IntentUtils;
import com.taobao.fleamarket.util.Toast;

public class PersonDescActivity extends BaseActivity implements View.OnClickListener , TextWatcher{
	/**
	 * The caller should check onActivityResult for this request code and for SIG_RESULT.
	 */
	public static final int SIG_REQUEST = 0x1010;
	public static final int SIG_RESULT = 0x1011;
    /**
     * This is the limit used by the counter.
     */
    private static final int COUNT = 140;
    private Button mConfirm;
    private EditText mContent;
    private String mCurrentSig;
    private int count;
    private TextView mCount;
    private String mOldDesc;
	private UserInfoBean mUserInfoBean;
	
    @DataManager(UserInfoServiceImpl.class)
    private IUserInfoService userInfoService;

    public static void startActivityForResult(Context context, UserInfoBean userInfoBean) {
        Intent intent = new Intent(context, PersonDescActivity.class);
        intent.putExtra("info", userInfoBean);
        ((Activity)context).startActivityForResult(intent, SIG_REQUEST);
	}
    
    @Override
    public void parseSchemeIntent(Intent intent) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_desc_layout);
        
        if(getIntent() !=null && IntentUtils.getSerializableExtra(getIntent(), "info") != null){
        	mUserInfoBean = (UserInfoBean)IntentUtils.getSerializableExtra(getIntent(), "info");
        }
        // Without a bean the screen closes at once. finish still posts a result, and "sig" is null
        // in it.
        if(mUserInfoBean==null){
        	finish();
        	return;
        }

        FishTitleBar titleBar = (FishTitleBar) findViewById(R.id.title_bar);
        titleBar.setBarClickInterface(this);
        mCount = (TextView) findViewById(R.id.desc_count);
        mCount.setText(count+"");
        mContent = (EditText) findViewById(R.id.desc_content);
        // The watcher is attached before setText, so loading the saved signature already updates
        // the counter label.
        mContent.addTextChangedListener(this);
        
        if(getIntent() != null) {
            mCurrentSig = mUserInfoBean.getSignature();
            mOldDesc = mUserInfoBean.getSignature();
            mContent.setText(mCurrentSig);
            // count is computed only after the label was drawn from it, so the text watcher keeps
            // the label current.
            if (mCurrentSig != null && COUNT > mCurrentSig.length()) {
                count = COUNT - mCurrentSig.length();
            }
        }

        mConfirm = (Button) findViewById(R.id.desc_confirm);
        mConfirm.setOnClickListener(this);
    }

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.desc_confirm:
			postDesc();
			break;
		}
		
	}

@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
        // This uses the length before the edit and only while under the limit. afterTextChanged
        // then overwrites the label with the new length.
        if(s.length() < COUNT && mCount != null) {
            mCount.setText((COUNT - s.length()) + "");
        }
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The label shows the limit minus the current length. For 100 characters it shows "40",
		// and it goes negative past 140.
		mCount.setText((COUNT - s.toString().length()) +"");
	}

  private void postDesc() {
  		if(mUserInfoBean!=null){
  			// The bean holds the trimmed new text before the request is sent, whatever the
  			// outcome.
  			mUserInfoBean.setSignature(mContent.getText().toString().trim());
  			userInfoService.update(mUserInfoBean, "signature", new BaseUiCallBack<UserInfoBean>() {
				@Override
				public void onSuccess(UserInfoBean baseInfo){
					mCurrentSig = baseInfo.getSignature();
					Toast.showText(PersonDescActivity.this, "简介更新成功");
					PersonDescActivity.this.finish();
				}
				@Override
				public void onFailed(UserInfoBean baseInfo){
					// On failure, the result falls back to the signature the screen opened with,
					// and the screen stays open for another try.
					mCurrentSig = mOldDesc;
					Toast.showText(PersonDescActivity.this, "简介更新失败");
			}  
			});
  		}
	}
  
  	@Override
	public void finish() {
		// The result is set before super.finish, so both success and back navigation return
		// mCurrentSig.
		setResult();
		super.finish();
	}
  	
	private void setResult() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("sig", mCurrentSig);
		intent.putExtras(bundle);
		setResult(SIG_RESULT, intent);
	}
}
