package com.taobao.orange;

public class OrangeConfigLocal {
}
