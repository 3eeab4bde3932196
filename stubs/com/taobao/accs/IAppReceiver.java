package com.taobao.accs;

import java.util.Map;

/** Hears the push channel's answers for an app bound with ACCSManager.bindApp. */
public interface IAppReceiver {

    void onBindApp(int errorCode);

    void onUnbindApp(int errorCode);

    void onBindUser(String userId, int errorCode);

    void onUnbindUser(int errorCode);

    void onSendData(String dataId, int errorCode);

    void onData(String userId, String dataId, byte[] data);

    Map<String, String> getAllServices();

    String getService(String serviceId);
}
