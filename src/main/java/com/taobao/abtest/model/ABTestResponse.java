/*
 * Holds the test list under data.result. getData overrides the base class's accessor and returns
 * the typed ABTestResponseData set through setData.
 */
package com.taobao.abtest.model;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The gateway's answer: the tests in data.result.
 */
public class ABTestResponse extends BaseOutDo {
    private ABTestResponseData data;

    @Override
    public ABTestResponseData getData() {
        return data;
    }

    public void setData(ABTestResponseData data) {
        this.data = data;
    }

    public static class ABTestResponseData {
        public List<ABTestDataItem> result;
    }
}
