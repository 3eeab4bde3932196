/*
 * Sends Mtop requests given as arbitrary objects. convert copies an object's declared fields by
 * reflection into an MtopRequest, and request hands that to an async client whose callback parses
 * the reply with fastjson into the caller's data class. The singleton builds the client once, with
 * the app key from MsgCenter, the stored app secret and the pull URL, so it keeps the context from
 * the first getInstance call and ignores later ones. MtopHttpChunkedImp uses convert as well.
 */
package android.taobao.agoo.imp;

import android.content.Context;
import android.taobao.agoo.i.IMtopRequest;
import android.taobao.agoo.i.IMtopRequestCallback;
import android.taobao.agoo.net.mtop.IMtopAsynClient;
import android.taobao.agoo.net.mtop.MtopAsyncClientV3;
import android.taobao.agoo.net.mtop.MtopRequest;
import android.taobao.agoo.net.mtop.MtopResponseHandler;
import android.taobao.agoo.util.AgooLog;
import android.taobao.agoo.util.PushUtils;
import android.taobao.push.MsgCenter;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Field;

public class MtopRequestImp implements IMtopRequest {

    private static MtopRequestImp sInstance = null;
    private Context mContext;
    
    private MtopRequestImp(Context context){
        mContext = context;
        mClient = new MtopAsyncClientV3();
        mClient.setDefaultAppkey(MsgCenter.getInstance().getAppKey());
        mClient.setDefaultAppSecret(DeviceIDManageImp.getInstance().getAppSecret(context, MsgCenter.getInstance().getAppKey()));
        mClient.setBaseUrl(PushUtils.getPullUrl(context));
    }
    
    public static MtopRequestImp getInstance(Context context){
        if(sInstance==null){
            sInstance=new MtopRequestImp(context);
        }
        return sInstance;
    }
    private IMtopAsynClient mClient = null;
    
    /**
     * Returns an empty MtopRequest for null input; device id and tt id are added only when the
     * input is non-null.
     */
    public static MtopRequest convert(Object mtopRequest){
        MtopRequest mtopRequestV3 = new MtopRequest();
        if(mtopRequest!=null){
            Class<?> clazz= mtopRequest.getClass();

            // getDeclaredFields returns only the fields declared on this exact class, so fields
            // inherited from a superclass are not copied.
            Field[] fields = clazz.getDeclaredFields();
            for(int i=0;i<fields.length;i++){
                String fieldName = fields[i].getName();
                Object data = null;
                // Skips NEED_ECODE, serialVersionUID and ORIGINALJSON in any letter case, and any
                // name containing $.
                boolean isFilterField =    "NEED_ECODE".equalsIgnoreCase(fieldName)||
                                                                    fieldName.indexOf("$")!=-1||
                                                                    "serialVersionUID".equalsIgnoreCase(fieldName)||
                                                                    "ORIGINALJSON".equalsIgnoreCase(fieldName);
                if(!isFilterField){
                    try {
                        fields[i].setAccessible(true);
                        // If reading the field fails, the error is printed and data stays null, so
                        // the field is simply left out.
                        data = fields[i].get(mtopRequest);
                        
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
                if (data != null) {
                    try {
                        // Strings are used as they are. For other values every double quote is
                        // stripped from the JSON form, so {"a":"b"} becomes {a:b}.
                        String dataValue = data instanceof String ? (String) data
                                : JSON.toJSONString(data).replace("\"", "");
                        // VERSION, API_NAME and s_token, in any letter case, fill the version, API
                        // and session id; every other field becomes a parameter under its own
                        // name, so a field pageSize holding 20 becomes pageSize=20.
                        if ("VERSION".equalsIgnoreCase(fieldName)) {
                            mtopRequestV3.setV(dataValue);
                        } else if ("API_NAME".equalsIgnoreCase(fieldName)) {
                            mtopRequestV3.setApi(dataValue);
                        } else if("s_token".equalsIgnoreCase(fieldName)){
                            mtopRequestV3.setSId(dataValue);
                        }else {
                            mtopRequestV3.putParams(fieldName, dataValue);
                        }
                    } catch (Throwable e) {
                        AgooLog.Loge("ReflectUtil:", "convert() addDataParam exception.");
                    }
                }
            }
            // Device id comes from MsgCenter and tt id from the stored preferences on every
            // conversion, whatever fields the object had.
            mtopRequestV3.setDeviceId(MsgCenter.getInstance().getDeviceID());
            mtopRequestV3.setTtId(DeviceIDManageImp.getInstance().getTtId(MsgCenter.getInstance().getContext(),MsgCenter.getInstance().getAppKey()));
        }
        
        return mtopRequestV3;
    }
    
    @Override
    public void request(Object mtopRequest, Class<?> responseClass, final Class<?> dataClass,
            final IMtopRequestCallback callback) {
        // Returns at once; later the callback gets either the data string parsed by
        // JSON.parseObject into dataClass, or the error code and description.
        MtopRequest mtopRequestV3 = MtopRequestImp.convert(mtopRequest);
        mClient.getV3(mContext, mtopRequestV3, new MtopResponseHandler() {
            @Override
            public void onSuccess(String data) {
                callback.onSuccess(JSON.parseObject(data,dataClass));
            }

            @Override
            public void onFailure(String errCode, String errDesc) {
                callback.onFailure(errCode, errDesc);
            }
        });

    }

}
