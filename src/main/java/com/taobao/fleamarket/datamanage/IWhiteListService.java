/*
 * Declares a white-list fetch with a raw CallBack, its response type and a data file name
 * constant.
 */
package com.taobao.fleamarket.datamanage;

import com.taobao.fleamarket.bean.WhiteWListBean;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;

public interface IWhiteListService {
    void getWhiteList(CallBack callBack);
    /**
     * As an interface field it is implicitly public static final.
     */
    String SAVE_WHITE_LIST_DATA = "whiteList.data";
    class WhiteListResponse extends ResponseParameter {
        public WhiteWListBean data;
    }
}
