package com.taobao.xposed;

public class PatchResult {
}
