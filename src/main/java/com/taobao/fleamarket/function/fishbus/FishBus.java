/*
 * Holds the process-wide bus: receivers registered in this process and the last package seen for
 * each message type. Local receivers carry a Subscriber; remote ones carry only an id, pid and
 * types. Dispatcher.submit turns a Transaction into a package and, on the single bus thread,
 * either dispatches it here (in the main process, or when the package cannot cross processes) or
 * hands it to the main process over the socket worker, falling back to BusService when that call
 * fails. register always records the subscriber locally, and in a non-main process it also reports
 * the subscriber to the main process the same way.
 */
package com.taobao.fleamarket.function.fishbus;

import android.content.Context;
import android.os.Process;

import com.taobao.fleamarket.util.LogUtil;
import com.taobao.tao.log.TLog;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 进程间消息总线：主进程持有所有接收者（其他进程的经本地 socket 转发），
 * 其他进程把消息交给主进程分发。
 */
public class FishBus {

    public static final String TAG = "FishBus";

    private static final int DEFAULT_PRIORITY = 100;

    private static FishBus sInstance;

    final Context context;

    final SocketWorker addressHolder;

    final Dispatcher dispatcher = new Dispatcher();

    /**
     * Socket address of each process by pid, filled by updateSocketAddr. Receiver.dispatch uses it
     * to reach remote receivers and skips those whose pid has no entry.
     */
    final Map<Integer, String> addresses = new ConcurrentHashMap<Integer, String>();

    /**
     * Copy-on-write, so dispatch can iterate over a snapshot while receivers register or
     * unregister on other threads.
     */
    private final List<Receiver> receivers = new CopyOnWriteArrayList<Receiver>();

    /**
     * Last package per type, replayed by registerSticky; only packages that pass through dispatch
     * in this process are stored.
     */
    private final Map<String, FishDataPkg> stickies = new ConcurrentHashMap<String, FishDataPkg>();

    private final boolean isMain;

    /**
     * Constructing starts the socket server first; a non-main process then reports its listening
     * address through BusService so the main process can reach it.
     */
    private FishBus(Context context) {
        this.context = context;
        isMain = ProcessUtil.isMainProcess(context);
        addressHolder = new SocketWorker(this);
        addressHolder.start();
        if (!isMain) {
            BusService.updateAddress(this, addressHolder.getAddress());
        }
    }

    public static synchronized FishBus getInstance() {
        if (sInstance == null) {
            sInstance = new FishBus(ProcessUtil.getContext());
        }
        return sInstance;
    }

    static void updateSocketAddr(int pid, String addr) {
        getInstance().addresses.put(pid, addr);
    }

    /**
     * A remote receiver has no Subscriber, so Receiver.dispatch forwards packages to it over the
     * socket; a repeated id replaces the earlier entry.
     */
    static void registerLocalReceiver(String receiverId, int pid, int priority, ArrayList<String> types) {
        getInstance().addReceiver(new Receiver(receiverId, pid, priority, types, null));
    }

    static void unregisterLocalReceiver(String receiverId) {
        FishBus bus = getInstance();
        Receiver receiver = bus.findReceiver(receiverId);
        if (receiver != null) {
            bus.receivers.remove(receiver);
        }
    }

    Receiver findReceiver(String receiverId) {
        for (Receiver receiver : receivers) {
            if (receiver.id.equals(receiverId)) {
                return receiver;
            }
        }
        return null;
    }

    /**
     * Replacing by id means re-registering an id moves it to the end of the list with its new
     * types and priority.
     */
    private void addReceiver(Receiver receiver) {
        Receiver old = findReceiver(receiver.id);
        if (old != null) {
            receivers.remove(old);
        }
        receivers.add(receiver);
    }

