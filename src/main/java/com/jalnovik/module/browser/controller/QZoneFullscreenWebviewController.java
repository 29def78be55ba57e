/*
 * Runs an H5 game in a full-screen webview and handles loading, errors, sharing and teardown.
 * initWebView builds the webview, the plugin engine and an offline plugin, then attaches a web
 * client. The client times each load and shows a loading view. If that view is still up 10 s after
 * a page start, a timeout hides it. A failed request can be answered from a cached file on disk.
 * onGridOnClicked hops from the UI thread to a worker thread and back before it builds a share
 * request for one of three targets, with results returned through onShareCallback. onDestory
 * reports the load timings on a background thread and then tears down the bridge, the plugin
 * engine and the webview, in that order.
 */
package com.jalnovik.module.browser.controller;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.qzone.R;
import com.qzone.proxy.covercomponent.env.CoverEnv;
import com.qzone.util.Envi;
import com.jalnovik.app.Qzone;
import com.jalnovik.app.QzoneApi;
import com.jalnovik.app.WebviewConfig;
import com.jalnovik.component.checkapp.ExtraLibStatusCheck;
import com.jalnovik.component.preference.QzoneConfig;
import com.jalnovik.component.report.click.ClickReport;
import com.jalnovik.module.browser.business.QzoneBrowserApi;
import com.jalnovik.module.browser.jsbridge.QZoneJsBridgeActionDispatcher;
import com.jalnovik.module.browser.plugin.UIPlugin;
import com.jalnovik.module.browser.ui.QzoneCustomWebview;
import com.jalnovik.module.browser.ui.QzoneGameWebActivity;
import com.jalnovik.module.browser.ui.QzoneWebBaseActivity;
import com.jalnovik.proxy.browser.QzoneAuthorizeConfig;
import com.jalnovik.proxy.browser.QzoneBrowserProxy;
import com.jalnovik.proxy.browser.WebUtil;
import com.jalnovik.proxy.operation.OperationProxy;
import com.jalnovik.proxy.sharetoqq.IShareToQQCallBack;
import com.jalnovik.proxy.sharetoqq.ShareToQQProxy;
import com.jalnovik.proxy.sharetowechat.ShareToWechatProxy;
import com.jalnovik.utils.Reflection;
import com.jalnovik.utils.log.QZLog;
import com.jalnovik.widget.animation.RefreshAnimation;
import com.tencent.component.app.util.MTAHelper;
import com.tencent.component.biz.webviewplugin.OfflinePlugin;
import com.tencent.component.cache.CacheManager;
import com.tencent.component.hdasync.HdAsync;
import com.tencent.component.hdasync.HdAsyncAction;
import com.tencent.component.hdasync.HdAsyncResult;
import com.tencent.component.media.image.ImageLoader;
import com.tencent.component.plugin.PluginUtils;
import com.tencent.component.utils.ToastUtils;
import com.tencent.component.utils.handler.BaseHandler;
import com.tencent.component.utils.handler.HandlerThreadFactory;
import com.tencent.mobileqq.webviewplugin.AuthorizeConfig;
import com.tencent.mobileqq.webviewplugin.CustomWebViewClient;
import com.tencent.mobileqq.webviewplugin.DefaultPluginRuntime;
import com.tencent.mobileqq.webviewplugin.WebViewPluginConfig;
import com.tencent.mobileqq.webviewplugin.WebViewPluginEngine;
import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebView;
import com.tencent.upload.common.StringUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Full-screen controller. The constructor reads share and app extras from the Bundle, and the
 * content views must exist before initWebView and initUI run. Timing fields are written by the web
 * client and read once, in onDestory.
 */
public class QZoneFullscreenWebviewController extends QzoneWebviewBaseController
{
  private static final String TAG = "QZoneFullscreenWebviewController";
  /**
   * Set only by setContentView(boolean). It stays null after setContentView(int), and then both
   * refreshing-animation methods do nothing.
   */
  private ImageView mRotateImageView;
  /**
   * Written by loadData's delayed runnable just before the proxy query parameters are read.
   */
  private Uri mUri = null;
  /**
   * Created on first use by getHandler so that every post and remove of the timeout runnable goes
   * through one main-looper handler.
   */
  private Handler mMainHandler = null;
  /**
   * Taken in the constructor. It is the base for the create-to-pageStarted and
   * create-to-pageFinished metrics and for the exit duration sent by onDestory.
   */
  private long mGameOpenTime;
  /**
   * Read from the "open_appid" extra. It fills the "%@" placeholder in the share URL and tags the
   * reports; when it is null, onGridOnClicked refuses to share.
   */
  private String openAppid;
  /**
   * Holds the same activity as mActivity. onPageFinished reads it, and get() returns null once the
   * activity is collected.
   */
  private WeakReference<QzoneWebBaseActivity> mActivityRef;
  private long mOnPageStartedTime;
  private long mOnPageFinishedTime;
  private long mGameExitTime;
  /**
   * Reset to false on every page start and set to true on every finish. When it is false,
   * onDestory reports 0 for both durations that end at page finish.
   */
  private boolean mIsLoadGameFinished;
  /**
   * Used as the default share title. For flags other than 14, a positive game score replaces it
   * with score text.
   */
  private String shareFromSource;
  private String shareText;
  private String extArgs;
  private String app_icon;
  private String appDescription;
  /**
   * Timeout for the loading view. onPageStarted posts it 10 s ahead; onPageFinished and onDestory
   * remove it. When it fires, it hides the loading view and shows a toast, while the page keeps
   * loading.
   */
  private Runnable mHideLoadingImageRunnable = new Runnable()
  {
    public void run()
    {
      QZoneFullscreenWebviewController.this.hideLoading();
      CoverEnv.showToast("努力加载中，请稍候");
      QZLog.i("QZoneFullscreenWebviewController", "mHideLoadingImageRunnable 触发了超时，关闭加载闪屏");
    }
  };

  /**
   * bundle must be non-null, because getString is called on it directly. A missing key just leaves
   * the matching field null.
   */
  public QZoneFullscreenWebviewController(QzoneWebBaseActivity activity, Bundle bundle) {
    super(activity, bundle);
    this.mGameOpenTime = System.currentTimeMillis();
    ClickReport.getInstance().report("441", "1", "", false);
    this.shareText = bundle.getString("android.intent.extra.TEXT");
    this.openAppid = bundle.getString("open_appid");
    this.shareFromSource = bundle.getString("share_from_source");
    this.extArgs = bundle.getString("ext_args");
    this.mActivityRef = new WeakReference(activity);
    this.app_icon = bundle.getString("app_icon");
    this.appDescription = bundle.getString("app_description");
    // mIsNormal is inherited; it is set to false here so the base class treats this controller as
    // the non-normal, full-screen variant.
    this.mIsNormal = false;
  }

