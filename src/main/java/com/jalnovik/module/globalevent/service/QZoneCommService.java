package com.jalnovik.module.globalevent.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.jalnovik.proxy.localalbum.business.PhotoBackupTipHelper;

/**
 * The app's background service, started once the main steps have run. It keeps the photo backup tips.
 */
public class QZoneCommService extends Service {

    public PhotoBackupTipHelper photoBackupTipHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        // The service is passed as both arguments, and the helper lives only as long as the
        // service.
        photoBackupTipHelper = new PhotoBackupTipHelper(this, this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Never gives a binder, so it works as a started service only.
        return null;
    }
}
