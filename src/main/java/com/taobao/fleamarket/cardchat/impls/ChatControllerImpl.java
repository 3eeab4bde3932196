/*
 * attach must run before any other call, because every cell method uses the model and view without
 * a null check. Each change updates the model first and then the view, with the same CellBean
 * objects. The bulk methods (set, add at top or bottom, delete many, clear) go past both the
 * action callback and the network policy. Only addCell, deleteCell and loadMoreTop consult them.
 */
package com.taobao.fleamarket.cardchat.impls;

import android.content.Context;

import com.taobao.fleamarket.card.CardBean;
import com.taobao.fleamarket.cardchat.ActionCallback;
import com.taobao.fleamarket.cardchat.ChatError;
import com.taobao.fleamarket.cardchat.ChatStateListener;
import com.taobao.fleamarket.cardchat.ChatView;
import com.taobao.fleamarket.cardchat.NetworkPolicy;
import com.taobao.fleamarket.cardchat.arch.ChatController;
import com.taobao.fleamarket.cardchat.arch.ChatModel;
import com.taobao.fleamarket.cardchat.arch.ChatViewArch;
import com.taobao.fleamarket.cardchat.beans.CellBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps model and view in step. A cell the user adds or deletes, and a pull for older cells, go
 * first to the action callback (which may stop them) and then to the network policy, which sends
 * them; without a policy a pull for older cells fails with a network error.
 */
public class ChatControllerImpl extends ChatController {

    private final Context mContext;
    private ChatView mChatView;
    private ChatViewArch mView;
    private ChatModel mModel;
    private ActionCallback mActionCallback;
    private NetworkPolicy mNetworkPolicy;
    /**
     * Copy-on-write, so a listener may register or unregister from inside onError without breaking
     * the loop in notifyError.
     */
    private final List<ChatStateListener> mListeners = new CopyOnWriteArrayList<ChatStateListener>();

    public ChatControllerImpl(Context context) {
        mContext = context;
    }

    @Override
    public void attach(ChatView chatView, ChatViewArch view, ChatModel model) {
        mChatView = chatView;
        mView = view;
        mModel = model;
    }

    @Override
    public ChatView getChatView() {
        return mChatView;
    }

    /**
     * Wraps each bean with CellBean.obtain, keeping the order. A null list gives an empty list, so
     * the bulk methods then set, add or delete nothing rather than fail.
     */
    private static List<CellBean> cells(List<? extends CardBean> beans) {
        List<CellBean> cells = new ArrayList<CellBean>();
        if (beans != null) {
            for (CardBean bean : beans) {
                cells.add(CellBean.obtain(bean));
            }
        }
        return cells;
    }

    @Override
    public void loadMoreTop() {
        CellBean first = mModel.getFirstBean();
        // An interrupted pull and a missing policy both end the refresh indicator here, since no
        // load follows. With a policy the indicator stays until stopRefresh is called.
        if (mActionCallback != null && mActionCallback.shouldInterruptLoadMore(mChatView, first)) {
            mView.stopRefresh();
            return;
        }
        if (mNetworkPolicy != null) {
            mNetworkPolicy.onLoadMore(mChatView, first);
        } else {
            mView.stopRefresh();
            notifyError(ChatError.NETWORK_EXCEPTION);
        }
    }

    private void notifyError(ChatError error) {
        // Each registered listener hears the error; with none registered it goes unheard.
        for (ChatStateListener listener : mListeners) {
            listener.onError(mChatView, error, error.info);
        }
    }

    @Override
    public void registerStateListener(ChatStateListener l) {
        // The contains check keeps a listener from being registered twice and so hearing each
        // error twice.
        if (l != null && !mListeners.contains(l)) {
            mListeners.add(l);
        }
    }

    @Override
    public void unregisterStateListener(ChatStateListener l) {
        mListeners.remove(l);
    }

    @Override
    public void setCells(List<? extends CardBean> beans, boolean instantly) {
        // Model and view receive the same list, so both hold the same CellBean instances.
        List<CellBean> cells = cells(beans);
        mModel.setBeans(cells);
        mView.setCells(cells, instantly);
    }

    @Override
    public void addCellsTop(List<? extends CardBean> beans, boolean instantly) {
        List<CellBean> cells = cells(beans);
        mModel.addBeansTop(cells);
        mView.addCellsTop(cells, instantly);
    }

    @Override
    public void addCellsBottom(List<? extends CardBean> beans) {
        List<CellBean> cells = cells(beans);
        mModel.addBeansBottom(cells);
        mView.addCellsBottom(cells);
    }

    @Override
    public <T extends CardBean> void addCell(T cell) {
        // A callback that returns true drops the cell before the model, the view or the network
        // see it.
        if (mActionCallback != null && mActionCallback.shouldInterruptInputBean(mChatView, cell)) {
            return;
        }
        CellBean bean = CellBean.obtain(cell);
        // Model and view change before the policy sends the cell, so the cell shows at once
        // whatever the network later does.
        mModel.addBean(bean);
        mView.addCell(bean);
        if (mNetworkPolicy != null) {
            mNetworkPolicy.onInput(mChatView, bean);
        }
    }

    @Override
    public <T extends CardBean> void deleteCell(T cell) {
        // Same order as addCell: the callback may veto, then the model and view change, then the
        // policy sends.
        if (mActionCallback != null && mActionCallback.shouldInterruptDeleteBean(mChatView, cell)) {
            return;
        }
        CellBean bean = CellBean.obtain(cell);
        mModel.remove(bean);
        mView.deleteCell(bean);
        if (mNetworkPolicy != null) {
            mNetworkPolicy.onDelete(mChatView, bean);
        }
    }

    @Override
    public void deleteCells(List<? extends CardBean> beans) {
        // Unlike deleteCell, this neither asks the callback nor tells the policy.
        List<CellBean> cells = cells(beans);
        mModel.remove(cells);
        mView.deleteCells(cells);
    }

    @Override
    public void clearCells() {
        mModel.clearBeans();
        mView.clearCells();
    }

    @Override
    public void noMoreCells() {
        mView.noMoreCells();
    }

    @Override
    public void stopRefresh() {
        mView.stopRefresh();
    }

    @Override
    public void setActionCallback(ActionCallback c) {
        // Read afresh by each action, so it may be replaced at any time; null turns the veto off.
        mActionCallback = c;
    }

    @Override
    public void setNetworkPolicy(NetworkPolicy networkPolicy) {
        // With null, cells that are added or deleted stay local, and pulls for older cells fail
        // with NETWORK_EXCEPTION.
        mNetworkPolicy = networkPolicy;
    }
}
