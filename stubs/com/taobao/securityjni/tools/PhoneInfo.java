package com.taobao.securityjni.tools;

public class PhoneInfo {
}
