package com.taobao.orange;

public class OrangeConfigListenerV1 {
}
