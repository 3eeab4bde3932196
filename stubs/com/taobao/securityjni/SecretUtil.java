package com.taobao.securityjni;

public class SecretUtil {
}
