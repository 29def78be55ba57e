// Replacement of the X5 SDK's ValueCallback: the X5 name of android.webkit.ValueCallback.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
