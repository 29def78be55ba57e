package com.jalnovik.module.scheme.utils;

import android.content.Context;
import android.content.Intent;

/**
 * What a scheme link's action does with the intent built from the link.
 */
public interface ActionImpl {

    /**
     * Called with the intent built from the link; ActionUtils maps action names to these.
     */
    void doAction(Context context, Intent intent);
}
