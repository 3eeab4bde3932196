/*
 * Implements the pond service calls. Each one is a single MTOP request built with the JustEasy
 * builder and answered through an MTopCallback, whose process override casts the decoded payload
 * into the data field of a fresh response. Parameters arrive either as a bean passed straight to
 * parameterIs or as a map the method builds from its own arguments. getFishPonds and follow each
 * choose between two APIs, and follow and getAllowToPublishPondList also attach the stored
 * coordinates. Only the push-to-top, remove and follow requests are marked needLogin, and the
 * three silence calls are not. The class has no fields, so the calls are independent of each
 * other.
 */
package com.taobao.fleamarket.ponds.service;

import com.taobao.android.remoteobject.easy.JustEasy;
import com.taobao.fleamarket.bean.FishPondParameter;
import com.taobao.fleamarket.bean.MyCityFishRequestPondParameter;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.callback.MTopCallback;
import com.taobao.fleamarket.ponds.model.FishPondList;
import com.taobao.fleamarket.ponds.model.PondPageInfo;
import com.taobao.fleamarket.util.ApplicationUtil;

import java.util.HashMap;
import java.util.Map;

public class PondServiceImpl implements IPondService {

	@Override
	public void getFishPonds(FishPondParameter parameterDO, final CallBack<FishPondsResponse> callBack) {
		// When parameterDO is null, nothing is sent and callBack is never invoked, so the caller
		// gets no reply at all.
		if (parameterDO != null) {
			// The general list is the default. A true getNearby() replaces the name and the
			// version together, so the pair always belongs to one API.
			String api = Api.com_taobao_idle_fishpool_list.api;
			String version = Api.com_taobao_idle_fishpool_list.version;
			if(parameterDO.getNearby()){
				api = Api.com_taobao_idle_fishpool_nearby_list.api;
				version = Api.com_taobao_idle_fishpool_nearby_list.version;
			}
			JustEasy.getMtop()
					.apiAndVersionIs(api, version)
					.parameterIs(parameterDO)
					.returnClassIs(FishPondList.class)
					.execute(new MTopCallback<FishPondsResponse>(new FishPondsResponse(),callBack) {
						@Override
						public void process(FishPondsResponse mResponseParameter, Object data) {
							// The setter is needed here because FishPondsResponse keeps data
							// private.
							mResponseParameter.setData((FishPondList) data);
						}
					});
		}
	}

	@Override
	public void getMyCityFishPonds(MyCityFishRequestPondParameter parameter, final CallBack<FishPondsResponse> callBack) {
		// Uses the same general list API as getFishPonds, with a city parameter bean. A null
		// parameter likewise sends nothing and gets no callback.
		if (parameter != null) {
			JustEasy.getMtop()
					.apiAndVersionIs(Api.com_taobao_idle_fishpool_list.api, Api.com_taobao_idle_fishpool_list.version)
					.parameterIs(parameter)
					.returnClassIs(FishPondList.class)
					.execute(new MTopCallback<FishPondsResponse>(new FishPondsResponse(),callBack) {
						@Override
						public void process(FishPondsResponse mResponseParameter, Object data) {
							mResponseParameter.setData((FishPondList) data);
						}
					});
		}
	}

	@Override
	public void itemPush2Top(String itemId, String pondId, String flag,String fishPondTopicId, final CallBack<ResultResponse> callBack) {
		// The map keys are the field names the request carries. A null argument is stored as a
		// null value rather than left out, because HashMap accepts null values.
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("fishpoolId", pondId);
		parameter.put("itemId", itemId);
		parameter.put("isPushToTop", flag);
		parameter.put("fishpoolTopicId", fishPondTopicId);
		JustEasy.getMtop()
				.apiAndVersionIs(Api.com_taobao_idle_fishpool_item_pushtotop.api, Api.com_taobao_idle_fishpool_item_pushtotop.version)
				.parameterIs(parameter)
				.returnClassIs(ResultResponse.ResultData.class)
				.needLogin()
				.execute(new MTopCallback<ResultResponse>(new ResultResponse(),callBack) {
					@Override
					public void process(ResultResponse mResponseParameter, Object data) {
						mResponseParameter.data = (ResultResponse.ResultData) data;
					}
				});
	}

