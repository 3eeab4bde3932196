/*
 * Base for the chat's view layer. It holds the controller and the root frame it was built for,
 * creates one panel and one input lazily, and forwards every IChatView list operation to the
 * panel. Subclasses lay out the panel and input through getPannel and getInput. The forwarding
 * methods use mPannelArch directly, so getPannel must already have run before any list call
 * arrives.
 */
package com.taobao.fleamarket.cardchat.arch;

import android.content.Context;
import android.widget.FrameLayout;

import com.taobao.fleamarket.cardchat.beans.CellBean;
import com.taobao.fleamarket.cardchat.impls.ChatInputImpl;
import com.taobao.fleamarket.cardchat.impls.ChatPannelImpl;
import com.taobao.fleamarket.cardchat.interfaces.IChatView;

import java.util.List;

public abstract class ChatViewArch extends FrameLayout implements IChatView {
    private ChatController mController;
    private ChatPannelArch mPannelArch;
    private ChatInputArch mInputArch;
    private FrameLayout mChatRoot;

    /**
     * The root is the outer frame that subclasses attach their layout to; this FrameLayout itself
     * is not where the children go.
     */
    public ChatViewArch(Context context, FrameLayout root, ChatController controller) {
        super(context);

        mController = controller;
        mChatRoot = root;
    }

    protected final ChatController getController() {
        return mController;

    }

    protected final FrameLayout getChatRoot() {
        return mChatRoot;
    }

    /**
     * The first call builds a ChatInputImpl bound to this view; later calls return that same
     * instance.
     */
    protected final ChatInputArch getInput() {
        if (mInputArch == null) {
            mInputArch = new ChatInputImpl(getContext(), this);
        }
        return mInputArch;
    }

    /**
     * The first call builds the ChatPannelImpl; later calls return that same instance, so the
     * panel that is laid out is the one that receives the list calls.
     */
    protected final ChatPannelArch getPannel() {
        if (mPannelArch == null) {
            mPannelArch = new ChatPannelImpl(getContext(), this);
        }
        return mPannelArch;
    }


    /**
     * Reads the field rather than calling getPannel, so it needs the panel created beforehand
     * (ChatViewImpl.init does this); before that mPannelArch is null.
     */
    @Override
    public void setCells(List<CellBean> cells, boolean topRefresh) {
        mPannelArch.setCells(cells, topRefresh);
    }

    @Override
    public void addCellsBottom(List<CellBean> cells) {
        mPannelArch.addCellsBottom(cells);
    }

    /**
     * hasMore reaches the panel, which uses it to decide whether a top refresh row is kept above
     * the inserted cells.
     */
    @Override
    public void addCellsTop(List<CellBean> cells, boolean hasMore) {
        mPannelArch.addCellsTop(cells, hasMore);
    }

    @Override
    public void clearCells() {
        mPannelArch.clearCells();
    }

    @Override
    public void noMoreCells() {
        mPannelArch.noMoreCells();
    }

    @Override
    public void stopRefresh() {
        mPannelArch.stopRefresh();
    }

    @Override
    public void deleteCell(CellBean cell) {
        mPannelArch.deleteCell(cell);
    }

    @Override
    public void deleteCells(List<CellBean> cells) {
        mPannelArch.deleteCells(cells);
    }

    @Override
    public void addCell(CellBean cell) {
        mPannelArch.addCell(cell);
    }
}
