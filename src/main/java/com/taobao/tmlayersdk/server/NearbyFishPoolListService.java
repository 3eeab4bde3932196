/*
 * Declares the asynchronous call for ponds near a point, together with its parameter types. The
 * request carries a distance and coordinates. The response names NearbyFishPoolsData through
 * clazzType and keeps the parsed object it is given in process.
 */
package com.taobao.tmlayersdk.server;

import com.taobao.fleamarket.datamanage.bean.RequestParameter;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;

import java.util.List;

/**
 * The ponds within a distance of a place.
 */
public interface NearbyFishPoolListService {

    void getNearbyFishPools(NearbyFishPoolsRequest request, CallBack<NearbyFishPoolsResponse> callBack);

    /** The distance (m) around the place (lat, lon). */
    class NearbyFishPoolsRequest extends RequestParameter {
        public long distance;
        /**
         * The coordinates are boxed Double, so a request can carry null for an unknown position.
         */
        public Double lat;
        public Double lon;

        public NearbyFishPoolsRequest(long distance, Double lat, Double lon) {
            this.distance = distance;
            this.lat = lat;
            this.lon = lon;
        }
    }

    class NearbyFishPoolsData {
        public List<NearbyFishPools> fishPools;
    }

    class NearbyFishPoolsResponse extends ResponseParameter {
        public NearbyFishPoolsData data;

        @Override
        public Class<?> clazzType() {
            return NearbyFishPoolsData.class;
        }

        @Override
        public boolean process(Object objectData) {
            // The cast throws ClassCastException for any other type. Otherwise process always
            // reports success.
            data = (NearbyFishPoolsData) objectData;
            return true;
        }
    }
}
