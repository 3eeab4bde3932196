/*
 * Log tag shared by the bus example classes in this package.
 */
package com.taobao.fleamarket.function.fishbus.test;

/**
 * 总线示例的日志标签
 */
class TestConstants {
    static final String TAG = "FishBusTest";
}
