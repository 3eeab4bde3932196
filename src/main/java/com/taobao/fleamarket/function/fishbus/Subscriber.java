package com.taobao.fleamarket.function.fishbus;

/**
 * 消息订阅者：T 为所订阅的消息类（或其父类），handle 返回 true 时终止可终止的顺序分发
 */
public interface Subscriber<T> {
    boolean handle(T thing);
}
