/*
 * Declares the three comment operations of an item and the request object each one takes:
 * comment() takes a RequestParameter, deletecomment() a DeleteRequestParameter and replycomment()
 * a ReplyRequestParameter. The request classes are Serializable holders with public fields, so a
 * caller may fill them through the setters or by assigning fields directly. Fields without a
 * setter, such as reporterNick here or a reply's content, title and bidPrice, can only be set by
 * direct assignment.
 */
package com.taobao.fleamarket.datamanage;

import android.app.Activity;

import com.taobao.fleamarket.datamanage.callback.CallBack;

import java.io.Serializable;

/**
 * Comments on an item: publish one, delete one, reply to one. Each answer reaches the caller's
 * CallBack as a CommentResponseParameter.
 */
public interface ICommentService {

    /**
     * The CallBack is raw here, so the compiler does not check the type of the answer the caller
     * receives.
     */
    void comment(Activity activity, RequestParameter requestParameter, CallBack callback);

    void deletecomment(Activity activity, DeleteRequestParameter requestParameter, CallBack callback);

    void replycomment(Activity activity, ReplyRequestParameter requestParameter, CallBack callback);

    /** A new comment on an item; a voice comment carries its url and length in seconds. */
    public static class RequestParameter implements Serializable {
        public String content;
        /**
         * itemId is a Long here but a String in ReplyRequestParameter, so an id moved from one
         * request to the other has to be converted.
         */
        public Long itemId;
        /**
         * The bid travels as a String here, while IPriceService.subscribe takes the bid as a Long.
         */
        public String bidPrice;
        public Long sellerId;
        public String sellerName;
        public String title;
        public String voiceUrl;
        /**
         * Integer rather than int, so a text comment can leave both voiceUrl and voiceTime null.
         */
        public Integer voiceTime;
        /** the author's nick, which the comment shows (as a reply sends it) */
        public String reporterNick;

        public void setContent(String content) {
            this.content = content;
        }

        public void setItemId(Long itemId) {
            this.itemId = itemId;
        }

        public void setBidPrice(String bidPrice) {
            this.bidPrice = bidPrice;
        }

        public void setSellerId(Long sellerId) {
            this.sellerId = sellerId;
        }

        public void setSellerName(String sellerName) {
            this.sellerName = sellerName;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setVoiceUrl(String voiceUrl) {
            this.voiceUrl = voiceUrl;
        }

        public void setVoiceTime(Integer voiceTime) {
            this.voiceTime = voiceTime;
        }
    }

    public static class DeleteRequestParameter implements Serializable {
        /**
         * Both ids go out with the delete: the comment to remove and the item it sits under.
         */
        public Long commentId;
        public Long itemId;

        public void setCommentId(Long commentId) {
            this.commentId = commentId;
        }

        public void setItemId(Long itemId) {
            this.itemId = itemId;
        }
    }

    /** A reply to the comment commentId; the beReplier is the author of that comment. */
    public static class ReplyRequestParameter implements Serializable {
        public Long commentId;
        /**
         * A String, unlike the Long itemId of the other two request classes.
         */
        public String itemId;
        public String content;
        public String title;
        public String bidPrice;
        /**
         * The reporter's id is a String, while the replied-to author's id below is a Long.
         */
        public String reporterId;
        public String reporterNick;
        public Long beReplierId;
        public String beReplierNick;
        /**
         * The seller is sent along with the reply, in the same way a new comment carries sellerId.
         */
        public Long sellerId;
        public String voiceUrl;
        public Integer voiceTime;

        public void setCommentId(Long commentId) {
            this.commentId = commentId;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public String getReporterNick() {
            return reporterNick;
        }

        public void setReporterId(String reporterId) {
            this.reporterId = reporterId;
        }

        public void setReporterNick(String reporterNick) {
            this.reporterNick = reporterNick;
        }

        public Long getBeReplierId() {
            return beReplierId;
        }

        public void setBeReplierId(Long beReplierId) {
            this.beReplierId = beReplierId;
        }

        public String getBeReplierNick() {
            return beReplierNick;
        }

        public void setBeReplierNick(String beReplierNick) {
            this.beReplierNick = beReplierNick;
        }

        public Long getSellerId() {
            return sellerId;
        }

        public void setSellerId(Long sellerId) {
            this.sellerId = sellerId;
        }

        public void setVoiceUrl(String voiceUrl) {
            this.voiceUrl = voiceUrl;
        }

        public void setVoiceTime(Integer voiceTime) {
            this.voiceTime = voiceTime;
        }
    }
}
