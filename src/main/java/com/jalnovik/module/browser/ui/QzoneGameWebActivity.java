/*
 * Hosts a full-screen game web page and adds a draggable floating bubble that opens a panel with
 * switch-account and game-center buttons. onCreate disables the close gesture and registers a
 * receiver that finishes the activity on a close-page broadcast. initScreenUI schedules
 * initBubbleRunnable on the base handler; that runnable builds SuspendedBubbles, adds it to
 * rootView and wraps the inflated panel in ArrowBubbleV2. The back key, bubble clicks and drags
 * then show or hide the panel through the shared arrowBubble field, which stays null until the
 * delayed runnable has run. onDestroy unregisters the receiver and cancels any pending bubble
 * setup.
 */
package com.jalnovik.module.browser.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.qzone.R;
import com.qzone.proxy.covercomponent.env.CoverEnv;
import com.jalnovik.module.browser.business.QzoneBrowserApi;
import com.jalnovik.module.browser.controller.QZoneFullscreenWebviewController;
import com.jalnovik.module.browser.ui.gamewebview.ArrowBubbleV2;
import com.jalnovik.module.browser.ui.gamewebview.SuspendedBubbles;
import com.jalnovik.module.browser.util.QzoneGameHelper;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.utils.handler.BaseHandler;

import dalvik.system.Zygote;

public class QzoneGameWebActivity extends QzoneWebBaseActivity {
    private static final String TAG = "QzoneGameWebActivity";
    /**
     * Null until initBubbleImpl runs, so code that can run earlier checks for null.
     */
    private SuspendedBubbles bubbles;
    private ArrowBubbleV2 arrowBubble;
    /**
     * Kept in a field so that removeCallbacks in initScreenUI and onDestroy can cancel this exact
     * instance; a new Runnable each time would never match.
     */
    private Runnable initBubbleRunnable = new Runnable() {
        {
            Zygote.class.getName();
        }

        @Override
        public void run() {
            initBubbleImpl();
        }
    };

    public QzoneGameWebActivity() {
        Zygote.class.getName();
    }

    /**
     * The receiver registered here stays active until onDestroy calls removeBroadcast.
     */
    public void onCreate(Bundle bundle) {
        QZLog.i(TAG, "onCreate");
        super.onCreate(bundle);
        this.disableCloseGesture();
        this.registerBroadcast();
    }

    /**
     * mController is read later by initBubbleStub, initJsBridge and the resume, pause and destroy
     * hooks.
     */
    protected void initController(Bundle bundle) {
        this.mController = new QZoneFullscreenWebviewController(this, bundle);
    }

    protected void initData() {
    }

