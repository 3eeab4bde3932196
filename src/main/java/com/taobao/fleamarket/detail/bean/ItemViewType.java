/*
 * Lists the detail page's row kinds, each with a numeric type, the layout resource used for it and
 * a readable label.
 */
package com.taobao.fleamarket.detail.bean;

import com.taobao.fleamarket.R;

public enum  ItemViewType {
    VOICE_IMG(0,R.layout.detail_item_view_0,"语音播放卡片"),//语音
    IMG_SINGLE(1,R.layout.detail_item_view_1,"一张大图"),//一张大图
    IMG_MORE(2,R.layout.detail_item_view_2,"4张大图"),//四张大图
    RESELL(3,R.layout.detail_item_view_3,"原购买链接"),//原购买地址
    COMMENT(4,R.layout.detail_item_view_4,"留言"),//留言
    RECOMMEND(5,R.layout.detail_item_view_5,"推荐"),//推荐
    PRAISE(6,R.layout.detail_item_view_6,"赞列表"),//赞列表
    VIDEO_IMG(7,R.layout.detail_item_view_7,"视频播放"),//视频
    PRICE(8,R.layout.detail_item_view_8,"最高价格列表"),//价格
    BUY_SPREAD(9,R.layout.detail_item_view_9,"求购"),//求购
    BASEUSERDETAIL(10,R.layout.detail_item_view_10,"报名用户列表"),//报名用户
    OFFICIAL(11,R.layout.detail_item_view_11,"公益组织");//公益组织


    /**
     * Numbers follow declaration order, from 0 for VOICE_IMG to 11 for OFFICIAL, so the next free
     * one is 12.
     */
    public final int type;
    public final int rid;
    public final String desc;

    ItemViewType(int type,int rid,String desc){
        this.type = type;
        this.rid = rid;
        this.desc = desc;
    }
}
