/*
 * Marker type: BaseMtopApiRemoteCallback delivers these through SingleUiTask.
 */
package com.taobao.fleamarket.datamanage.callback;

import com.taobao.fleamarket.bean.BaseInfo;

public interface BaseUiCallBack<T extends BaseInfo> extends BaseCallBack<T> {

}
