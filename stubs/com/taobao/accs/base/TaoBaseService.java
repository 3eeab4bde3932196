package com.taobao.accs.base;

public class TaoBaseService {
}
