package com.ali.user.mobile.login.ui;

/** The login page: the account page with its login fragment (see UserAccountActivity). */
public class UserLoginActivity extends UserAccountActivity {
}
