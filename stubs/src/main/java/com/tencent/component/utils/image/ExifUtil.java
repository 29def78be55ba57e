// Replacement of the component library's EXIF helper, over android.media.ExifInterface.
package com.tencent.component.utils.image;

import android.media.ExifInterface;

import java.io.IOException;

public class ExifUtil {

    /** Whether the image carries the EXIF a camera writes: its make or model. */
    public static boolean hasValidExif(String filePath) {
        try {
            ExifInterface exif = new ExifInterface(filePath);
            return exif.getAttribute(ExifInterface.TAG_MAKE) != null || exif.getAttribute(ExifInterface.TAG_MODEL) != null;
        } catch (IOException e) {
            return false;
        }
    }
}
