// Replacement of the X5 core's web view interface; with no X5 core loaded, no view implements it.
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebViewBase {

    HitTestResult getHitTestResult();

    class HitTestResult {
        private final int mType;

        public HitTestResult(int type) {
            mType = type;
        }

        /** 0: the user hit nothing known. */
        public int getType() {
            return mType;
        }
    }
}
