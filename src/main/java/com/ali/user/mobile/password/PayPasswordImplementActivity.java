/*
 * Screen where the user sets a pay password. Once its views are bound, it reads the token and
 * mobile number from the launching intent and handles the confirm button's clicks itself. It also
 * registers the password field and the button with an EditTextHasNullChecker that listens to the
 * field's text, then raises the keyboard on that field.
 */
package com.ali.user.mobile.password;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ali.user.mobile.base.BaseActivity;
import com.ali.user.mobile.register.service.UserRegisterService;
import com.ali.user.mobile.ui.widget.AUInputBox;
import com.ali.user.mobile.ui.widget.validator.EditTextHasNullChecker;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;

@EActivity(resName = "set_pay_password")
public class PayPasswordImplementActivity extends BaseActivity implements OnClickListener {


    @ViewById(resName = "set_layout")
    protected LinearLayout layoutContainer;

    @ViewById(resName = "payPasswordInput")
    protected AUInputBox passwordInput;

    @ViewById(resName = "comfirmSetting")
    protected Button confirmButton;

    protected String token;

    protected String mobileNo;

    protected EditText passwordEditText;

    protected UserRegisterService userRegisterService;


    /**
     * Runs only after layoutContainer, passwordInput and confirmButton are bound. In the generated
     * subclass this happens right after setContentView, so passwordInput is set here.
     */
    @AfterViews
    protected void initViews() {

        // Each extra is null if the launching intent did not carry it.
        token = getIntent().getStringExtra("token");
        mobileNo = getIntent().getStringExtra("mobileno");

        passwordEditText = passwordInput.getEtContent();

        confirmButton.setOnClickListener(this);

        setupNullChecker();
        showInputMethodPanel(passwordEditText);
    }


    private void setupNullChecker() {
        EditTextHasNullChecker hasNullChecker = new EditTextHasNullChecker();
        hasNullChecker.addNeedEnabledButton(confirmButton);
        hasNullChecker.addNeedCheckView(passwordEditText);
        // The checker is a TextWatcher on the field, so it is called on every edit.
        passwordEditText.addTextChangedListener(hasNullChecker);
    }

    @Override
    public void onClick(View v) {
    }

}
