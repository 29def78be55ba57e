/*
 * Full-screen Activity that turns its launching intent into one request on the shared game host
 * environment and returns the answer as its activity result. onCreate takes the environment
 * singleton as mUIBridge and branches on the intent action: login, WX pay, pay or share. Each
 * branch either rejects missing extras with a negative code or calls the bridge, whose callback
 * puts the JSON reply text into the result intent. Every exit goes through finishInNextMove.
 * mWaitingType records which request is pending so that a subclass can react in onRestartWhen when
 * the user comes back to this activity.
 */
package com.tencent.smtt.gamesdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.smtt.gamesdk.internal.IGameHostBridgeRemoteActivity;
import com.tencent.smtt.gamesdk.internal.TBSGameHostEnvironmentInternal;
import com.tencent.smtt.sdk.ValueCallback;

import org.json.JSONObject;

public class TBSGameHostBridgeActivity extends Activity {

	private final static String TAG = "GameHostBridgeActivity";

	/**
	 * Runs when no environment singleton exists yet. This base version throws
	 * IllegalStateException, so a subclass can override it to create the environment before
	 * onCreate reads the singleton.
	 */
	protected void doInitGameEnvironment () {
		if ( TBSGameHostEnvironmentInternal.getInstance() == null ){
			throw new IllegalStateException( "GameHostBridgeActivity is used without GameHostEnvironment initialed." );
		}
	}

	/**
	 * onRestart sets this and the next onResume clears it, so onRestartWhen runs once for each
	 * return from the stopped state and never on the first resume.
	 */
	private boolean isRestart = false;
	/**
	 * Pending-request codes kept in mWaitingType and passed to onRestartWhen; WAITING_FOR_WX_PAY
	 * is private, so a subclass cannot name it but can still receive the value 4.
	 */
	public final static int NON_WAITING = 0;
	public final static int WAITING_FOR_LOGIN = 1;
	public final static int WAITING_FOR_SHARE = 2;
	public final static int WAITING_FOR_PAY = 3;
	private final static int WAITING_FOR_WX_PAY = 4;

	private IGameHostBridgeRemoteActivity mUIBridge;

	/**
	 * Subclass hook called from onResume after a restart. It receives the request that is still
	 * pending, or NON_WAITING if finishInNextMove has already run.
	 */
	protected void onRestartWhen( int waitingType ) {}

	private int mWaitingType;

	/**
	 * Makes the posted Runnable call finish at most once; onDestroy also sets it, so a Runnable
	 * that arrives late skips finish.
	 */
	private boolean mFinished = false;

	private Handler mHandler;

	@Override
	public void onCreate( Bundle savedInstanceState ) {

		super.onCreate( savedInstanceState );
		initFullWindow();

		mWaitingType = NON_WAITING;
		mFinished = false;
		// Created on the thread running onCreate, so finishInNextMove posts its Runnable back to
		// that thread's looper.
		mHandler = new Handler();
		
		// Gives a subclass the chance to create the singleton; the read just below picks up
		// whatever instance exists afterwards.
		if ( TBSGameHostEnvironmentInternal.getInstance() == null ){
			doInitGameEnvironment();
		}

		mUIBridge = TBSGameHostEnvironmentInternal.getInstance();

		processIntent(getIntent());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Setting mFinished here turns any finish Runnable still queued into a no-op.
		mWaitingType = NON_WAITING;
		mFinished = true;
	}

	@Override
	public void onRestart() {
		super.onRestart();

		isRestart = true;
	}

	@Override
	public void onResume() {
		super.onResume();

		if ( isRestart ){
			isRestart = false;

			onRestartWhen( mWaitingType );
		}
	}

	private void initFullWindow(){
		Window win = getWindow();
		if ( win != null && win.getAttributes() != null ) {
			WindowManager.LayoutParams winParams = win.getAttributes();
			// The OR keeps the window's existing flags and only adds FLAG_FULLSCREEN.
			winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			win.setAttributes( winParams );
		}
	}

