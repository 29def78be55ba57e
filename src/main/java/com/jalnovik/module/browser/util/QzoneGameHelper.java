/*
 * Static helpers used by the game page's panel buttons. doGotoGameCenter fills a configurable URL
 * template with the user and device values and opens it in the browser, and logout runs the logout
 * call on a background thread pool.
 */
package com.jalnovik.module.browser.util;

import android.net.Uri;

import com.qzone.util.Envi;
import com.jalnovik.app.Qzone;
import com.jalnovik.app.QzoneApi;
import com.jalnovik.component.preference.QzoneConfig;
import com.jalnovik.module.global.ForwardUtil;
import com.jalnovik.proxy.browser.QzoneBrowserProxy;
import com.jalnovik.proxy.theme.ThemeProxy;
import com.jalnovik.utils.NumberUtil;
import com.tencent.component.thread.LightThreadPool;
import com.tencent.smtt.sdk.QbSdk;

import dalvik.system.Zygote;

public class QzoneGameHelper {
    public QzoneGameHelper() {
        Zygote.class.getName();
    }

    public static void doGotoGameCenter() {
        String style = "";
        // The style placeholder is "dark" in night mode and "light" otherwise.
        if (ThemeProxy.instance.getServiceInterface().isNightMode()) {
            style = "dark";
        } else {
            style = "light";
        }

        String qua = Qzone.getQua();
        String deviceInfo = getDeviceInfo();
        long uin = QzoneApi.getUin();
        String url = QzoneConfig.getInstance().getConfig("H5Url", "GAME_BAR_URL", "http://h5.qzone.qq.com/gamebar/index?_wv=2097155&uin={uin}&qua={qua}&style={STYLE}&_ws=1&_proxy=1&device_info={device_info}");
        // The replacement is case-sensitive, so only listed spellings are filled: with uin 12345,
        // "{uin}" becomes "12345" and "{SID}" is removed.
        url = url.replace("{uin}", NumberUtil.toString(uin)).replace("{UIN}", NumberUtil.toString(uin)).replace("{SID}", "").replace("{STYLE}", style).replace("{QUA}", qua).replace("{qua}", qua).replace("{device_info}", deviceInfo);
        ForwardUtil.toBrowser(Qzone.getContext(), url, false, null);
    }

    /**
     * Uri.encode escapes the '&' and '=' of the joined string, so the whole string stays a single
     * device_info query value.
     */
    private static String getDeviceInfo() {
        String tbsVersion = "tbsversion=" + QbSdk.getTbsVersion(Qzone.getContext());
        return Uri.encode(Envi.app().devInfo() + "&" + tbsVersion);
    }

    /**
     * Returns at once; doLogout runs later on a pool thread, not on the caller's thread.
     */
    public static void logout() {
        LightThreadPool.getLightThreadPool().submit(new Runnable() {
            {
                Zygote.class.getName();
            }

            @Override
            public void run() {
                QzoneBrowserProxy.instance.getServiceInterface().doLogout();
            }
        });
    }
}
