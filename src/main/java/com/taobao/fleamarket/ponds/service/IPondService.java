/*
 * Declares the pond service: listing ponds, reading one pond, paging its goods, pushing or
 * removing items, following, and muting users, with each result delivered through a CallBack typed
 * to one response class. Each response class holds a data field that the implementation fills with
 * the decoded payload. FishPondsResponse and FishPondInfoResponse keep this field private behind a
 * getter and a setter, and the other responses expose it as public. Several responses each nest
 * their own class named ResultData, so code has to qualify it with the outer class name to pick
 * the right one.
 */
package com.taobao.fleamarket.ponds.service;

import com.taobao.fleamarket.bean.FishPondInfo;
import com.taobao.fleamarket.bean.FishPondParameter;
import com.taobao.fleamarket.bean.MyCityFishRequestPondParameter;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.service.IDMBaseService;
import com.taobao.fleamarket.ponds.model.FishPondItem;
import com.taobao.fleamarket.ponds.model.FishPondList;
import com.taobao.fleamarket.ponds.model.PondPageInfo;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public interface IPondService extends IDMBaseService{

	public class FishPondsResponse extends ResponseParameter {
		private FishPondList data;

		public FishPondList getData() {
			return data;
		}

		public void setData(FishPondList data) {
			this.data = data;
		}
	}

	/**
	 * This is the payload type for getPondInfo, not a response. It is decoded from the network and
	 * then wrapped by FishPondInfoResponse.
	 */
	public class BaseFishPondResponse implements Serializable{
		public String serverTime;
		public FishPondInfo defaultFishPool;
	}

	public class FishPondInfoResponse extends ResponseParameter {
		private BaseFishPondResponse data;

		public BaseFishPondResponse getData() {
			return data;
		}

		public void setData(BaseFishPondResponse data) {
			this.data = data;
		}
	}

    public class PondGoodsListResponse extends ResponseParameter {
        public PondItemData data;

        public static class PondItemData implements IMTOPDataObject {
            public int totalCount;
            /**
             * Paging fields sent back with each batch of items. nextPage tells whether more pages
             * exist, and totalCount counts all items, not just this batch.
             */
            public boolean nextPage;
            public String startTimePoint;
            public String serverTime;
            public List<FishPondItem> items;
        }
    }

	public class ResultResponse extends ResponseParameter {
		public ResultData data;

		public static class ResultData implements IMTOPDataObject {
			/**
			 * Boolean rather than boolean, so an absent value reads as null, not false. Check it
			 * for null before unboxing.
			 */
			public Boolean pushResult;
			public String msg;
			public String serverTime;
		}
	}

	public class JoinResponse extends ResponseParameter {
		public ResultData data;

		public static class ResultData implements IMTOPDataObject {
			/**
			 * Like pushResult, these are nullable Booleans. likeResult and allowPublish must be
			 * null-checked before they are used in a condition.
			 */
			public Boolean likeResult;
			public Boolean allowPublish;
			public String msg;
			public String serverTime;
			public String subMsg;
		}
	}

	/**
	 * The silence, cancel and query responses have the same single-field shape. They stay separate
	 * types so that each CallBack is typed to its own call.
	 */
	public class SilenceResponse extends ResponseParameter {
		public ResultData data;

		public static class ResultData implements IMTOPDataObject {
			public Boolean result;
		}
	}

	public class CancelSilenceResponse extends ResponseParameter {
		public ResultData data;

		public static class ResultData implements IMTOPDataObject {
			public Boolean result;
		}
	}

	public class IsSilenceResponse extends ResponseParameter {
		public ResultData data;

		public static class ResultData implements IMTOPDataObject {
			public Boolean result;
		}
	}


	/**
	 * The nearby flag on parameterDO chooses between the nearby list and the general list.
	 */
	void getFishPonds(FishPondParameter parameterDO, CallBack<FishPondsResponse> callBack);
	void getMyCityFishPonds(MyCityFishRequestPondParameter parameter,CallBack<FishPondsResponse> callBack);
	/**
	 * flag is sent unchanged as the isPushToTop value, so the server reads it as a string.
	 */
	void itemPush2Top(String itemId, String pondId,String flag,String fishPondTopicId,CallBack<ResultResponse> callBack);
	void getPondInfo(final FishPondParameter parameter, CallBack<FishPondInfoResponse> callBack);
	void getPondGoodsList(PondPageInfo pageInfo,CallBack<PondGoodsListResponse> callBack);
	void PondItemRemove(String pondId, String topicId, String itemId,CallBack<ResultResponse> callBack);
	/**
	 * isFollow picks between the like request and the cancel-like request.
	 */
	void follow(String pondId,boolean isFollow,CallBack<JoinResponse> callBack);
	void getAllowToPublishPondList(FishPondParameter parameter, CallBack<FishPondsResponse> callBack);
	void silence(String userId,CallBack<SilenceResponse> callBack);
	void cancelSilence(String userId,CallBack<CancelSilenceResponse> callBack);
	/**
	 * Takes a Long pond id, unlike the String ids used by the other calls.
	 */
	void isSilence(Long fishPoolId,CallBack<IsSilenceResponse> callBack);
}
