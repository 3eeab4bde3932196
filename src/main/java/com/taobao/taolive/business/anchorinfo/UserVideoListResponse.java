/*
 * Typed answer to a page request for an anchor's videos: getData narrows the base type's data to a
 * holder whose result list carries that page's entries.
 */
package com.taobao.taolive.business.anchorinfo;

import com.taobao.taolive.ui.model.AnchorInfoVideoModel;

import java.util.ArrayList;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Answer of a page of an anchor's videos.
 */
public class UserVideoListResponse extends BaseOutDo {
    private UserVideoListData data;

    @Override
    public UserVideoListData getData() {
        return data;
    }

    public void setData(UserVideoListData data) {
        this.data = data;
    }

    public static class UserVideoListData {
        public ArrayList<AnchorInfoVideoModel> result;
    }
}
