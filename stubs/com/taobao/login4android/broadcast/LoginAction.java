package com.taobao.login4android.broadcast;

public class LoginAction {
}
