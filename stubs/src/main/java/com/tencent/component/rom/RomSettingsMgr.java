// Replacement of the component library's ROM settings: where MIUI keeps its auto-start switch.
package com.tencent.component.rom;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class RomSettingsMgr {

    public static class Rom {
        private final ComponentName mAutoStart;

        Rom(ComponentName autoStart) {
            mAutoStart = autoStart;
        }

        /** null where the system has no such screen. */
        public Intent getAutoStartIntent() {
            return mAutoStart == null ? null : new Intent().setComponent(mAutoStart).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    private static final RomSettingsMgr sInstance = new RomSettingsMgr();

    public static RomSettingsMgr getInstance(Context context) {
        return sInstance;
    }

    public Rom getRom() {
        if (Build.MANUFACTURER.toLowerCase().contains("xiaomi")) {
            return new Rom(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
        }
        return new Rom(null);
    }
}
