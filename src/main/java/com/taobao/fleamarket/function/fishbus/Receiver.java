/*
 * Pairs a registration with the way packages reach it. accepts matches when the package shares at
 * least one type with the receiver. dispatch calls the local Subscriber, or, for a remote
 * receiver, looks up its process address in FishBus and forwards the package through the socket
 * worker.
 */
package com.taobao.fleamarket.function.fishbus;

import com.taobao.tao.log.TLog;

import java.util.ArrayList;

/**
 * 一个已注册的接收者：本进程的带 Subscriber，其他进程的经 socket 分发
 */
class Receiver {

    final String id;

    final int pid;

    final int priority;

    final ArrayList<String> types;

    final Subscriber subscriber;

    Receiver(String id, int pid, int priority, ArrayList<String> types, Subscriber subscriber) {
        this.id = id;
        this.pid = pid;
        this.priority = priority;
        this.types = types;
        this.subscriber = subscriber;
    }

    boolean accepts(FishDataPkg pkg) {
        // A null or empty type list on the package matches no receiver.
        if (pkg.types != null) {
            for (String type : pkg.types) {
                if (types.contains(type)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @return 订阅者是否要求终止后续分发
     */
    @SuppressWarnings("unchecked")
    boolean dispatch(FishDataPkg pkg) {
        if (subscriber != null) {
            pkg.onHandle(subscriber.getClass().getName());
            try {
                // The unchecked call throws ClassCastException when the data is not the
                // subscriber's T, and any ClassCastException raised inside handle lands here too.
                // Either way error 1 is recorded and the dispatch does not abort.
                return subscriber.handle(pkg.data);
            } catch (ClassCastException e) {
                pkg.onError(1, ProcessUtil.stackTrace(e));
                return false;
            }
        }
        FishBus bus = FishBus.getInstance();
        String address = bus.addresses.get(pid);
        // A pid with no known address is skipped without recording an error, unlike a failed
        // socket call, which records error 2.
        if (address == null) {
            return false;
        }
        try {
            return bus.addressHolder.dispatchByIpc(address, pkg, id, pid);
        } catch (SocketWorker.CallException e) {
            TLog.loge(FishBus.TAG, e.getMessage());
            pkg.onError(2, e.getMessage());
            return false;
        }
    }
}
