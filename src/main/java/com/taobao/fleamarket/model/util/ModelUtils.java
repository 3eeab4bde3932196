/*
 * Provides reflection and conversion helpers used when binding data to views and creating response
 * objects: finding a class's first generic type argument and turning a raw object into a requested
 * type.
 */
package com.taobao.fleamarket.model.util;

import com.alibaba.fastjson.JSON;
import com.taobao.fleamarket.envconfig.EnvConfig;
import com.taobao.fleamarket.function.archive.TbsUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ModelUtils {

    public static Object convert(Object data, Class toDataType){
        if(toDataType!=null){
            // Data whose class or direct superclass equals the target is returned unchanged; a
            // deeper subclass falls through to the later branches.
            if(data.getClass().equals(toDataType)
                    || (data.getClass().getSuperclass()!=null && data.getClass().getSuperclass().equals(toDataType)) ){

            }else if (toDataType.equals(HashMap.class)) {
                // Any other Map is shallow-copied into a new HashMap, so a TreeMap {a=1} becomes a
                // HashMap {a=1}; data that is not a map gives null.
                if(data instanceof Map){
                    HashMap hashMap = new HashMap();
                    Map map = (Map)data;
                    for(Object key : map.keySet()){
                        hashMap.put(key,map.get(key));
                    }
                    data = hashMap;
                }else{
                    data = null;
                }
            } else if(data instanceof JSON ){
                data = JSON.toJavaObject((JSON) data, toDataType);
            } else{
                throw new RuntimeException("bindingData parameter parse failed!");
            }
        }
        return data;
    }

    public static Class getGenericClass(Class clazz){

        try {
            Type t= clazz.getGenericSuperclass();
            if(t!=null && t instanceof ParameterizedType){
                Type[] p= ((ParameterizedType) t).getActualTypeArguments();
                if(p!=null && p.length>0){
                    // Only the direct superclass is read. A parameterized argument such as
                    // List<String> is not a Class, so the cast throws and is handled below.
                    return (Class) p[0];
                }
            }
        }catch (Throwable e){
            if(EnvConfig.instance.getDebug()){
                throw new RuntimeException(e);
            }else{
                TbsUtil.logThrowable("ModelUtils.getClazzGeneric",e);
            }
        }
        return null;
    }

}
