/*
 * Declares the pond search service, with a paged keyword search and a keyword suggestion lookup
 * that both report through the data-manager CallBack. The nested types carry the request
 * parameters and the response wrappers. The request type extends PageInfo to carry paging. Each
 * response wrapper's clazzType names the data class that the response is read into. suggestKeys
 * also overrides process to keep the parsed object as its SuggestKeyList data.
 */
package com.taobao.fleamarket.ponds.service;

import com.taobao.fleamarket.datamanage.bean.PageInfo;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.service.IDMBaseService;
import com.taobao.fleamarket.ponds.model.BasePondInfo;
import com.taobao.fleamarket.ponds.model.KeywordSuggestBean;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public interface IPondSearchService  extends IDMBaseService{
    void searchPonds(SearchRequestParameter searchRequestParameter, CallBack callBack);
    void getSuggestKeys(String patternString, CallBack callBack);

    class SearchRequestParameter extends PageInfo implements Serializable {
        public String keyword;
        public String suggestRn;
        public int suggestBucketNum;

    }

    class PondSearchResponse extends ResponseParameter {
        public PondItemData data;

        @Override
        public Class<?> clazzType(){
            return PondItemData.class;
        }

        public static class PondItemData implements IMTOPDataObject{
            public String serverTime;
            public String startTimePoint;
            public List<BasePondInfo> items;
            public boolean nextPage;
            public int totalCount;
        }
    }

    class SuggestKeyList implements IMTOPDataObject{
        public List<KeywordSuggestBean> items;
    }

    class suggestKeys extends ResponseParameter {
        public SuggestKeyList data;

        @Override
        public Class<?> clazzType() {
            return SuggestKeyList .class;
        }

        @Override
        public boolean process(Object objectData) {
            // The cast throws ClassCastException when the parsed object is not a SuggestKeyList;
            // otherwise the result is always true.
            data = (SuggestKeyList)objectData;
            return true;
        }
    }

}
