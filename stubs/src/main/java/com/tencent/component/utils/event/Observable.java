// Replacement of the component library's event source base class; its subclasses here send no events.
package com.tencent.component.utils.event;

public class Observable {
}
