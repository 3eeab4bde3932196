package com.taobao.fleamarket.function.hotpatch.arpc.download;

/** 
* @ClassName: BaseThread
* @Description: 可停止的线程基类
*/ 
public abstract class BaseThread extends Thread {

    // 是否正在运行
    protected volatile boolean running = true;

    // 是否中断
    protected boolean interrupt = false;

    /**
     * 线程停止
     */
    public void threadStop() {
        running = false;
    }

    /**
     * 线程是否继续
     * @return 是否仍在运行
     */
    public boolean threadIsAlive() {
        return this.running;
    }

    public abstract void run();

}
