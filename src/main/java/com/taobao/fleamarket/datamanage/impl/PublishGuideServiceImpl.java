/*
 * Asks the server whether the publish guide is switched on. The request is posted to the
 * default-priority global dispatch queue, and the MTopCallback process hook stores the typed
 * result in a fresh PublishGuideResponseParameter for the caller's callback.
 */
package com.taobao.fleamarket.datamanage.impl;

import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;
import com.taobao.android.remoteobject.easy.JustEasy;
import com.taobao.fleamarket.datamanage.IPublishGuideSerivce;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.callback.MTopCallback;

public class PublishGuideServiceImpl implements IPublishGuideSerivce {

    @Override
    public void isPublishGuideOn(final CallBack callBack) {
        DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT).async(new Runnable() {
            @Override
            public void run() {
                // This request sends no parameters and, unlike most requests here, is not marked
                // needLogin, so it is built the same way for logged-out users.
                JustEasy.getMtop().apiAndVersionIs(Api.com_taobao_idle_home_publishGuide.api, Api.com_taobao_idle_home_publishGuide.version)
                        .returnClassIs(PublishGuideResponse.class)
                        .execute(new MTopCallback<PublishGuideResponseParameter>(new PublishGuideResponseParameter(), callBack) {
                            @Override
                            public void process(PublishGuideResponseParameter mResponseParameter, Object data) {
                                // The cast matches returnClassIs(PublishGuideResponse.class).
                                mResponseParameter.data = (PublishGuideResponse) data;
                            }
                        });
            }
        });
    }
}
