// Replacement of the component library's async chain: actions run one after another, each on its own
// executor or looper, and each hands its doNext value to the next.
package com.tencent.component.hdasync;

import java.util.ArrayList;
import java.util.List;

public class HdAsync {

    private final List<HdAsyncAction> mActions = new ArrayList<HdAsyncAction>();

    /** The chain runs for host, which it does not need to know more of. */
    public static HdAsync with(Object host) {
        return new HdAsync();
    }

    public HdAsync then(HdAsyncAction action) {
        mActions.add(action);
        return this;
    }

    public HdAsync call() {
        run(0, null);
        return this;
    }

    private void run(final int index, final Object param) {
        if (index < mActions.size()) {
            final HdAsyncAction action = mActions.get(index);
            action.execute(new Runnable() {
                @Override
                public void run() {
                    HdAsyncResult result = action.call(param);
                    HdAsync.this.run(index + 1, result == null ? null : result.value);
                }
            });
        }
    }
}
