/*
 * Declares the face panel's two requests, the list of categories and the faces of one category,
 * each answered through a CallBack. Each has a response class: clazzType names the class the
 * payload is read into, and process stores that payload in data.
 */
package com.taobao.fleamarket.chatwindow.service;

import com.taobao.fleamarket.chatwindow.bean.FaceCategory;
import com.taobao.fleamarket.chatwindow.bean.FaceItem;
import com.taobao.fleamarket.datamanage.bean.RequestParameter;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.service.IDMBaseService;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The face categories of the face panel, and the faces of one category.
 */
public interface IExpService extends IDMBaseService {

    void faceCategories(RequestParameter parameter, CallBack callBack);

    void getFaceByCategoryId(String categoryId, CallBack callBack);

    class ExpCategoryResponse extends ResponseParameter {
        public ResultData data;

        @Override
        public Class<?> clazzType() {
            return ResultData.class;
        }

        @Override
        public boolean process(Object objectData) {
            // The cast relies on the payload being of the class clazzType names; a null payload
            // casts fine and leaves data null.
            data = (ResultData) objectData;
            // Reports success for any payload, null included.
            return true;
        }

        public static class ResultData implements IMTOPDataObject {
            /**
             * The remote tabs, one FaceCategory each.
             */
            public List<FaceCategory> items;
        }
    }

    class ExpResponse extends ResponseParameter {
        public ResultData data;

        @Override
        public Class<?> clazzType() {
            return ResultData.class;
        }

        @Override
        public boolean process(Object objectData) {
            data = (ResultData) objectData;
            return true;
        }

        public static class ResultData implements IMTOPDataObject {
            /**
             * The faces of the single category that was asked for.
             */
            public List<FaceItem> items;
        }
    }
}
