/*
 * Builds and sends the MTOP requests behind IPersonService through the JustEasy builder: each call
 * picks an Api name and version, requires login, attaches a parameter object or map, names the
 * class to decode the reply into, and executes with an MTopCallback wrapping a fresh response
 * object and the caller's CallBack. The two item lists share getUserItem and differ only in the
 * status value; the subscribe query wraps the page in SubscribeItemPageInfo; remind and
 * cancelOrder send small maps of ids.
 */
package com.taobao.fleamarket.activity.person.datamanager.person;

import com.taobao.android.remoteobject.easy.JustEasy;
import com.taobao.fleamarket.bean.UserItemPageInfo;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.bean.PageInfo;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.callback.MTopCallback;

import java.util.HashMap;
import java.util.Map;

public class PersonServiceImpl implements IPersonService {

    @Override
    public void cancelOrder(Long id, int reasonId, CallBack<ResponseParameter> callBack) {
        // The map holds Long values, so the int reasonId is widened on insert; for example reason
        // 3 is sent as 3L beside the order id under bizOrderId.
        Map<String,Long> parameter = new HashMap<>();
        parameter.put("bizOrderId",id);
        parameter.put("reasonId",(long)reasonId);
        JustEasy.getMtop().apiAndVersionIs(Api.mtop_trade_orderOperate.api,Api.mtop_trade_orderOperate.version).
                parameterIs(parameter).
                needLogin().
                returnClassIs(ResponseParameter.class).
                execute(new MTopCallback<ResponseParameter>(new ResponseParameter(),callBack) {

                    @Override
                    public void process(ResponseParameter mResponseParameter, Object data) {

                    }
                });

    }

    @Override
    public void getSellingItem(PageInfo pageInfo,CallBack<PersonItemResponse> callBack) {
        // Copies only page number and rows per page from the caller's PageInfo; status 0 and
        // typeAll() select this list, versus status -2 in getOffShelfItem.
        UserItemPageInfo userItemPageInfo = new UserItemPageInfo();
        userItemPageInfo.setPageNumber(pageInfo.getPageNumber());
        userItemPageInfo.setRowsPerPage(pageInfo.getRowsPerPage());
        userItemPageInfo.setStatus(0);
        userItemPageInfo.typeAll();
        getUserItem(userItemPageInfo,callBack);
    }

    @Override
    public void getOffShelfItem(PageInfo pageInfo,CallBack<PersonItemResponse> callBack) {
        UserItemPageInfo userItemPageInfo = new UserItemPageInfo();
        userItemPageInfo.setPageNumber(pageInfo.getPageNumber());
        userItemPageInfo.setRowsPerPage(pageInfo.getRowsPerPage());
        // Same request as getSellingItem apart from status -2.
        userItemPageInfo.setStatus(-2);
        userItemPageInfo.typeAll();
        getUserItem(userItemPageInfo,callBack);
    }

    /**
     * Shared by both item lists; returnClassIs names PersonItemData, so the payload handed to
     * process is cast to that type and stored on a fresh PersonItemResponse.
     */
    private void getUserItem(UserItemPageInfo pageInfo,CallBack<PersonItemResponse> callBack) {
        JustEasy.getMtop().apiAndVersionIs(Api.com_taobao_idle_user_items.api,Api.com_taobao_idle_user_items.version).
                needLogin().parameterIs(pageInfo).returnClassIs(PersonItemResponse.PersonItemData.class).
                execute(new MTopCallback<PersonItemResponse>(new PersonItemResponse(),callBack) {
                    @Override
                    public void process(PersonItemResponse mResponseParameter, Object data) {
                        // Stores the decoded PersonItemData on the response object that
                        // MTopCallback was built with.
                        mResponseParameter.data = (PersonItemResponse.PersonItemData) data;
                    }
                });
    }

    @Override
    public void getSubscribeItem(PageInfo pageInfo,
                                 CallBack<PersonSubscribeResponse> callBack) {
           // The page is wrapped in SubscribeItemPageInfo so the request also carries includeDraft
           // set to true.
           JustEasy.getMtop().apiAndVersionIs(Api.com_taobao_idle_subscribe_list_get.api,Api.com_taobao_idle_subscribe_list_get.version).
                   needLogin().parameterIs(new SubscribeItemPageInfo(pageInfo)).returnClassIs(PersonSubscribeResponse.SubscribeItemData.class).
            execute(new MTopCallback<PersonSubscribeResponse>(new PersonSubscribeResponse(),callBack) {
                @Override
                public void process(PersonSubscribeResponse mResponseParameter, Object data) {
                    // Same pattern as getUserItem: cast the payload to SubscribeItemData and store
                    // it on the response.
                    mResponseParameter.data = (PersonSubscribeResponse.SubscribeItemData)data;
                }
            });
    }

    @Override
    public void remind(Long id, CallBack<ResponseParameter> callBack) {
        Map<String,Long> parameter = new HashMap<>();
        // Unlike cancelOrder, the id goes under the key orderId.
        parameter.put("orderId",id);
        JustEasy.getMtop().apiAndVersionIs(Api.com_taobao_mtop_trade_consign_remind.api,Api.com_taobao_mtop_trade_consign_remind.version).
                parameterIs(parameter).
                needLogin().
                returnClassIs(ResponseParameter.class).
                execute(new MTopCallback<ResponseParameter>(new ResponseParameter(),callBack) {

                    @Override
                    public void process(ResponseParameter mResponseParameter, Object data) {

                    }
                });
    }

    /**
     * Inner (non-static) class, so each instance is tied to a PersonServiceImpl; its only
     * constructor builds it from an existing PageInfo.
     */
    public class SubscribeItemPageInfo extends PageInfo{
        private Boolean includeDraft;

        public Boolean getIncludeDraft() {
            return includeDraft;
        }

        public void setIncludeDraft(Boolean includeDraft) {
            this.includeDraft = includeDraft;
        }

        /**
         * Copies rows per page and page number; includeDraft always starts as true and changes
         * only through setIncludeDraft.
         */
        public SubscribeItemPageInfo(PageInfo pageInfo){
            setRowsPerPage(pageInfo.getRowsPerPage());
            setPageNumber(pageInfo.getPageNumber());
            includeDraft = true;
        }
    }
}
