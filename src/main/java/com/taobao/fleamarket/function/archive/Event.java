/*
 * Tracking event kinds, each pairing the id sent to the analytics tracker with a Chinese
 * description. The first group covers algorithm-platform item actions; the rest cover system,
 * logging and push events.
 */
package com.taobao.fleamarket.function.archive;

public enum Event {

    //----------------------------算法平台---------------------------------
    item_detail_statistics("AlgorithmItemDetail", "宝贝详情页面统计"),
    item_to_buy_statistics("AlgorithmBuyItem", "点击购买统计"),
    item_to_pay_statistics("AlgorithmPayItem", "点击支付统计"),
    item_subscribe_statistics("AlgorithmSubscribeItem", "点击收藏统计"),
    item_search_statistics("AlgorithmSearchItems", "点击搜索统计"),
    //----------------------------系统---------------------------------
    taobao_application("i10000", "tbwservice 埋点"),
    tbw_service("i10001", "Application 埋点"),
    agoo_service("i10002", "agoo 埋点"),
    init_config("i10003", "初始化埋点 埋点"),
    mtop_error_msg("i10004", "mtop异常返回埋点"),
    catch_error_msg("i10005", "异常捕获输出"),
    GPS_AND_MAP("i10006", "GPS和地图埋点"),
    JUMP("i10007", "JUMP埋点"),
    fish_log("i10008", "日志埋点"),
    fish_module("i10010", "业务功能埋点"),
    fresco_download_image("i10011", "业务功能埋点"),
    push_process_exp("i10022", "消息推送处理异常埋点")
    ;

    /**
     * Used as the event id by TbsUtil.commitEvent and by the Properties-based events. The
     * description argument is not stored.
     */
    public final String id;

    private Event(String id, String desc){
        this.id = id;
    }
}
