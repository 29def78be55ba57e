package com.jalnovik.component.wns.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.qzone.util.Envi;
import com.tencent.component.utils.event.EventCenter;

/**
 * Stand-in of the sign-in service. The signed-in account's uin lives in the preference "login" (key "uin"),
 * and the account saved on this device, the one a fast login signs in again, under "saved_uin".
 */
public class LoginManager {

    private static final LoginManager sInstance = new LoginManager();

    public static LoginManager getInstance() {
        return sInstance;
    }

    private SharedPreferences preferences() {
        // The preferences are fetched on every call, so a value written with commit is read back
        // at once.
        return Envi.context().getSharedPreferences("login", Context.MODE_PRIVATE);
    }

    public long getUin() {
        return preferences().getLong("uin", 0L);
    }

    public boolean isLogined() {
        // A stored uin of 0 counts the same as none, so 0 means signed out.
        return getUin() != 0L;
    }

    /** Signs out; the account stays saved. */
    public void logout() {
        // Only "uin" is removed and "saved_uin" stays, so fastlogin can sign the same account in
        // again.
        preferences().edit().remove("uin").commit();
    }

    /** Signs the saved account in, if there is one, and tells the "login" observers (what 2). */
    public void fastlogin(Object account, Object callback) {
        // With no saved account nothing is written and no event is posted. account and callback
        // are never read.
        long savedUin = preferences().getLong("saved_uin", 0L);
        if (savedUin != 0L) {
            preferences().edit().putLong("uin", savedUin).commit();
            EventCenter.getInstance().post("login", 2);
        }
    }
}
