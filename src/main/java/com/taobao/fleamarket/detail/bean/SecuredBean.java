package com.taobao.fleamarket.detail.bean;

import java.io.Serializable;

/**
 * Must stay Serializable, since ItemDetailDO holds it as secuGuide and is serialized with it.
 */
public class SecuredBean implements Serializable {
    public String secuIcon;//保障规则的Icon
    public String secuIconText;//保障图标旁的文字
    public String secuTitle;//保障规则标题
    public String secuContent;//保障规则内容
    public String secuBody;//使用规则描述
    public String secuBtm;//规则文字
    public String secuBtmContext;//规则跳转标识
    public String secuBtmUrl;//规则跳转URL
    public String secuFoot;//报名引导底部文字
}
