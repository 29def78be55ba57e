/*
 * Bound service that hands out the shared environment singleton as its binder, but only for
 * ACTION_GAME_HOST_BRIDGE. For any other action onBind returns null, so the client gets no binder.
 */
package com.tencent.smtt.gamesdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.smtt.gamesdk.internal.TBSGameHostEnvironmentInternal;

public class TBSGameHostBridgeService extends Service {

	private final static String TAG = "GameHostBridgeService";

	/**
	 * Runs when no singleton exists yet; the base version throws IllegalStateException, and a
	 * subclass can override it to create the environment instead.
	 */
	protected void doInitGameEnvironment () {
		if ( TBSGameHostEnvironmentInternal.getInstance() == null ){
			throw new IllegalStateException( "GameHostBridgeService is used without GameHostEnvironment initialed." );
		}
	}

	public final static String ACTION_GAME_HOST_BRIDGE = "com.tencent.tbs.gamesdk.ACTION_GAME_HOST_BRIDGE_SERVICE";

	@Override
	public IBinder onBind(Intent intent) {

		TBSGameHostEnvironmentInternal gameHostEnvironment = null;
		final String action = intent.getAction();
		if (ACTION_GAME_HOST_BRIDGE.equals(action)) {

			if ( TBSGameHostEnvironmentInternal.getInstance() == null ){
				doInitGameEnvironment();
			}

			gameHostEnvironment = TBSGameHostEnvironmentInternal.getInstance();
		}

		return gameHostEnvironment;
	}
}
