/*
 * Loads navigation config from NavConfigService and merges it into the nav info of NAVConfig,
 * through one eagerly created instance. fetchConfig gives the service a framework callback. Its
 * process step turns the "nav" array of the response into string arrays split on semicolons and
 * passes them to NavConfigMerger. Its error and success steps pass the result on to the optional
 * CallBack of the caller. loadOnce guards fetchConfig with a flag.
 */
package com.taobao.fleamarket.function.nav;

import com.alibaba.fastjson.JSONArray;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.service.NavConfigService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NavDataModel {
    private static NavDataModel instance = new NavDataModel();
    /**
     * Set before the fetch starts, so later loadOnce calls do not retry a fetch that failed.
     */
    private boolean loaded = false;

    public static NavDataModel getInstance() {
        return instance;
    }

    public void fetchConfig(final CallBack mCallBack) {
        NavConfigService.getInstance().getAllConfig(new com.taobao.fleamarket.service.framework.CallBack(null) {
            @Override
            public void process(ResponseParameter responseParameter) {
                // Any exception in parsing or merging is reported to ArchiveTracker and dropped,
                // so it never reaches the CallBack of the caller.
                try {
                    if (mResponseParameter != null && ((ResponseParameter) mResponseParameter).data != null) {
                        Object config = ((ResponseParameter) mResponseParameter).data.get("nav");
                        if (config != null && config instanceof JSONArray) {
                            JSONArray jsonArray = (JSONArray) config;
                            List<String[]> mapped = new ArrayList<String[]>();
                            for (int i = 0; i < jsonArray.size(); i++) {
                                // An entry that fails to read or split is reported and skipped,
                                // and the other entries are still merged.
                                try {
                                    String node = jsonArray.getString(i);
                                    // Splits on each semicolon: "a;b;c" gives [a, b, c]. Trailing
                                    // empty fields are dropped, so "a;;" gives [a].
                                    String[] data = node.split("[;]");
                                    mapped.add(data);
                                } catch (Throwable e) {
                                    ArchiveTracker.report("findNavConfig.split", e);
                                }
                            }
                            NavConfigMerger.merge(NAVConfig.getInstance().mNAVInfo, mapped);
                        }
                    }
                } catch (Throwable e) {
                    ArchiveTracker.report("findNavConfig", e);
                }
            }
            @Override
            public void onError(String errorType, String description) {
                // A null CallBack, as loadOnce passes, is allowed and then the result goes
                // unreported.
                if (mCallBack != null){
                    mCallBack.onFail();
                }
            }

            @Override
            public void onSuccess(Map map) {
                if (mCallBack != null){
                    mCallBack.onFind();
                }
            }
        });
    }

    public void loadOnce() {
        if (!loaded) {
            loaded = true;
            fetchConfig(null);
        }
    }

    public interface CallBack {
        void onFail();
        void onFind();
    }
}