    public void register(int id, Subscriber subscriber) {
        // The id joins process name and caller id, so id 7 in com.x and in com.x:push gives two
        // receivers, while registering 7 twice in one process keeps only the second.
        final String receiverId = ProcessUtil.getProcessName(context) + "-" + id;
        final ArrayList<String> types = new ArrayList<String>();
        types.add(typeOf(subscriber));
        addReceiver(new Receiver(receiverId, Process.myPid(), DEFAULT_PRIORITY, types, subscriber));
        if (!isMain) {
            // The report to the main process runs on the bus thread, so it is ordered with
            // messages submitted before it.
            dispatcher.executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        addressHolder.registerReceiver(receiverId, Process.myPid(), types, DEFAULT_PRIORITY);
                    } catch (SocketWorker.CallException e) {
                        TLog.logw(TAG, e.getMessage());
                        BusService.registerIPCReceiver(FishBus.this, receiverId, Process.myPid(), DEFAULT_PRIORITY, types);
                    }
                }
            });
        }
    }

    /**
     * 注册并立即收到该类消息最近的一条
     */
    public void registerSticky(int id, Subscriber subscriber) {
        register(id, subscriber);
        // Replays only a package stored under exactly the subscriber's type. The replay is queued
        // on the bus thread behind the registration and calls receiver.dispatch directly, so the
        // abort and error handling of dispatch do not apply to it.
        final FishDataPkg last = stickies.get(typeOf(subscriber));
        final Receiver receiver = findReceiver(ProcessUtil.getProcessName(context) + "-" + id);
        if (last != null && receiver != null) {
            dispatcher.executor.execute(new Runnable() {
                @Override
                public void run() {
                    receiver.dispatch(last);
                }
            });
        }
    }

    /**
     * 顺序分发
     */
    public String send(FishMsg msg, boolean abortAble) {
        // The constructor attaches the Transaction to msg.transaction before the message's own
        // send method runs, which is why its result is not kept.
        new Transaction(msg);
        return msg.sendOrdered(abortAble);
    }

    /**
     * 非顺序分发
     */
    public String post(FishMsg msg) {
        new Transaction(msg);
        return msg.send();
    }

    /**
     * 把包分给本进程登记的接收者；顺序包按优先级，可终止时有接收者返回 true 即停
     */
    void dispatch(FishDataPkg pkg) {
        // Invalid packages, that is finished or failed ones, are dropped before anything is stored
        // or counted.
        if (pkg == null || !pkg.isValid()) {
            return;
        }
        if (pkg.types != null && !pkg.types.isEmpty()) {
            // A package is stored only under the first entry of its types list.
            stickies.put(pkg.types.get(0), pkg);
        }
        pkg.onDispatching();
        List<Receiver> targets = new ArrayList<Receiver>();
        for (Receiver receiver : receivers) {
            if (receiver.accepts(pkg)) {
                targets.add(receiver);
            }
        }
        if (pkg.ordered) {
            // Sorts by descending priority, so 200 comes before 100; Collections.sort is stable,
            // so equal priorities keep registration order. Unordered packages keep list order.
            Collections.sort(targets, new Comparator<Receiver>() {
                @Override
                public int compare(Receiver a, Receiver b) {
                    return b.priority - a.priority;
                }
            });
        }
        for (Receiver receiver : targets) {
            boolean abort;
            try {
                // A RuntimeException from one receiver records error 3 on the package and the loop
                // moves on to the next receiver.
                abort = receiver.dispatch(pkg);
            } catch (RuntimeException e) {
                TLog.loge(TAG, "receiver " + receiver.id + " failed," + ProcessUtil.stackTrace(e));
                pkg.onError(3, e.toString());
                continue;
            }
            // A true result stops delivery only for ordered, abortable packages; otherwise every
            // remaining target still receives the package.
            if (abort && pkg.ordered && pkg.abortAble) {
                LogUtil.d(TAG, "dispatch aborted by " + receiver.id);
                break;
            }
        }
        // Runs once after the loop, including after an abort.
        pkg.onFisish();
    }

    /**
     * Reads T only from a Subscriber<T> the class implements directly. If Subscriber comes through
     * a superclass, is raw, or T is not a plain class (a generic type or a type variable), the
     * type falls back to FishMsg's class name.
     */
    private static String typeOf(Subscriber subscriber) {
        for (Type type : subscriber.getClass().getGenericInterfaces()) {
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == Subscriber.class) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof Class) {
                    return ((Class) arg).getName();
                }
            }
        }
        return FishMsg.class.getName();
    }

    /**
     * 在总线线程上发送：主进程就地分发，其他进程交给主进程
     */
    class Dispatcher {

        /**
         * A single thread, so registrations, replays and sends run one at a time in submission
         * order.
         */
        final ExecutorService executor = Executors.newSingleThreadExecutor();

        /**
         * Chain of packages submitted but not yet handled: submit adds to it, done removes after
         * sending, and finishTask can remove one earlier.
         */
        private FishDataPkg.Node pending;

        void submit(Transaction transaction) {
            final FishDataPkg pkg = transaction.toPkg();
            pkg.onSend();
            synchronized (this) {
                pending = FishDataPkg.add(pending, pkg);
            }
            pkg.onPending();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // In the main process, or for a package that cannot cross processes, the
                    // package is dispatched right here; otherwise the main process does the
                    // dispatching.
                    if (isMain || !pkg.ipcAble()) {
                        dispatch(pkg);
                    } else {
                        try {
                            addressHolder.sendMsg(pkg);
                        } catch (SocketWorker.CallException e) {
                            TLog.logw(TAG, e.getMessage());
                            BusService.sendMsg(FishBus.this, pkg);
                        }
                    }
                    // Removes the package from pending whether the dispatch or send succeeded or
                    // not.
                    done(pkg);
                }
            });
        }

        /**
         * Matches the task by identity against each pending package's data and removes the first
         * match. It does not stop a runnable already queued on the executor.
         */
        void finishTask(FishTask task) {
            synchronized (this) {
                for (FishDataPkg.Node node = pending; node != null; node = node.next) {
                    if (node.msg.data == task) {
                        pending = FishDataPkg.remove(pending, node.msg);
                        break;
                    }
                }
            }
        }

        private synchronized void done(FishDataPkg pkg) {
            pending = FishDataPkg.remove(pending, pkg);
        }
    }
}
