package com.taobao.fleamarket.detail.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The users who joined an item's activity: a titled list with the server's total, the first
 * users, and the page that lists them all.
 */
public class BaseUserListDo implements Serializable {
    public String title;
    public int total;
    public List<User> users;
    public String moreRedirectUrl;
    public SecuredBean secuGuide;

    public static class User implements Serializable {
        public Long userId;
        public String userNick;
    }
}
