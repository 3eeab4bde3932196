/*
 * Holds one listed item as a serializable bean: its text, price, media, social counts, optional
 * comment and tag data. Every field is public and set directly, and there is no logic beyond a few
 * defaults.
 */
package com.taobao.fleamarket.home.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class BaseItemInfo implements Serializable {
    /**
     * Each constant carries a one-letter code in type, while auctionType below is a plain String,
     * so a comparison has to be made against a constant's type value.
     */
    public enum AuctionType {
        BUYNOW("b"),
        DRAFT("d");
        public String type = null;
        AuctionType(String type) {
            this.type = type;
        }
    }
    public String wxurl;
    //私有 or 其他
    public String draftCondition;
    //标题
    public String title;

    //id
    public String id;
    // 发布时间
    public String firstModified;
    //主商品的图片
    public String picUrl;
    //视频ID
    public String videoid;
    //商品图片的url列表
    public List<String> imageUrls;
    //视频封面图
    public String videoCoverUrl;
    //商品分享的信息
    public String commonShareContent;
    //其他分享信息
    public String weiboShareContent;
    //是否点过赞 预留使用
    public String favored;
    //商品的价格 e.g.90.0
    public String price;
    /**
     * originalPrice is a String, like price, so any arithmetic on it must parse it first.
     */
    public String originalPrice;
    //商品短链
    public String shortUrl;
    //商品的成色
    public String itemStatus;
    //评论
    public CommentDo commentDO;
    //拍，是否显示
    public List<TopTag> topTags;
    /**
     * Each entry is a loose map of names to arbitrary values, unlike topTags, whose entries have a
     * fixed url, width and height.
     */
    public List<Map<String,Object>> subTags;
    public String userNick;
    public String userId;
    public Integer recommendType;
    /**
     * Starts false for every new instance, and nothing in this class changes it.
     */
    public boolean hasAppeared = false;//是否已经曝光

    //语音Url
    public String voiceUrl = "";
    //语音时长
    public String voiceTime;
    //是否被关注
    public String subscribed;
    //收藏数量
    public String collectNum = "0";
    //评论数量
    public String commentNum = "0";
    //点赞数量
    public String favorNum = "0";
    //商品类型
    public String auctionType;

    public Map<String, String> trackParams;

    /**
     * Groups one comment: the buyer and seller text, nicks and ids, the item id, and the id of the
     * comment it replies to. All ids are boxed Longs, so any of them may be null.
     */
    public static class CommentDo implements Serializable {
        public String buyerComment;
        public Long buyerId;
        public String buyerNick;
        public Long commentId;
        public Long itemId;
        public Long replyCommentId;
        public String sellerComment;
        public Long sellerId;
        public String sellerNick;
    }

    /**
     * Width and height are boxed Integers, so they may be null when they are absent.
     */
    public static class TopTag implements Serializable {
        //标志的Url
        public String tagUrl;
        //宽度
        public Integer width;
        //高度
        public Integer height;

    }
}