  /**
   * Completes the share started by flag 14 in onGridOnClicked, which launches the share activity
   * with request code 2.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);

    // Only request code 2 is handled. RESULT_OK maps to 0 and RESULT_CANCELED to -2000; any other
    // result code produces no share callback.
    if (requestCode == 2)
    {
      if (resultCode == Activity.RESULT_OK)
        onShareCallback(0);
      else if (resultCode == Activity.RESULT_CANCELED)
        onShareCallback(-2000);
    }
  }

  /**
   * Called from onPageFinished and from the timeout runnable. Repeated calls find the layout
   * already gone and empty, so they change nothing.
   */
  public void hideLoading()
  {
    LinearLayout loadlayout = (LinearLayout)findViewById(R.id.empty_load);

    if (loadlayout != null) {
      if (loadlayout.getVisibility() != View.GONE) {
        loadlayout.setVisibility(View.GONE);
      }
      // Removing the children, not just hiding them, means the loading view cannot be shown again
      // by toggling its visibility alone.
      loadlayout.removeAllViews();
    }
  }

  /**
   * Variant that only sets the layout and resolves the web content frame. It applies no window
   * flags and leaves mRotateImageView null.
   */
  public void setContentView(int layoutid)
  {
    this.mActivity.setContentView(layoutid);
    this.mContentView = ((FrameLayout)findViewById(R.id.FrameLayoutwebview));
  }

  private void setInitOrientation()
  {
  }

  /**
   * Full-screen variant: no title bar, full-screen flag, pan on soft input, then the layout, the
   * refreshing image and the content frame.
   */
  public void setContentView(boolean bootstrapuseweb)
  {
    // requestWindowFeature must run before setContentView, because Android rejects feature
    // requests once content has been added.
    this.mActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    this.mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    this.mActivity.setContentView(getContentLayoutId());
    this.mRotateImageView = ((ImageView)findViewById(R.id.bar_refreshing_image));
    this.mContentView = ((FrameLayout)findViewById(R.id.FrameLayoutwebview));
  }

  /**
   * Subclasses may return another layout, but it must still contain FrameLayoutwebview and
   * bar_refreshing_image for the lookups in setContentView.
   */
  protected int getContentLayoutId()
  {
    return R.layout.qz_activity_webview_embededwebview_fullscreen;
  }

  /**
   * Builds the webview stack in dependency order: the webview, then the offline plugin, then the
   * plugin engine, then the clients that are handed that engine. Loading and the touch listener
   * come after that.
   */
  public QzoneCustomWebview initWebView()
  {
    this.mWebView = new QzoneCustomWebview(this.mActivity);

    this.mOfflinePlugin = new OfflinePlugin(this.mActivity, this.mWebView);
    // Offline loading is on unless the GamebarWebviewOffline config is 0. The default is 1, so a
    // missing config means enabled. setOfflineEnable can override this, but only after this method
    // has run.
    this.enableOffline = (QzoneConfig.getInstance().getConfig("QZoneSetting", "GamebarWebviewOffline", 1) != 0);
    this.mOfflinePlugin.setWebView(this.mWebView);
    WebUtil.setupWebSettings(this.mWebView);

    // The engine must exist before initWebviewClient and initWebChromeClient, because both pass it
    // to their client's constructor.
    this.mWebViewPluginEngine = new WebViewPluginEngine(WebViewPluginConfig.list, new DefaultPluginRuntime(this.mWebView, this.mActivity));
    this.mWebViewPluginEngine.insertPlugin(pluginInfos);
    AuthorizeConfig.setClass(QzoneAuthorizeConfig.class);

    // Both clients are created here and attached just below. Overriding either init method changes
    // what the webview receives.
    initWebviewClient();
    initWebChromeClient();

    this.mWebView.setWebViewClient(this.mWebViewClient);
    if (this.mChromeClient != null) this.mWebView.setWebChromeClient(this.mChromeClient);
    // The refreshing animation runs from here until onPageFinished calls stopRefreshingAnimation.
    startRefreshingAnimation();

    initWeb();
    this.mWebView.getView().setOnTouchListener(this);

    // A scale of 0 leaves the initial zoom to the webview's own default instead of a fixed
    // percentage.
    this.mWebView.setInitialScale(0);

    // The UIPlugin lookup can return null if the plugin list lacks it. The game-bar flag is then
    // simply not set.
    UIPlugin uiPlugin = (UIPlugin)this.mWebViewPluginEngine.getPluginByClass(UIPlugin.class);
    if (uiPlugin != null) {
      uiPlugin.setIsGameBar(true);
    }
    return this.mWebView;
  }

  public void startRefreshingAnimation() {
    if (this.mRotateImageView != null) {
      this.mRotateImageView.setVisibility(View.VISIBLE);
      RefreshAnimation.TitleBar.start(this.mRotateImageView);
    }
  }

