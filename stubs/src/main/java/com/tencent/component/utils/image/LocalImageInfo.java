// Replacement of the component library's local image record: an image file on this device and its date.
package com.tencent.component.utils.image;

import java.io.File;

public class LocalImageInfo {

    private final String mPath;
    private final long mDate;

    private LocalImageInfo(String path, long date) {
        mPath = path;
        mDate = date;
    }

    /** null when there is no such file. */
    public static LocalImageInfo create(String filePath) {
        File file = new File(filePath);
        return file.isFile() ? new LocalImageInfo(filePath, file.lastModified()) : null;
    }

    /** When the image was last written, in ms since the epoch. */
    public long getDate() {
        return mDate;
    }

    public String getPath() {
        return mPath;
    }
}
