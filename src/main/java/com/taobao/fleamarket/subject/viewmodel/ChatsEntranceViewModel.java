/*
 * Empty view model for the chats entrance: accepts data and destruction without doing anything.
 */
package com.taobao.fleamarket.subject.viewmodel;

import com.taobao.fleamarket.subject.model.BaseModel;

public class ChatsEntranceViewModel implements IViewModel {
    @Override
    public void setData(BaseModel data) {
    }

    @Override
    public void destroy() {

    }
}