  /**
   * Web client for the game page. It adds error fallback, load timing, the loading timeout,
   * offline interception and blank-screen reporting on top of CustomWebViewClient.
   */
  protected void initWebviewClient() {
    this.mWebViewClient = new CustomWebViewClient(this.mWebViewPluginEngine) {
      // Start time of the current load. onPageStarted sets it and onPageFinished resets it to 0,
      // so each duration covers a single start-finish pair.
      private long mTime;

      // After the base handling, it reports the error, then looks for a cached copy of the failing
      // URL. A host-lookup failure with no cache hit switches to the bundled error page. Finally
      // it flags the error in WebviewConfig and logs it.
      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // The report sends the failing URL and errorCode together with the current uin.
        QzoneBrowserProxy.instance.getServiceInterface().reportError(failingUrl, QzoneApi.getUin(), 1, "", errorCode, "");
        boolean isUseCache = false;
        Uri uri = Uri.parse(failingUrl);
        if (uri != null) {
          // fall back to a locally cached copy of the failed resource
          String cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "tencent/QzoneH5Games/" + "com.tencent.pigcoming" + "/qbiz/";
          // Cache key source is authority plus path, with scheme and query dropped. For example,
          // authority "a.b" and path "/g/index.html" give "a.b/g/index.html" before the key is
          // passed through StringUtils.a.
          String cacheStr = uri.getAuthority() + uri.getPath();
          String _proxyStr = uri.getQueryParameter("_proxyByURL");

          // Same key rule as the proxy branch of loadData: the query takes part only when
          // _proxyByURL is exactly "true". An absent value or any other value ignores it.
          if ((TextUtils.isEmpty(_proxyStr)) || (!"true".equals(_proxyStr)))
            cacheStr = StringUtils.a(cacheStr);
          else {
            // With _proxyByURL=true the cache key also includes failingUrl's query.
            cacheStr = StringUtils.a(cacheStr + uri.getQuery());
          }
          // The cached file's name is the converted key with ".txt" added. If no such file exists,
          // isUseCache stays false.
          File file = new File(cacheDir + cacheStr + ".txt");

          if (file.exists()) {
            isUseCache = true;
            QZoneFullscreenWebviewController.this.loadCache(file, failingUrl);
          }
        }

        // On a host-lookup error the bundled error page is shown only when no cached copy was
        // found, so a cache hit keeps the page that loadCache produced.
        if ((errorCode == android.webkit.WebViewClient.ERROR_HOST_LOOKUP) && (!isUseCache)) {
          QZoneFullscreenWebviewController.this.mActivity.setmbShowErrorPage(true);
          QZoneFullscreenWebviewController.this.mWebView.loadUrl("file:///android_asset/html/error_page.html");
        }

        // A null failingUrl is logged as "unknown". The logged URL is cut to 256 characters so
        // that long query strings do not flood the log.
        String url = failingUrl == null ? "unknown" : failingUrl;
        WebviewConfig.setHadError(true);
        QZLog.i("WebView received Error", "url:" + url.substring(0, Math.min(url.length(), 256)) + " " + description);
      }

      // Marks the game as not finished and records the start time. It forwards sid and JavaScript
      // settings for http(s) URLs and restarts the 10 s loading timeout.
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        QZoneFullscreenWebviewController.this.mIsLoadGameFinished = false;
        QZoneFullscreenWebviewController.this.mOnPageStartedTime = System.currentTimeMillis();
        // For URLs that isSidUrl accepts, the sid is copied into the cookie before the page
        // requests anything else.
        if (QZoneFullscreenWebviewController.this.isSidUrl(url)) {
          QZoneFullscreenWebviewController.this.setSidInCookie(url);
        }
        if (((url.startsWith("http://")) || (url.startsWith("https://"))) && (QZoneFullscreenWebviewController.this.mWebView != null)) {
          QZoneFullscreenWebviewController.this.setJsEnableWhenOverride(url);
        }

        if (view.getSettings().getUserAgentString().indexOf("Chrome/30.0.0.0") == -1) {
          View emptyview = QZoneFullscreenWebviewController.this.findViewById(R.id.empty_load);
          if (emptyview != null) {
            emptyview.setBackgroundColor(Color.WHITE);
          }
        }

        // Removing before posting keeps at most one timeout pending. Each new page start, such as
        // a redirect, therefore restarts the full 10 s wait.
        QZoneFullscreenWebviewController.this.getHandler().removeCallbacks(QZoneFullscreenWebviewController.this.mHideLoadingImageRunnable);
        QZoneFullscreenWebviewController.this.getHandler().postDelayed(QZoneFullscreenWebviewController.this.mHideLoadingImageRunnable, 10000L);

        this.mTime = System.currentTimeMillis();

        QZLog.i("webview fullscreen", "页面开始加载。onPageStarted: " + this.mTime);
      }

      // Cancels the timeout, records the finish time, reports the page and its load duration,
      // stops the animation and hides the loading view. It then tells a game activity whether back
      // navigation is possible.
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // Must come first: if the timeout fired after this point, it would show a toast for a page
        // that has already loaded.
        QZoneFullscreenWebviewController.this.getHandler().removeCallbacks(QZoneFullscreenWebviewController.this.mHideLoadingImageRunnable);
        QZoneFullscreenWebviewController.this.mIsLoadGameFinished = true;
        QZoneFullscreenWebviewController.this.mOnPageFinishedTime = System.currentTimeMillis();

        if (QZoneFullscreenWebviewController.this.mActivity != null) {
          QZoneFullscreenWebviewController.this.mActivity.reportPageFinish(url);
        }

