package com.taobao.fleamarket.ponds.model;

import com.taobao.fleamarket.home.model.BannerInfo;
import com.taobao.fleamarket.home.model.BaseItemInfo;

import java.util.List;

/**
 *
 * @description ponds 首页，广场数据模型
 *
 */
public class DiscoverPondListData {

    public enum Type {
        Banner, NearBy, Recommend, Category, PostsTitle, Posts
    }

    /**
     * Only the field matching dataType, as marked below, is meant to be read. Posts has no field
     * of its own here.
     */
    public Type dataType;
    // for Banner
    public List<BannerInfo> bannerList;
    // for NearBy
    public List<BasePondInfo> nearbyPonds;
    // for Recommended
    public FishPondGroup recommendedPonds; // data
    // for Category data
    public List<PondCategory> pondCategories;
    // for Posts Title
    public BaseItemInfo postsInfo;

}
