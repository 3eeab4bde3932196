/*
 * Picture-code variant of the password box that only swaps in its own layout, keeping the base
 * wiring and the show and hide toggles. Its name-text-size setter does nothing, so a name size
 * from attributes or from callers is never applied.
 */
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ali.user.mobile.res.ui.ResourceIds.LayoutIds;
import com.ali.user.mobile.res.ui.ResourceIds.ViewIds;

/**
 * 图片验证码输入框
 */
public class AUPwdPicInputBox extends AUPwdInputBox {
    public AUPwdPicInputBox(Context context) {
        super(context);
    }

    public AUPwdPicInputBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called from the base constructor; like the parent versions, it must set all four view
     * fields.
     */
    @Override
    protected void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(LayoutIds.au_pwdpicinputbox, this, true);
        mInputContent = (EditText) findViewById(ViewIds.content);
        mInputName = (TextView) findViewById(ViewIds.contentName);
        mClearButton = (ImageButton) findViewById(ViewIds.clearButton);
        this.mSpecialFuncImgButton = (ImageButton) this.findViewById(ViewIds.specialFuncImgButton);
    }
    /**
     * 图片验证码时 不需要设置不需要显示 输入框名称
     * @param textSize
     */
    @Override
    public void setInputNameTextSize(float textSize) {
    }
}
