/*
 * Declares the rating-create service and its response types. CreateRateResponse adds a
 * CreateRateResponseData to the shared response base, and that data carries a success flag and a
 * trade. CreateRateServiceImpl is the implementation that builds the MTOP call.
 */
package com.taobao.fleamarket.activity.rate.model;

import com.taobao.fleamarket.activity.person.datamanager.Trade;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.service.IDMBaseService;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 功能描述:<br/>
 * 创建评价接口
 */
public interface ICreateRateService extends IDMBaseService {

    /**
     * Returns nothing; the outcome is delivered through callBack as a CreateRateResponse.
     */
    void createReview(CreateRateRequestParameter parameter, CallBack<CreateRateResponse> callBack);

    class CreateRateResponse extends ResponseParameter {
        private CreateRateResponseData data;

        public CreateRateResponseData getData() {
            return data;
        }
        public void setData(CreateRateResponseData data) {
            this.data = data;
        }
    }

    class CreateRateResponseData implements  IMTOPDataObject {
        private boolean success;
        private Trade trade;

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public Trade getTrade() {
            return trade;
        }

        public void setTrade(Trade trade) {
            this.trade = trade;
        }
    }
}
