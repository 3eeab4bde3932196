/*
 * Declares a config fetch and FishResponse, the holder for its settings. FishResponse keeps one
 * static instance returned by getInstance, so setters called on it are seen by every reader that
 * goes through getInstance. New instances can still be made with the implicit constructor.
 */
package com.taobao.fleamarket.datamanage;

import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;

public interface IGetConfigService {

    void getFishConfig(CallBack callBack);

    class FishResponse extends ResponseParameter {
        private static final FishResponse mFishResponse = new FishResponse();

        private String fishUrl;

        /**
         * Boxed, so null until set, unlike disableSameCity, which is false by default.
         */
        private Integer alipay;

        private boolean disableSameCity;

        /**
         * A String flag that is "0" unless changed.
         */
        private String disableChat = "0";

        private String itemCycle;

        public static FishResponse getInstance() {
            return mFishResponse;
        }

        public String getFishUrl() {
            return fishUrl;
        }

        public void setFishUrl(String fishUrl) {
            this.fishUrl = fishUrl;
        }

        public Integer getAlipay() {
            return alipay;
        }

        public void setAlipay(Integer alipay) {
            this.alipay = alipay;
        }

        public boolean isDisableSameCity() {
            return disableSameCity;
        }

        public void setDisableSameCity(boolean disableSameCity) {
            this.disableSameCity = disableSameCity;
        }

        public String getDisableChat() {
            return disableChat;
        }

        public void setDisableChat(String disableChat) {
            this.disableChat = disableChat;
        }

        public String getItemCycle() {
            return itemCycle;
        }

        public void setItemCycle(String itemCycle) {
            this.itemCycle = itemCycle;
        }
    }

}
