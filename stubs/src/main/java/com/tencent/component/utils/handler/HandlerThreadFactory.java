// Replacement of the component library's named handler threads: one thread a name, started when first asked for.
package com.tencent.component.utils.handler;

import android.os.HandlerThread;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class HandlerThreadFactory {

    private static final Map<String, BaseHandler> sHandlers = new HashMap<String, BaseHandler>();

    public static synchronized BaseHandler getHandler(String name) {
        BaseHandler handler = sHandlers.get(name);
        if (handler == null) {
            HandlerThread thread = new HandlerThread(name);
            thread.start();
            handler = new BaseHandler(thread.getLooper());
            sHandlers.put(name, handler);
        }
        return handler;
    }

    public static BaseHandler getHandlerThread(String name) {
        return getHandler(name);
    }

    public static Looper getHandlerThreadLooper(String name) {
        return getHandler(name).getLooper();
    }
}
