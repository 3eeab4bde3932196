/*
 * Praise list for one item, each entry holding a user's id, nickname, gender and display tags.
 */
package com.taobao.fleamarket.detail.bean;

import com.taobao.fleamarket.datamanage.bean.BaseParameter;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class PraiseBean extends BaseParameter {
    public List<PraiseInfo> items;
    public String itemId;

    public static class PraiseInfo implements IMTOPDataObject{
        public String gender;
        public String userNick;
        public String info;
        public String tag;
        public String userId;
        public String birthTag;
    }
}
