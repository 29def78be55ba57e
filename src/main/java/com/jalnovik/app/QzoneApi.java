package com.jalnovik.app;

import com.jalnovik.component.wns.login.LoginManager;

public class QzoneApi {

    /** The signed-in account, 0 when nobody is signed in. */
    public static long getUin() {
        // Read from LoginManager on every call; nothing is kept here.
        return LoginManager.getInstance().getUin();
    }
}
