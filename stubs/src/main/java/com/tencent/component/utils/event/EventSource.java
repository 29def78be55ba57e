// Replacement of the component library's event source name.
package com.tencent.component.utils.event;

public class EventSource {

    private final String mName;

    public EventSource(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