    @SuppressLint({"NewApi", "ResourceAsColor"})
    private LinearLayout initBubbleStub() {
        // Passing the parent view without attaching lets the inflated panel get layout params from
        // it; ArrowBubbleV2 adds the panel to the tree later.
        LinearLayout panel = (LinearLayout) this.getLayoutInflater().inflate(R.layout.qz_game_bubble_panel, this.mController.getWebViewParentView(), false);
        if (panel != null) {
            final View exitButton = panel.findViewById(R.id.bubble_exit);
            if (exitButton != null) {
                exitButton.setOnTouchListener(new View.OnTouchListener() {
                    {
                        Zygote.class.getName();
                    }

                    @SuppressLint("ResourceAsColor")
                    public boolean onTouch(View view, MotionEvent event) {
                        // Only ACTION_UP acts. ACTION_DOWN and every other action are
                        // consumed and ignored.
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                            default:
                                break;
                            case MotionEvent.ACTION_UP:
                                // The panel closes first, logout is then queued on a background
                                // pool, and finish is posted for one second later, so
                                // goToGamebarTabIfNeeded runs while the activity is still alive.
                                QzoneGameWebActivity.this.arrowBubble.hide();
                                QZLog.i(QzoneGameWebActivity.TAG, "点击切换账号按钮");
                                QzoneGameHelper.logout();
                                QzoneGameWebActivity.this.postToUiThreadDelayed(new Runnable() {
                                    {
                                        Zygote.class.getName();
                                    }

                                    public void run() {
                                        QzoneGameWebActivity.this.finish();
                                    }
                                }, 1000L);
                                QzoneGameWebActivity.this.goToGamebarTabIfNeeded();
                        }

                        return true;
                    }
                });
            }

            final View gameCenterButton = panel.findViewById(R.id.bubble_gamecenter);
            if (gameCenterButton != null) {
                gameCenterButton.setOnTouchListener(new View.OnTouchListener() {
                    {
                        Zygote.class.getName();
                    }

                    @SuppressLint("ResourceAsColor")
                    public boolean onTouch(View view, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                            default:
                                break;
                            case MotionEvent.ACTION_UP:
                                // With no network only a toast is shown, but the panel is hidden
                                // in both branches.
                                if (!CoverEnv.isNetworkAvailable()) {
                                    CoverEnv.showToast("网络连接不可用，请稍后重试");
                                } else {
                                    QzoneGameHelper.doGotoGameCenter();
                                    QZLog.i(QzoneGameWebActivity.TAG, "点击更多游戏按钮");
                                }

                                QzoneGameWebActivity.this.arrowBubble.hide();
                        }

                        return true;
                    }
                });
            }
        }

        return panel;
    }

    @SuppressLint({"NewApi"})
    public void onWebViewHistoryChange(boolean canGoBack) {
    }

    @SuppressLint({"NewApi"})
    protected void initScreenUI() {
        // If no handler is available the bubble is never built, so arrowBubble stays null and the
        // back key is consumed without effect.
        BaseHandler handler = this.getBaseHandler();
        if (handler == null) {
            QZLog.e(TAG, "getBaseHandler null");
        } else {
            // the floating bubble is shown only after a delay
            handler.removeCallbacks(this.initBubbleRunnable);
            // Removing the runnable first means a repeated call restarts the 5000 ms wait and
            // leaves only one pending run, so no second bubble is added.
            handler.postDelayed(this.initBubbleRunnable, 5000L);
        }
    }

    private void initBubbleImpl() {
        this.bubbles = new SuspendedBubbles(this);
        // If rootView is missing, neither view is attached, but show is still called on the
        // detached bubble.
        RelativeLayout rootView = (RelativeLayout) this.findViewById(R.id.rootView);
        if (rootView != null) {
            rootView.addView(this.bubbles);
        }

        // bringToFront keeps the bubble above the web content that is already in rootView.
        this.bubbles.show();
        this.bubbles.bringToFront();
        // The panel is built only after the bubble exists, because ArrowBubbleV2 takes the bubble
        // as its anchor.
        LinearLayout panel = this.initBubbleStub();
        this.arrowBubble = new ArrowBubbleV2(this.bubbles, panel, 7);
        if (rootView != null) {
            this.arrowBubble.appendTo(rootView);
        }

        this.bubbles.setOnClickListener(new View.OnClickListener() {
            {
                Zygote.class.getName();
            }

            // Each click toggles the panel: the first shows it, the next hides it.
            public void onClick(View view) {
                if (QzoneGameWebActivity.this.arrowBubble.isShown()) {
                    QzoneGameWebActivity.this.arrowBubble.hide();
                    QZLog.i(QzoneGameWebActivity.TAG, "点击浮点，隐藏更多游戏和切换账号按钮");
                } else {
                    QzoneGameWebActivity.this.arrowBubble.show();
                    QZLog.i(QzoneGameWebActivity.TAG, "点击浮点，显示更多游戏和切换账号按钮");
                }

            }
        });
        this.bubbles.setListener(new SuspendedBubbles.SuspendedBubblesListener() {
            {
                Zygote.class.getName();
            }

            @Override
            public void onDrag() {
                // Dragging closes an open panel so it does not stay detached from the moving
                // bubble.
                if (QzoneGameWebActivity.this.arrowBubble != null && QzoneGameWebActivity.this.arrowBubble.isShown()) {
                    QzoneGameWebActivity.this.arrowBubble.hide();
                    QZLog.i(QzoneGameWebActivity.TAG, "onDrag，隐藏更多游戏和切换账号按钮");
                }

            }
        });
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            // KEYCODE_BACK never leaves the page. It opens the panel instead, and is consumed
            // even before the bubble exists.
            case KeyEvent.KEYCODE_BACK:
                if (this.arrowBubble != null) {
                    this.arrowBubble.show();
                    QZLog.i(TAG, "点击返回键呼起浮点菜单");
                }

                handled = true;
                break;
            default:
                // Every other key falls through to the base activity's handling.
                handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    protected void initJsBridge() {
        // The bridge is bound to the current mWebView, so mWebView must already exist when this
        // runs.
        this.mController.initJsBridge(this.mWebView, "web_app_id");
    }

    protected void initOrientation() {
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Resume and pause go to both the web view and the controller; destroy goes only to the
     * controller.
     */
    protected void onWebViewResume() {
        this.mWebView.onResume();
        this.mController.onResume();
    }

    protected void onWebViewPause() {
        this.mWebView.onPause();
        this.mController.onPause();
    }

    protected void onWebViewDestory() {
        this.mController.onDestory();
    }

    public void refreshBackView() {
    }

    /**
     * After a rotation the panel is re-laid out and the bubble is raised again so it stays on top.
     */
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (this.arrowBubble != null) {
            this.arrowBubble.ConfigurationChange();
        }

        if (this.bubbles != null) {
            this.bubbles.bringToFront();
        }

        // Portrait is forced for yellow-diamond pages.
        if (QzoneBrowserApi.IsYellowDiamondPage(this.mWebView.getUrl())) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }

    /**
     * Guards both registration and removal so the receiver is never unregistered unless
     * registration succeeded.
     */
    private volatile boolean mReceiverRegistered = false;
    /**
     * Finishes the activity on any intent that passes the filter and permission set in
     * registerBroadcast.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        {
            Zygote.class.getName();
        }

        public void onReceive(Context context, Intent intent) {
            QZLog.i(QzoneGameWebActivity.TAG, "收到广播消息，关闭QzoneGameWebActivity");
            QzoneGameWebActivity.this.finish();
        }
    };

    /**
     * Cancelling the pending runnable stops initBubbleImpl from adding views to an activity that
     * is being destroyed.
     */
    protected void onDestroy() {
        QZLog.i(TAG, "onDestroy");
        this.removeBroadcast();
        BaseHandler handler = this.getBaseHandler();
        if (handler != null) {
            handler.removeCallbacks(this.initBubbleRunnable);
        }

        super.onDestroy();
    }

    private void registerBroadcast() {
        if (!this.mReceiverRegistered) {
            QZLog.i(TAG, "registerBroadcast");
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.tencent.pigcoming.ACTION_BROADCAST_CLOSE_GAME_WEB_PAGE");
            if (!this.mReceiverRegistered) {
                try {
                    // The receiver is registered with the permission from CoverEnv.getCloseGamePagePermission(), so only
                    // senders holding it can close the page.
                    this.registerReceiver(this.mReceiver, filter, CoverEnv.getCloseGamePagePermission(), null);
                    this.mReceiverRegistered = true;
                } catch (Exception e) {
                    QZLog.e(TAG, "regist receiver error:", e);
                }
            }

        }
    }

    private void removeBroadcast() {
        if (this.mReceiverRegistered) {
            QZLog.i(TAG, "removeBroadcast");

            try {
                this.unregisterReceiver(this.mReceiver);
            } catch (Exception e) {
                QZLog.e(TAG, "unregisterReceiver error ", e);
            }

            this.mReceiverRegistered = false;
        }
    }

}