	private void processIntent( Intent intent ) {
		if ( mUIBridge == null ){
		}
		// The action picks the request; an action that matches none of the four branches starts no
		// request.
		if ("com.tencent.tbs.gamesdk.ACTION_LOGIN".equals(intent.getAction())) {
			String loginType = intent
					.getStringExtra("com.tencent.tbs.gamesdk.EXTRA_LOGIN_TYPE");

			// A missing login type is answered with code -2 before any request is marked as
			// pending.
			if (loginType == null) {
				setResult(-2);
				finishInNextMove();
				return;
			}

			mWaitingType = WAITING_FOR_LOGIN;
			// Both paths finish with RESULT_OK, but only a non-null reply attaches
			// EXTRA_ACCOUNT_INFO holding the JSON text.
			mUIBridge.doLogin( this, loginType, new ValueCallback<JSONObject>() {
				@Override
				public void onReceiveValue(JSONObject jsonObject) {

					if (jsonObject == null) {
						setResult(RESULT_OK);
						finishInNextMove();

					} else {
						Intent intent = new Intent(
								"com.tencent.tbs.gamesdk.ACTION_LOGIN");
						intent.putExtra(
								"com.tencent.tbs.gamesdk.EXTRA_ACCOUNT_INFO", jsonObject
										.toString());
						setResult(RESULT_OK, intent);
						finishInNextMove();
					}
				}
			});
		} else if ("com.tencent.tbs.gamesdk.ACTION_WX_PAY".equals(intent.getAction())) {

			String prepayId = intent.getStringExtra(
					"com.tencent.tbs.gamesdk.EXTRA_WX_PAY_PREPAY_ID");

			String url = intent.getStringExtra(
					"com.tencent.tbs.gamesdk.EXTRA_WX_PAY_URL");

			boolean isSandBoxMode = intent.getBooleanExtra(
					"com.tencent.tbs.gamesdk.EXTRA_WX_PAY_SANDBOX", false);

			// TextUtils.isEmpty rejects both a null and an empty prepay id with -21; url is passed
			// on even when null.
			if ( TextUtils.isEmpty( prepayId )) {
				setResult(-21);
				finishInNextMove();
				return;
			}

			mWaitingType = WAITING_FOR_WX_PAY;
			mUIBridge.doWxPay(
					TBSGameHostBridgeActivity.this, prepayId, url,
					isSandBoxMode, new ValueCallback<JSONObject>() {

				@Override
				public void onReceiveValue(JSONObject jsonObject) {

					// A null reply from the host maps to -20; otherwise the JSON text is returned
					// under EXTRA_WX_PAY_RESULT.
					if (jsonObject == null) {
						setResult(-20);
						finishInNextMove();
					} else {
						Intent intent = new Intent(
								"com.tencent.tbs.gamesdk.ACTION_WX_PAY");
						intent.putExtra(
								"com.tencent.tbs.gamesdk.EXTRA_WX_PAY_RESULT", jsonObject
										.toString());
						setResult(RESULT_OK, intent);
						finishInNextMove();
					}
				}
			});
		} else if ("com.tencent.tbs.gamesdk.ACTION_PAY".equals(intent.getAction())) {

			String uin = intent.getStringExtra(
					"com.tencent.tbs.gamesdk.EXTRA_PAY_UIN");

			String offerId = intent
					.getStringExtra("com.tencent.tbs.gamesdk.EXTRA_PAY_OFFER_ID");

			String url = intent.getStringExtra(
					"com.tencent.tbs.gamesdk.EXTRA_PAY_TOKEN_URL");

			boolean isSandBoxMode = intent.getBooleanExtra(
					"com.tencent.tbs.gamesdk.EXTRA_PAY_SANDBOX", false);

			// Only the token URL is checked here; uin and offerId are passed on even if null, and
			// a missing URL yields -11.
			if ( TextUtils.isEmpty( url )) {
				setResult(-11);
				finishInNextMove();
				return;
			}

			mWaitingType = WAITING_FOR_PAY;
			mUIBridge.doPay(
					TBSGameHostBridgeActivity.this, uin, offerId, url,
					isSandBoxMode, new ValueCallback<JSONObject>() {

				@Override
				public void onReceiveValue(JSONObject jsonObject) {

					// -10 stands for a null pay reply, alongside -20 for a null reply in the WX
					// pay branch.
					if (jsonObject == null) {
						setResult(-10);
						finishInNextMove();
					} else {
						Intent intent = new Intent(
								"com.tencent.tbs.gamesdk.ACTION_PAY");
						intent.putExtra(
								"com.tencent.tbs.gamesdk.EXTRA_PAY_RESULT", jsonObject
										.toString());

						setResult(RESULT_OK, intent);
						finishInNextMove();
					}
				}
			});
		} else if ("com.tencent.tbs.gamesdk.ACTION_SHARE".equals(intent.getAction())) {

			int shareType = intent
					.getIntExtra(
							"com.tencent.tbs.gamesdk.EXTRA_SHARE_TYPE",
							0);

			String url = intent.getStringExtra(
					"com.tencent.tbs.gamesdk.EXTRA_SHARE_URL");

			String icon = intent.getStringExtra(
					"com.tencent.tbs.gamesdk.EXTRA_SHARE_ICON");

			String title = intent.getStringExtra(
					"com.tencent.tbs.gamesdk.EXTRA_SHARE_TITLE");

			String message = intent.getStringExtra(
					"com.tencent.tbs.gamesdk.EXTRA_SHARE_MESSAGE");

			int toApp = intent
					.getIntExtra(
							"com.tencent.tbs.gamesdk.EXTRA_SHARE_TO_APP",
							0);

			// Share requires a non-empty url and a non-null icon, while title and message may be
			// null; failing either check returns -6.
			if ( TextUtils.isEmpty( url ) || icon == null) {
				setResult(-6);
				finishInNextMove();
				return;
			}

			mWaitingType = WAITING_FOR_SHARE;
			mUIBridge.doShare(
					TBSGameHostBridgeActivity.this, shareType, url, icon, title,
					message, toApp, new ValueCallback<JSONObject>() {

				@Override
				public void onReceiveValue(JSONObject jsonObject) {
					// -5 stands for a null share reply.
					if (jsonObject == null) {
						setResult(-5);
						finishInNextMove();
					} else {
						Intent intent = new Intent(
								"com.tencent.tbs.gamesdk.ACTION_SHARE");
						intent.putExtra(
								"com.tencent.tbs.gamesdk.EXTRA_SHARE_RESULT",
								jsonObject.toString());

						setResult(RESULT_OK, intent);
						finishInNextMove();
					}
				}
			});

		}
	}

	/**
	 * Clears the pending state at once but defers finish() to a later turn of the looper, so it
	 * runs after the current callback returns. mFinished keeps repeated calls from finishing
	 * again.
	 */
	private void finishInNextMove(){
		mWaitingType = NON_WAITING;
		mHandler.post( new Runnable(){
			@Override
			public void run() {
				if ( !mFinished ) {
					finish();
				}

				mFinished = true;
			}
		} );
	}
}
