package com.taobao.fleamarket.share;

/**
 * 分享平台类型
 */
public class FleaSharePlatType {
}
