package com.taobao.accs.utl;

public class UtilityImpl {
}
