/*
 * Fetches the child categories of a category, standard or regular, through the client API on a
 * background queue, and delivers a CategoryResponse to a CallBack on the main thread. Both public
 * methods only queue getCategoryListSync, which builds the request and handles each outcome. An OK
 * return sets the code and list and caches the list to disk under the category id. A non-OK return
 * sets a code and message, and a transport failure maps the exception through ExceptionCheck.
 * Every outcome ends with callBack.sendMsg.
 */
package com.taobao.fleamarket.datamanage;

import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;
import com.taobao.android.remoteobject.clientapi.ClientApiBaseReturn;
import com.taobao.android.remoteobject.clientapi.ClientApiRemoteCallback;
import com.taobao.android.remoteobject.clientapi.EasyClientApi;
import com.taobao.android.remoteobject.core.RemoteContext;
import com.taobao.fleamarket.application.FleamarketContextCache;
import com.taobao.fleamarket.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.ICategoryService.CategoryRequestParameter;
import com.taobao.fleamarket.exception.ExceptionCheck;
import com.taobao.fleamarket.exception.ExceptionCode;
import com.taobao.fleamarket.util.DataUtil;
import com.taobao.fleamarket.util.MyLog;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class CategoryService {

    /**
     * Result carrier posted to CallBack; categoryList is set only for OK returns.
     */
    public static class CategoryResponse extends ResponseParameter {

        CategoryList categoryList;

        public CategoryList getCategoryList() {
            return categoryList;
        }

        public void setCategoryList(CategoryList categoryList) {
            this.categoryList = categoryList;
        }

    }

    /**
     * 异步获取一个类目的下级标准类目
     *
     */
    public void getStdCategoryList(final String sid, final CategoryRequestParameter parameter,
            final CallBack callBack) {
        // Returns at once; the request and its callbacks run on the default-priority global queue,
        // not on the caller's thread.
        DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT).async(new Runnable() {

            @Override
            public void run() {
                getCategoryListSync(sid, parameter, callBack, true);
            }
        });

    }

    /**
     * 异步获取一个类目的下级类目
     *
     */
    public void getCategoryList(final String sid, final CategoryRequestParameter parameter,
            final CallBack callBack) {
        DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT).async(new Runnable() {

            @Override
            public void run() {
                getCategoryListSync(sid, parameter, callBack, false);
            }
        });

    }

    /**
     * isSTD picks both the API name and the cache file prefix: true gives "idle.get.std.category"
     * and files named "std.categoty.data.<catId>".
     */
    private void getCategoryListSync(final String sid, final CategoryRequestParameter parameter,
                                     final CallBack callBack, final boolean isSTD) {
        String name = isSTD ? "idle.get.std.category" : "idle.get.category";
        // Final copy of the API name so the anonymous onFailed can log it.
        final String api = name;

        EasyClientApi.Context context = EasyClientApi.get().apiAndVersionIs(name, "1");
        // A null sid sends the request without a session id.
        if(sid != null){
            context.sidIs(sid);
        }
        context.parameterIs(parameter)
                .returnClassIs(CategoryList.class).execute(new ClientApiRemoteCallback() {
            @Override
            public void onClientApiReturn(RemoteContext context, Map<String, Object> extra,
                    ClientApiBaseReturn response) {
                System.err.println(response);
                CategoryResponse categoryResponse = new CategoryResponse();
                if (response.getRetCode().getCode() == ClientApiBaseReturn.ClientApiRetCode.OK.getCode()) {
                    categoryResponse.setCode(response.getRetCode().getCode());
                    categoryResponse
                            .setCategoryList((CategoryList)response
                                    .getData());
                    // The cache key is the request's category id as text; for example, catId 50 on
                    // the regular API writes "categoty.data.50".
                    savaData(isSTD,String.valueOf(parameter.getCatId()),categoryResponse);
                } else {
                    categoryResponse.setCode(response.getRetCode().getCode());
                    // On a non-OK return the message is the return code's enum constant name, and
                    // nothing is cached.
                    categoryResponse.setMsg(response.getRetCode().name());
                }
                callBack.sendMsg(categoryResponse);
            }

            @Override
            public void onFailed(RemoteContext context, Map<String, Object> extra, Exception ex) {
                MyLog.d("CAY",api + " onFail");
                CategoryResponse response = new CategoryResponse();
                // what 0 marks a transport failure; the other paths leave what unset.
                response.setWhat(0);
                if(ex != null){
                    ExceptionCode ec = ExceptionCheck.check(ex);
                    response.setCode(ec.code);
                    response.setMsg(ec.msg);
                }else{
                    response.setCode(ExceptionCode.UNKNOWN_ERROR.code);
                    response.setMsg(ExceptionCode.UNKNOWN_ERROR.msg);
                }
                callBack.sendMsg(response);

                // Logs after sending, so the callback may already be running on the main thread.
                MyLog.d("CAY",response.getMsg() + ":" + ex);
            }
        });
    }

    /**
     * Stamps the list with the current time in milliseconds before writing it, so the saved object
     * carries when it was fetched; with no cache directory nothing is written and the response is
     * still sent.
     */
    private void savaData(final boolean isSTD, String catId, CategoryResponse categoryResponse) {
        categoryResponse.getCategoryList().setDateTime((new Date()).getTime());
        if (FleamarketContextCache.getCacheDir() != null)
            DataUtil.saveData(
                    	FleamarketContextCache.getCacheDir(),
                    	(isSTD ? "std.categoty.data"
                            : "categoty.data")
                            + "." + catId,
                    categoryResponse.getCategoryList());
    }

    /**
     * Serializable because instances sit in CategoryList.items, which is written to the cache; the
     * boxed fields stay null when absent.
     */
    public static class CategoryInfo implements Serializable {
        private Long id;
        private String name;
        private Boolean leaf;

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public Boolean getLeaf() {
            return leaf;
        }

        public void setLeaf(Boolean leaf) {
            this.leaf = leaf;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

    }

    public static class CategoryList implements Serializable {

        /**
         * Zero until savaData stamps it on a successful fetch.
         */
        long dateTime;

        List<CategoryInfo> items;

        public List<CategoryInfo> getItems() {
            return items;
        }

        public void setItems(List<CategoryInfo> items) {
            this.items = items;
        }

        public long getDateTime() {
            return dateTime;
        }

        public void setDateTime(long dateTime) {
            this.dateTime = dateTime;
        }
    }

}
