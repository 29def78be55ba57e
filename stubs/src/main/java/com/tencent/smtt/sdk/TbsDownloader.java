// Stand-in of the X5 core downloader: the core is present, so nothing is ever downloaded.
package com.tencent.smtt.sdk;

import android.content.Context;

public class TbsDownloader {

    public static boolean needDownload(Context context, boolean isTimeout) {
        return false;
    }
}
