package com.taobao.module.memory;

/**
 * Declaration order fixes each constant's ordinal() value.
 */
public enum LoadType {
    //空
    empty,
    //内存
    memory,
    //磁盘
    database,
    //网络
    net;

}
