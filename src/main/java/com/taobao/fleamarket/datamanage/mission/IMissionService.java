package com.taobao.fleamarket.datamanage.mission;

import com.taobao.fleamarket.bean.BaseInfo;
import com.taobao.fleamarket.bean.Mission;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.callback.BaseCallBack;
import com.taobao.fleamarket.datamanage.mission.impl.MissionServiceImpl;

/**
 * The mission system: load the missions of one api, report one done, the home banner and guide.
 */
public interface IMissionService {

    void loadMission(Api api, BaseCallBack<BaseInfo> callback);

    void completeMission(Mission mission);

    void loadBanner(BaseCallBack<Mission> callBack);

    void getHomeGuide(BaseCallBack<MissionServiceImpl.HomeGuide> callBack);
}
