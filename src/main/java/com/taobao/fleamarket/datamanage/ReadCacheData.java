/*
 * Reads a cached object from a file on a background dispatch queue and hands the outcome to the
 * subclass's action on the main thread. The public overloads fill in defaults: the global DEFAULT
 * queue and the application cache directory. They all end in the private readData, which posts a
 * Message to a main-looper Handler: what 200 with the object on a hit, 0 otherwise.
 */
package com.taobao.fleamarket.datamanage;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.Queue;
import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.DataUtil;

public abstract class ReadCacheData extends CacheManage{


    /**
     * The handler is bound to the main looper when the object is built, so action runs on the main
     * thread whichever thread did the read.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            action(msg.what == 200,msg.obj);
        }
    };

    @Override
    public void readData(String fileName, Queue queue) {
        readData(queue,fileName, ApplicationUtil.getCacheDir());
    }

    @Override
    public void readData(String fileName, String filePath) {
        readData(DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT),fileName,filePath);
    }

    @Override
    public void readData(String fileName) {
        readData(fileName,DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT));
    }

    private void readData(Queue queue, final String fileName, final String filePath){
        // A null queue falls back to the global DEFAULT queue.
        if(queue == null){
            queue = DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT);
        }
        queue.async(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                try{
                    Object obj = DataUtil.readData(filePath,fileName);
                    if(obj != null){
                        msg.what = 200;
                        msg.obj = obj;
                    }else{
                        msg.what = 0;
                    }
                }catch (Throwable e){
                    // A read that throws removes the file through DataUtil.deleteData and is
                    // reported as a miss, the same as a null result.
                    DataUtil.deleteData(filePath,fileName);
                    msg.what = 0;
                }
                handler.sendMessage(msg);
            }
        });
    }

}
