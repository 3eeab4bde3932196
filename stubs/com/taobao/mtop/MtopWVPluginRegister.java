package com.taobao.mtop;

public class MtopWVPluginRegister {
}
