/*
 * Declares the show-off request with its own parameter and reply types. FlauntRequestParameter
 * holds the values that FlauntServiceImpl copies into the request map. FlauntResponse carries the
 * parsed FlauntData, which the implementation sets directly.
 */
package com.taobao.fleamarket.activity.person.datamanager;

import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;

/** The show-off page's request: what to share (a trade or the user's total) and its link. */
public interface IFlauntService {

    void getFlauntInfo(FlauntRequestParameter parameter, CallBack<FlauntResponse> callBack);

    /**
     * A plain holder: id is 0 and both strings are null until set.
     */
    class FlauntRequestParameter {
        private String shareType;
        private long id;
        private String url;

        public String getShareType() {
            return shareType;
        }

        public void setShareType(String shareType) {
            this.shareType = shareType;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Unlike MyCityResponse, this class overrides neither clazzType nor process. The reply type is
     * named at the call site instead, and data is set through setData.
     */
    class FlauntResponse extends ResponseParameter {
        private FlauntData data;

        public FlauntData getData() {
            return data;
        }

        public void setData(FlauntData data) {
            this.data = data;
        }
    }
}