	@Override
	public void getPondInfo(final FishPondParameter parameter, final CallBack<FishPondInfoResponse> callBack) {
		JustEasy.getMtop()
				.apiAndVersionIs(Api.com_taobao_idle_fishpool_id.api, Api.com_taobao_idle_fishpool_id.version)
				.parameterIs(parameter)
				.returnClassIs(BaseFishPondResponse.class)
				.execute(new MTopCallback<FishPondInfoResponse>(new FishPondInfoResponse(),callBack) {
					@Override
					public void process(FishPondInfoResponse mResponseParameter, Object data) {
						mResponseParameter.setData((BaseFishPondResponse) data);
					}
				});
	}

	@Override
	public void getPondGoodsList(PondPageInfo pageInfo, final CallBack<PondGoodsListResponse> callBack) {
		JustEasy.getMtop()
				.apiAndVersionIs(Api.com_taobao_idle_fishpool_item_list.api, Api.com_taobao_idle_fishpool_item_list.version)
				.parameterIs(pageInfo)
				.returnClassIs(PondGoodsListResponse.PondItemData.class)
				.execute(new MTopCallback<PondGoodsListResponse>(new PondGoodsListResponse(),callBack) {
					@Override
					public void process(PondGoodsListResponse mResponseParameter, Object data) {
						// The cast must match PondItemData, the class named in returnClassIs.
						mResponseParameter.data = (PondGoodsListResponse.PondItemData) data;
					}
				});
	}

	@Override
	public void PondItemRemove(String pondId, String topicId, String itemId, final CallBack<ResultResponse> callBack) {
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("fishpoolId", pondId);
		parameter.put("itemId", itemId);
		JustEasy.getMtop()
				.apiAndVersionIs(Api.com_taobao_idle_fishpool_item_remove.api, Api.com_taobao_idle_fishpool_item_remove.version)
				.parameterIs(parameter)
				.returnClassIs(ResultResponse.ResultData.class)
				.needLogin()
				.execute(new MTopCallback<ResultResponse>(new ResultResponse(),callBack) {
					@Override
					public void process(ResultResponse mResponseParameter, Object data) {
						mResponseParameter.data = (ResultResponse.ResultData) data;
					}
				});
	}

	@Override
	public void follow(String pondId,boolean isFollow,final CallBack<JoinResponse> callBack) {
		String api;
		String version;
		// Name and version are chosen as a pair, so a like request can never go out with the
		// cancel-like version.
		if(isFollow){
			api = Api.com_taobao_idle_fishpool_like.api;
			version = Api.com_taobao_idle_fishpool_like.version;
		}else{
			api = Api.com_taobao_idle_fishpool_cancellike.api;
			version = Api.com_taobao_idle_fishpool_cancellike.version;
		}
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("fishpoolId", pondId);
		// Location is optional. It is added only when the application info exists and both
		// coordinates are non-null, and the longitude goes under the key lang. For example, lat
		// 30.25 and lon 120.16 are sent as "30.25" and "120.16" through Double.toString.
		if(ApplicationUtil.getFishApplicationInfo()!=null) {
			Double lon = ApplicationUtil.getFishApplicationInfo().getLon();
			Double lat = ApplicationUtil.getFishApplicationInfo().getLat();
			if(lon!=null&&lat!=null){
				parameter.put("lat",lat.toString());
				parameter.put("lang",lon.toString());
			}
		}
		JustEasy.getMtop()
				.apiAndVersionIs(api, version)
				.parameterIs(parameter)
				.returnClassIs(JoinResponse.ResultData.class)
				.needLogin()
				.execute(new MTopCallback<JoinResponse>(new JoinResponse(),callBack) {
					@Override
					public void process(JoinResponse mResponseParameter, Object data) {
						mResponseParameter.data = (JoinResponse.ResultData) data;
					}
				});
	}

