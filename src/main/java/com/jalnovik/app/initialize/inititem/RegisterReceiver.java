/*
 * Startup step that registers a NewPhotoReceiver for NEW_PICTURE broadcasts of image type,
 * exported so other apps' broadcasts reach it; each run registers another receiver.
 */
package com.jalnovik.app.initialize.inititem;

import android.content.Context;
import android.content.IntentFilter;

import com.jalnovik.app.initialize.IStep;
import com.jalnovik.proxy.localalbum.business.NewPhotoReceiver;
import com.qzone.util.Envi;

/**
 * Listens for the camera's new pictures.
 */
public class RegisterReceiver extends IStep {

    @Override
    public void doStep() {
        Envi.context().registerReceiver(new NewPhotoReceiver(),
                IntentFilter.create("android.hardware.action.NEW_PICTURE", "image/*"), Context.RECEIVER_EXPORTED);
    }
}
