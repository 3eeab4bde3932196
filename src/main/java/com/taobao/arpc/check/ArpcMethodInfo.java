/*
 * Resolves one method by class, name and parameter types through the inherited getMethod lookup
 * and keeps it for getMethod().
 */
package com.taobao.arpc.check;

import com.taobao.arpc.TBSLog;

import java.lang.reflect.Method;

public class ArpcMethodInfo extends ArpcInfo {

    public ArpcMethodInfo(Class<?> mClazz, String mName, Class<?> mParameterTypes[]){
        this.mClazz = mClazz;
        this.mName = mName;
        this.mParameterTypes = mParameterTypes;
    }


    @Override
    public boolean reflex() throws NoSuchMethodException {
        try{
            mMethod = getMethod(mClazz,mName,mParameterTypes);
            return true;
        }catch(NoSuchMethodException ex){
            // A missing method is reported with the class name, or "null=" plus the method name,
            // and yields false.
            TBSLog.logInfo("ARPC_CHECK_METHOD_ERROR",mClazz==null?"null="+mName:mClazz.getName());
            return false;
        }
    }

    public Method getMethod(){
        return mMethod;
    }

}