	@Override
	public void getAllowToPublishPondList(FishPondParameter parameter, final CallBack<FishPondsResponse> callBack) {
		// A null parameter sends nothing and callBack is never invoked.
		if(parameter!=null){
			if(ApplicationUtil.getFishApplicationInfo()!=null) {
				// Writes the current coordinates into the caller's own bean, so the caller's
				// object changes as a side effect of this call. Each value is set as it is, even
				// when it is null.
				parameter.setLat(ApplicationUtil.getFishApplicationInfo().getLat());
				parameter.setLang(ApplicationUtil.getFishApplicationInfo().getLon());
			}
			JustEasy.getMtop()
					.apiAndVersionIs(Api.com_taobao_idle_fishpool_pubList.api, Api.com_taobao_idle_fishpool_pubList.version)
					.parameterIs(parameter)
					.returnClassIs(FishPondList.class)
					.execute(new MTopCallback<FishPondsResponse>(new FishPondsResponse(),callBack) {
						@Override
						public void process(FishPondsResponse mResponseParameter, Object data) {
							mResponseParameter.setData((FishPondList) data);
						}
					});
		}
	}

	@Override
	public void silence(String userId,CallBack<SilenceResponse> callBack) {
		Map<String, Object> parameter = new HashMap<String, Object>();
		// targetUserId names the user to mute. Unlike the item and follow requests, this one is
		// not marked needLogin.
		parameter.put("targetUserId", userId);
		JustEasy.getMtop()
				.apiAndVersionIs(Api.com_taobao_idle_user_fishpool_silence.api, Api.com_taobao_idle_user_fishpool_silence.version)
				.parameterIs(parameter)
				.returnClassIs(SilenceResponse.ResultData.class)
				.execute(new MTopCallback<SilenceResponse>(new SilenceResponse(), callBack) {
					@Override
					public void process(SilenceResponse mResponseParameter, Object data) {
						mResponseParameter.data = (SilenceResponse.ResultData) data;
					}
				});
	}

	@Override
	public void cancelSilence(String userId, CallBack<CancelSilenceResponse> callBack) {
		Map<String, Object> parameter = new HashMap<String, Object>();
		// Built the same way as silence, with the same key and only the API entry changed, so the
		// two requests stay symmetric.
		parameter.put("targetUserId", userId);
		JustEasy.getMtop()
				.apiAndVersionIs(Api.com_taobao_idle_user_fishpool_silence_cancel.api, Api.com_taobao_idle_user_fishpool_silence_cancel.version)
				.parameterIs(parameter)
				.returnClassIs(CancelSilenceResponse.ResultData.class)
				.execute(new MTopCallback<CancelSilenceResponse>(new CancelSilenceResponse(), callBack) {
					@Override
					public void process(CancelSilenceResponse mResponseParameter, Object data) {
						mResponseParameter.data = (CancelSilenceResponse.ResultData) data;
					}
				});
	}

	@Override
	public void isSilence(Long fishPoolId, CallBack<IsSilenceResponse> callBack) {
		Map<String, Object> parameter = new HashMap<String, Object>();
		// The Long id is put into the map as a boxed object, unlike the String ids the other calls
		// send.
		parameter.put("fishpoolId", fishPoolId);
		JustEasy.getMtop()
				.apiAndVersionIs(Api.com_taobao_idle_user_fishpool_issilence.api, Api.com_taobao_idle_user_fishpool_issilence.version)
				.parameterIs(parameter)
				.returnClassIs(IsSilenceResponse.ResultData.class)
				.execute(new MTopCallback<IsSilenceResponse>(new IsSilenceResponse(), callBack) {
					@Override
					public void process(IsSilenceResponse mResponseParameter, Object data) {
						// result is a Boolean and may be null, so callers must check it before
						// unboxing.
						mResponseParameter.data = (IsSilenceResponse.ResultData) data;
					}
				});
	}
}
