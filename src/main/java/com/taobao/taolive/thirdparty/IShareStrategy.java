/*
 * Lets third-party code take over sharing by receiving the ShareModel to share.
 */
package com.taobao.taolive.thirdparty;

import com.taobao.taolive.ui.model.ShareModel;

/**
 * 供第三方自定义分享使用
 */
public interface IShareStrategy {
    void share(ShareModel shareModel);
}
