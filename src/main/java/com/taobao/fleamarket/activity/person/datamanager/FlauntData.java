/*
 * A serializable bean for the show-off share reply. FlauntServiceImpl asks MTOP to parse the reply
 * into this type, and IFlauntService.FlauntResponse carries it. Its values are read and written
 * only through plain accessors.
 */
package com.taobao.fleamarket.activity.person.datamanager;

import java.io.Serializable;
import java.util.List;

/** What the show-off page shares: the amount, the short link, the templates and blocked targets. */
public class FlauntData implements Serializable {
    /**
     * Zero until set, since a long field defaults to zero.
     */
    private long amount;
    private String shortUrl;
    /**
     * Two independent flags, one for each target named in the field; each is false unless the
     * reply sets it.
     */
    private boolean blockadeWxAppId;
    private boolean blockadeQQAppId;
    /**
     * Null until set; the getter returns the list itself.
     */
    private List<PersonalShareConfig> personalShareConfigDOList;

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public String getShortUrl() {
        return shortUrl;
    }

    public void setShortUrl(String shortUrl) {
        this.shortUrl = shortUrl;
    }

    public boolean isBlockadeWxAppId() {
        return blockadeWxAppId;
    }

    public void setBlockadeWxAppId(boolean blockadeWxAppId) {
        this.blockadeWxAppId = blockadeWxAppId;
    }

    public boolean isBlockadeQQAppId() {
        return blockadeQQAppId;
    }

    public void setBlockadeQQAppId(boolean blockadeQQAppId) {
        this.blockadeQQAppId = blockadeQQAppId;
    }

    public List<PersonalShareConfig> getPersonalShareConfigDOList() {
        return personalShareConfigDOList;
    }

    public void setPersonalShareConfigDOList(List<PersonalShareConfig> personalShareConfigDOList) {
        this.personalShareConfigDOList = personalShareConfigDOList;
    }
}
