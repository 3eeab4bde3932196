package com.taobao.accs;

public class IAppReceiver {
}
