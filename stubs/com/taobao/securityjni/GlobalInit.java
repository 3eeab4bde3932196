package com.taobao.securityjni;

public class GlobalInit {
}
