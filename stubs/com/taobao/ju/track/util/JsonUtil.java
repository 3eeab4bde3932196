package com.taobao.ju.track.util;

public class JsonUtil {
}
