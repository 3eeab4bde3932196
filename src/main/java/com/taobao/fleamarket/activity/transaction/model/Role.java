package com.taobao.fleamarket.activity.transaction.model;

/**
 * The side the user takes in a trade. getName() is the constant's name, so valueOf reads it back;
 * value is what the server takes as sellerBuyer.
 */
public enum Role {
    Seller(1),
    Buyer(2);

    public final int value;

    Role(int value) {
        this.value = value;
    }

    public String getName() {
        return name();
    }
}
