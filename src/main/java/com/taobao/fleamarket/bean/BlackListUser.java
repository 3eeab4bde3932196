/*
 * Serializable pairing of a user id and nickname for one blacklisted user.
 */
package com.taobao.fleamarket.bean;

import java.io.Serializable;

public class BlackListUser implements Serializable {

    public Long userId;
    public String userNick;

}
