/*
 * Callbacks ImAdapter passes to each bound row view.
 */
package com.taobao.fleamarket.im;

import com.taobao.fleamarket.im.bean.ImBean;

public interface OnImListener {
    void onClickImage(ImBean imBean);

    void onClickSendError(ImBean imBean);
}
