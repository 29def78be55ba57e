// Replacement of the component library's event observer types.
package com.tencent.component.utils.event;

public interface IObserver {

    /** Observers called on the main thread. */
    interface main {
        void onEventUIThread(Event event);
    }
}
