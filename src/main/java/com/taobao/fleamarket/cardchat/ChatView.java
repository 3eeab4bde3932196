/*
 * A FrameLayout that assembles the chat component and exposes its list API to callers. init builds
 * a ChatControllerImpl, a ChatModelImpl and a ChatViewImpl, passing this frame as the view layer's
 * root, and then attaches all three to the controller. Every IChatController method passes its
 * arguments unchanged to that controller. The static isViewInChat lets a view nested inside a chat
 * row find the owning ChatView by walking up its parents to the ChatPannelListView.
 */
package com.taobao.fleamarket.cardchat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.fleamarket.card.CardBean;
import com.taobao.fleamarket.cardchat.arch.ChatController;
import com.taobao.fleamarket.cardchat.arch.ChatModel;
import com.taobao.fleamarket.cardchat.arch.ChatViewArch;
import com.taobao.fleamarket.cardchat.impls.ChatControllerImpl;
import com.taobao.fleamarket.cardchat.impls.ChatModelImpl;
import com.taobao.fleamarket.cardchat.impls.ChatViewImpl;
import com.taobao.fleamarket.cardchat.interfaces.IChatController;
import com.taobao.fleamarket.cardchat.views.ChatPannelListView;

import java.util.List;

public class ChatView extends FrameLayout implements IChatController {
    ChatController mController;

    public ChatView(Context context) {
        super(context);
        init();
    }

    public ChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The controller is created first because both the model and view constructors take it.
        mController = new ChatControllerImpl(getContext());
        ChatModel model = new ChatModelImpl(mController);
        // Passing this frame as root makes ChatViewImpl add its whole layout into this ChatView
        // rather than into itself.
        ChatViewArch view = new ChatViewImpl(getContext(), this, mController);
        // attach runs only after the model and view exist, so the controller receives fully built
        // collaborators.
        mController.attach(this, view, model);
    }

    /**
     * Returns null when no ChatPannelListView sits among the ancestors, when the walk reaches a
     * null parent, or when anything in the walk throws.
     */
    public static ChatView isViewInChat(View view) {
        try {
            // A parent that is not a ViewGroup makes this cast throw ClassCastException; the catch
            // below turns that into a null result.
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            while (true) {
                if (viewGroup == null) {
                    return null;
                }
                if (viewGroup instanceof ChatPannelListView) {
                    return ((ChatPannelListView) viewGroup).getChatView();
                }

                // Each step climbs one level, so the loop ends at the first ChatPannelListView or
                // when the top of the hierarchy returns a null parent.
                viewGroup = (ViewGroup) viewGroup.getParent();
            }
        } catch (Throwable e) {

        }
        return null;
    }


    /**
     * This and each override below forward straight to mController; the list handling and any
     * network or callback logic live there.
     */
    @Override
    public void setCells(List<? extends CardBean> beans, boolean topRefresh) {
        mController.setCells(beans, topRefresh);
    }

    @Override
    public void addCellsBottom(List<? extends CardBean> beans) {
        mController.addCellsBottom(beans);
    }

    @Override
    public void addCellsTop(List<? extends CardBean> beans, boolean topRefresh) {
        mController.addCellsTop(beans, topRefresh);
    }

    @Override
    public <T extends CardBean> void addCell(T cell) {
        mController.addCell(cell);
    }

    @Override
    public void clearCells() {
        mController.clearCells();
    }

    @Override
    public void setActionCallback(ActionCallback callback) {
        mController.setActionCallback(callback);
    }

    @Override
    public void setNetworkPolicy(NetworkPolicy networkPolicy) {
        mController.setNetworkPolicy(networkPolicy);
    }

    @Override
    public void registerStateListener(ChatStateListener listener) {
        mController.registerStateListener(listener);
    }

    @Override
    public void unregisterStateListener(ChatStateListener listener) {
        mController.unregisterStateListener(listener);
    }

    @Override
    public void noMoreCells() {
        mController.noMoreCells();
    }

    @Override
    public void stopRefresh() {
        mController.stopRefresh();
    }

    @Override
    public <T extends CardBean> void deleteCell(T bean) {
        mController.deleteCell(bean);
    }

    @Override
    public void deleteCells(List<? extends CardBean> beans) {
        mController.deleteCells(beans);
    }
}
