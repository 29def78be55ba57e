// Replacement of the component library's event centre: observers of a source's events, called on the main
// thread.
package com.tencent.component.utils.event;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class EventCenter {

    private static final EventCenter sInstance = new EventCenter();

    private final List<Object[]> mObservers = new ArrayList<Object[]>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static EventCenter getInstance() {
        return sInstance;
    }

    /** observer hears the events of sourceName whose what is one of whats. */
    public synchronized void addUIObserver(IObserver.main observer, String sourceName, int... whats) {
        for (int what : whats) {
            mObservers.add(new Object[]{observer, sourceName, what});
        }
    }

    public synchronized void post(String sourceName, int what) {
        final Event event = new Event(new EventSource(sourceName), what);
        for (Object[] entry : mObservers) {
            final IObserver.main observer = (IObserver.main) entry[0];
            if (sourceName.equals(entry[1]) && entry[2].equals(what)) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        observer.onEventUIThread(event);
                    }
                });
            }
        }
    }
}
