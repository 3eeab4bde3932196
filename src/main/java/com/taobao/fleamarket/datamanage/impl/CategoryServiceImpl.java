/*
 * Loads category lists in two variants, standard and non-standard, which differ in api, version
 * and the front flag. Each request first checks a FishDaoManager cache keyed by api, version and
 * category id, and answers from it when the stored copy is under two days old. Otherwise it
 * queries mtop and, on success, stamps the result and stores it for the next call.
 */
package com.taobao.fleamarket.datamanage.impl;

import com.taobao.android.remoteobject.easy.JustEasy;
import com.taobao.fleamarket.datamanage.ICategoryService;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.callback.MTopCallback;
import com.taobao.fleamarket.manager.FishDaoManager;
import com.taobao.fleamarket.util.ApplicationUtil;

import java.util.Date;

public class CategoryServiceImpl implements ICategoryService {

    @Override
    public void getStdCategoryList(CategoryRequestParameter requestParameter, CallBack callBack) {
        getCategoryList(requestParameter,callBack,true);
    }

    @Override
    public void getCategoryList(CategoryRequestParameter requestParameter, CallBack callBack) {
        getCategoryList(requestParameter,callBack,false);
    }

    private void getCategoryList(CategoryRequestParameter requestParameter, CallBack callBack, final boolean isSTD) {
        String api  ;
        if(isSTD){
            api ="com.taobao.idle.category.get";
        }else{
            api = "com.taobao.idle.get.category";
        }
        String version ;
        if(isSTD){
            version ="1.1";
        }else{
            version = "2.1";
        }
        // For example, the standard variant for category id 50 uses the key
        // com.taobao.idle.category.get:1.1:50; the same key is set as the fetched list's id before
        // it is stored.
        final String categoryListId = api+":"+version+":"+requestParameter.getCatId();
        try {
            CategoryList categoryList = FishDaoManager.getInstance().load( ApplicationUtil.getTaoBaoApplication().getApplicationContext(), CategoryList.class, categoryListId);
            // 缓存两天内有效
            if(categoryList!=null && (new Date().getTime()-categoryList.getDateTime()<(1000*3600*24*2)) && callBack!=null){
                CategoryResponse response = new CategoryResponse();
                response.setCode("200");
                response.setCategoryList(categoryList);
                callBack.sendMsg(response);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The front flag is true only for the non-standard variant.
        requestParameter.setFront(!isSTD);
        JustEasy.getMtop()
                .apiAndVersionIs(api, version)
                .parameterIs(requestParameter)
                .returnClassIs(CategoryList.class)
                .execute(new MTopCallback<CategoryResponse>(new CategoryResponse(), callBack) {

                    @Override
                    public void process(CategoryResponse responseParameter,Object data) {
                        final CategoryList categoryList = ((CategoryList)data);
                        // A list without a server time gets the current time, so the two-day check
                        // can age it later.
                        if(categoryList.getDateTime() == 0L){
                            categoryList.setDateTime(new Date().getTime());
                        }
                        responseParameter.setCategoryList(categoryList);
                        responseParameter.getCategoryList().setId(categoryListId);
                        try {
                            // Only a reply with items is persisted; one without items is delivered
                            // but not cached.
                            if(((CategoryList)data).getItems()!=null) {
                                FishDaoManager.getInstance().update(ApplicationUtil.getTaoBaoApplication().getApplicationContext(), data);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }


}
