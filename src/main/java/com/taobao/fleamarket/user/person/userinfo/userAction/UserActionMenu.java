/*
 * Offers one menu action; performAction turns the card's target ids into strings and deleteNext
 * deletes them one at a time through the post service, each request started from the previous
 * one's callback.
 */
package com.taobao.fleamarket.user.person.userinfo.userAction;

import android.content.Context;

import com.taobao.fleamarket.card.view.card1027.CardView1027;
import com.taobao.fleamarket.datamanage.DataManagerProxy;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.post.service.IPostService;
import com.taobao.fleamarket.post.service.PostServiceImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The owner's menu on a card of their page: deleting the card's items. The callback hears of
 * success once every item is deleted, of an error at the first failure.
 */
public class UserActionMenu extends CardView1027.MoreAction {
    static final String DELETE = "删除";

    private final Context context;
    private final IPostService postService = DataManagerProxy.createProxy(IPostService.class, PostServiceImpl.class);

    public UserActionMenu(Context context) {
        this.context = context;
    }

    @Override
    public String[] getAvailableActions() {
        return new String[]{DELETE};
    }

    @Override
    public void performAction(Object targetIds, String item, final ActionCallBack actionCallBack, final Object tag,
                              final int position) {
        // Other items, or a target that is not a List, end here with no callback at all.
        if (!DELETE.equals(item) || !(targetIds instanceof List)) {
            return;
        }
        // A fresh list that deleteNext consumes, so the caller's list is left as it is; null ids
        // are dropped.
        final List<String> ids = new ArrayList<String>();
        for (Object id : (List<?>) targetIds) {
            if (id != null) {
                ids.add(String.valueOf(id));
            }
        }
        deleteNext(ids, actionCallBack, tag, position);
    }

    private void deleteNext(final List<String> ids, final ActionCallBack actionCallBack, final Object tag,
                            final int position) {
        if (ids.isEmpty()) {
            // Reached at once for an empty list, or after every delete has reported OK.
            actionCallBack.onSuccess(tag, position);
            return;
        }
        // Taking from the front keeps the ids' order.
        String id = ids.remove(0);
        // The context must be an Activity, or this cast throws.
        postService.deleteItemById(id, new CallBack<IPostService.PostResponse>((android.app.Activity) context) {
            @Override
            public void callBack(IPostService.PostResponse response) {
                if (response != null && response.getWhat() == ResponseParameter.OK) {
                    deleteNext(ids, actionCallBack, tag, position);
                } else {
                    // A null or non-OK response stops the chain: the remaining ids are never sent.
                    actionCallBack.onError(tag, position);
                }
            }
        });
    }
}
