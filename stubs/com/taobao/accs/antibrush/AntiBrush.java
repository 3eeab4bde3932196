package com.taobao.accs.antibrush;

public class AntiBrush {
}
