package com.taobao.fleamarket.activity.person.v1;

import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.home.model.BaseItemInfo;

import java.io.Serializable;
import java.util.List;

/** One page of the user's favourite items and how many there are in all. */
public class FavorListResponseParameter extends ResponseParameter {
    public Data data;

    public static class Data implements Serializable {
        public List<BaseItemInfo> items;
        public int totalCount;
    }

    @Override
    public Class<?> clazzType() {
        return Data.class;
    }

    @Override
    public boolean process(Object objectData) {
        data = (Data) objectData;
        return true;
    }
}
