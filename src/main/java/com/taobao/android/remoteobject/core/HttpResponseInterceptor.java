/*
 * Receives the header map and the parsed MtopResponse of a call through two separate callbacks.
 */
package com.taobao.android.remoteobject.core;

import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

public interface HttpResponseInterceptor {

    void onHeaderReturn(Map<String, List<String>> headers);

    void onMtopResponse(MtopResponse response);
}
