package com.taobao.fleamarket.bean;

import com.taobao.fleamarket.home.model.HomeTopicInfo;

/**
 * A topic of a pond, as its tabs and the publish page show it: the same entry as HomeTopicInfo.
 */
public class PondTopicInfo extends HomeTopicInfo {
}
