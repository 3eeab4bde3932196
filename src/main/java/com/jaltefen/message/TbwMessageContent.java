/*
 * Keeps the message list for one conversation and exchanges messages with the server for it.
 * setReceiver binds a weakly held listener and a subject, and resets the request parameters, page
 * list and time cursor that refreshTop, loadMore and the send methods then share. Each request
 * creates a deferred response, wires its done and fail handlers to the listener, and runs the
 * network call through the owning TbwMessage's deferred manager, resolving or rejecting the
 * response from the string callback. A success is handed over as a PageContentListBlock, so the
 * shared page list changes only when the listener calls processAndGetPageList. Locally built or
 * pushed messages are time-labelled and appended through updateMessageContent via runOnUiThread.
 */
package com.jaltefen.message;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.im.bean.ImBean;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.LogUtil;
import com.jaltefen.message.bean.ChatMessage;
import com.jaltefen.message.bean.ChatMessageResponse;
import com.jaltefen.message.bean.MessageContent;
import com.jaltefen.message.bean.MessageResponse;
import com.jaltefen.message.bean.MessageSubject;
import com.jaltefen.message.bean.base.BaseReturn;
import com.jaltefen.message.bean.base.PageInfo;
import com.jaltefen.message.bean.base.PageList;
import com.jaltefen.message.bean.base.StringCallback;
import com.jaltefen.message.bean.type.ChatMessageType;
import com.jaltefen.message.bean.type.MessageType;
import com.jaltefen.message.promise.MessageDeferredResponse;

import java.lang.ref.WeakReference;
import java.util.List;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jetbrains.annotations.NotNull;

public class TbwMessageContent {

    /**
     * Request parameters shared by refreshTop and loadMore: message type, item and peer ids, the
     * page number used for system messages, and the direction and start timestamp used for chat;
     * replaced by setReceiver.
     */
    private PageInfo mPageInfo = new PageInfo();

    /**
     * Messages shown for the current subject; it is changed only inside PageContentListBlock
     * bodies, so changes land when the listener processes a block.
     */
    private PageList<MessageContent> mPageList = new PageList<>();
    /**
     * Held weakly so this object does not keep the listener alive; getReceiver yields null once it
     * is collected or after release, and every callback checks for that.
     */
    private WeakReference<TbwMessageContentReceiver> wrReceiver;
    /**
     * Subject bound by setReceiver, returned by getMessageSubject and cleared by release; the send
     * methods use their own subject argument instead of this field.
     */
    private MessageSubject messageSubject;
    /**
     * Owning message service, which supplies the deferred manager, the request runner, the time
     * formatter and runOnUiThread used throughout.
     */
    private TbwMessage mTbwMessage;
    /**
     * Timestamp of the last single message that got a visible time label; reset to 0 by
     * setReceiver and advanced only by the single-message formatMessageContentTime.
     */
    private long time;

    private TbwMessageContent() {
    }

    /**
     * Package-private, so instances are created together with the TbwMessage that every method
     * depends on.
     */
    TbwMessageContent(@NotNull TbwMessage tbwMessage) {
        this();
        this.mTbwMessage = tbwMessage;
    }


    /**
     * Must run before refreshTop or loadMore, because it copies the type, item id and peer id from
     * the subject into fresh request parameters; it also discards the previous page list and
     * resets the time cursor, so rebinding starts the conversation empty.
     */
    public void setReceiver(@NotNull TbwMessageContentReceiver receiver, @NotNull MessageSubject mMessageSubject) {
        mPageList = new PageList<>();
        wrReceiver = new WeakReference<>(receiver);
        this.mPageInfo = new PageInfo();
        mPageInfo.setMsgType(mMessageSubject.getType());
        mPageInfo.setItemId(mMessageSubject.getItemId());
        mPageInfo.setPeerUserId(mMessageSubject.getPeerUserId());
        messageSubject = mMessageSubject;
        this.time = 0;
    }

