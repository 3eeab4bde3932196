/*
 * Holds one serializable chat message. Its numeric type resolves lazily to an ImViewType, which
 * the adapter uses to pick a layout and a view type. isMe checks the sender against the logged-in
 * user.
 */
package com.taobao.fleamarket.im.bean;

import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.im.ImViewType;
import com.taobao.fleamarket.im.swindow.bean.MsgCardDO;

import java.io.Serializable;

public class ImBean implements Serializable {
    public String userId;
    public String userName;
    public Long longReportTime;
    public int type;
    public MsgCardDO content;
    private ImViewType imViewType;
    public Long createTimeStamp;
    /**
     * Rewritten by the adapter with the row position on each bind.
     */
    public int index;
    public int sendFailedType = 0;
    public int sendStatus = 0;
    public boolean isPondAdmin = false;

    public boolean isMe() {
        return UserLoginInfo.getInstance().isMe(userId, userName);
    }

    /**
     * The first match is cached, and later changes to type are ignored. An unmatched code returns
     * IM_TYPE_WORD and is scanned again on each call.
     */
    public ImViewType getImViewType() {
        if (imViewType == null) {
            for (ImViewType vt : ImViewType.values()) {
                if (vt.type == type) {
                    imViewType = vt;
                    break;
                }
            }
        }
        return imViewType == null ? ImViewType.IM_TYPE_WORD : imViewType;
    }
}
