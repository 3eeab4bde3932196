package com.taobao.fleamarket.detail.bean;

import com.taobao.fleamarket.datamanage.bean.ResponseParameter;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * One page of the donators of a donation topic.
 */
public class DonatorResponse extends ResponseParameter {

    public DonatorList data;

    @Override
    public Class<?> clazzType() {
        return DonatorList.class;
    }

    public static class DonatorList implements IMTOPDataObject {
        public int total;
        public boolean hasNext;
        public List<User> users;
    }

    public static class User implements IMTOPDataObject {
        public Long userId;
        public String userNick;
        /** when the user donated, as text ("3天前") */
        public String dateDiff;
    }
}
