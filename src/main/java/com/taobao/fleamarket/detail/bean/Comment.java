package com.taobao.fleamarket.detail.bean;

import java.util.ArrayList;
import java.util.List;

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
    public List<CommentPic> commentPics;//留言图片
    public boolean baseUserComment;//报名留言
    /** set by the list: how many comments show, and whether recommendations follow them */
    public int currTotalShowCount;
    public boolean hasRecommend;

    /** The pictures as grid cells; each cell's position is its index among the pictures. */
    public List<ItemImageBean> getItemImageList() {
        if (commentPics == null) {
            return null;
        }
        List<ItemImageBean> list = new ArrayList<ItemImageBean>();
        for (int i = 0; i < commentPics.size(); i++) {
            ItemImageBean bean = new ItemImageBean();
            bean.imageUrl = commentPics.get(i).url;
            bean.position = i;
            list.add(bean);
        }
        return list;
    }

    public ArrayList<String> getPicsUrlList() {
        ArrayList<String> urls = new ArrayList<String>();
        if (commentPics != null) {
            for (CommentPic pic : commentPics) {
                urls.add(pic.url);
            }
        }
        return urls;
    }
}
