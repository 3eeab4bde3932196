/*
 * Lets the user type an activity place of up to 30 characters. The field is pre-filled from the
 * edit_content parameter. Submitting returns the text under the same key with RESULT_OK, and
 * PostSubjectActivity passes that result to its controller's onAddressBack.
 */
package com.taobao.fleamarket.post.subject;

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
import com.taobao.fleamarket.function.nav.NavigationHelper;
import com.taobao.fleamarket.ui.bar.FishTitleBar;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.ToastUtil;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

@XContentView(R.layout.post_subject_choose_address)
public class PostSubjectAddressActivity extends BaseActivity{

    
    public static final String INTENT_KEY_EDIT_CONTENT = "edit_content";
    /**
     * PostSubjectActivity.onActivityResult matches this request code to route the returned
     * address.
     */
    public static final int REQUEST_CODE = 1001;
    @XView(R.id.post_btn_submit)
    private Button post_btn_submit;
    @XView(R.id.post_et_content)
    private EditText post_et_content;
    @XView(R.id.post_tv_content_indicator)
    private TextView post_tv_content_indicator;
    @XView(R.id.title_bar)
    private FishTitleBar mTitleBar;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XUtil.injectActivity(this);
        
        String address = NavigationHelper.getStringParam(getIntent(),INTENT_KEY_EDIT_CONTENT);
        // The counter is set only when there is a non-empty prefill; otherwise it shows the
        // layout's own text.
        if(!StringUtil.isEmpty(address)&&post_et_content!=null){
            post_et_content.setText(address);
            post_tv_content_indicator.setText(address.length()+"/30");
        }
        
        if(post_et_content!=null){
            post_et_content.addTextChangedListener(new TextWatcher() {
                
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
                
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                
                @Override
                public void afterTextChanged(Editable s) {
                    if(s!=null){
                        // Over-length text is not cut. For example, 31 characters shows the toast
                        // and "31/30", and the submit button enforces the limit.
                        if(s.length()>30){
                            ToastUtil.show(PostSubjectAddressActivity.this,"内容不能太长哦。");
                        }
                        if(post_tv_content_indicator!=null){
                            post_tv_content_indicator.setText(s.length()+"/30");
                        }
                    }
                }
            });
        }
        
        if(mTitleBar != null){
            mTitleBar.setTitle("活动地点");
            mTitleBar.setBarClickInterface(this);
        }

        if(post_btn_submit!=null){
            post_btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    
                    Editable str = post_et_content.getText();
                    // An empty field makes submit do nothing, with no message.
                    if(str==null||str.length()<=0){
                        return;
                    }
                    if(str.length()>30){
                        ToastUtil.show(PostSubjectAddressActivity.this,"字数不能超过30哦");
                        return;
                    }else{
                        setResult(RESULT_OK);
                        Intent data = new Intent();
                        data.putExtra(INTENT_KEY_EDIT_CONTENT, str.toString());
                        // This second setResult replaces the first, so the caller gets RESULT_OK
                        // with the exact text, untrimmed.
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }
            });
        }
    }
}
