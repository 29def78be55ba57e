package com.jalnovik.proxy.photo;

import com.jalnovik.module.global.StandInScreenActivity;

/**
 * The photo module, which this program does not hold: its screens are the stand-in screen.
 */
public class PhotoProxy {

    public static final PhotoProxy instance = new PhotoProxy();

    public class PhotoUi {
        public Class getPhotoActivityClass() {
            return StandInScreenActivity.class;
        }

        public Class getPhotoListActivityClass() {
            return StandInScreenActivity.class;
        }

        public Class getAlbumActivityClass() {
            return StandInScreenActivity.class;
        }
    }

    private final PhotoUi mUi = new PhotoUi();

    public PhotoUi getUiInterface() {
        return mUi;
    }
}
