/*
 * Wraps another IConnStrategy and forwards each connection getter (IP, port, type, timeouts,
 * retries, heartbeat, availability) to it. The only behaviour it adds is value equality by IP and
 * port, which lets wrappers serve as hash map keys.
 */
package com.taobao.fleamarket.imageview.subscriber.dns;

import anet.channel.entity.ConnType;
import anet.channel.strategy.IConnStrategy;

import org.jetbrains.annotations.NotNull;

public class ConnStrategy implements IConnStrategy {

    private IConnStrategy mIConnStrategy;

    private ConnStrategy(){

    }

    public ConnStrategy(@NotNull IConnStrategy iConnStrategy){
        this.mIConnStrategy = iConnStrategy;
    }
    @Override
    public String getIp() {
        return mIConnStrategy.getIp();
    }

    @Override
    public int getPort() {
        return mIConnStrategy.getPort();
    }

    @Override
    public ConnType getConnType() {
        return mIConnStrategy.getConnType();
    }

    @Override
    public int getConnectionTimeout() {
        return mIConnStrategy.getConnectionTimeout();
    }

    @Override
    public int getReadTimeout() {
        return mIConnStrategy.getReadTimeout();
    }

    @Override
    public int getRetryTimes() {
        return mIConnStrategy.getRetryTimes();
    }

    @Override
    public int getHeartbeat() {
        return mIConnStrategy.getHeartbeat();
    }

    @Override
    public boolean isAvailable() {
        return mIConnStrategy.isAvailable();
    }

    @Override
    public boolean equals(Object obj){
        // Another ConnStrategy is compared by IP and port. Anything else falls back to Object
        // identity, so a wrapper never equals the bare delegate it wraps.
        if(obj instanceof ConnStrategy){
            ConnStrategy connStrategy = (ConnStrategy)obj;
            return this.getIp().equals(connStrategy.getIp()) && this.getPort() == connStrategy.getPort();
        }

        return super.equals(obj);
    }

    @Override
    public int hashCode(){
        // Hashing the IP alone stays consistent with equals, because equal IP and port imply an
        // equal IP hash. Wrappers that differ only by port share a hash but stay unequal.
        return getIp().hashCode();
    }
}
