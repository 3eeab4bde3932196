/*
 * Holds the app's push-message state as a lazily created singleton. init starts the SDK, sends a
 * registration request with the pull configuration to PushService and opens the message database.
 * It must run before any database method, because db and daoSession are set only there.
 * Registration, user binding and config changes are requests sent to PushService as explicit
 * service intents. Stored messages are queried per user into one list shared across calls, and
 * exit closes the database so init can run again.
 */
package com.taobao.fleamarket.manager;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.taobao.agoo.client.AgooRegistrar;
import android.taobao.agoo.util.AgooLog;
import android.taobao.common.TaoSDK;

import com.taobao.fleamarket.envconfig.EnvUtil;
import com.taobao.fleamarket.push.PushMessage;
import com.taobao.fleamarket.push.PushService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PushMessageManager {
	
	/**
	 * Created on the first getInstance call, without synchronization.
	 */
	private static PushMessageManager instance;
	private DaoMaster daoMaster;
    private DaoSession daoSession;
    private SQLiteDatabase db;
    private String filePath;
    /**
     * Guards init so the SDK, registration and database are set up once until exit clears it.
     */
    private boolean isInited;
    
    /**
     * Shared result list: getPushMessages clears, refills and returns it, so a list a caller holds
     * changes on the next query or addPushMessage.
     */
    List<PushMessage> pushMessageList = new ArrayList<PushMessage>();
	/**
	 * Pull configuration sent by register and updateConfig; lowPushModel and highPushModel change
	 * its pull_interval entry in place.
	 */
	private HashMap<String, String> configInfo = new HashMap<String, String>();
	private PushMessageManager(){
		configInfo.put("start_time", "32400");// 开始时间  距离0点的秒数，32400=9:00
        // 75600 seconds after midnight is 21 hours, i.e. 21:00.
        configInfo.put("end_time", "75600"); // 结束时间  
        configInfo.put("pull_interval", "60");//拉取消息频率，60秒
        configInfo.put("app_background", "1");
        configInfo.put("msg_head_only", "0");
        configInfo.put("push", "0");
        // Taken from the environment properties once, when the singleton is built.
        configInfo.put("agoo_ttid", EnvUtil.ENV_PROPERTIES.getTtid());
	}
	
	public static PushMessageManager getInstance(){
		if(instance == null){
			instance = new PushMessageManager();
		}
		return instance;
	}
	
	public void init(Context context){
		if(!isInited){
			TaoSDK.init(context, EnvUtil.ENV_PROPERTIES.getEnv().getHost(), EnvUtil.ENV_PROPERTIES.getAppKey());
			AgooRegistrar.setUsedTaoSDK(context, false);
	        
            // Registration is requested before the database opens and carries the config map as it
            // is at that moment.
            register(context, EnvUtil.ENV_PROPERTIES.getAppKey(), "v4.0", configInfo);
	        // The helper creates or opens the database "push-mesage-db"; the writable handle is
	        // kept for direct SQL in later methods.
	        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "push-mesage-db", null);
	        db = helper.getWritableDatabase();
	        daoMaster = new DaoMaster(db);
	        daoSession = daoMaster.newSession();
	        isInited = true;
		}
	}
	
	/**
     * 注册agoo
     *
     * @param context
     * @param appkey
     * @param version
     * @param config 拉取配置
     */
    private void register(Context context, String appkey, String version, HashMap<String,String> config) {
    	AgooLog.Logd("PushMessageManager", "register appKey:"+appkey);
        // Explicit intent aimed at PushService, carrying the app key, version and config map as
        // extras.
        final Intent intent = new Intent("android.taobao.agoo.intent.TO_REGISTER");
        intent.setClassName(context, PushService.class.getName());
        intent.putExtra("app_key", appkey);
        intent.putExtra("version",version);
        intent.putExtra("config", config);
        // Each request to PushService includes, under "app", a broadcast PendingIntent wrapping an
        // empty Intent.
        intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
        context.startService(intent);
    }
    
    /**
     * 绑定用户
     * @param context
     * @param sid 会话id
     */
    public void bindUser(Context context, String sid) {
        final Intent intent = new Intent("android.taobao.agoo.intent.TO_BIND_USER");
        intent.setClassName(context, PushService.class.getName());
        intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
        intent.putExtra("token", sid);
        context.startService(intent);
    }
    
    public void unbindUser(Context context, String sid) {
    	final Intent intent = new Intent("android.taobao.agoo.intent.TO_UNBIND_USER");
        intent.setClassName(context, PushService.class.getName());
        intent.putExtra("token", sid);
        intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
        context.startService(intent);
    }
    
    /**
     * 反注册
     */
    public void unregister(Context context) {
    	final Intent intent = new Intent("android.taobao.agoo.intent.TO_UNREGISTER");
        intent.setClassName(context, PushService.class.getName());
        intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
        context.startService(intent);
        // After the service request, also unregisters directly through AgooRegistrar with the same
        // app key.
        AgooRegistrar.unregister(context, EnvUtil.ENV_PROPERTIES.getAppKey());
    }
    
    public List<PushMessage> getPushMessages(String userId){
    	pushMessageList.clear();
    	MessageDao messageDao = daoSession.getMessageDao();
        // Selects the user's rows, newest date first. readEntity below gets offset 0 because the
        // query returns the entity columns from the first column on.
        Cursor cursor = db.query(messageDao.getTablename(), messageDao.getAllColumns(), 
       		 MessageDao.Properties.USER_Id.columnName + "=?", new String[] { userId }, null, null,
       		 MessageDao.Properties.DATE.columnName + " COLLATE LOCALIZED DESC");
        // On an empty result the loop body never runs and an empty list is returned.
        cursor.moveToFirst();
        for (int i=0;i<cursor.getCount();i++) {
            PushMessage pushMessage = messageDao.readEntity(cursor, 0);
            if(!String.valueOf(PushMessage.TYPE_COMMENT).equals(pushMessage.getPushMessageContent().getType()))//过滤掉类型为1的消息
            	pushMessageList.add(pushMessage);
        	cursor.moveToNext();
        }
        cursor.close();
        return pushMessageList;
    }
    
    public void addPushMessage(PushMessage pushMessage){
    	MessageDao messageDao = daoSession.getMessageDao();
    	// The message is also appended to the cached list, without the user or type filtering that
    	// getPushMessages applies.
    	messageDao.insert(pushMessage);
    	pushMessageList.add(pushMessage);
    }
    
    public int getUnReadSystemMessage(String userId){
    	// Reloads the shared list from the database, so this also replaces whatever
    	// getPushMessages last returned.
    	List<PushMessage> pushMessageList = getPushMessages(userId);
    	int unReadSystemMessage=0;
    	for(PushMessage pushMessage:pushMessageList){
    		// Counts messages whose read flag is 0; setAllReaded sets that flag to 1.
    		if(pushMessage.getRead() == 0 && !String.valueOf(PushMessage.TYPE_COMMENT).equals(pushMessage.getPushMessageContent().getType())){//过滤掉类型为1的消息
    			++unReadSystemMessage;
    		}
    	}
    	return unReadSystemMessage;
    }
    
    public void setAllReaded(String userId){
    	// Changes only the database rows; the cached list keeps its old read values until the next
    	// getPushMessages.
    	db.execSQL("UPDATE "+ "PUSH_MESSAGE" + " SET " + MessageDao.Properties.READ.columnName +" = 1 " + " WHERE "+ MessageDao.Properties.USER_Id.columnName + "=?", new Object[] { userId });
    }
    
    public void deleteAllMsg(String userId){
    	// Deletes only from the database; the cached list is left as it was.
    	db.execSQL("DELETE FROM "+ "PUSH_MESSAGE" + " WHERE "+ MessageDao.Properties.USER_Id.columnName + "=?", new Object[] { userId });
    }
    
    public void lowPushModel(Context context){//低频拉取模式，30分钟拉取一次
    	// 30*60 = 1800 seconds. Unlike highPushModel, this sends the update even before init.
    	configInfo.put("pull_interval", String.valueOf(30*60));
    	updateConfig(context, configInfo);
    }
    
    public void highPushModel(Context context){//恢复高频拉取模式：一分钟拉取一次
    	// Sends only once initialised, putting back the default 60-second interval.
    	if(isInited){
    		configInfo.put("pull_interval", String.valueOf(60));
        	updateConfig(context, configInfo);
    	}
    }
    
    private void updateConfig(Context context, HashMap<String, String> config) {
        Intent intent = new Intent("android.taobao.agoo.intent.TO_UPDATE_CONFIG");
        intent.setClassName(context, PushService.class.getName());
        intent.putExtra("config", config);
        intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
        context.startService(intent);
    }
    
    public void exit(){
    	// isInited is cleared, so a later init call reopens the database.
    	db.close();
    	isInited = false;
    }

}
