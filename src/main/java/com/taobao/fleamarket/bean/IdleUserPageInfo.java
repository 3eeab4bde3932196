package com.taobao.fleamarket.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The personal centre's page of the signed-in user: nicks, counts of items selling, sold, bought
 * and favoured, coins, income, sharing, and the extra menu entries the server offers.
 */
public class IdleUserPageInfo implements Serializable {

    public String userId;
    public String nick;
    public String idleNick;
    public Long idleSellingNum;
    public Long idleSoldNum;
    public Long idleBuyNum;
    public Long myFavorNum;
    public String score;
    public String scoreUrl;
    public String tradeIncome;
    public String tradeIncomeContent;
    public String shareUrl;
    public String commonShareContent;
    public List<Menu> menus;

    /** An entry of the personal centre that opens a web page. */
    public static class Menu implements Serializable {
        private String name;
        private String icon;
        private String url;
        /** "true" when the entry has news */
        private String unRead;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getUrl() {
            return url;
        }

        public String getUnRead() {
            return unRead;
        }
    }
}
