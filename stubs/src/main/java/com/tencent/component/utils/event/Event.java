// Replacement of the component library's event: what happened (what) at which source.
package com.tencent.component.utils.event;

public class Event {

    public final EventSource source;
    public final int what;

    Event(EventSource source, int what) {
        this.source = source;
        this.what = what;
    }
}
