/*
 * Process-wide registry that delivers each fired DispatchEvent synchronously, on the caller's
 * thread, to every registered listener in registration order.
 */
package anet.channel.strategy.dispatch;

import java.util.concurrent.CopyOnWriteArrayList;

class DispatchListenerManager {

    public static DispatchListenerManager getInstance(){
        return Singleton.instance;
    }

    private CopyOnWriteArrayList<IDispatchEventListener> listeners = new CopyOnWriteArrayList();

    private DispatchListenerManager(){

    }

    public void addListener(IDispatchEventListener listener){
        listeners.add(listener);
    }

    public void removeListener(IDispatchEventListener listener){
        listeners.remove(listener);
    }

    public void fireEvent(DispatchEvent event){
        // Iterating a copy-on-write list walks a snapshot, so listeners added or removed during
        // delivery neither throw nor affect this pass.
        for(IDispatchEventListener listener : listeners){
            listener.onEvent(event);
        }
    }

    private static class Singleton {
        static DispatchListenerManager instance = new DispatchListenerManager();
    }

}
