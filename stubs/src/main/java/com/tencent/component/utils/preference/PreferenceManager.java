// Replacement of the component library's preferences: the ones shared by all accounts on the device.
package com.tencent.component.utils.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManager {

    public static SharedPreferences getDefaultGlobalPreference(Context context) {
        return context.getSharedPreferences("global_preference", Context.MODE_PRIVATE);
    }
}
