/*
 * A singly linked chain of steps: work stores the context, runs action and passes the same context
 * to the next step only when action returns true. Steps are linked by setNext, and a false result
 * stops every step after it.
 */
package com.taobao.fleamarket.util;

import android.content.Context;

/**
 *
 * 前后访问链
 *
 */
public abstract class Chain {
    //是否继续执行
    public abstract boolean action();

    private Chain next;

    public Context context;

    /**
     * 具体的工作实现
     */
    public void work(Context context) {
        // A null context stops the whole chain before any action runs.
        if (context == null) {
            return;
        }
        this.context = context;
        if (action() && next != null) {
            next.work(context);
        }
    }

    /**
     * 设置之后的链
     * @param next
     */
    public void setNext(Chain next) {
        this.next = next;
    }

    /**
     * 获取后继链
     * @return 后继链
     */
    public Chain getNext() {
        return next;
    }
}
