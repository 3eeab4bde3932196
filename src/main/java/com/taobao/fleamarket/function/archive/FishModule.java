/*
 * Business modules for module logs. Each id equals the constant's name, and TbsUtil.logModule
 * sends it as the "module" field.
 */
package com.taobao.fleamarket.function.archive;

public enum FishModule {

    POST("POST","发布日志埋点"),
    SEARCH("SEARCH","搜索日志埋点"),
    DETAIL("DETAIL","详情日志埋点"),
    HOME("HOME","首页日志埋点"),
    CITY("CITY","同城日志埋点"),
    POND("POND","鱼塘日志埋点");

    public final String id;

    FishModule(String id, String desc){
        this.id = id;
    }

}
