/*
 * Fills the BaseListBusiness hooks for this list. It sets the offset and the last entry's
 * createTime on the request, reads entries from data.result, and takes the page size from the
 * request's n.
 */
package com.taobao.taolive.business.anchorinfo;

import com.taobao.taolive.business.BaseListBusiness;
import com.taobao.taolive.business.common.TypedObject;
import com.taobao.taolive.ui.model.AnchorInfoVideoModel;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * An anchor's lives and replays, newest first, page by page; a next page starts after the oldest
 * video held.
 */
public class UserVideoListBusiness extends BaseListBusiness {

    @Override
    protected void preparePage(IMTOPDataObject request, boolean firstPage, List<TypedObject> loaded) {
        UserVideoListRequest req = (UserVideoListRequest) request;
        // The offset is 0 for the first page, otherwise the count of entries held; with 20 held,
        // the next page asks from s=20.
        req.s = firstPage ? 0 : loaded.size();
        req.createTime = 0;
        // createTime stays 0 unless the last held entry is an AnchorInfoVideoModel.
        if (!firstPage && !loaded.isEmpty() && loaded.get(loaded.size() - 1) instanceof AnchorInfoVideoModel) {
            req.createTime = ((AnchorInfoVideoModel) loaded.get(loaded.size() - 1)).createTime;
        }
    }

    @Override
    protected Class<? extends BaseOutDo> getResponseClass() {
        return UserVideoListResponse.class;
    }

    @Override
    protected List<? extends TypedObject> getPageItems(BaseOutDo pojo) {
        UserVideoListResponse.UserVideoListData data = ((UserVideoListResponse) pojo).getData();
        return data == null ? null : data.result;
    }

    @Override
    protected int getPageSize() {
        // A page with fewer than n entries ends the list.
        return mRequest == null ? 0 : ((UserVideoListRequest) mRequest).n;
    }
}
