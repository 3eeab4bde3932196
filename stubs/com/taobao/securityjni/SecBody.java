package com.taobao.securityjni;

public class SecBody {
}
