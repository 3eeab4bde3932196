/*
 * The mtop answer for one page of topics; getData returns the typed body.
 */
package com.taobao.fleamarket.subject.model;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * A page of topics and whether a next page exists.
 */
public class SubjectResponse extends BaseOutDo {

    private ResponseData data;

    @Override
    public ResponseData getData() {
        return data;
    }

    public void setData(ResponseData data) {
        this.data = data;
    }

    public static class ResponseData implements IMTOPDataObject {
        /**
         * Public fields filled from the answer; topics stays null and nextPage false when the
         * answer lacks them.
         */
        public List<SubjectModel> topics;
        public boolean nextPage;
    }
}
