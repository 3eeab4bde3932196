package com.taobao.fleamarket.detail.bean;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 评论item
 */
public class Comment implements IMTOPDataObject {
    /**
     * Ids and index are boxed and stay null when absent, unlike voiceTime, which defaults to 0.
     */
    public Long commentId;//评论id
    public Long reporterId;//留言人id
    public String reporterNick;//留言人昵称
    public String content;//文字内容
    public Long beReplierId;//被回复人id
    public String beReplierNick;//被回复人昵称
    public int voiceTime;//语音
    public String voiceUrl;//语音URL
    public Long sellerId;
    public String bidPrice;
    public String bidTag;
    public String sellerNick;
    public String reportTime;
    public String reporterName;
    public Integer index;
    public String itemId;
}
