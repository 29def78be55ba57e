// Replacement of the component library's cache manager: temporary files in the app's cache folder.
package com.tencent.component.cache;

import android.content.Context;

import java.io.File;

public class CacheManager {

    public static class FileCacheService {
        private final File mDir;

        FileCacheService(File dir) {
            mDir = dir;
        }

        public String getPath(String fileName) {
            mDir.mkdirs();
            return new File(mDir, fileName).getPath();
        }
    }

    public static FileCacheService getTmpFileCacheService(Context context) {
        return new FileCacheService(new File(context.getCacheDir(), "tmp"));
    }
}
