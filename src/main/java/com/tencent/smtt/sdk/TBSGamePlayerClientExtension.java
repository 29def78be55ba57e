/*
 * Extra callbacks: an engine-download notice carrying a loader delegate and a Boolean
 * ValueCallback, and a generic hook that takes a method name and Bundle and returns an Object.
 */
package com.tencent.smtt.sdk;

import android.os.Bundle;

/**
 * 腾讯浏览服务(TBS Team)玩法相关回调的扩展函数
 **/

public interface TBSGamePlayerClientExtension {

    void onNeedDownloadEngine(int progress, boolean needCheck, TBSGamePlayerClient.GameEngineLoaderDelegate delegate, android.webkit.ValueCallback<Boolean> callback);

    Object onMiscCallback(String method, Bundle data);
}
