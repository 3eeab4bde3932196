/*
 * Holds the response payload of the goods-submit list request:
 * GoodsSubmitsServiceImpl.getGoodsSubmits names this class as its response type, so the parsed
 * response fills these fields. Besides the list of GoodsResult entries, it carries paging state
 * (the current page as a string and a next-page flag), the server time, a pool name, a tip text
 * and two boolean flags.
 */
package com.taobao.fleamarket.message.datamanager;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GoodsData implements IMTOPDataObject {

    /**
     * Public as well as reachable through getResult and setResult, so callers can read or replace
     * the list either way; both hand out the same reference, with no copy.
     */
    public List<GoodsResult> result;

    private String curPage;
    private String serverTime;
    private String poolName;
    private String tips;
    /**
     * True when more pages can be requested after this one.
     */
    private boolean nextPage;
    private boolean slience;
    private boolean hasOpenService;

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public boolean isNextPage() {
        return nextPage;
    }

    public void setNextPage(boolean nextPage) {
        this.nextPage = nextPage;
    }

    public List<GoodsResult> getResult() {
        return result;
    }

    public void setResult(List<GoodsResult> result) {
        this.result = result;
    }

    public String getCurPage() {
        return curPage;
    }

    public void setCurPage(String curPage) {
        this.curPage = curPage;
    }

    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public boolean isSlience() {
        return slience;
    }

    public void setSlience(boolean slience) {
        this.slience = slience;
    }

    public boolean isHasOpenService() {
        return hasOpenService;
    }

    public void setHasOpenService(boolean hasOpenService) {
        this.hasOpenService = hasOpenService;
    }

    public String getPoolName() {
        return poolName;
    }

    public void setPoolName(String poolName) {
        this.poolName = poolName;
    }
}
