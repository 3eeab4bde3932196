package com.taobao.ju.track.a;

public class c {
}