    /**
     * Fetches the newest page. System messages restart at page 1; chat messages ask with direction
     * 2 from the timestamp of the first listed item, keeping the existing start timestamp when the
     * list is empty. Results go on top of the list and the listener is told to move to the bottom.
     */
    public void refreshTop() {
        LogUtil.e("CHUYI", "会话列表---->com.taobao.idle.message.detail.list");
        // Resolved or rejected from the request callback below; the done and fail handlers
        // registered here forward the outcome to the listener if one is still attached.
        final MessageDeferredResponse<PageContentListBlock> messageDeferredResponse = new MessageDeferredResponse<>(mTbwMessage);
        mTbwMessage.getDeferredManager().when(messageDeferredResponse)
                .done(new DoneCallback<PageContentListBlock>() {
                    @Override
                    public void onDone(PageContentListBlock result) {
                        if (getReceiver() != null) {
                            getReceiver().onMessageContentReceived(result, TbwMessageContentReceiver.ReFreshType.MOVE_TO_BOTTOM);
                        }
                    }
                }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception result) {
                if (getReceiver() != null) {
                    getReceiver().onExceptionReceived(result);
                }
            }
        });
        mTbwMessage.getDeferredManager().when(new Runnable() {
            @Override
            public void run() {
                // Parameters are set inside the task, so they reflect the list as it stands when
                // the task runs.
                if (mPageInfo.getMsgType() == MessageType.SYSTEM.getValue()) {
                    mPageInfo.setPageNo(1);
                } else if (mPageInfo.getMsgType() == MessageType.CHAT.getValue()) {
                    mPageInfo.setDirection(2);
                    if (mPageList.getCount() > 0) {
                        mPageInfo.setStartTimeStamp(mPageList.get(0).getCreateTimeStamp());
                    }
                }
                mTbwMessage.syncExecuteMtop("com.taobao.idle.message.detail.list", "4.0", mPageInfo, new StringCallback() {
                    @Override
                    public void onResult(String stringResult) {
                        // The TypeReference keeps the nested generic types so fastjson can build
                        // the typed envelope.
                        final BaseReturn<MessageResponse<MessageContent>> result = JSONObject.parseObject(stringResult, new TypeReference<BaseReturn<MessageResponse<MessageContent>>>() {
                        }.getType());
                        if (result != null) {
                            // Success needs both a data object and a success field equal to the
                            // string true; anything else rejects with the server's message.
                            if (result.getData() != null && "true".equals(result.getData().getSuccess())) {
                                final List<MessageContent> resultList = result.getData().getResultList();
                                //刷新列表
                                if (resultList != null && resultList.size() > 0) {
                                    formatMessageContentTime(resultList);
                                    // The list is not touched here; the block puts the new items
                                    // on top when the listener processes it, with the next-page
                                    // flag read from the response.
                                    messageDeferredResponse.resolve(new PageContentListBlock() {
                                        @Override
                                        public PageList<MessageContent> processAndGetPageList() {
                                            mPageList.addItemTop(resultList, "true".equals(result.getData().getNextPage()));
                                            return mPageList;
                                        }
                                    });
                                } else {
                                    // An empty page still resolves, handing back the unchanged
                                    // list so the listener can finish its refresh.
                                    messageDeferredResponse.resolve(new PageContentListBlock() {
                                        @Override
                                        public PageList<MessageContent> processAndGetPageList() {
                                            return mPageList;
                                        }
                                    });
                                }
                                // Blacklist flags and the risk message are forwarded on every
                                // successful refresh, after the page has been resolved.
                                TbwMessageContentReceiver receiver = getReceiver();
                                if (receiver != null) {
                                    receiver.onMessageBlocked(result.getData().getIsYouInMyBlackList(), result.getData().getIsMeInYourBlackList());
                                    receiver.onRiskMessage(result.getData().getRiskMsg());
                                }
                            } else {
                                messageDeferredResponse.reject(new Exception(result.getMsg()));
                            }
                        } else {
                            // A null parse result rejects with a fixed busy-server message.
                            messageDeferredResponse.reject(new Exception("服务器忙，请稍后再试!"));
                        }
                    }
                });
            }
        });
    }

    /**
     * Fetches another page without moving the listener's scroll position. For system messages the
     * page number is raised before the request, e.g. 3 becomes 4, and any failure lowers it back
     * to 3 so that page is asked for again next time. Chat messages use the same direction-2
     * timestamp query as refreshTop.
     */
    public void loadMore() {
        final MessageDeferredResponse<PageContentListBlock> messageDeferredResponse = new MessageDeferredResponse<>(mTbwMessage);
        mTbwMessage.getDeferredManager().when(messageDeferredResponse)
                .done(new DoneCallback<PageContentListBlock>() {
                    @Override
                    public void onDone(PageContentListBlock result) {
                        if (getReceiver() != null) {
                            getReceiver().onMessageContentReceived(result, TbwMessageContentReceiver.ReFreshType.STAY);
                        }
                    }
                }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception result) {
                if (getReceiver() != null) {
                    getReceiver().onExceptionReceived(result);
                }
            }
        });
        mTbwMessage.getDeferredManager().when(new Runnable() {
            @Override
            public void run() {
                if (mPageInfo.getMsgType() == MessageType.SYSTEM.getValue()) {
                    mPageInfo.setPageNo(mPageInfo.getPageNo() + 1);
                } else if (mPageInfo.getMsgType() == MessageType.CHAT.getValue()) {
                    mPageInfo.setDirection(2);
                    if (mPageList.getCount() > 0) {
                        mPageInfo.setStartTimeStamp(mPageList.get(0).getCreateTimeStamp());
                    }
                }
                mTbwMessage.syncExecuteMtop("com.taobao.idle.message.detail.list", "4.0", mPageInfo, new StringCallback() {
                    @Override
                    public void onResult(String stringResult) {
                        final BaseReturn<MessageResponse<MessageContent>> result = JSONObject.parseObject(stringResult, new TypeReference<BaseReturn<MessageResponse<MessageContent>>>() {
                        }.getType());
                        if (result != null) {
                            if (result.getData() != null && "true".equals(result.getData().getSuccess())) {
                                final List<MessageContent> resultList = result.getData().getResultList();
                                //刷新列表
                                if (resultList != null && resultList.size() > 0) {
                                    formatMessageContentTime(resultList);
                                    messageDeferredResponse.resolve(new PageContentListBlock() {
                                        @Override
                                        public PageList<MessageContent> processAndGetPageList() {
                                            // System pages are appended after the existing items;
                                            // chat pages are inserted on top.
                                            if (mPageInfo.getMsgType() == MessageType.SYSTEM.getValue()) {
                                                mPageList.addItemListToLast(resultList, "true".equals(result.getData().getNextPage()));
                                            } else if (mPageInfo.getMsgType() == MessageType.CHAT.getValue()) {
                                                mPageList.addItemListToTop(resultList, "true".equals(result.getData().getNextPage()));
                                            }
                                            return mPageList;
                                        }
                                    });
                                } else {
                                    messageDeferredResponse.resolve(new PageContentListBlock() {
                                        @Override
                                        public PageList<MessageContent> processAndGetPageList() {
                                            return mPageList;
                                        }
                                    });
                                }
                            } else {
                                if (mPageInfo.getMsgType() == MessageType.SYSTEM.getValue()) {
                                    mPageInfo.setPageNo(mPageInfo.getPageNo() - 1);
                                }
                                messageDeferredResponse.reject(new Exception(result.getMsg()));
                            }
                        } else {
                            if (mPageInfo.getMsgType() == MessageType.SYSTEM.getValue()) {
                                mPageInfo.setPageNo(mPageInfo.getPageNo() - 1);
                            }
                            messageDeferredResponse.reject(new Exception("服务器忙，请稍后再试!"));
                        }
                    }
                });
            }
        });
    }


    /**
     * Wraps a composed chat message into display content and sends it through the overload below.
     */
    public void sendChatMessage(@NotNull MessageSubject messageSubject, @NotNull final ChatMessage chatMessage) {
        MessageContent messageContent = new MessageContent(messageSubject, chatMessage);
        sendChatMessage(messageSubject, messageContent);
    }

    /**
     * Builds an image message addressed to the subject's item and peer, shows it in the list at
     * once through updateMessageContent, and returns it.
     */
    public MessageContent generatorImageMessageContent(@NotNull MessageSubject messageSubject, @NotNull String imagePath) {
        ChatMessage chatMessage = new ChatMessage(messageSubject, ChatMessageType.IMAGE, imagePath);
        chatMessage.setItemId(messageSubject.getItemId());
        chatMessage.setRecevierUserId(messageSubject.getPeerUserId());
        MessageContent messageContent = new MessageContent(messageSubject, chatMessage);
        updateMessageContent(messageContent);
        return messageContent;
    }


    /**
     * Same as the image builder but with the face message type.
     */
    public MessageContent generatorFaceMessageContent(@NotNull MessageSubject messageSubject, @NotNull String imagePath) {
        ChatMessage chatMessage = new ChatMessage(messageSubject, ChatMessageType.FACE, imagePath);
        chatMessage.setItemId(messageSubject.getItemId());
        chatMessage.setRecevierUserId(messageSubject.getPeerUserId());
        MessageContent messageContent = new MessageContent(messageSubject, chatMessage);
        updateMessageContent(messageContent);
        return messageContent;
    }

    /**
     * Shows the message in the list immediately with its error flag cleared, then sends it. On
     * success the block appends the server's returned message, if one came back, and the listener
     * is told not to scroll. On any failure the content is flagged as an error and the rejection
     * is a MessageContentException carrying that content, so the listener can tell which message
     * failed.
     */
    public void sendChatMessage(@NotNull MessageSubject messageSubject, @NotNull final MessageContent messageContent) {

        updateMessageContent(messageContent);


        final MessageDeferredResponse<PageContentListBlock> messageDeferredResponse = new MessageDeferredResponse<>(mTbwMessage);
        mTbwMessage.getDeferredManager().when(messageDeferredResponse)
                .done(new DoneCallback<PageContentListBlock>() {
                    @Override
                    public void onDone(PageContentListBlock result) {
                        if (getReceiver() != null) {
                            getReceiver().onMessageContentReceived(result, TbwMessageContentReceiver.ReFreshType.NONE);
                        }
                    }
                }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception result) {
                if (getReceiver() != null) {
                    getReceiver().onExceptionReceived(result);
                }
            }
        });


        mTbwMessage.getDeferredManager().when(new Runnable() {
            @Override
            public void run() {
                // The request body is built from the subject and content when the task runs.
                ChatMessage chatMessage = ChatMessage.generatorChatMessage(messageSubject, messageContent);
                mTbwMessage.syncExecuteMtop("com.taobao.idle.message.chat.send", "2.0", chatMessage, new StringCallback() {
                    @Override
                    public void onResult(String stringResult) {
                        final BaseReturn<ChatMessageResponse> result = JSONObject.parseObject(stringResult, new TypeReference<BaseReturn<ChatMessageResponse>>() {
                        }.getType());
                        if (result != null) {
                            if (result.getData() != null && "true".equals(result.getData().getSuccess())) {
                                messageDeferredResponse.resolve(new PageContentListBlock() {
                                    @Override
                                    public PageList<MessageContent> processAndGetPageList() {
                                        if (result.getData().getResult() != null) {
                                            mPageList.add(result.getData().getResult());
                                        }
                                        return mPageList;
                                    }
                                });
                            } else {
                                messageContent.setError(true);
                                String errorDesc = result.getDesc();
                                if (StringUtil.isEqual("ERROR_SEND_FAIL_IN_BLACKLIST", errorDesc)) {
                                    messageDeferredResponse.reject(new MessageContentException(messageContent, result.getMsg()));
                                } else {
                                    messageDeferredResponse.reject(new MessageContentException(messageContent, result.getMsg()));
                                }
                            }
                        } else {
                            messageContent.setError(true);
                            messageDeferredResponse.reject(new MessageContentException(messageContent, "服务器忙，请稍后再试!"));
                        }
                    }

                    // Transport failures also mark the content as failed and reject with the
                    // busy-server message.
                    @Override
                    public void onFail(String failStr) {
                        super.onFail(failStr);
                        messageContent.setError(true);
                        messageDeferredResponse.reject(new MessageContentException(messageContent, "服务器忙，请稍后再试!"));
                    }
                });
            }
        });
    }

    /**
     * 发送信息
     *
     * @param messageSubject
     * @param messageContent
     */
    public void sendMessage(@NotNull MessageSubject messageSubject, @NotNull final MessageContent messageContent, @NotNull final ImBean imBean) {
        // Sends a message tracked by an ImBean rather than the page list: nothing is added to the
        // list and the success block returns null. The bean's send status becomes 0 on success and
        // -1 on failure; on success it also takes the admin flag, reading null as false, and the
        // server's creation timestamp, falling back to the local content's timestamp when the
        // server's is 0 or less.
        final MessageDeferredResponse<PageContentListBlock> messageDeferredResponse = new MessageDeferredResponse<>(mTbwMessage);
        mTbwMessage.getDeferredManager().when(messageDeferredResponse)
                .done(new DoneCallback<PageContentListBlock>() {
                    @Override
                    public void onDone(PageContentListBlock result) {
                        if(getReceiver() != null){
                            getReceiver().onMessageContentReceived(result, TbwMessageContentReceiver.ReFreshType.SEND);
                        }
                    }
                }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception result) {
                if(imBean != null){
                    imBean.sendStatus = -1;
                }
                if (getReceiver() != null) {
                    getReceiver().onExceptionReceived(result);
                }
            }
        });
        mTbwMessage.getDeferredManager().when(new Runnable() {
            @Override
            public void run() {
                ChatMessage chatMessage = ChatMessage.generatorChatMessage(messageSubject, messageContent);
                mTbwMessage.syncExecuteMtop(Api.com_taobao_idle_message_chat_send.api, Api.com_taobao_idle_message_chat_send.version, chatMessage, new StringCallback() {
                    @Override
                    public void onResult(String stringResult) {
                        final BaseReturn<ChatMessageResponse> result = JSONObject.parseObject(stringResult, new TypeReference<BaseReturn<ChatMessageResponse>>() {
                        }.getType());
                        if (result != null) {
                            if (result.getData() != null && "true".equals(result.getData().getSuccess())) {
                                // The bean is updated only when the listener processes this block,
                                // not when the response arrives.
                                messageDeferredResponse.resolve(new PageContentListBlock() {
                                    @Override
                                    public PageList<MessageContent> processAndGetPageList() {
                                        if (imBean != null) {
                                            imBean.sendStatus = 0;
                                            MessageContent mc = result.getData().getResult();
                                            if(mc != null){
                                                imBean.isPondAdmin = mc.fishPoolAdminTag == null ? false : mc.fishPoolAdminTag;
                                                imBean.createTimeStamp = mc.getCreateTimeStamp();
                                                if ((imBean.createTimeStamp) <= 0 && messageContent != null) {
                                                    imBean.createTimeStamp = messageContent.getCreateTimeStamp();
                                                }
                                            }
                                        }

                                        return null;
                                    }
                                });
                            } else {
                                messageContent.setError(true);
                                String errorDesc = result.getDesc();
                                if (StringUtil.isEqual("ERROR_SEND_FAIL_IN_BLACKLIST", errorDesc)) {
                                    messageDeferredResponse.reject(new MessageContentException(messageContent, result.getMsg()));
                                } else {
                                    messageDeferredResponse.reject(new MessageContentException(messageContent, result.getMsg()));
                                }
                            }
                        } else {
                            messageContent.setError(true);
                            messageDeferredResponse.reject(new MessageContentException(messageContent, "服务器忙，请稍后再试!"));
                        }
                    }

                    @Override
                    public void onFail(String failStr) {
                        super.onFail(failStr);
                        messageContent.setError(true);
                        messageDeferredResponse.reject(new MessageContentException(messageContent, "服务器忙，请稍后再试!"));
                    }
                });
            }
        });
    }


    /**
     * Labels a fetched page with a local cursor starting at 0, leaving the field time alone. Each
     * item is formatted against the last item that got a label; a result of 0 or less gives an
     * empty label and keeps the cursor. E.g. results 100, 0, 300 give labels "100", "", "300",
     * with the second and third items judged against 100.
     */
    private void formatMessageContentTime(@NotNull List<MessageContent> list) {
        long time = 0;
        for (MessageContent cce : list) {
            long formatTime = mTbwMessage.formatMessageContentTime(cce, time);
            if (formatTime > 0) {
                time = formatTime;
                cce.setFormatTime("" + time);
            } else {
                cce.setFormatTime("");
            }
        }
    }

    /**
     * Detaches the listener and subject; requests already started still run, but their callbacks
     * find no listener. The page list and request parameters stay until the next setReceiver.
     */
    public void release() {
        wrReceiver = null;
        messageSubject = null;
    }

    private TbwMessageContentReceiver getReceiver() {
        return wrReceiver != null ? wrReceiver.get() : null;
    }

    public MessageSubject getMessageSubject() {
        return messageSubject;
    }

    /**
     * Single-message variant that reads and advances the field time, so messages added one by one
     * are judged against the last labelled message since setReceiver.
     */
    private void formatMessageContentTime(@NotNull MessageContent messageContent) {
        long formatTime = mTbwMessage.formatMessageContentTime(messageContent, time);
        if (formatTime > 0) {
            time = formatTime;
            messageContent.setFormatTime("" + time);
        } else {
            messageContent.setFormatTime("");
        }
    }

    /**
     * Labels the message's time, clears its error flag, and posts a block via runOnUiThread that
     * appends it to the list when processed; if no listener is attached when the post runs, the
     * message is not added.
     */
    private void updateMessageContent(@NotNull final MessageContent messageContent) {
        formatMessageContentTime(messageContent);
        messageContent.setError(false);
        mTbwMessage.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getReceiver() != null) {
                    getReceiver().onMessageContentReceived(new PageContentListBlock() {
                        @Override
                        public PageList<MessageContent> processAndGetPageList() {
                            mPageList.add(messageContent);
                            return mPageList;
                        }
                    }, TbwMessageContentReceiver.ReFreshType.MOVE_TO_BOTTOM_IF_BOTTOM);
                }
            }
        });
    }

    /**
     * Entry for a message arriving from elsewhere: it is appended through updateMessageContent and
     * also passed straight to the listener's single-message callback.
     */
    public void onMessageContentReceived(@NotNull MessageContent messageContent) {
        updateMessageContent(messageContent);
        if (getReceiver() != null) {
            getReceiver().onMessageContentReceived(messageContent);
        }
    }



    /**
     * Deferred list update handed to the listener: implementations apply their change to the
     * shared page list when called and return it, except the one in sendMessage, which returns
     * null.
     */
    public interface PageContentListBlock {
        PageList<MessageContent> processAndGetPageList();
    }
}
