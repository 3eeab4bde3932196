package com.taobao.orange.util;

public class OLog {
}
