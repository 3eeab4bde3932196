package com.ali.user.mobile.login.ui;

/** The login page as the register flow returns to it. */
public final class UserLoginActivity_ extends UserLoginActivity {
}
