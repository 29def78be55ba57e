package com.jalnovik.module.scheme.ui;

import com.jalnovik.module.global.StandInScreenActivity;

/**
 * The activation task page, a module this program does not hold: the stand-in screen.
 */
public class QzoneActivateTaskActivity extends StandInScreenActivity {
}
