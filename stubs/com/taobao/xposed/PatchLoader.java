package com.taobao.xposed;

public class PatchLoader {
}
