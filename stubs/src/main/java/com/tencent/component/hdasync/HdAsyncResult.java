// Replacement of the component library's async step result (see HdAsync).
package com.tencent.component.hdasync;

public class HdAsyncResult {

    final Object value;

    HdAsyncResult(Object value) {
        this.value = value;
    }
}
