package com.taobao.login4android.config;

public class LoginSwitch {
}
