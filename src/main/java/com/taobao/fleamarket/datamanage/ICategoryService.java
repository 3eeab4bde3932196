/*
 * Declares category-list lookups and the types they use: a request carrying a category id and a
 * front flag, a response wrapping one CategoryList, and the list itself. The list holds a
 * primary-key id, its items and a time value. Both methods take a raw CallBack, so the signature
 * does not fix the result type.
 */
package com.taobao.fleamarket.datamanage;

import com.taobao.fleamarket.bean.CategoryInfo;
import com.taobao.fleamarket.datamanage.bean.RequestParameter;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.module.advancedao.annotation.PrimaryKey;

import java.util.List;

public interface ICategoryService {

    /**
     * 返回类目列表
     */
    void getCategoryList(CategoryRequestParameter request, CallBack callBack);

    /**
     * 返回标准类目列表
     *
     * @param request
     * @param callBack
     */
    void getStdCategoryList(CategoryRequestParameter request, CallBack callBack);

    class CategoryList {

        /**
         * Marked as the primary key through the advancedao annotation; it is the only field in
         * this class so marked.
         */
        @PrimaryKey
        private String id;
        List<CategoryInfo> items;
        /**
         * Primitive, so 0 until set.
         */
        long dateTime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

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


    class CategoryResponse extends ResponseParameter {

        CategoryList categoryList;

        public CategoryList getCategoryList() {
            return categoryList;
        }

        public void setCategoryList(CategoryList categoryList) {
            this.categoryList = categoryList;
        }
    }


    class CategoryRequestParameter extends RequestParameter {
        /**
         * Boxed, so null until a category id is set.
         */
        private Long catId;
        /**
         * Defaults to true; getFront returns it, named with get rather than is.
         */
        private boolean front = true;

        public Long getCatId() {
            return catId;
        }

        public void setCatId(Long catId) {
            this.catId = catId;
        }

        public boolean getFront() {
            return front;
        }

        public void setFront(boolean front) {
            this.front = front;
        }
    }


}
