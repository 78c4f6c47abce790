/*
 * Process-wide singleton that passes an int event type and an optional payload to every registered
 * handler, always on the main thread. Handlers are kept by integer id, so registering the same id
 * again replaces the earlier handler.
 */
package com.jcodecraeer.app4android;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

/**
 * 应用内的事件总线：3 登录状态改变，5 主题改变，6 夜间模式（Boolean）
 */
public class EventBus {

    public interface EventHandler {
        void onHandleEvent(int eventType, Object eventMessage);
    }

    private static EventBus sEventBus;

    private final SparseArray<EventHandler> mHandlers = new SparseArray<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Lazily creates the single instance under the class lock.
     */
    public static synchronized EventBus create() {
        if (sEventBus == null) {
            sEventBus = new EventBus();
        }
        return sEventBus;
    }

    public synchronized void registerEventHandler(int id, EventHandler handler) {
        mHandlers.put(id, handler);
    }

    public void sendEvent(final int eventType, final Object eventMessage) {
        // A call from another thread reposts itself to the main looper and returns at once, so
        // handlers never run off the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    sendEvent(eventType, eventMessage);
                }
            });
            return;
        }
        EventHandler[] handlers;
        // Handlers are copied under the lock and called outside it, so one may register another
        // mid-delivery. Calls run in ascending id order.
        synchronized (this) {
            handlers = new EventHandler[mHandlers.size()];
            for (int i = 0; i < handlers.length; i++) {
                handlers[i] = mHandlers.valueAt(i);
            }
        }
        for (EventHandler handler : handlers) {
            handler.onHandleEvent(eventType, eventMessage);
        }
    }
}
