/*
 * Fetches mission and guide data through JustEasy mtop requests and passes results to an optional
 * BaseCallBack. loadMission registers the returned missions with the MissionManager singleton,
 * choosing which ones by the Api it was given. completeMission updates that same manager before
 * telling the server, and it ignores the server's reply. loadBanner and getHomeGuide give response
 * handling to BaseMtopApiRemoteCallback, seeded with a new result object. The nested
 * GuideMissionInfo and HomeGuide classes are the response types the requests deserialize into.
 */
package com.taobao.fleamarket.datamanage.mission.impl;

import com.taobao.android.remoteobject.core.RemoteContext;
import com.taobao.android.remoteobject.easy.EasyContext;
import com.taobao.android.remoteobject.easy.JustEasy;
import com.taobao.android.remoteobject.mtop.MtopBaseReturn;
import com.taobao.android.remoteobject.mtop.MtopInfo;
import com.taobao.android.remoteobject.mtop.MtopRemoteCallback;
import com.taobao.fleamarket.bean.BaseInfo;
import com.taobao.fleamarket.bean.Mission;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.BaseCallBack;
import com.taobao.fleamarket.datamanage.callback.BaseMtopApiRemoteCallback;
import com.taobao.fleamarket.datamanage.mission.IMissionService;
import com.taobao.fleamarket.datamanage.mission.MissionManager;

import java.util.Map;

/**
 * @func 任务系统服务层实现类
 */
public class MissionServiceImpl implements IMissionService {
    @Override
    public void loadMission(final Api api, final BaseCallBack<BaseInfo> callback) {
        // The cast on the data further down depends on returnClassIs(GuideMissionInfo.class) set
        // here.
        EasyContext<MtopInfo,MtopRemoteCallback> easyContext =  JustEasy.getMtop().apiAndVersionIs(api.api,api.version)
                .returnClassIs(GuideMissionInfo.class)
                .needLogin();

        easyContext.execute(new MtopRemoteCallback() {
            @Override
            public void onMtopReturn(RemoteContext remoteContext, Map<String, Object> stringObjectMap, MtopBaseReturn mtopBaseReturn) {
                // A first ret code other than SUCCESS (in any letter case) is a failure. A reply
                // with no ret codes at all goes to the success branch.
                if(mtopBaseReturn.retCount() >= 1 && !"SUCCESS".equalsIgnoreCase(mtopBaseReturn.getRetCodeAtIndex(0)))    {
                    Mission mission = new Mission();
                    mission.setWhat(ResponseParameter.FAILED);
                    mission.setCode(mtopBaseReturn.getRetCodeAtIndex(0));
                    mission.setMsg(mtopBaseReturn.getMsg());
                    if(callback != null)    {
                        callback.onFailed(mission);
                    }
                }   else    {
                    GuideMissionInfo guideMissionInfo = (GuideMissionInfo)mtopBaseReturn.getData();
                    // For the guide API, only the nested publishGuide and indexGuide are
                    // registered, not the wrapper itself. For awards and redirect, the wrapper is
                    // registered only if its mission type matches that API. Any other Api
                    // registers nothing, but onSuccess still runs.
                    if(api.equals(Api.mission_guide))    {
                        if(guideMissionInfo.publishGuide != null){
                            MissionManager.getInstance().addMission(guideMissionInfo.publishGuide);
                        }
                        if(guideMissionInfo.indexGuide != null) {
                            MissionManager.getInstance().addMission(guideMissionInfo.indexGuide);
                        }
                    }   else if(api.equals(Api.mission_awards)) {
                        if(guideMissionInfo.getMissionType().equals(Mission.MissionType.AwardsMission))    {
                            MissionManager.getInstance().addMission(guideMissionInfo);
                        }
                    }   else if(api.equals(Api.mission_redirect))   {
                        if(guideMissionInfo.getMissionType().equals(Mission.MissionType.RedirectMission))    {
                            MissionManager.getInstance().addMission(guideMissionInfo);
                        }
                    }
                    if(callback != null)    {
                        callback.onSuccess(guideMissionInfo);
                    }
                }
            }

            @Override
            public void onMtopFailed(RemoteContext remoteContext, Map<String, Object> stringObjectMap, Exception e) {
                // A GuideMissionInfo carries the transport failure. It gets no code, only the
                // exception message.
                GuideMissionInfo mission = new GuideMissionInfo();
                mission.setWhat(ResponseParameter.FAILED);
                mission.setMsg(e.getMessage());
                if(callback != null)    {
                    callback.onFailed(mission);
                }
            }
        });
    }

    @Override
    public void completeMission(Mission mission) {
        Api api = Api.mission_update_guide;
        // The manager marks the mission complete before the request is sent, and both callbacks
        // are empty. Local state therefore changes even if the server call fails, and nothing
        // rolls it back.
        MissionManager.getInstance().completeMission(mission);
        JustEasy.getMtop().apiAndVersionIs(api.api,api.version)
                .needLogin()
                .parameterIs(mission).execute(new MtopRemoteCallback() {
            @Override
            public void onMtopReturn(RemoteContext remoteContext, Map<String, Object> stringObjectMap, MtopBaseReturn mtopBaseReturn) {

            }
            @Override
            public void onMtopFailed(RemoteContext remoteContext, Map<String, Object> stringObjectMap, Exception e) {

            }
        });
    }

    @Override
    public void loadBanner(BaseCallBack<Mission> callBack) {
        Api api = Api.mission_banner;
        // Unlike the other requests in this class, this one does not call needLogin.
        JustEasy.getMtop().apiAndVersionIs(api.api, api.version).returnClassIs(Mission.class).execute(
                new BaseMtopApiRemoteCallback<Mission>(new Mission(),callBack));
    }

    @Override
    public void getHomeGuide(final BaseCallBack<HomeGuide> callBack) {
        JustEasy.getMtop().apiAndVersionIs(Api.com_taobao_idle_home_guide.api, Api.com_taobao_idle_home_guide.version)
                .needLogin()
                .returnClassIs(HomeGuide.class)
                .execute(new BaseMtopApiRemoteCallback<HomeGuide>(new HomeGuide(),callBack));
    }

    /**
     * Response shape for loadMission: its own mission fields plus two optional nested guide
     * missions.
     */
    public static class GuideMissionInfo extends Mission {
        public Mission publishGuide;

        public Mission indexGuide;

        @Override
        public String getId() {
            // Every instance returns the same empty id.
            return "";
        }
    }

    public static class HomeGuide extends BaseInfo {
        public String result;

        @Override
        public String getId() {
            // A fixed id, so every HomeGuide has the same identity.
            return "HomeGuide";
        }
    }
}
