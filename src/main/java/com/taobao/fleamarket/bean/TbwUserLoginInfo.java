/*
 * Holds the logged-in user's id as one persisted record under the fixed key "tbw_user_login",
 * stored through FishDaoManager. getTbwUserLoginInfo loads that record once into a static cache,
 * falling back to an empty instance. update sets the user id and writes the record back.
 */
package com.taobao.fleamarket.bean;

import com.taobao.fleamarket.manager.FishDaoManager;
import com.taobao.fleamarket.util.LocationManager;
import com.taobao.module.advancedao.annotation.PrimaryKey;

import mtopsdk.mtop.domain.IMTOPDataObject;

import org.jetbrains.annotations.NotNull;

public class TbwUserLoginInfo implements IMTOPDataObject {
    private static TbwUserLoginInfo mTbwUserLoginInfo = null;
    private static String TBW_USER_LOGIN_INFO_ID = "tbw_user_login";
    @PrimaryKey
    private String id = TBW_USER_LOGIN_INFO_ID;
    private String userId;

    public static TbwUserLoginInfo getTbwUserLoginInfo(){
        // The cache is filled once per process, so later calls return the same object even if the
        // stored record changes. If loading fails, the fresh instance has a null userId.
        if(mTbwUserLoginInfo == null){
            mTbwUserLoginInfo = loadTbwUserLoginInfo();
            if(mTbwUserLoginInfo == null){
                mTbwUserLoginInfo = new TbwUserLoginInfo();
            }
        }
        return mTbwUserLoginInfo;
    }

    public static TbwUserLoginInfo loadTbwUserLoginInfo(){
        TbwUserLoginInfo tbwUserLoginInfo = null;
        try{
            // The load uses LocationManager's base context. Any exception is printed, and null is
            // returned.
            tbwUserLoginInfo = FishDaoManager.getInstance().load(LocationManager.getInstance().getBaseContext(), TbwUserLoginInfo.class, TBW_USER_LOGIN_INFO_ID);
        }catch (Exception e){
            e.printStackTrace();
        }
        return tbwUserLoginInfo;
    }

    private TbwUserLoginInfo(){

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void update(@NotNull String userId){
        setUserId(userId);
        try{
            // A failed write is printed and swallowed, so the in-memory userId changes even when
            // storage does not.
            FishDaoManager.getInstance().update(LocationManager.getInstance().getBaseContext(),this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
