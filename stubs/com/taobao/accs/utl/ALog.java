package com.taobao.accs.utl;

public class ALog {
}
