package com.jalnovik.module.scheme.countsync;

import com.jalnovik.module.global.StandInScreenActivity;

/**
 * Switching to the account a link came for (extra selfUin), a module this program does not hold: the
 * stand-in screen.
 */
public class QzoneSyncAccountActivity extends StandInScreenActivity {
}
