package com.taobao.login4android.thread;

public class LoginThreadHelper {
}