        // Example: a start at 5000 ms and a finish at 6200 ms give a duration of 1200. If no
        // onPageStarted came before, mTime is 0 and the duration measures from the epoch.
        long duration = System.currentTimeMillis() - this.mTime;
        this.mTime = 0L;
        QZLog.i("webview fullscreen", "onPageFinished，页面加载完成，加载耗时：" + duration + " 毫秒。");
        CoverEnv.showToast("[DEBUG]页面加载耗时" + duration + "ms");
        // reportMTA narrows the duration to int and hands the report to the background handler
        // thread, so this callback never waits on it.
        QZoneFullscreenWebviewController.reportMTA("event_loading_game", (int)duration, QZoneFullscreenWebviewController.this.openAppid);
        QZoneFullscreenWebviewController.this.stopRefreshingAnimation();
        QZoneFullscreenWebviewController.this.hideLoading();
        // onWebViewHistoryChange receives true only when the webview still exists and canGoBack
        // reports history to return to.
        if (QZoneFullscreenWebviewController.this.mActivityRef != null) {
          QzoneWebBaseActivity activity = QZoneFullscreenWebviewController.this.mActivityRef.get();
          if ((activity instanceof QzoneGameWebActivity)) {
            ((QzoneGameWebActivity)activity).onWebViewHistoryChange((QZoneFullscreenWebviewController.this.mWebView != null) && (QZoneFullscreenWebviewController.this.mWebView.canGoBack()));
          }
          // mActivityRef is weak, so get() can return null after the activity is collected.
          activity.reportOnPageFinishTime();
        }
      }

      // Returns false to let the webview load the URL itself. Otherwise it tries handleScheme,
      // then the offline plugin, then the base client's decision.
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        QZLog.d("WebView", "load url:" + url.substring(0, Math.min(url.length(), 256)));
        // Any real navigation, meaning anything other than a javascript: or jsbridge: URL, first
        // releases the JS bridge's pending actions. A failure there is only logged.
        if ((!url.startsWith("javascript")) && (!url.startsWith("jsbridge")))
          try {
            QZoneFullscreenWebviewController.this.mQZoneJsBridgeActionDispatcher.releasActions();
          } catch (Exception e) {
            QZLog.e("QZoneFullscreenWebviewController", "actions release error.");
          }

        int hitType = 0;

        // For any http(s) URL with a live webview, this block always returns false. A null hit
        // result returns false, and otherwise the second part of the check below holds, because
        // such a URL never starts with javascript or jsbridge.
        if (((url.startsWith("http://")) || (url.startsWith("https://"))) && (QZoneFullscreenWebviewController.this.mWebView != null)) {
          View wv = QZoneFullscreenWebviewController.this.mWebView.getView();
          // A null X5 extension means the view is a plain android.webkit.WebView. Otherwise the
          // hit test goes through the IX5WebViewBase interface.
          if (QZoneFullscreenWebviewController.this.mWebView.getX5WebViewExtension() == null) {
            android.webkit.WebView.HitTestResult result = ((android.webkit.WebView)wv).getHitTestResult();
            if (result == null) return false;
            hitType = result.getType();
          } else {
            IX5WebViewBase.HitTestResult result = ((IX5WebViewBase)wv).getHitTestResult();
            if (result == null) return false;
            hitType = result.getType();
          }
          // hitType 0 is the unknown hit type, meaning no tapped element is linked to this
          // navigation.
          if ((hitType == 0) || 
            ((!url.startsWith("javascript")) && (!url.startsWith("jsbridge")))) {
            return false;
          }

        }

        // Non-http(s) URLs, or any URL once the webview is gone, reach here. A scheme that
        // handleScheme accepts is consumed.
        if (QZoneFullscreenWebviewController.this.handleScheme(url))
          return true;
        // An offline URL is loaded asynchronously by the plugin and consumed. Anything else goes
        // to CustomWebViewClient.
        if ((QZoneFullscreenWebviewController.this.enableOffline) && (QZoneFullscreenWebviewController.this.mOfflinePlugin != null) && (QZoneFullscreenWebviewController.this.mOfflinePlugin.isOfflineUrl(url))) {
          QZoneFullscreenWebviewController.this.mOfflinePlugin.asynLoadUrl(url);
          return true;
        }

        return super.shouldOverrideUrlLoading(view, url);
      }

      // When offline is enabled and the plugin returns a non-null response, that response serves
      // the request. Otherwise the base client decides, which includes a null offline plugin or a
      // disabled setting.
      public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if ((QZoneFullscreenWebviewController.this.enableOffline) && (QZoneFullscreenWebviewController.this.mOfflinePlugin != null)) {
          WebResourceResponse wrr = QZoneFullscreenWebviewController.this.mOfflinePlugin.shouldInterceptRequest(url);
          if (wrr != null) {
            return wrr;
          }
        }
        return super.shouldInterceptRequest(view, url);
      }

      // Reports a blank-screen detection as a game page, with the URL and the status code as
      // strings.
      public void onDetectedBlankScreen(String url, int status) {
        super.onDetectedBlankScreen(url, status);
        // keys and values are parallel lists: the entry at each index in values belongs to the key
        // at the same index, so both must keep the same order and length.
        List keys = new ArrayList();
        keys.add("web_blank_is_game");
        keys.add("web_blank_url");
        keys.add("web_blank_status");
        List values = new ArrayList();
        values.add("1");
        values.add(url);
        values.add(status + "");
        QzoneBrowserApi.reportWebviewToMta("web_blank_deteced", keys, values);
      }
    };
  }

  /**
   * Hides the refreshing image and stops its animation. It does nothing when setContentView(int)
   * left the image null.
   */
  public void stopRefreshingAnimation() {
    if (this.mRotateImageView != null) {
      this.mRotateImageView.setVisibility(View.GONE);
      RefreshAnimation.TitleBar.stop(this.mRotateImageView);
    }
  }

  /**
   * Teardown order: record the exit time, cancel the timeout, log and report the timings on a
   * background thread, release the JS bridge, destroy the plugin engine, dismantle the webview,
   * then call the base class.
   */
  public void onDestory() {
    this.mGameExitTime = System.currentTimeMillis();
    // Cancelling first stops the timeout from calling hideLoading on views that are being torn
    // down.
    getHandler().removeCallbacks(this.mHideLoadingImageRunnable);
    StringBuilder sb = new StringBuilder();
    sb.append("enter_h5_game:{");
    sb.append("enter_h5_game_is_page_finished").append(":").append(this.mIsLoadGameFinished).append("\n");
    // Example: open at 1000, start at 1300 and finish at 2500 give create_to_ps 300, ps_to_pf 1200
    // and create_to_pf 1500. If the page never started, mOnPageStartedTime is still 0 and
    // create_to_ps comes out negative.
    sb.append("enter_h5_game_create_to_ps").append(":").append(this.mOnPageStartedTime - this.mGameOpenTime).append("\n");
    sb.append("enter_h5_game_ps_to_pf").append(":").append(this.mIsLoadGameFinished ? this.mOnPageFinishedTime - this.mOnPageStartedTime : 0L).append("\n");
    sb.append("enter_h5_game_create_to_pf").append(":").append(this.mIsLoadGameFinished ? this.mOnPageFinishedTime - this.mGameOpenTime : 0L).append("\n");
    sb.append("enter_h5_game_uin").append(":").append(QzoneApi.getUin()).append("\n");
    sb.append("enter_h5_game_appid").append(":").append(this.openAppid).append("\n");
    sb.append("onCreate -> onPageFinished:").append(this.mIsLoadGameFinished ? this.mOnPageFinishedTime - this.mGameOpenTime : 0L);
    sb.append("}");
    QZLog.i("QZoneFullscreenWebviewController", sb.toString());

    // Six keys and six values in matching order; they are declared final because the background
    // action reads them after this method returns.
    final List keys = new ArrayList();
    keys.add("enter_h5_game_is_page_finished");
    keys.add("enter_h5_game_create_to_ps");
    keys.add("enter_h5_game_ps_to_pf");
    keys.add("enter_h5_game_create_to_pf");
    keys.add("enter_h5_game_uin");
    keys.add("enter_h5_game_appid");
    final List values = new ArrayList();
    values.add(this.mIsLoadGameFinished + "");
    values.add(this.mOnPageStartedTime - this.mGameOpenTime + "");
    values.add((this.mIsLoadGameFinished ? this.mOnPageFinishedTime - this.mOnPageStartedTime : 0L) + "");
    values.add((this.mIsLoadGameFinished ? this.mOnPageFinishedTime - this.mGameOpenTime : 0L) + "");
    values.add(QzoneApi.getUin() + "");
    values.add(this.openAppid);

    // The action runs on the looper of the Qzone_BackGround_HandlerThread. It sends the timing
    // report and a click report carrying the total time from open to exit.
    HdAsync.with(this).then(new HdAsyncAction(HandlerThreadFactory.getHandlerThreadLooper("Qzone_BackGround_HandlerThread")) {
      public HdAsyncResult call(Object param) {
        QZLog.i("QZoneFullscreenWebviewController", "后台线程处理，上报页面数据到MTA");
        QzoneBrowserApi.reportWebviewToMta("enter_h5_game", keys, values);
        ClickReport.getInstance().report("441", "2", "", QZoneFullscreenWebviewController.this.mGameExitTime - QZoneFullscreenWebviewController.this.mGameOpenTime + "", false);

        return doNext(Boolean.valueOf(false)); } } ).call();

    // A dispatcher that is already null throws here. The exception is caught and logged, and
    // removeQusicListenerRef is then skipped.
    try {
      this.mQZoneJsBridgeActionDispatcher.release();
      this.mQZoneJsBridgeActionDispatcher = null;
      QzoneBrowserApi.removeQusicListenerRef();
    }
    catch (Exception e) {
      QZLog.e("QZoneFullscreenWebviewController", "selector is null, WebSocket can't close.");
    }

    if (this.mWebViewPluginEngine != null) {
      this.mWebViewPluginEngine.onDestroy();
    }
    // Loading is stopped and children are removed before destroy, and the touch listener is
    // detached so the destroyed view no longer calls back into this controller.
    if (this.mWebView != null) {
      Reflection.shutdownWebViewCallbackProxyLooper(this.mWebView);

      this.mWebView.setVisibility(View.GONE);
      this.mWebView.stopLoading();
      this.mWebView.clearCache(false);
      this.mWebView.removeAllViews();
      // freeMemory is called only above ECLAIR_MR1, which is API level 7.
      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
        this.mWebView.freeMemory();
      }

      this.mWebView.getView().setOnTouchListener(null);
      this.mWebView.destroy();
      this.mWebView = null;

      this.mContentView.removeAllViews();
      // mContentView is emptied and mActivity is cleared only when a webview existed. After this,
      // code posted earlier that dereferences mActivity finds it null.
      this.mActivity = null;
      System.gc();

      QZLog.i("webview", "gc already");
    }
    super.onDestory();
  }

  /**
   * Overrides the config value for later navigations and intercepted requests. A call before
   * initWebView is overwritten when initWebView reads the config.
   */
  public void setOfflineEnable(boolean enable)
  {
    this.enableOffline = enable;
  }

  /**
   * After time ms, loads url in one of three ways: through the offline plugin, as a direct
   * loadUrl, or, for proxied URLs, from cache and WNS data. Nothing happens if the webview is gone
   * by then.
   */
  public void loadData(final String url, long time) {
    new BaseHandler().postDelayed(new Runnable()
    {
      public void run() {
        // Checked when the runnable runs, not when it is posted, so a delayed load scheduled
        // before onDestory is skipped.
        if (QZoneFullscreenWebviewController.this.mWebView != null) {
          if (CookieManager.getInstance().getCookie(url) == null) {
            QZLog.w("QZoneFullscreenWebviewController", "SET COOKIE FAILED");
          }
          // mOfflinePlugin is not null-checked here, so initWebView must have run before loadData
          // is called while offline is enabled.
          if ((QZoneFullscreenWebviewController.this.enableOffline) && (QZoneFullscreenWebviewController.this.mOfflinePlugin.isOfflineUrl(url))) {
            QZoneFullscreenWebviewController.this.mOfflinePlugin.asynLoadUrl(url);
          }
          else {
            // mUri keeps the last URL that was not loaded offline, and its query parameters pick
            // the branch below.
            QZoneFullscreenWebviewController.this.mUri = Uri.parse(url);

            String _proxy = "";
            String _proxyByUrl = "";

            if (QZoneFullscreenWebviewController.this.mUri != null) {
              _proxy = QZoneFullscreenWebviewController.this.mUri.getQueryParameter("_proxy");
              _proxyByUrl = QZoneFullscreenWebviewController.this.mUri.getQueryParameter("_proxyByURL");
            }

            // Only _proxy equal to "1" or "true" takes the proxy path. For example, "_proxy=0" or
            // no _proxy at all loads the URL directly.
            if ((_proxy == null) || ((!"1".equals(_proxy)) && (!"true".equals(_proxy))))
            {
              // ext_args are spliced in only for authorization CGI URLs. Every other URL loads
              // unchanged, even when extArgs is set.
              if (!TextUtils.isEmpty(QZoneFullscreenWebviewController.this.extArgs)) {
                if (url.contains("mapp_addAuthorize.cgi")) {
                  // Example: with extArgs "k=v", "ext_args=platform%3D1" becomes
                  // "ext_args=platform%3D1%26k=v", where %26 is an encoded '&'. A URL without that
                  // exact substring is loaded unchanged.
                  String extArgsUrl = url.replace("ext_args=platform%3D1", "ext_args=platform%3D1%26" + QZoneFullscreenWebviewController.this.extArgs);
                  QZoneFullscreenWebviewController.this.mWebView.loadUrl(extArgsUrl);
                } else {
                  QZoneFullscreenWebviewController.this.mWebView.loadUrl(url);
                }
              } else QZoneFullscreenWebviewController.this.mWebView.loadUrl(url); 
            }
            else {
              // Same key rule as onReceivedError's fallback, but the file is looked up under the
              // inherited path instead of the fixed cache directory.
              String cacheStr = QZoneFullscreenWebviewController.this.mUri.getAuthority() + QZoneFullscreenWebviewController.this.mUri.getPath();
              String strFileName;
              if ((TextUtils.isEmpty(_proxyByUrl)) || (!"true".equals(_proxyByUrl)))
                strFileName = StringUtils.a(cacheStr);
              else {
                strFileName = StringUtils.a(cacheStr + QZoneFullscreenWebviewController.this.mUri.getQuery());
              }

              File file = new File(QZoneFullscreenWebviewController.this.path + strFileName + ".txt");
              byte[] data = null;

              // data stays null when no cache file exists. Otherwise it holds what loadCache
              // returns for this file and URL.
              if (file.exists()) {
                data = QZoneFullscreenWebviewController.this.loadCache(file, url);
              }
              // Proxied pages are always fetched through getWNSDataForRemote, which is handed the
              // cached bytes, if any, together with the URL.
              QzoneBrowserProxy.instance.getServiceInterface().getWNSDataForRemote(QZoneFullscreenWebviewController.this.mWebView, url, null, false, data, null);
            }
          }
        }
      }
    }
    , time);
  }

  /**
   * Loads raw HTML on a new BaseHandler. Nothing happens if the webview is already gone when the
   * runnable runs.
   */
  public void loadhtml(final String html)
  {
    new BaseHandler().post(new Runnable() {
      public void run() {
        if (QZoneFullscreenWebviewController.this.mWebView != null) {
          // '%' is escaped first so that the "%23" and "%27" added afterwards are not escaped
          // again. Example: "50%#'" becomes "50%25%23%27".
          QZoneFullscreenWebviewController.this.mWebView.loadData(new String(html).replaceAll("%", "%25").replaceAll("#", "%23").replaceAll("'", "%27"), 
            "text/html", "utf-8");
        }
      }
    });
  }

  /**
   * The title callback does nothing and does not call super, so page titles are ignored in
   * full-screen mode.
   */
  protected void initWebChromeClient()
  {
    this.mChromeClient = new QzoneWebviewBaseController.QzoneWebChromeClient(this.mWebViewPluginEngine)
    {
      public void onReceivedTitle(WebView view, String title)
      {
      }
    };
  }

  /**
   * The base class sets up the dispatcher; enabling it must come after super, because until then
   * the dispatcher field may not exist.
   */
  public void initJsBridge(QzoneCustomWebview webView, String spaceUuid)
  {
    super.initJsBridge(webView, spaceUuid);
    this.mQZoneJsBridgeActionDispatcher.setEnable(true);
  }

  /**
   * Share entry point. It waits 500 ms on the UI thread, makes sure the extra library is loaded on
   * Qzone_Normal_HandlerThread, then builds the share on the UI thread. Flag 6, flags 7 and 8, and
   * flag 14 pick the three targets.
   */
  public void onGridOnClicked(final int flag)
  {
    // If ensureLoaded fails on the worker thread, the chain stops: no toast, no share callback and
    // no dialog dismissal.
    this.mActivity.postToUiThreadDelayed(new Runnable() {
      public void run() {
        // ensureLoaded runs on the handler thread so that a synchronous library load does not
        // block the UI thread.
        HandlerThreadFactory.getHandlerThread("Qzone_Normal_HandlerThread").post(new Runnable() {
          public void run() {
            if (ExtraLibStatusCheck.ensureLoaded()) {
              QZoneFullscreenWebviewController.this.mActivity.postToUiThread(new Runnable() {
                public void run() {
                  // Without an app id, no share URL can be built, so the share fails with a toast
                  // and no onShareCallback.
                  if (QZoneFullscreenWebviewController.this.openAppid == null) {
                    QZLog.e("QZoneFullscreenWebviewController", "openAppid is null");
                    ToastUtils.show(QZoneFullscreenWebviewController.this.mActivity, "分享失败");
                  }
                  else {
                    // "%@" in the GamebarShareURL config is replaced by the app id. If the config
                    // is missing, url stays empty.
                    String url = QzoneConfig.getInstance().getConfig("QZoneSetting", "GamebarShareURL", "");
                    url = url.replace("%@", QZoneFullscreenWebviewController.this.openAppid);
                    QZoneJsBridgeActionDispatcher.msgReportFromGame msg = QZoneFullscreenWebviewController.this.mQZoneJsBridgeActionDispatcher.getMsgFromGame();

                    String share_from_source = QZoneFullscreenWebviewController.this.shareFromSource;

                    // Score text replaces the default title for flags 6, 7 and 8 only when the
                    // game has reported a positive score; flag 14 builds its own text below.
                    if ((14 != flag) && (msg != null) && (msg.gameScore > 0L))
                      share_from_source = "我在" + QZoneFullscreenWebviewController.this.mActivity.getIntent().getStringExtra("initTitle") + "中得了" + msg.gameScore + msg.unit + "，快来一起玩吧！";
                    // Flags not listed fall through to the common tail, which dismisses the
                    // progress dialog and posts the view capture.
                    switch (flag)
                    {
                    // Needs an installed client and a network. With no network, nothing is shared
                    // and no callback is sent.
                    case 6:
                      if (ShareToQQProxy.instance.getServiceInterface().isQQInstalled())
                        try {
                          if (PluginUtils.checkNetwork()) {
                            Bundle bundle = new Bundle();

                            // getShareContent(type, scene) returns page-supplied share data. Here
                            // type 1 is used as the image, 3 as the link, 0 as the title and 2 as
                            // the summary; each falls back when empty.
                            String imageUrl = QZoneFullscreenWebviewController.this.mQZoneJsBridgeActionDispatcher.getShareContent(1, 1);
                            bundle.putString("imageUrl", TextUtils.isEmpty(imageUrl) ? QZoneFullscreenWebviewController.this.app_icon : Uri.decode(imageUrl));

                            String targetUrl = QZoneFullscreenWebviewController.this.mQZoneJsBridgeActionDispatcher.getShareContent(3, 1);
                            targetUrl = (TextUtils.isEmpty(targetUrl) ? url : targetUrl);

                            Uri.parse(targetUrl);

                            URL targetUrlObj = null;
                            // A link that cannot be parsed breaks out of the switch. The error is
                            // logged, no share callback is sent and the common tail still runs.
                            try {
                              targetUrlObj = new URL(targetUrl);
                            } catch (MalformedURLException e) {
                              QZLog.e("QZoneFullscreenWebviewController", "onError url:" + targetUrl);
                              break;
                            }

                            StringBuilder sb = new StringBuilder();
                            sb.append(targetUrlObj.getProtocol());
                            sb.append("://");
                            sb.append(targetUrlObj.getHost());
                            // getPort returns -1 when the link has no explicit port, so a port is
                            // added only when one was written.
                            if (targetUrlObj.getPort() > 0) {
                              sb.append(":" + targetUrlObj.getPort());
                            }
                            if (!TextUtils.isEmpty(targetUrlObj.getPath())) {
                              sb.append(targetUrlObj.getPath());
                            }
                            // The '?' is always added, and an existing query is followed by '&',
                            // so the _wv flag joins the query without replacing it.
                            sb.append("?");
                            if (!TextUtils.isEmpty(targetUrlObj.getQuery())) {
                              sb.append(targetUrlObj.getQuery());
                              sb.append("&");
                            }

                            // webview display flags depend on the current orientation
                            if (QZoneFullscreenWebviewController.this.mActivity.mOrientation != Configuration.ORIENTATION_LANDSCAPE)
                            {
                              sb.append("_wv=133120");
                            }
                            else {
                              sb.append("_wv=132096");
                            }
                            // The fragment goes last so that it stays after the rebuilt query.
                            if (!TextUtils.isEmpty(targetUrlObj.getRef())) {
                              sb.append("#");
                              sb.append(targetUrlObj.getRef());
                            }
                            bundle.putString("targetUrl", sb.toString());

                            // The title falls back to share_from_source and the summary to
                            // appDescription when the page supplied none.
                            String tmpstr = QZoneFullscreenWebviewController.this.mQZoneJsBridgeActionDispatcher.getShareContent(0, 1);
                            tmpstr = (TextUtils.isEmpty(tmpstr) ? share_from_source : tmpstr);
                            bundle.putString("title", tmpstr);

                            tmpstr = QZoneFullscreenWebviewController.this.mQZoneJsBridgeActionDispatcher.getShareContent(2, 1);
                            tmpstr = TextUtils.isEmpty(tmpstr) ? QZoneFullscreenWebviewController.this.appDescription : tmpstr;
                            bundle.putString("summary", tmpstr);

                            bundle.putString("site", "QQ空间");
                            bundle.putString("appName", "QQ空间");

                            // Result mapping: cancel gives -2000 and completion gives 0. Error -6
                            // shows the SD-card popup on the main looper and sends no callback;
                            // any other error gives a toast and -1.
                            QzoneBrowserApi.shareToQQ(QZoneFullscreenWebviewController.this.mActivity, bundle, new IShareToQQCallBack()
                            {
                              public void onCancel() {
                                QZoneFullscreenWebviewController.this.onShareCallback(-2000);
                              }

                              public void onError(int iRet, String sMsg, String detail) {
                                if (iRet == -6)
                                {
                                  new BaseHandler(Looper.getMainLooper()).post(new Runnable()
                                  {
                                    public void run() {
                                      QZoneFullscreenWebviewController.this.mActivity.getPopupWindowUtils().showPopupWindow(QZoneFullscreenWebviewController.this.mActivity, 2, QZoneFullscreenWebviewController.this.mActivity.getResources().getString(R.string.qz_common_sd_card_not_exist), 
                                        QZoneFullscreenWebviewController.this.mActivity.getResources().getString(R.string.video_no_sd_card), 
                                        2200L);
                                    }
                                  });
                                }
                                else {
                                  ToastUtils.show(QZoneFullscreenWebviewController.this.mActivity, "分享失败");
                                  QZoneFullscreenWebviewController.this.onShareCallback(-1);
                                  QZLog.e("QZoneFullscreenWebviewController", "onError code:" + iRet + ", msg:" + sMsg + ", detail:" + detail);
                                }
                              }

                              public void onComplete() {
                                QZoneFullscreenWebviewController.this.onShareCallback(0);
                              }
                            });
                          }
                        } catch (Exception e) {
                          // Exceptions and Errors thrown while building or starting the share both
                          // end in a toast and -1.
                          QZLog.e("QZoneFullscreenWebviewController", "share2qq exception", e);
                          ToastUtils.show(QZoneFullscreenWebviewController.this.mActivity, "分享失败");
                          QZoneFullscreenWebviewController.this.onShareCallback(-1);
                        } catch (Error error) {
                          QZLog.e("QZoneFullscreenWebviewController", "share2qq Error", error);
                          ToastUtils.show(QZoneFullscreenWebviewController.this.mActivity, "分享失败");
                          QZoneFullscreenWebviewController.this.onShareCallback(-1);
                        }
                      else {
                        // A missing client is reported as -1000, distinct from -1 for a failed
                        // share.
                        QZoneFullscreenWebviewController.this.mActivity.showNotifyMessage("您还没有安装QQ哦");

                        QZoneFullscreenWebviewController.this.onShareCallback(-1000);
                      }

                      break;
                    // Flag 7 uses scene 2 and share type 1, while flag 8 uses scene 3 and share
                    // type 0.
                    case 7:
                    case 8:
                      // scene is first set to -1 for flag 8, and the check below turns that into
                      // 3.
                      int scene = (7 == flag) ? 2 : -1;
                      if (scene < 0) {
                        scene = 3;
                      }

                      // A failed library load is reported exactly like a missing client: the same
                      // message and -1000.
                      if (!ExtraLibStatusCheck.ensureLoaded()) {
                        QZLog.e("QZoneFullscreenWebviewController", "分享到微信,尝试同步加载dex失败");

                        QZoneFullscreenWebviewController.this.mActivity.showNotifyMessage("您还没有安装微信哦");
                        QZoneFullscreenWebviewController.this.onShareCallback(-1000);
                      }
                      else if (!ShareToWechatProxy.instance.getServiceInterface().isWechatInstalled(QZoneFullscreenWebviewController.this.mActivity.getApplicationContext())) {
                        QZoneFullscreenWebviewController.this.mActivity.showNotifyMessage("您还没有安装微信哦");

                        QZoneFullscreenWebviewController.this.onShareCallback(-1000);
                      }
                      else if (PluginUtils.checkNetwork()) {
                        // As with flag 6, no network means no share and no callback.
                        int weixinType = 7 == flag ? 1 : 0;
                        QZLog.i("QZoneFullscreenWebviewController", "weixinType:" + weixinType);
                        final Bundle share2wx_param = new Bundle();

                        // Title, summary and link fall back to share_from_source, appDescription
                        // and the config URL when the page supplied nothing for this scene.
                        String shareContent = QZoneFullscreenWebviewController.this.mQZoneJsBridgeActionDispatcher.getShareContent(0, scene);
                        share2wx_param.putString("share2wx_title", TextUtils.isEmpty(shareContent) ? share_from_source : shareContent);

                        shareContent = QZoneFullscreenWebviewController.this.mQZoneJsBridgeActionDispatcher.getShareContent(2, scene);
                        share2wx_param.putString("share2wx_summary", TextUtils.isEmpty(shareContent) ? QZoneFullscreenWebviewController.this.appDescription : shareContent);

                        shareContent = QZoneFullscreenWebviewController.this.mQZoneJsBridgeActionDispatcher.getShareContent(3, scene);
                        share2wx_param.putString("share2wx_url", TextUtils.isEmpty(shareContent) ? url : shareContent);
                        share2wx_param.putInt("share2wx_type", weixinType);

                        shareContent = Uri.decode(QZoneFullscreenWebviewController.this.mQZoneJsBridgeActionDispatcher.getShareContent(1, scene));
                        ImageLoader.getInstance(Qzone.getContext()).clear(QZoneFullscreenWebviewController.this.app_icon);
                        ImageLoader.getInstance(Qzone.getContext()).clear(shareContent);
                        ImageLoader.getInstance(QZoneFullscreenWebviewController.this.mActivity)
                          .loadImage(TextUtils.isEmpty(shareContent) ? QZoneFullscreenWebviewController.this.app_icon : shareContent, new ImageLoader.ImageLoadListener()
                        {
                          public void onImageProgress(String url, float progress, ImageLoader.Options options) {
                          }

                          // The share is sent only after the image loads as a BitmapDrawable. Any
                          // other drawable, a failure or a cancel only logs, with no share and no
                          // callback.
                          public void onImageLoaded(String url, Drawable drawable, ImageLoader.Options options) {
                            if ((drawable instanceof BitmapDrawable)) {
                              Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
                              share2wx_param.putParcelable("share2wx_drawable", bitmap);

                              ShareToWechatProxy.instance.getServiceInterface().setShareCallback(QZoneFullscreenWebviewController.this.getShareToWXCallback());
                              ShareToWechatProxy.instance.getServiceInterface().share(QZoneFullscreenWebviewController.this.mActivity.getApplicationContext(), share2wx_param);
                            }
                          }

                          public void onImageFailed(String url, ImageLoader.Options options) {
                            QZLog.w("QZoneFullscreenWebviewController", "Icon loaded faild when do sharing game to weixin");
                          }

                          public void onImageCanceled(String url, ImageLoader.Options options) {
                            QZLog.w("QZoneFullscreenWebviewController", "Icon loading is canceled when do sharing game to weixin");
                          }
                        });
                      }
                      break;

                    // Posts through the app's own share activity with request code 2, which
                    // onActivityResult turns into a share callback.
                    case 14:
                      {
                        final Intent intent = new Intent();
                        intent.setAction("android.intent.action.SEND");
                        intent.setClass(QZoneFullscreenWebviewController.this.mActivity, OperationProxy.instance.getUiInterface().getShareActivityClass());
                        intent.putExtra("GOTO_PREVIEW_KEY", false);

                        // Text priority: the page's summary, then score text using
                        // shareFromSource, then the launch text from the bundle.
                        String shareSummary = QZoneFullscreenWebviewController.this.mQZoneJsBridgeActionDispatcher.getShareContent(2, 0);
                        if (!TextUtils.isEmpty(shareSummary)) {
                          intent.putExtra("android.intent.extra.TEXT", shareSummary);
                        }
                        else if ((msg != null) && (msg.gameScore > 0L)) {
                          intent.putExtra("android.intent.extra.TEXT", "我在《" + QZoneFullscreenWebviewController.this.shareFromSource + "》中得了" + msg.gameScore + msg.unit + "，快来一起玩吧！");
                        }
                        else {
                          intent.putExtra("android.intent.extra.TEXT", QZoneFullscreenWebviewController.this.shareText);
                        }
                        intent.putExtra("EDIT_IMAGE", false);
                        intent.putExtra("APPEND_IMAGE", false);
                        intent.putExtra("SHOW_RECNET_IMAGE", false);
                        intent.putExtra("SHARE_SOURCE", share_from_source);
                        intent.putExtra("SHARE_SUBTYPE", 41);
                        intent.putExtra("keyAppid", QZoneFullscreenWebviewController.this.openAppid);

                        String shareImage = QZoneFullscreenWebviewController.this.mQZoneJsBridgeActionDispatcher.getShareContent(1, 0);
                        // Without a page image, the webview is captured and saved to a temporary
                        // JPEG. The activity starts at once, and the break runs the common tail.
                        if (TextUtils.isEmpty(shareImage)) {
                          // no image supplied by the page: share a screenshot of the webview
                          Bitmap bitmap = QZoneFullscreenWebviewController.this.mActivity.captureView(QZoneFullscreenWebviewController.this.mWebView.getView());
                          // The file name is the current time in milliseconds plus ".jpg", so each
                          // capture gets its own path.
                          String imagePath = CacheManager.getTmpFileCacheService(QZoneFullscreenWebviewController.this.mActivity).getPath(System.currentTimeMillis() + ".jpg");
                          ImageLoader.getInstance(Envi.context()).clear(imagePath);
                          QZoneFullscreenWebviewController.this.mActivity.saveViewToFile(bitmap, imagePath);
                          intent.putExtra("IMAGE_URI", imagePath);
                          QZoneFullscreenWebviewController.this.mActivity.startActivityForResult(intent, 2);
                          break;
                        }

                        // A page image already in the loader's file cache is used directly.
                        // Otherwise it is downloaded first.
                        String shareImageUrl = Uri.decode(shareImage);
                        File imageFile = ImageLoader.getInstance(Qzone.getContext()).getImageFile(shareImageUrl);
                        if (imageFile != null) {
                          intent.putExtra("IMAGE_URI", imageFile.getAbsolutePath());
                          QZoneFullscreenWebviewController.this.mActivity.startActivityForResult(intent, 2);
                          break;
                        }

                        // Success, failure and cancel all call finish, so the share activity opens
                        // with or without an image. The return skips the common tail, because
                        // finish runs it itself.
                        ImageLoader.getInstance(Qzone.getContext()).downloadImageOnly(shareImageUrl, new ImageLoader.ImageDownloadListener()
                        {
                          public void onDownloadSucceed(String downloadedUrl) {
                            try {
                              File downloadedFile = ImageLoader.getInstance(Qzone.getContext()).getImageFile(downloadedUrl);
                              if (downloadedFile != null) {
                                intent.putExtra("IMAGE_URI", downloadedFile.getAbsolutePath());
                              }
                            } catch (Exception e) {
                            }
                            // If the downloaded file cannot be found or throws, the intent simply
                            // goes out without IMAGE_URI.
                            finish();
                          }

                          public void onDownloadFailed(String url) {
                            finish();
                          }

                          public void onDownloadCanceled(String url) {
                            finish();
                          }

                          public void onDownloadProgress(String url, long totalSize, float progress) {
                          }

                          private void finish() {
                            QZoneFullscreenWebviewController.this.mActivity.startActivityForResult(intent, 2);
                            QZoneFullscreenWebviewController.this.mActivity.safeDismissPd();
                            QZoneFullscreenWebviewController.this.mActivity.postCaptureView(QZoneFullscreenWebviewController.this.mWebView);
                          }
                        });
                        // the download listener finishes the share flow
                        return;
                      }
                    }

                    // Common tail for every path that breaks out of the switch: dismiss the
                    // progress dialog, then post a capture of the webview.
                    QZoneFullscreenWebviewController.this.mActivity.safeDismissPd();

                    QZoneFullscreenWebviewController.this.mActivity.postCaptureView(QZoneFullscreenWebviewController.this.mWebView);
                  }
                }
              });
            }
          }
        });
      }
    }
    , 500L);
  }

  /**
   * No-op hooks in this controller: reloads, title/full-screen notices and volume changes are
   * ignored.
   */
  public void onPageReload()
  {
  }

  public void notifyWebview(boolean isFullScreen, String title)
  {
  }

  public void notifyVolumeChange(String vote, int show, boolean isstream, int maxStream, int curStream)
  {
  }

  /**
   * The webview must already sit inside a parent whose layout params are
   * RelativeLayout.LayoutParams, or the cast below throws. possiblyResizeChildOfContent then runs
   * on every global layout pass.
   */
  public void initUI()
  {
    this.mChildOfContent = ((View)this.mWebView.getParent());
    // The listener is never removed here, so it fires for every later layout change, including
    // soft-keyboard show and hide.
    this.mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
    {
      public void onGlobalLayout() {
        QZoneFullscreenWebviewController.this.possiblyResizeChildOfContent();
      }
    });
    // Saved so that the resize logic can change the parent's height later.
    this.frameLayoutParams = ((RelativeLayout.LayoutParams)this.mChildOfContent.getLayoutParams());
  }

  /**
   * Height of the visible window frame, which shrinks when the soft keyboard covers part of the
   * window. Example: a frame with top 0 and bottom 1200 gives 1200.
   */
  protected int computeUsableHeight(View v)
  {
    Rect r = new Rect();
    v.getWindowVisibleDisplayFrame(r);
    return r.bottom - r.top;
  }

  /**
   * Exposes the same engine the web client and chrome client were built with.
   */
  public WebViewPluginEngine getQQjsSdkEngine() {
    return this.mWebViewPluginEngine;
  }

  /**
   * Lazily creates one main-looper Handler. removeCallbacks only cancels posts made through this
   * same handler, so both must go through here.
   */
  private Handler getHandler() {
    if (this.mMainHandler == null) {
      this.mMainHandler = new Handler(Looper.getMainLooper());
    }
    return this.mMainHandler;
  }

  /**
   * Sends the report from Qzone_BackGround_HandlerThread so the page-finished callback does not do
   * the work on the UI thread.
   */
  private static void reportMTA(final String eventId, final int timeMs, final String gameAppid)
  {
    HandlerThreadFactory.getHandler("Qzone_BackGround_HandlerThread").post(new Runnable()
    {
      public void run() {
        QZoneFullscreenWebviewController.reportMTAImpl(eventId, timeMs, gameAppid);
      }
    });
  }

  /**
   * String.valueOf turns a null app id into "null", because Properties does not accept null values
   * and put would throw.
   */
  private static void reportMTAImpl(String eventId, int timeMs, String gameAppid) {
    Properties prop = new Properties();
    prop.put("enter_h5_game_appid", String.valueOf(gameAppid));
    MTAHelper.getInstance(Qzone.getContext()).reportTimeKVEvent(eventId, prop, timeMs);
  }
}
