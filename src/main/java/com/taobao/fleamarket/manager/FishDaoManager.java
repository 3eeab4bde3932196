/*
 * Lazily creates one DaoManager and uses it to load, insert-or-replace and delete entities keyed
 * by String. Each call registers the entity class, obtains its DAO and measures the thread time
 * the operation took. getDaoSession and release lock on the same instance, so release, which runs
 * asynchronously on the default global queue, cannot drop the DaoManager while a session is being
 * obtained. The next call after release builds a new DaoManager.
 */
package com.taobao.fleamarket.manager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.SystemClock;

import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;
import com.taobao.module.advancedao.AbstractDao;
import com.taobao.module.advancedao.DaoManager;
import com.taobao.module.advancedao.DaoSession;
import com.taobao.statistic.TBS;

import java.io.File;
import java.util.Properties;

public class FishDaoManager {
	
	private DaoManager mDaoManager;
	
	private static FishDaoManager manager;
	
	public static synchronized FishDaoManager getInstance(){
		if(manager==null){
			manager = new FishDaoManager();
		}
		return manager;
	}
	private FishDaoManager(){
	}
	
	/**
	 * 数据库使用前必须先建立这个Bean
	 * @param context
	 * @param entity
	 * @throws Exception 
	 */
	private <T> DaoSession getDaoSession(Context context,Class<T> entity) throws Exception{
		DaoSession daoSession = null;
		try{
			synchronized (this) {
				if(mDaoManager==null){
					// The schema version comes from the DATABASE_VERSION meta-data entry, and the
					// database lives in a folder named after the package under external storage.
					ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);    
					int version = info.metaData.getInt("DATABASE_VERSION");
					mDaoManager = new DaoManager(context, version, Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator+context.getPackageName()+ File.separator);
				}
				daoSession = mDaoManager.registDao(entity);
			}
		}catch(Exception e){
			// Any setup or registration failure is reported as event i10007 with the entity class
			// and then rethrown to the caller.
			Properties ext = new Properties();
            ext.put("error", "getSession error(" + entity + ")");
            TBS.Ext.commitEvent("i10007", ext);
            throw e;
		}
		return daoSession;
	}
	
	private <T> AbstractDao<T,String> getBaseDao(Context context,Class<T> entity) throws Exception{
		AbstractDao<T,String> dao = getDaoSession(context,entity).getBaseDao(entity, null, String.class);
		return dao;
	}
	
	public <T,K> T load(Context context,Class<T> entity,K id)
			throws Exception {
		// Measures thread CPU time rather than wall time, so time spent blocked on the lock or on
		// I/O is not counted.
		long start = SystemClock.currentThreadTimeMillis();
		// The id is cast to String, so any other key type fails with ClassCastException.
		T result = getBaseDao(context,entity).load((String) id);
		long delta = SystemClock.currentThreadTimeMillis() - start;
		statistcDbTime(entity,"load",delta);
		return result;
	}
	
	public <T> long update(Context context,T entity) throws Exception{
		long start = SystemClock.currentThreadTimeMillis();
		// Inserts the entity or replaces the row with the same key, returning the id reported by
		// the DAO.
		long id = getBaseDao(context,(Class<T>) entity.getClass()).insertOrReplace(entity);
		long delta = SystemClock.currentThreadTimeMillis() - start;
		statistcDbTime(entity.getClass(),"update",delta);
		return id;
	}
	
	public <T> void delete(Context context,T entity) throws Exception{
		long start = SystemClock.currentThreadTimeMillis();
		getBaseDao(context,(Class<T>) entity.getClass()).delete(entity);
		long delta = SystemClock.currentThreadTimeMillis() - start;
		statistcDbTime(entity.getClass(),"delete",delta);
	}
	
	private void statistcDbTime(Class clzz,String action,long time){
	}
	
	public void release(){
		DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT).async(new Runnable(){
			@Override
			public void run() {
				synchronized (FishDaoManager.this) {
					if(mDaoManager!=null){
						mDaoManager.release();
						mDaoManager = null;
					}
				}
			}
		});
		
	}
}
