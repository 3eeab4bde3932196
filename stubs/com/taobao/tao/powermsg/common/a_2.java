package com.taobao.tao.powermsg.common;

public class a_2 {
}
