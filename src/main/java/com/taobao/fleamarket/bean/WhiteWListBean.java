package com.taobao.fleamarket.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The domains a scanned code may open (white list), those it may not (black list), and the url
 * schemes it may not.
 */
public class WhiteWListBean implements Serializable {

    private List<String> whitelist;
    private List<String> blacklist;
    private List<String> schemeBlacklist;

    public List<String> getWhitelist() {
        return whitelist;
    }

    public List<String> getBlacklist() {
        return blacklist;
    }

    public List<String> getSchemeBlacklist() {
        return schemeBlacklist;
    }
}
