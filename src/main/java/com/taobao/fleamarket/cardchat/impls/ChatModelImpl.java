/*
 * Keeps the chat's cells in one list that every method reads or changes while holding this
 * object's lock, so calls from different threads don't interleave. Callers read the cells through
 * copyBeans, which gives a new list they can walk while the model keeps changing.
 */
package com.taobao.fleamarket.cardchat.impls;

import com.taobao.fleamarket.cardchat.arch.ChatController;
import com.taobao.fleamarket.cardchat.arch.ChatModel;
import com.taobao.fleamarket.cardchat.beans.CellBean;

import java.util.ArrayList;
import java.util.List;

public class ChatModelImpl extends ChatModel {

    private final List<CellBean> mBeans = new ArrayList<CellBean>();

    public ChatModelImpl(ChatController controller) {
        super(controller);
    }

    @Override
    public synchronized void setBeans(List<CellBean> beans) {
        mBeans.clear();
        mBeans.addAll(beans);
    }

    @Override
    public synchronized void addBeansTop(List<CellBean> beans) {
        // Inserts the whole batch at index 0 in its own order: cells [C, D] and batch [A, B] give
        // [A, B, C, D].
        mBeans.addAll(0, beans);
    }

    @Override
    public synchronized void addBeansBottom(List<CellBean> beans) {
        mBeans.addAll(beans);
    }

    @Override
    public synchronized void addBean(CellBean bean) {
        mBeans.add(bean);
    }

    @Override
    public synchronized void clearBeans() {
        mBeans.clear();
    }

    @Override
    public synchronized void remove(CellBean bean) {
        mBeans.remove(bean);
    }

    @Override
    public synchronized void remove(List<CellBean> copy) {
        mBeans.removeAll(copy);
    }

    @Override
    public synchronized CellBean getFirstBean() {
        // Null for an empty list instead of the exception get(0) would throw.
        return mBeans.isEmpty() ? null : mBeans.get(0);
    }

    @Override
    public synchronized List<CellBean> copyBeans() {
        return new ArrayList<CellBean>(mBeans);
    }
}
