/*
 * Resolves one named field of a class through the inherited getField lookup and keeps it for
 * getField().
 */
package com.taobao.arpc.check;

import com.taobao.arpc.TBSLog;

public class ArpcFieldInfo extends ArpcInfo {

    public ArpcFieldInfo(Class<?> mClazz, String mName){
        this.mClazz = mClazz;
        this.mName = mName;
    }

    @Override
    public boolean reflex() throws NoSuchFieldException {
        try{
            mField = getField(mClazz,mName);
            return true;
        }catch(NoSuchFieldException ex){
            // Reports the class name, or "null=" plus the field name when no class was given, then
            // returns false instead of rethrowing.
            TBSLog.logInfo("ARPC_CHECK_FIELD_ERROR",mClazz==null?"null="+mName:mClazz.getName());
            return false;
        }
    }

    public java.lang.reflect.Field getField(){
        return mField;
    }

}
