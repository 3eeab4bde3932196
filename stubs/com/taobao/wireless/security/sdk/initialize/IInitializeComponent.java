package com.taobao.wireless.security.sdk.initialize;

public class IInitializeComponent {
}
