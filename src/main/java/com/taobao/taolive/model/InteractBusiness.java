/*
 * Builds a chat line as a d message and passes it to c.send, and runs two gateway requests through
 * RemoteBusiness whose answers reach the caller's listener. sendMessage stamps each line with an
 * id from nextMessageId. That id rises across all instances because its counter is static and
 * guarded by the class lock. Both request methods wrap the listener in an Answer, which folds the
 * library's success, error and system-error callbacks into onAnswer and onFail. onAnswer unwraps
 * the response data and turns null or missing parts into safe values before calling the listener.
 */
package com.taobao.taolive.model;

import com.taobao.tao.powermsg.common.c;
import com.taobao.tao.powermsg.common.d;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.taolive.TaoLiveContext;
import com.taobao.taolive.thirdparty.ILoginStrategy;
import com.taobao.taolive.ui.model.ChatUser;

import java.nio.charset.Charset;
import java.util.ArrayList;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * The live room's chat: sends the viewer's lines into the room's message channel, and asks the
 * gateway for the room's counters and its users.
 */
public class InteractBusiness {

    /** The room channel's message type of a chat line. */
    static final int TYPE_TEXT = 101;

    /**
     * Last id handed out, shared by every instance; it is read and written only inside
     * nextMessageId.
     */
    private static long sLastMessageId;

    /** Sends a chat line to the room of chat code ccode. */
    public void sendMessage(String content, String ccode) {
        // A null content, or a null or empty chat code, sends nothing and reports nothing; an
        // empty content still goes on.
        if (content == null || ccode == null || ccode.length() == 0) {
            return;
        }
        d message = new d();
        message.g = ccode;
        message.b_3 = TYPE_TEXT;
        message.j = nextMessageId();
        // With no login strategy set, the sender field takes null instead of the call failing.
        ILoginStrategy login = TaoLiveContext.getInstance().getLoginStrategy();
        message.d = login == null ? null : login.getUserId();
        // The text is encoded as UTF-8 bytes, so a non-ASCII line keeps its characters whatever
        // the platform's default charset.
        message.k = content.getBytes(Charset.forName("UTF-8"));
        c.send(1, message);
    }

    /**
     * Ids strictly rise even when lines are sent within one millisecond: with a clock of 5000 and
     * a last id of 5000 the next id is 5001, and a later clock of 5003 gives 5003.
     */
    private static synchronized long nextMessageId() {
        sLastMessageId = Math.max(sLastMessageId + 1, System.currentTimeMillis());
        return sLastMessageId;
    }

    /** The room's counters and the heads it shows. */
    public void getChatRoomInfo(String ccode, final IGetChatRoomInfoListener listener) {
        ChatRoomInfoRequest request = new ChatRoomInfoRequest();
        request.topic = ccode;
        RemoteBusiness.build(request).registeListener(new Answer() {
            @Override
            void onAnswer(BaseOutDo data) {
                // Anything but a ChatRoomInfoResponse, or one without data, yields null, and the
                // listener still gets onSuccess with that null.
                ChatRoomInfo info = data instanceof ChatRoomInfoResponse ? ((ChatRoomInfoResponse) data).getData() : null;
                if (info != null) {
                    // the count goes by either spelling
                    info.favorCount = Math.max(info.favorCount, info.favourCount);
                    // Both fields end up equal to the larger value: favorCount 0 and favourCount
                    // 12 give 12 in each, so readers of either field agree.
                    info.favourCount = info.favorCount;
                }
                listener.onSuccess(info);
            }

            @Override
            void onFail() {
                listener.onFail();
            }
        }).startRequest(ChatRoomInfoResponse.class);
    }

    /** A page of the room's users, from offset, at most size. */
    public void getChatRoomUsers(String ccode, int offset, int size, final IGetUserListListener listener) {
        ChatRoomUsersRequest request = new ChatRoomUsersRequest();
        request.topic = ccode;
        request.offset = offset;
        request.limit = size;
        RemoteBusiness.build(request).registeListener(new Answer() {
            @Override
            void onAnswer(BaseOutDo data) {
                // A failed cast, a missing page or a missing users list all become an empty list,
                // so the listener never receives null here.
                ChatRoomUsers users = data instanceof ChatRoomUsersResponse ? ((ChatRoomUsersResponse) data).getData() : null;
                listener.onSuccess(users == null || users.users == null ? new ArrayList<ChatUser>() : users.users);
            }

            @Override
            void onFail() {
                listener.onFail();
            }
        }).startRequest(ChatRoomUsersResponse.class);
    }

    /**
     * Same request as getChatRoomUsers, under another name.
     */
    public void getUserList(String ccode, int offset, int size, IGetUserListListener listener) {
        getChatRoomUsers(ccode, offset, size, listener);
    }

    /**
     * Adapts IRemoteBaseListener's three callbacks to two, so each request has one answer path and
     * one failure path; onError and onSystemError are not told apart.
     */
    private abstract static class Answer implements IRemoteBaseListener {

        abstract void onAnswer(BaseOutDo data);

        abstract void onFail();

        @Override
        public void onSuccess(int requestType, MtopResponse response, BaseOutDo data, Object context) {
            onAnswer(data);
        }

        @Override
        public void onError(int requestType, MtopResponse response, Object context) {
            onFail();
        }

        @Override
        public void onSystemError(int requestType, MtopResponse response, Object context) {
            onFail();
        }
    }

    /** Room counters request. */
    public static class ChatRoomInfoRequest implements IMTOPDataObject {
        /**
         * The API name and version identify the gateway call, and topic carries the chat code
         * given to getChatRoomInfo.
         */
        public String API_NAME = "mtop.taolive.room.info";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = false;
        public String topic;
    }

    /** Room counters answer. */
    public static class ChatRoomInfoResponse extends BaseOutDo {
        /**
         * Set through setData; it stays null when the answer carries no data, a case onAnswer
         * handles.
         */
        private ChatRoomInfo data;

        @Override
        public ChatRoomInfo getData() {
            return data;
        }

        public void setData(ChatRoomInfo data) {
            this.data = data;
        }
    }

    /** Room users request. */
    public static class ChatRoomUsersRequest implements IMTOPDataObject {
        /**
         * offset and limit page the user list and are filled from getChatRoomUsers' offset and
         * size.
         */
        public String API_NAME = "mtop.taolive.room.users";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = false;
        public String topic;
        public int offset;
        public int limit;
    }

    /** A page of room users. */
    public static class ChatRoomUsers {
        public ArrayList<ChatUser> users;
    }

    /** Room users answer. */
    public static class ChatRoomUsersResponse extends BaseOutDo {
        private ChatRoomUsers data;

        @Override
        public ChatRoomUsers getData() {
            return data;
        }

        public void setData(ChatRoomUsers data) {
            this.data = data;
        }
    }
}
