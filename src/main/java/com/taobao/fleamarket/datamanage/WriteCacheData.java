/*
 * Singleton that serialises objects to files on a background dispatch queue, the write side of
 * CacheManage. The public overloads fill in defaults: the global DEFAULT queue and the application
 * cache directory. They all end in the private saveData, which only schedules DataUtil.saveData;
 * no outcome is reported back.
 */
package com.taobao.fleamarket.datamanage;

import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.Queue;
import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.DataUtil;

import java.io.Serializable;

public class WriteCacheData extends CacheManage{

    private static WriteCacheData writeCacheData;

    public static WriteCacheData instant(){
        if(writeCacheData==null){
            writeCacheData = new WriteCacheData();
        }
        return writeCacheData;
    }


    /**
     * Writes report no outcome, so this hook has nothing to do.
     */
    @Override
    public void action(boolean isOk, Object object) {

    }

    @Override
    public void saveData(String fileName, Serializable object) {
        saveData(fileName,object,DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT));
    }

    @Override
    public void saveData(final String fileName, final Serializable object, Queue queue) {
        saveData(queue,fileName,object,ApplicationUtil.getCacheDir());
    }

    @Override
    public void saveData(final String fileName, final Serializable object, final String filePath) {
        Queue queue = DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT);
        saveData(queue,fileName,object,filePath);
    }

    private void saveData(Queue queue,final String fileName, final Serializable object,final String filePath){
        // A null queue falls back to the global DEFAULT queue.
        if(queue == null){
            queue = DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT);
        }
        queue.async(new Runnable() {
            @Override
            public void run() {
                // Runs later on the queue, after saveData has returned, so callers cannot tell
                // when or whether the file was written.
                DataUtil.saveData(filePath,fileName,object);
            }
        });
    }

}
