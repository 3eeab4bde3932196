/*
 * Ties a FishMsg to its delivery mode. toPkg reads ordered and abortAble when it runs, so set them
 * before the transaction is submitted.
 */
package com.taobao.fleamarket.function.fishbus;

/**
 * 一次消息发送：消息本身与分发方式
 */
class Transaction {

    final FishMsg msg;

    boolean ordered;

    boolean abortAble;

    Transaction(FishMsg msg) {
        this.msg = msg;
        msg.transaction = this;
    }

    FishDataPkg toPkg() {
        return new FishDataPkg(FishDataPkg.WHAT_MSG, msg._fishMsgClazzs, msg, ordered, abortAble);
    }
}
