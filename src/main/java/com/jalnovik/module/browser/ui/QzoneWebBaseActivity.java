/*
 * Base activity of the app's web pages; the subclass picks a controller in initController, and the
 * controller builds the screen, creates the web view and loads pages. onCreate fixes the order:
 * controller, data and orientation hooks, the controller's screen, the web view added to the
 * controller's parent view, the JS bridge hook, the UI, then the load of the "url" extra.
 * Lifecycle steps go to overridable hooks, and activity results go to the controller. A handler
 * made in onCreate carries the posting helpers and the popup's dismissal; the rest are helpers for
 * timing logs, toasts and view capture.
 */
package com.jalnovik.module.browser.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.jalnovik.module.browser.controller.QzoneWebviewBaseController;
import com.jalnovik.module.browser.util.QzoneGameHelper;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.utils.handler.BaseHandler;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A web page of the app. Its controller builds the screen and the web view; the page named by the extra
 * "url" is loaded once both are in place.
 */
public abstract class QzoneWebBaseActivity extends Activity {

    /** The PopupWindowUtils of the page: a message that closes itself. */
    public class PopupWindowUtils {
        /**
         * The dismissal is posted on the activity's handler, so the dialog closes durationMs after
         * it shows; for example, 2000 gives a two-second message.
         */
        public void showPopupWindow(Context context, int type, String title, String message, long durationMs) {
            final AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message).create();
            dialog.show();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            }, durationMs);
        }
    }

    protected QzoneWebviewBaseController mController;
    protected QzoneCustomWebview mWebView;
    public int mOrientation;
    /**
     * Created in onCreate; the post helpers and the popup's delayed dismissal all run through it.
     */
    private BaseHandler mHandler;
    private boolean mCloseGestureEnabled = true;
    private boolean mShowErrorPage;
    private long mCreateTime;
    private long mPageFinishTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCreateTime = System.currentTimeMillis();
        mHandler = new BaseHandler();
        mOrientation = getResources().getConfiguration().orientation;
        Bundle extras = getIntent().getExtras();
        // Extras are null when the intent carries none; an empty bundle is passed instead, so the
        // controller always gets one.
        initController(extras == null ? new Bundle() : extras);
        initData();
        initOrientation();
        // The controller builds the screen first, because the next steps add the web view to the
        // parent view it reports.
        mController.setContentView(true);
        mWebView = mController.initWebView();
        mController.getWebViewParentView().addView(mWebView);
        // This hook runs once mWebView exists and sits in the view tree, so a subclass can bind
        // the bridge to it.
        initJsBridge();
        mController.initUI();
        initScreenUI();
        // The page loads with no delay; a missing extra hands null to loadData.
        mController.loadData(getIntent().getStringExtra("url"), 0);
    }

    protected abstract void initController(Bundle bundle);

    protected void initData() {
    }

    protected void initOrientation() {
    }

    protected void initJsBridge() {
    }

    protected void initScreenUI() {
    }

    protected void onWebViewResume() {
    }

    protected void onWebViewPause() {
    }

    protected void onWebViewDestory() {
    }

    public void refreshBackView() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        onWebViewResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        onWebViewPause();
    }

    @Override
    protected void onDestroy() {
        // The subclass's web view teardown runs before the framework's own onDestroy.
        onWebViewDestory();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mController.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Keeps mOrientation, first read in onCreate, in step with each configuration change this
        // activity receives.
        mOrientation = configuration.orientation;
    }

    /** The page keeps no swipe-to-close gesture once this is called. */
    protected void disableCloseGesture() {
        mCloseGestureEnabled = false;
    }

    public BaseHandler getBaseHandler() {
        return mHandler;
    }

    public void postToUiThread(Runnable runnable) {
        mHandler.post(runnable);
    }

    public void postToUiThreadDelayed(Runnable runnable, long delayMs) {
        mHandler.postDelayed(runnable, delayMs);
    }

    /** Opened from the game bar (extra "key_is_go_to_gamebar_tab_when_exit"), the page goes back there. */
    protected void goToGamebarTabIfNeeded() {
        if (getIntent().getBooleanExtra("key_is_go_to_gamebar_tab_when_exit", false)) {
            QzoneGameHelper.doGotoGameCenter();
        }
    }

    public void setmbShowErrorPage(boolean show) {
        mShowErrorPage = show;
    }

    public void reportPageFinish(String url) {
        mPageFinishTime = System.currentTimeMillis();
        QZLog.i("QzoneWebBaseActivity", "page finished: " + url);
    }

    public void reportOnPageFinishTime() {
        // Example: created at 1000 ms and finished at 1450 ms, this logs 450 ms; before any
        // reportPageFinish the finish time is still 0, so the logged value is negative.
        QZLog.i("QzoneWebBaseActivity", "onCreate -> onPageFinished: " + (mPageFinishTime - mCreateTime) + " ms");
    }

    public PopupWindowUtils getPopupWindowUtils() {
        return new PopupWindowUtils();
    }

    public void showNotifyMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public Bitmap captureView(View view) {
        // Both sizes are raised to at least 1 because Bitmap.createBitmap rejects a zero width or
        // height, as with a view not yet laid out; a 0x0 view gives a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public void saveViewToFile(Bitmap bitmap, String path) {
        // Try-with-resources closes the stream; an IOException is only logged, so the caller gets
        // no sign of a failed save.
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            QZLog.e("QzoneWebBaseActivity", "save view to " + path, e);
        }
    }

    /** The game page shows no progress dialog while it shares, so none is left to dismiss. */
    public void safeDismissPd() {
    }

    /** A capture leaves the view's drawing cache behind; it is dropped once the share is on its way. */
    public void postCaptureView(QzoneCustomWebview webView) {
        if (webView != null) {
            webView.getView().destroyDrawingCache();
        }
    }
}
