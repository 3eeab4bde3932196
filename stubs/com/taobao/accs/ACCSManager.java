package com.taobao.accs;

public class ACCSManager {
}
