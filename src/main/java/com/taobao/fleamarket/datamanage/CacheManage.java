/*
 * Abstract base for a DataCache whose save and read overloads (by name, file path or dispatch
 * queue) all have empty bodies, so they do nothing unless a subclass overrides them. Subclasses
 * must supply action, which takes a success flag and a value. The class also carries an Android
 * Message as context through its getter and setter.
 */
package com.taobao.fleamarket.datamanage;

import android.os.Message;

import com.taobao.android.dispatchqueue.Queue;

import java.io.Serializable;

public abstract class CacheManage implements DataCache {

    // 保存用户上下文
    private Message context;

    public void saveData(String name, Serializable value) {

    }

    public void saveData(String name, Serializable value, String filePath) {

    }

    public void saveData(String name, Serializable value, Queue queue) {

    }

    public void readData(String name, String filePath) {

    }

    public void readData(String name) {

    }

    public void readData(String name, Queue queue) {

    }

    abstract public void action(boolean success, Object value);

    public Message getContext() {
        return context;
    }

    public void setContext(Message context) {
        this.context = context;
    }

}
