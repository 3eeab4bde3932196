/*
 * Enumerates the card kinds, tying each numeric type code sent in a card's cardType field to a
 * layout resource. CardViewTypeUtils resolves codes to constants either by name ("CARD_" plus the
 * code) or by scanning for a matching type, and it inflates rid. CardListParser compares type to
 * choose the bean class. Every constant's name ends in its own code, and no code appears twice.
 */
package com.taobao.fleamarket.card.viewtype;

import com.taobao.fleamarket.R;

public enum CardViewType {
    CARD_999(999, R.layout.card_type_999, 2, "script view"),
    CARD_1000(1000, R.layout.card_type_1000, 1, "首页的banner"),
    CARD_1001(1001, R.layout.card_type_1001, 3, "水平等分的pics"),
    CARD_1002(1002, R.layout.card_type_1002, 5, "首页banner单图片"),
    CARD_1003(1003, R.layout.card_type_1003, 3, "宝贝详情卡片"),
    CARD_1004(1004, R.layout.card_type_1004, 3, "拍卖宝贝详情卡片"),
    CARD_1005(1005, R.layout.card_type_1005, 1, "同城,专题"),
    CARD_1006(1006, R.layout.card_type_1006, 1, "鱼塘page"),
    CARD_1008(1008, R.layout.card_type_1008, 1, "专题header view"),
    CARD_1010(1010, R.layout.card_type_1010, 1, "拍卖"),
    CARD_1011(1011, R.layout.card_type_1011, 1, "集市"),
    CARD_1012(1012, R.layout.card_type_1012, 1, "话题"),
    CARD_1013(1013, R.layout.card_type_1013, 1, "鱼塘"),
    /**
     * CARD_1007 is declared after CARD_1013, so declaration and values() order is not numeric; the
     * shown lookups go by name or type, never by ordinal.
     */
    CARD_1007(1007, R.layout.card_type_1007, 1, "鱼塘帖子"),
    CARD_1014(1014, R.layout.card_type_1014, 1, "广告feed"),
    CARD_1015(1015, R.layout.card_type_1015, 1, "宝贝动态"),
    CARD_1016(1016, R.layout.card_type_1016, 1, "宝贝动态,带标题"),
    CARD_1017(1017, R.layout.card_type_1017, 1, "话题动态"),
    CARD_1018(1018, R.layout.card_type_1018, 1, "评价动态"),
    CARD_1019(1019, R.layout.card_type_1019, 1, "关注的人"),
    CARD_1020(1020, R.layout.card_type_1020, 1, "赞过的宝贝"),
    CARD_1021(1021, R.layout.card_type_1021, 1, "换了头像"),
    CARD_1022(1022, R.layout.card_type_1022, 1, "图片"),
    CARD_1023(1023, R.layout.card_type_1023, 1, "加入的鱼塘"),
    CARD_1024(1024, R.layout.card_type_1024, 1, "个人简介"),
    CARD_1025(1025, R.layout.card_type_1025, 1, "跨年"),
    CARD_1026(1026, R.layout.card_type_1026, 1, "一天的动态"),
    CARD_1027(1027, R.layout.card_type_1027, 1, "一组动态"),
    CARD_1030(1030, R.layout.card_type_1030, 1, "搜索结果提示"),
    CARD_1031(1031, R.layout.card_type_1031, 1, "两个宝贝"),
    CARD_1032(1032, R.layout.card_type_1032, 1, "鱼塘"),
    CARD_1033(1033, R.layout.card_type_1033, 1, "用户"),
    CARD_1034(1034, R.layout.card_type_1034, 1, "鱼塘分隔线"),
    CARD_1035(1035, R.layout.card_type_1035, 1, "文字"),
    CARD_1036(1036, R.layout.card_type_1036, 1, "分隔线"),
    CARD_1037(1037, R.layout.card_type_1037, 1, "图片链接"),
    CARD_1038(1038, R.layout.card_type_1038, 1, "分类推荐"),
    CARD_1039(1039, R.layout.card_type_1039, 1, "搜索推荐"),
    CARD_1051(1051, R.layout.card_type_1051, 1, "1050样式"),
    CARD_1052(1052, R.layout.card_type_1052, 1, "没有打开GPS提示"),
    CARD_1056(1056, R.layout.card_type_1056, 1, "猜你闲置"),
    CARD_2000(2000, R.layout.card_type_2000, 1, "聊天顶部刷新"),
    CARD_2001(2001, R.layout.card_type_2001, 1, "聊天底部刷新"),
    CARD_2002(2002, R.layout.card_type_2002, 1, "聊天时间分隔");
    /**
     * Numeric code compared with the cardType value that comes with each card.
     */
    public final int type;
    /**
     * Layout resource inflated by CardViewTypeUtils.createCardView.
     */
    public final int rid;
    public final String desc;
    /**
     * Per-type count taken from the third constructor argument: 1 for most types, 2 for CARD_999,
     * 3 for CARD_1001, CARD_1003 and CARD_1004, and 5 for CARD_1002.
     */
    public final int preLoadNum;

    /**
     * Argument order is type, rid, preLoadNum, desc, which differs from the order of the field
     * declarations.
     */
    CardViewType(int type, int rid, int preLoadNum, String desc) {
        this.type = type;
        this.rid = rid;
        this.desc = desc;
        this.preLoadNum = preLoadNum;
    }
}
