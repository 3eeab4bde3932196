/*
 * Gives callers the shared PromiseEasyMtop request context and sets up the mtop SDK when it is
 * needed. promiseEasyMtop calls get, and if that throws IllegalArgumentException it runs
 * instanceNetWorkConfig and calls get once more. instanceNetWorkConfig first reports an
 * init_config tracking event, then initialises the SDK with the application object when there is
 * one.
 */
package com.taobao.fleamarket.datamanage;

import com.taobao.fleamarket.function.archive.Event;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.init.IdleFishInitConfig;
import com.taobao.fleamarket.init.NetWorkInitConfig;
import com.taobao.fleamarket.promise.mtop.PromiseEasyMtop;
import com.taobao.fleamarket.util.ApplicationUtil;

import java.util.HashMap;

public class IdlefishEasyMtop {

    public static PromiseEasyMtop.PromiseContext promiseEasyMtop(){
        try{
            return PromiseEasyMtop.get();
        }catch (IllegalArgumentException e){
            // There is only one retry. If there is no application, the SDK stays uninitialised and
            // the exception from the second get reaches the caller.
            instanceNetWorkConfig();
            return PromiseEasyMtop.get();
        }
    }

    public static void instanceNetWorkConfig() {
        try {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("isInitMainProcess", String.valueOf(IdleFishInitConfig.getInstance().isInitMainProcess()));
            hashMap.put("ApplicationIsNull", ApplicationUtil.getTaoBaoApplication() != null ? "true" : "false");
            // Any exception while reporting the event is swallowed, so it never stops the SDK
            // setup below.
            TBSUtil.commitEvent(Event.init_config, hashMap);
        }catch (Exception e) {
        }
        if(ApplicationUtil.getTaoBaoApplication()!=null) {
            NetWorkInitConfig.initMtopSDK(ApplicationUtil.getTaoBaoApplication());
        }
    }
}
