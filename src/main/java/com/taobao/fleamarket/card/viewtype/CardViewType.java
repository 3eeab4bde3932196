package com.taobao.fleamarket.card.viewtype;

import com.taobao.fleamarket.R;

/**
 * Each constant's name must be CARD_ plus its type code, because lookup tries the name first and
 * then checks the code. Codes should be unique, since lookup by code takes the first match.
 */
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
    CARD_1013(1013, R.layout.card_type_1013, 1, "鱼塘");
    public final int type;
    public final int rid;
    public final String desc;
    public final int preLoadNum;

    /**
     * Arguments run type, layout, preload count, description, which differs from the field order.
     */
    CardViewType(int type, int rid, int preLoadNum, String desc) {
        this.type = type;
        this.rid = rid;
        this.desc = desc;
        this.preLoadNum = preLoadNum;
    }
}
