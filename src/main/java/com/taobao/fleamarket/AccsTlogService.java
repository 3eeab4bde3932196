/*
 * Bridges incoming TaoBaseService data to the log-command handler, logging the service and user
 * ids on every delivery.
 */
package com.taobao.fleamarket;

import com.taobao.accs.base.TaoBaseService;
import com.taobao.fleamarket.util.LogUtil;
import com.taobao.tao.log.TLogCommandHandler;

import java.io.UnsupportedEncodingException;

/**
 * Receives ACCS data for this service and hands the decoded text to TLogCommandHandler.handleCommand. The other callbacks do
 * nothing.
 */
public class AccsTlogService extends TaoBaseService {

    @Override
    public void onBind(String serviceId, int errorCode, ExtraInfo extraInfo) {

    }

    @Override
    public void onUnbind(String serviceId, int errorCode, ExtraInfo extraInfo) {

    }

    @Override
    public void onSendData(String serviceId, String dataId, int errorCode, ExtraInfo extraInfo) {

    }

    @Override
    public void onData(String serviceId, String userId, String dataId, byte[] data, ExtraInfo extraInfo) {
        // Logs before the null check, so every delivery is logged, including one with no data.
        LogUtil.d("ACCS.AccsTlogService", "serviceId=" + serviceId + ",userId=" + userId);
        // Null data is ignored entirely. If UTF-8 decoding threw, result would stay null and null
        // would still reach handleCommand. Every Java platform must support UTF-8, so that catch
        // is not expected to run.
        if (data != null){
            String result = null;
            try {
                result = new String(data, "utf-8");
            } catch (UnsupportedEncodingException e) {
            }
            LogUtil.d("ACCS.AccsTlogService", "result=" + result);
            TLogCommandHandler.handleCommand(getApplicationContext(), result, userId, serviceId);
        }
    }

    @Override
    public void onResponse(String serviceId, String dataId, int errorCode, byte[] response, ExtraInfo extraInfo) {

    }
}
