package com.taobao.nbcache;

public class c {
}
