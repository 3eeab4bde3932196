/*
 * Fetches remote experiment variables or switches for the Gemini client and hands the result back
 * to Gemini for local storage. fetchRemoteService picks one of two request paths by type. Each
 * path builds a device-and-user parameter object and sends it to a fixed API name and version. In
 * the asynchronous callback, the response is re-serialised to JSON and saved under the version the
 * caller passed in.
 */
package com.taobao.fleamarket.function.gemini;

import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.taobao.android.gemini.Gemini;
import com.taobao.android.gemini.GeminiType;
import com.taobao.android.gemini.model.GeminiResponseSwitch;
import com.taobao.android.gemini.model.GeminiResponseVariable;
import com.taobao.android.remoteobject.easy.JustEasy;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.MTopCallback;
import com.taobao.fleamarket.util.ApplicationUtil;

public class GeminiService implements Gemini.GeminiRemoteService {

    private static final String VARIABLE_API_NAME = "mtop.taobao.wireless.wop.abtesting.match";
    private static final String VARIABLE_API_VERSION = "1.0";

    private static final String SWITCH_API_NAME = "mtop.taobao.wireless.wop.switch.match";
    private static final String SWITCH_API_VERSION = "1.0";

    private static final String deviceOS = "Android";
    
    /**
     * A fresh object is filled on every call, so the user id reflects the login state at request
     * time. location and the two browser fields are never set here and stay null.
     */
    private GeminiServiceParameter generateParameter() {
        GeminiServiceParameter param = new GeminiServiceParameter();
        param.deviceModel = Build.MODEL;
        param.deviceOSVersion = Build.VERSION.RELEASE;
        param.manufacturer = Build.MANUFACTURER;
        param.deviceOS = deviceOS;
        param.tbUid = UserLoginInfo.getInstance().getUserIdByLong();
        return param;
    }

    /**
     * newVersion is not sent to the server. It is only captured by the callback and passed to
     * saveVariables2Local together with the returned data.
     */
    protected void fetchVariable(final String newVersion) {
        GeminiServiceParameter parameter = generateParameter();
        JustEasy.getMtop().apiAndVersionIs(VARIABLE_API_NAME, VARIABLE_API_VERSION).parameterIs(parameter).returnClassIs(GeminiResponseVariable.GeminiResponse.class)
                .execute(new MTopCallback<ResponseParameter>(new ResponseParameter(), null) {
            @Override
            public void process(ResponseParameter mResponseParameter, Object data) {
                // The response object is turned back into a JSON string with fastjson before it is
                // stored, and it is tagged as GeminiType.Variable.
                Gemini.getInstance().saveVariables2Local(JSON.toJSONString(data), newVersion, GeminiType.Variable, true, ApplicationUtil.getTaoBaoApplication());
            }
        });
    }

    /**
     * Same flow as fetchVariable, differing only in the API name, the response class and the
     * GeminiType.Switch tag used when saving.
     */
    protected void fetchSwitch(final String newVersion) {
        GeminiServiceParameter parameter = generateParameter();
        JustEasy.getMtop().apiAndVersionIs(SWITCH_API_NAME, SWITCH_API_VERSION).parameterIs(parameter).returnClassIs(GeminiResponseSwitch.GeminiResponse.class)
                .execute(new MTopCallback<ResponseParameter>(new ResponseParameter(), null) {
            @Override
            public void process(ResponseParameter mResponseParameter, Object data) {
                Gemini.getInstance().saveVariables2Local(JSON.toJSONString(data), newVersion, GeminiType.Switch, true, ApplicationUtil.getTaoBaoApplication());
            }
        });
    }

    @Override
    public void fetchRemoteService(GeminiType geminiType, String newVersion) {
        // These are two independent checks, so a null type or any other GeminiType sends no
        // request at all.
        if (geminiType == GeminiType.Variable) {
            fetchVariable(newVersion);
        }
        if (geminiType == GeminiType.Switch) {
            fetchSwitch(newVersion);
        }
    }

    /**
     * Payload handed to parameterIs; only the first five fields are assigned, by
     * generateParameter.
     */
    public static class GeminiServiceParameter{
        public String deviceModel;
        public String deviceOSVersion;
        public String manufacturer;
        public String deviceOS;
        public Long tbUid;
        public String location;
        public String browserName;
        public String browserVersion;
    }
}
