/*
 * Contract for view models that take model data and later release resources.
 */
package com.taobao.fleamarket.subject.viewmodel;

import com.taobao.fleamarket.subject.model.BaseModel;

public interface IViewModel<T extends BaseModel<?>> {
    void setData(BaseModel data);

    void destroy();
}
