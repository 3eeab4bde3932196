package com.taobao.taolive.business.detail;

import java.util.ArrayList;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The gateway's answer about one live room: the room, its anchor, its streams and its goods.
 */
public class LiveDetailResponse extends BaseOutDo {

    private LiveDetailData data;

    @Override
    public LiveDetailData getData() {
        return data;
    }

    public void setData(LiveDetailData data) {
        this.data = data;
    }

    /** One live room. status: 0 live, 1 ended, 3 anchor away, 4 not started, -1 none. */
    public static class LiveDetailData {
        public String id;
        public String title;
        public String coverImg;
        public String location;
        public int status;
        public int type;
        public long roomNum;
        public String groupChatNum;
        public String liveUrl;
        public String replayUrl;
        public BroadCaster broadCaster;
        public ArrayList<LiveUrl> liveUrlList;
        public ArrayList<LiveItem> itemList;
        public ArrayList<ConventionItem> conventionList;
    }

    /** The room's anchor. type "shop" for a shop, otherwise a person. */
    public static class BroadCaster {
        public String accountId;
        public String accountName;
        public String headImg;
        public String type;
        public int status;
        public boolean follow;
    }

    /** One stream of the room at one quality. */
    public static class LiveUrl {
        public String name;
        public String flvUrl;
    }

    /** One item of the room's goods. */
    public static class LiveItem {
        public long itemId;
        public String itemTitle;
        public String itemImg;
        public float discountPrice;
        public String itemUrl;
    }

    /** An opening chat line that the room shows on entry. */
    public static class ConventionItem {
        public String mockNick;
        public String content;
    }
}
