/*
 * Pond data from the server plus fields added on the client, such as banners, announcements,
 * topics, sign-in, level and follower data. isAdmin reads the admin status code. canSignUp
 * compares the user's location from the application info with the pond's centre and radius.
 * isStartPond checks the dimension value.
 */
package com.taobao.fleamarket.bean;

import android.location.Location;

import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.StringUtil;

import java.io.Serializable;
import java.util.List;

public class FishPondInfo implements Serializable {
    //原始后台返回数据
    public Long id;//鱼塘唯一ID
    public String poolName;//鱼塘名称
    public String adminUserNick;//鱼塘管理员
    public String gpsCenter; //鱼塘中心坐标
    public Long gpsRadius; //鱼塘半径
    public String prov;
    public String city;
    public String area;
    public String iconUrl;//鱼塘头像
    public String shareUrl;
    public String picUrl;//鱼塘顶部背景图
    public String tzIconUrl;//鱼塘筹备中小图
    public String poolType;//鱼塘分类code
    public String poolStatus;//鱼塘状态code
    public Boolean isAlreadyLike;//当前用户是否关注过
    public String itemNum;//鱼塘商品数
    public Boolean isAllowPublish;//该用户是否有权限发布闲置
    public String joinPoolReason; //该用户不能发布闲置的文案
    public Long adminUserId; //管理员用户id
    public Integer poolDimension;//鱼塘维度
    public String adminStatus; //该用户是否是管理员
    public Boolean existAdmin;//该鱼塘是否存在管理员


    //自己需要追加的数据
    public Long uv;
    public Long uvSum;//用户排名的var
    public String fishPoolManagerH5Url;//用管理鱼塘的H5地址

    public List<PondBanner> bannerList; //顶部banner列表
    public List<BillboardItemInfo> announcementList; //公告列表
    public List<PondTopicInfo> topicList;//话题列表

    public String distanceKm; // distance from the user, in km
    public String followerNum;
    public List<String> followerIds;
    public Integer contactAdminMsgNum; // unread messages to the admin
    public Boolean isInPondSilenceList; // the user may not speak in the pond
    public Boolean hasSignIn; // the user signed in to the pond today
    public Integer signInAward;
    public Integer nextSignInAward;
    public String scoreIcon;
    public String level;
    public String levelIcon;
    public String levelUrl;
    public List<String> listComment;

    /**
     * Only the exact string "1" counts as admin; null or any other value gives false.
     */
    public boolean isAdmin() {
        return StringUtil.isEqual("1", adminStatus);
    }

    // 当前位置在鱼塘半径内才可签到
    public boolean canSignUp() {
        // Without a known user position, signing in is refused.
        Double userLat = ApplicationUtil.getFishApplicationInfo().getLat();
        Double userLon = ApplicationUtil.getFishApplicationInfo().getLon();
        if (userLat == null || userLon == null) {
            return false;
        }

        String splitChar = ",";
        // gpsCenter is expected as "lat,lon": the first split part is read as latitude and the
        // second as longitude.
        if (StringUtil.isEmpty(gpsCenter) || !gpsCenter.contains(splitChar)) {
            return false;
        }

        String[] split = gpsCenter.split(splitChar);
        if (split == null || split.length < 2) {
            return false;
        }

        // Double.parseDouble throws on non-numeric parts, so a centre such as "a,b" raises a
        // NumberFormatException instead of returning false.
        Double poolLat = Double.parseDouble(split[0]);
        Double poolLon = Double.parseDouble(split[1]);
        if (poolLat == null || poolLon == null) {
            return false;
        }

        float[] results = new float[1];
        // Location.distanceBetween writes the distance between the two points, in metres, into
        // results[0].
        Location.distanceBetween(userLat, userLon, poolLat, poolLon, results);
        // The metre distance is compared directly with gpsRadius. Being inside or exactly on the
        // radius passes, and a null radius gives false. Example: radius 500 with distance 500.0
        // gives true; with 500.5 it gives false.
        return gpsRadius != null && !(results[0] > gpsRadius);
    }

    public boolean isStartPond() {
        // A null dimension gives false; only the value 2 gives true.
        return poolDimension == null ? false : poolDimension == 2;
    }

    public static class BillboardItemInfo {
        public String annoType;//公告类型 如系统公告，鱼塘公告
        public String annoCatIconUrl;//图片地址
        public String annoucnementTitle;//公告标题
        public String annoucnementContent;//公告内容
        public String annoucnementUrl;
        public String announcementId;//公告id
    }
}
