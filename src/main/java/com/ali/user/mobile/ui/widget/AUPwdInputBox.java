/*
 * Password variant of the input box. It inflates its own layout and, after the base wiring, adds
 * two icon-font toggles that switch the field between masked and plain text. Each toggle hides
 * itself, shows the other, keeps the cursor at the end and reports the new state to an optional
 * listener.
 */
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ali.user.mobile.app.dataprovider.DataProviderHolder;
import com.ali.user.mobile.res.ui.ResourceIds.LayoutIds;
import com.ali.user.mobile.res.ui.ResourceIds.ViewIds;

/**
 * 密码框
 */
public class AUPwdInputBox extends AUInputBox {

    public AUPwdInputBox(Context context) {
        super(context);
    }

    public AUPwdInputBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * Runs inside the base constructor, before this class's own fields are initialized; it assigns
     * the same four view fields as the base version.
     */
    @Override
    protected void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(LayoutIds.au_pwdinputbox, this, true);

        mInputContent = (EditText) findViewById(ViewIds.content);
        mInputName = (TextView) findViewById(ViewIds.contentName);

        mClearButton = (ImageButton) findViewById(ViewIds.clearButton);

        this.mSpecialFuncImgButton = (ImageButton) this.findViewById(ViewIds.specialFuncImgButton);
    }
    
    /**
     * The base wiring runs first, then the toggles are set up; this also runs inside the base
     * constructor.
     */
    @Override
    protected void afterInflate() {
        super.afterInflate();
        showPwdListener();
    }
    
    /**
     * Assigned during the base constructor. An initializer on this field or showPwd would run
     * afterwards and overwrite the assigned views.
     */
    private TextView hidePwd;
    
    private TextView showPwd;

    private PasswordVisibleStateChangeListener passwordVisibleStateChangeListener;

    /** Hears when the password is shown in plain text or masked again. */
    public interface PasswordVisibleStateChangeListener {
        void onPasswordVisible(boolean show);
    }

    public void setPasswordVisibleStateChangeListener(PasswordVisibleStateChangeListener listener) {
        this.passwordVisibleStateChangeListener = listener;
    }
    
    /**
     * 明文密文切换的监听
     */
    private void showPwdListener() {
        // The icon font is loaded without a catch, so a missing asset makes the constructor fail.
        Typeface iconfont = Typeface.createFromAsset(DataProviderHolder.getApplicationContext().getAssets(), "alimember_iconfont.ttf");
        hidePwd = (TextView) findViewById(ViewIds.hidePwd);
        hidePwd.setTypeface(iconfont);
        showPwd = (TextView) findViewById(ViewIds.showPwd);
        showPwd.setTypeface(iconfont);
        
        showPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Masks the text and reports false; the selection is set to the end so the cursor
                // stays after the last character across the swap.
                mInputContent.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mInputContent.setSelection(mInputContent.getText().length());
                showPwd.setVisibility(View.GONE);
                hidePwd.setVisibility(View.VISIBLE);
                if (passwordVisibleStateChangeListener != null) {
                    passwordVisibleStateChangeListener.onPasswordVisible(false);
                }
            }
        });
        
        hidePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the text unmasked and reports true, again placing the cursor at the end.
                mInputContent.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                mInputContent.setSelection(mInputContent.getText().length());
                hidePwd.setVisibility(View.GONE);
                showPwd.setVisibility(View.VISIBLE);
                if (passwordVisibleStateChangeListener != null) {
                    passwordVisibleStateChangeListener.onPasswordVisible(true);
                }
            }
        });
    }
}
