/*
 * Thread base class whose volatile running flag lets another thread stop a loop that polls it.
 */
package com.taobao.fleamarket.function.hotpatch.arpc.download;

public abstract class DownloadWorker extends Thread {
     protected volatile boolean running = true;
     protected boolean cancelled = false;

    public void stopRunning(){
        running = false;
    }

    public boolean isRunning(){
        return running;
    }
}
