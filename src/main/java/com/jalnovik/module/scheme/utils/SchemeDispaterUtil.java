/*
 * Routes deep-link URIs and forwarded intents to app screens, web pages or a download page. The
 * open*, openSchemeWithBundle and openIntent* entry points funnel into dispatchUri, which picks a
 * branch by scheme. Internal schemes go through dispatchByAction, which turns the URI into an
 * Intent with buildIntentFromUri and runs the ActionImpl that ActionUtils returns for the single
 * path segment. The public open* and share methods each take such an Intent and start a matching
 * screen; most finish in startIntent, which closes the dispatcher speed-report point and, when
 * asked, starts the activity or redirects it to the account-sync screen. Unrecognised actions end
 * in a toast, and in dispatchByAction also in the configured download page.
 */
package com.jalnovik.module.scheme.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.qzone.R;
import com.qzone.adapter.album.common.AlbumEnvCommon;
import com.qzone.adapter.feedcomponent.HandlerWrapper;
import com.qzone.proxy.albumcomponent.model.BusinessAlbumInfo;
import com.qzone.proxy.covercomponent.env.CoverEnv;
import com.jalnovik.app.Qzone;
import com.jalnovik.app.QzoneIntent;
import com.jalnovik.component.debug.SpeedReport;
import com.jalnovik.component.preference.QzoneConfig;
import com.jalnovik.component.report.click.ClickReport;
import com.jalnovik.component.report.click.ReportInfo;
import com.jalnovik.component.wns.login.LoginManager;
import com.jalnovik.module.global.ForwardUtil;
import com.jalnovik.module.global.Lanch;
import com.jalnovik.module.scheme.countsync.QzoneSyncAccountActivity;
import com.jalnovik.module.scheme.ui.QzoneActivateTaskActivity;
import com.jalnovik.module.scheme.ui.SchemeDispaterActivity;
import com.jalnovik.proxy.browser.QzoneBrowserProxy;
import com.jalnovik.proxy.gamecenter.GameCenterProxy;
import com.jalnovik.proxy.myspace.MySpaceProxy;
import com.jalnovik.proxy.operation.OperationProxy;
import com.jalnovik.proxy.photo.PhotoProxy;
import com.jalnovik.proxy.qzonevip.QzoneVipProxy;
import com.jalnovik.proxy.theme.ThemeProxy;
import com.jalnovik.proxy.upgrade.UpgradeProxy;
import com.jalnovik.proxy.vip.VipProxy;
import com.jalnovik.utils.NumberUtil;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.plugin.PluginManager;
import com.tencent.component.rom.RomSettingsMgr;
import com.tencent.component.utils.LogUtil;
import com.tencent.component.utils.NetworkUtils;
import com.tencent.component.utils.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SchemeDispaterUtil {
	private final static String tag = SchemeDispaterUtil.class.getSimpleName();
	/**
	 * Main-thread handler used only for the delayed drawer start in startIntent.
	 */
	private static final HandlerWrapper mainHandler = new HandlerWrapper(Looper.getMainLooper());
	/**
	 * The four report codes feed reportClick as action, subaction and reserves; the first two are
	 * shared, and the last value tells the album path (openAlbum) from the web view path
	 * (openWebView).
	 */
	private static String reportModuleCode = "424";
	private static String reportSourceCode = "3";
	private static String reportAlbumCode = "1";
	private static String reportWebviewCode = "2";
	
	// query keys whose values are URL-decoded before being put into the intent
	private static final String[] decodableKeys =
			{
				"title", "content", "name", "desc", "url", 
				"nick", "n", "pkname", "introduce", "h5url",
				"icon", "download", "nickname", "albumtitle", "albumdesc"
					
			};
	/**
	 * Null or empty strings are ignored; no extras bundle is passed on.
	 */
	public static void openScheme(Context context, String schemeUrl, int realSyncFlag) {
		if (!TextUtils.isEmpty(schemeUrl)) {
			dispatchUri(context, Uri.parse(schemeUrl), realSyncFlag, null);
		}
	}
	/**
	 * The bundle reaches only openWebUrl, on the plain http or https web-page branches of
	 * dispatchUri.
	 */
	public static void openSchemeWithBundle(Context context, String schemeUrl, int realSyncFlag, Bundle data) {
		if (!TextUtils.isEmpty(schemeUrl)) {
			dispatchUri(context, Uri.parse(schemeUrl), realSyncFlag, data);
		}
	}
	
	/**
	 * Only the data URI is used; the intent's own extras are dropped because the URI is parsed
	 * again from scratch.
	 */
	public static void openIntentWithFlag(Context context, Intent intent, int realSyncFlag) {
		Uri uri = intent.getData();
		if (uri != null) {
			dispatchUri(context, uri, realSyncFlag, null);
		}
	}

	/**
	 * Passing 0 means the mobileqq shortcut in dispatchByAction, which needs realSyncFlag 2, never
	 * applies.
	 */
	public static void openIntentDefault(Context context, Intent intent) {
		openIntentWithFlag(context, intent, 0);
	}

	/**
	 * buildIntentFromUri always sets this extra to true, so intents it built report true here.
	 */
	public static boolean isSchemeIntent(Intent intent) {
		return intent != null && intent.getBooleanExtra("scheme", false);
	}

	/**
	 * A null intent gives an empty string, but a missing extra gives null.
	 */
	public static String getSchemaUri(Intent intent) {
		return intent != null ? intent.getStringExtra("schema_uri") : "";
	}

	/**
	 * Exact, case-sensitive match against two fixed source values.
	 */
	public static boolean isFromTrustedSource(Intent intent) {
		if (intent != null) {
			String source = intent.getStringExtra("source");
			if (source != null && ("samsung".equals(source) || "openplatform".equals(source)))
				return true;
		}
		return false;
	}

	/**
	 * uri must not be null; a URI without a scheme falls to the final else and only logs.
	 */
	public static void dispatchUri(Context context, Uri uri, int realSyncFlag, Bundle data) {
		String scheme = uri.getScheme();

		// Scheme comparisons are case-sensitive, so each spelling must match exactly.
		if ("mqzone".equals(scheme) || "qzpigcoming".equals(scheme) || "mqzonev3".equals(scheme) || "mqzonex".equals(scheme))
			dispatchByAction(context, uri, realSyncFlag);
		else if ("mqzonewx".equals(scheme)) {
			// Set before dispatching because startIntent only sets THIRD_PARTY when no type is set
			// yet, so this type survives.
			SpeedReport.getInstance().setReportType(SpeedReport.ReportType.WECHAT);
			dispatchByAction(context, uri, realSyncFlag);
		} else if (("QQ386D411A".equals(scheme)) || ("mqzoneqq".equals(scheme))) {
			dispatchByAction(context, uri, realSyncFlag);
		} else if ("http".equals(scheme)) {
			// The room check runs first, so a matching link never reaches the forward-path check
			// below.
			if (tryOpenNowRoom(context, uri, realSyncFlag))
				return;
			String host = uri.getHost();
			String path = uri.getPath();
			// Forward links have two path segments, so the action comes from the action query
			// parameter rather than the path; for example schema=mqzone&action=X runs X if
			// ActionUtils knows it.
			if (("m.qzone.com".equals(host)) && ("/client/fwd".equals(path))) {
				Intent intent = buildIntentFromUri(context, uri);
				if (intent != null) {
					String schema = intent.getStringExtra("schema");
					String action = intent.getStringExtra("action");
					// Any failure here (unparsable query, schema outside the four internal ones,
					// empty or unknown action) opens the download page.
					if ((schema != null) && (("mqzone".equals(schema)) || ("qzpigcoming".equals(schema)) || ("mqzonev3".equals(schema)) || ("mqzonex".equals(schema))))

						if ((action != null) && (!"".equals(action)) && (hasAction(action)))
							runAction(context, intent, action);
						else
							openDownloadPage(context, uri.toString());

					else
						openDownloadPage(context, uri.toString());

				} else
					openDownloadPage(context, uri.toString());
			} else
				openWebUrl(context, uri.toString(), realSyncFlag, data);

		} else if ("https".equals(scheme)){
			// https links are only checked for a room link; the forward host and path are not
			// inspected here.
			if(!tryOpenNowRoom(context, uri, realSyncFlag))
				openWebUrl(context, uri.toString(), realSyncFlag, data);
		}
		else {
			QZLog.e(new Exception("SchemeDispaterActivity,太神奇了，怎么可能走到这个地方··bug"));
		}
	}

	/**
	 * Mirrors the schemes dispatchUri handles; an https link counts only through the decoded-host
	 * check, and a forward link counts when its raw query contains the text schema anywhere.
	 */
	public static boolean isSchemeUri(Uri uri) {
		boolean res = false;
		if (uri != null) {
			// The host check runs on the whole decoded string before the scheme is looked at.
			if(containsNowQq(uri.toString()))
				res = true;
			else {
				String scheme = uri.getScheme();
				if (("mqzone".equals(scheme)) || ("qzpigcoming".equals(scheme)) || ("mqzonev3".equals(scheme)) || ("mqzonex".equals(scheme)) || ("mqzonewx".equals(scheme)) || ("QQ386D411A".equals(scheme)) || ("mqzoneqq".equals(scheme))) {
					res = true;
				} else if ("http".equals(scheme)) {
					String host = uri.getHost();
					String path = uri.getPath();
					if (("m.qzone.com".equals(host)) && ("/client/fwd".equals(path))) {
						String query = uri.getEncodedQuery();
						res = query != null && query.contains("schema");
					}
				}
			}
		}
		return res;
	}

	private static boolean hasAction(String action) {
		return ActionUtils.getAction(action) != null;
	}

	public static Intent buildIntentFromUri(Context context, Uri link) {
		Intent intent = new Intent();
		// setFlags replaces all flags, so a handler calling setFlags later (openActivateTask)
		// drops this one.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.putExtra("scheme", true);
		if (link != null) {
			intent.putExtra("schema_uri", link.toString());
			if (link.getPathSegments().size() == 1)
				intent.putExtra("to", link.getPathSegments().get(0));
			else
				intent.putExtra("to", "webview");
			try {
				String query = link.getEncodedQuery();
				intent.putExtra("encodedQuery", query);
				// A URI without a query still yields an intent, with to and schema_uri set and
				// encodedQuery null.
				if (query != null)
					for (String item : query.split("&")) {
						// Only items with exactly one key and one value are kept: a=b is kept, a
						// bare flag or a= is skipped, and a value containing a second = is dropped
						// too.
						String[] pair = item.split("=");
						if (pair.length == 2) {
							// Keys are never decoded; values stay percent-encoded unless the key
							// is in decodableKeys, which is why shareImages decodes some extras
							// itself.
							intent.putExtra(pair[0], decodeIfKey(pair[0], pair[1]));
						}
					}
				if ("mqzonewx".equals(link.getScheme()))
					intent.putExtra("source", "weixin");
			} catch (Exception e) {
				QZLog.e(tag, "解析URL 出错，url 有问题，请仔细查看url");
				return null;
			}
			// version is not a decoded key, so the raw value is trimmed and compared; isReported
			// is added only when the dispatcher activity has already reported.
			String value = intent.getStringExtra("version");
			if ((value != null) && ("1".equals(value.trim())) && ((context instanceof SchemeDispaterActivity)) && (((SchemeDispaterActivity) context).reported)) {
				intent.putExtra("isReported", true);
			}
		}
		return intent;
	}

	/**
	 * Decoding uses Uri.decode, which, unlike URLDecoder, leaves + unchanged.
	 */
	private static String decodeIfKey(String key, String value) {
		return isDecodableKey(key) ? Uri.decode(value) : value;
	}

	/**
	 * Linear, case-sensitive scan over the fixed key list.
	 */
	private static boolean isDecodableKey(String key) {
		for (String tempKey : decodableKeys) {
			if (tempKey.equals(key))
				return true;
		}
		return false;
	}

	private static void dispatchByAction(Context context, Uri uri, int realSyncFlag) {
		QZLog.d("scheme_url: ", uri.toString());
		Intent intent = buildIntentFromUri(context, uri);
		int syncFlag = 0;
		if (intent != null)
			try {
				// A missing or non-numeric syncflag makes Integer.valueOf throw; the exception is
				// swallowed and syncFlag stays 0.
				syncFlag = Integer.valueOf(intent.getStringExtra("syncflag")).intValue();
			} catch (Exception e) {
			}

		String action = "";
		// Zero or several path segments leave action empty, which leads to the upgrade toast and
		// download page.
		if (uri.getPathSegments().size() == 1) {
			action = uri.getPathSegments().get(0);
		}

		// A null intent means query parsing failed and is handled like an unknown action.
		if ((intent == null) || (action == null) || ("".equals(action)) || (!hasAction(action))) {
			ToastUtils.show(context, "版本过低，无法体验，请升级");
			openDownloadPage(context, uri.toString());
		} else if ((realSyncFlag == 2) && (syncFlag == 1))
			runAction(context, intent, "mobileqq");
		else
			runAction(context, intent, action);
	}

	/**
	 * A non-empty open_diamond_page decides alone (only 1 means yes); otherwise a push source
	 * selects the diamond page.
	 */
	public static boolean isDiamondPage(Intent intent) {
		if (intent == null)
			return false;
		String param = intent.getStringExtra("open_diamond_page");
		return TextUtils.isEmpty(param) ? "push".equals(intent.getStringExtra("source")) : "1".equals(param);
	}

	/**
	 * Any exception from the handler is logged and turned into the generic protocol-error toast;
	 * nothing is rethrown to the dispatcher.
	 */
	private static void runAction(Context context, Intent intent, String action) {
		if ((intent == null) || (context == null))
			return;
		try {
			ActionImpl impl = ActionUtils.getAction(action);
			if (impl != null) {
				QZLog.i(tag, "doAction,action=" + action);
				impl.doAction(context, intent);
			} else {
				QZLog.e(tag, "toast 协议错误,action=" + action);
				ToastUtils.show(context, "协议错误");
			}
		} catch (Exception e) {
			e.printStackTrace();
			QZLog.e(tag, "exception,协议错误,action=" + action, e);

			ToastUtils.show(context, "协议错误");
		}
	}

	/**
	 * setFlags replaces every incoming flag, including NO_USER_ACTION from buildIntentFromUri.
	 */
	public static void openActivateTask(Context context, Intent intent) {
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, QzoneActivateTaskActivity.class);
		startIntentWithReport(context, intent, true);
	}

	/**
	 * Only uin survives from the incoming intent; the space intent is started here, and the
	 * launch=false report call afterwards only closes the speed-report point, so nothing starts
	 * twice.
	 */
	public static void openMySpace(Context context, Intent intent) {
		String uin = intent.getStringExtra("uin");
		intent = MySpaceProxy.instance.getUiInterface().getMySpaceIntent(context);
		intent.putExtra("scheme", true);
		intent.putExtra("uin", uin);
		context.startActivity(intent);
		startIntentWithReport(context, intent, false);
	}

	/**
	 * Passes no class name to startIntent, so startSyncAccountActivity returns false and the sync
	 * screen is started directly.
	 */
	public static void openSyncAccount(Context context, Intent intent) {
		intent.setClass(context, QzoneSyncAccountActivity.class);
		startIntentWithReport(context, intent, true);
	}

	public static void openPhotoPage(Context context, Intent intent) {
		intent.setClass(context, PhotoProxy.instance.getUiInterface().getPhotoActivityClass());
		startIntentWithReport(context, intent, true);
	}

	public static void doNothing(Context context, Intent intent) {
	}

	/**
	 * Sets a flag and reports when the source is qq, then opens the url extra in the in-app
	 * browser if its host matches the configured domain list, else through ForwardUtil.openUrl.
	 */
	public static void openWebView(Context context, Intent intent) {
		boolean isValid = false;
		String url = intent.getStringExtra("url");
		if ("qq".equals(intent.getStringExtra("source"))) {
			intent.putExtra("webviewFromQQ", true);
			reportClick(reportModuleCode, reportSourceCode, reportWebviewCode);
		}
		if (!TextUtils.isEmpty(url)) {
			try {
				String host = Uri.parse(url).getHost();
				// The config value is a comma-separated list of domains, each optionally prefixed
				// with *.
				String value = QzoneConfig.getInstance().getConfig("QZoneSetting", "domainList", "*.qq.com,*.qzone.com");

				if ((!TextUtils.isEmpty(value)) && (!TextUtils.isEmpty(host))) {
					String[] domains = value.split(",");
					for (int i = 0; i < domains.length; ++i) {
						if (TextUtils.isEmpty(domains[i]))
							continue;
						// Example: entry *.d becomes d; host d and host x.d match, but host xd
						// does not because a dot must precede the domain.
						String domain = domains[i].contains("*.") ? domains[i].replace("*.", "") : domains[i];
						if (!host.equals(domain) && !host.endsWith("." + domain))
							continue;
						// a browser start that fails still counts as handled
						isValid = true;
						ForwardUtil.toBrowser(context, url, false, intent.getExtras());
						break;
					}

				}

			} catch (Exception e) {
				LogUtil.d(tag, "url parse error");
				e.printStackTrace();
			}
			// Reached when no entry matched or parsing threw; an empty url skips both paths.
			if (!isValid)
				ForwardUtil.openUrl(context, url);
		}
	}

	public static void openPhotoList(Context context, Intent intent) {
		intent.setClass(context, PhotoProxy.instance.getUiInterface().getPhotoListActivityClass());
		startIntentWithReport(context, intent, true);
	}

	/**
	 * Builds a BusinessAlbumInfo from the albumid, albumtype, uin and anonymity extras and opens
	 * the intent AlbumEnvCommon returns for it.
	 */
	public static void openAlbum(Context context, Intent intent) {
		String albumName = null;
		// albumName is set only for the qq source, and only then can startIntent redirect to the
		// account-sync screen.
		if ((intent.getStringExtra("source") != null) && (intent.getStringExtra("source").equals("qq"))) {
			albumName = PhotoProxy.instance.getUiInterface().getAlbumActivityClass().getName();
			intent.putExtra("albumFromQQ", true);
			reportClick(reportModuleCode, reportSourceCode, reportAlbumCode);
		}
		String albumid = intent.getStringExtra("albumid");
		BusinessAlbumInfo albumInfo = new BusinessAlbumInfo(albumid);
		// Numeric extras are parsed strictly; a non-numeric value throws NumberFormatException out
		// of this method.
		if (intent.getStringExtra("albumtype") != null)
			albumInfo.mAlbumType = Integer.valueOf(intent.getStringExtra("albumtype"));
		if (intent.getStringExtra("uin") != null)
			albumInfo.mUin = Long.valueOf(intent.getStringExtra("uin"));
		if (intent.getStringExtra("anonymity") != null)
			albumInfo.mAnonymity = Integer.valueOf(intent.getStringExtra("anonymity"));
		// The intent from AlbumEnvCommon replaces the incoming one, so only what it carries over
		// is started.
		intent = AlbumEnvCommon.getInstance().getAlbumIntent(context, albumInfo, intent);
		startIntent(context, intent, true, albumName);
	}

	/**
	 * Example: subaid=7 gives aid an-7; a missing subaid gives an-null through string
	 * concatenation.
	 */
	public static void openVipPage(Context context, Intent intent) {
		String subaid = intent.getStringExtra("subaid");
		intent.putExtra("direct_go", true);
		intent.putExtra("aid", "an-" + subaid);
		if (isDiamondPage(intent))
			QzoneVipProxy.instance.getUiInterface().openDiamondPage(context, intent);
		else
			VipProxy.instance.getUiInterface().openVipPage(0, context, intent);
		startIntentWithReport(context, intent, false);
	}

	public static void openUpgradePage(Context context, Intent intent) {
		UpgradeProxy.instance.getUiInterface().showUpgrade(context, null, 3, 0);
		startIntentWithReport(context, intent, false);
	}

	/**
	 * The opensdk id always goes to generateIntent; other ids do so only when their plugin info
	 * loads, else a QzoneIntent type 14 intent carries the id.
	 */
	public static void openPlugin(Context context, Intent intent) {
		Intent newIntent = null;
		String pluginid = intent.getStringExtra("pluginid");
		if ((!"opensdk".equals(pluginid)) && (PluginManager.getInstance(context).loadPluginInfo(pluginid) == null)) {
			newIntent = QzoneIntent.newIntent(context, 14);
			newIntent.putExtra("input_plugin_id", pluginid);
		} else {
			newIntent = PluginManager.getInstance(context).generateIntent(context, pluginid, intent);
		}
		// A null intent from generateIntent starts nothing.
		if (newIntent != null)
			startIntentWithReport(context, newIntent, true);
	}

	public static void openPluginById(Context context, Intent intent) {
		String pluginid = intent.getStringExtra("pluginid");
		Intent newIntent = QzoneIntent.newIntent(context, 14);
		newIntent.putExtra("input_plugin_id", pluginid);
		startIntentWithReport(context, newIntent, true);
	}

	/**
	 * Opens url only when the installed version (version.build) is at least the qzoneversion
	 * extra; a missing requirement or older client opens the download page, and an empty url does
	 * nothing.
	 */
	public static void openUrlWithVersionCheck(Context context, Intent intent) {
		String url = intent.getStringExtra("url");
		String qzoneVersion = Qzone.getVersion() + "." + Qzone.getBuild();
		int from = intent.getIntExtra("from", 0);
		String needVersion = intent.getStringExtra("qzoneversion");
		if (!TextUtils.isEmpty(url))
			if ((needVersion == null) || (compareVersions(qzoneVersion, needVersion) < 0)) {
				openDownloadPage(context, null);
			} else if (!startSyncAccountActivity(context, intent, "openurlwithcheck"))
				openWebUrl(context, url, from, null);
	}

	/**
	 * Without network only a toast shows; otherwise the appid extra selects the launch path.
	 */
	public static void openGameBar(Context context, Intent intent) {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			CoverEnv.showToast("网络连接不可用，请稍后重试");
		} else {
			try {
				long appId = NumberUtil.parseLong(intent.getStringExtra("appid"), 0L);

				QZLog.i(tag, "openGameBarAction,appid=" + appId + ",curr app=" + "APP_ID_PLACEHOLDER");
				// One fixed app id bypasses the game centre and calls Lanch.launch with the
				// application context instead.
				if (appId == 1105764175L) {
					Lanch.launch(Qzone.getAppContext(), -1);
					return;
				}

				// Stored as a long extra, unlike the string appid it came from.
				intent.putExtra("gameid", appId);
				if (intent.hasExtra("source")) {
					if (intent.getStringExtra("source").equals("feed")) {
						ClickReport.getInstance().report("22", "6");
						GameCenterProxy.instance.getServiceInterface().enterGameByAppId(context, appId, intent);
						return;
					}
					if (intent.getStringExtra("source").equals("wanba")) {
						GameCenterProxy.instance.getServiceInterface().enterGameByAppId(context, appId, intent);
						return;
					}
				}
			} catch (Exception e) {
				QZLog.e(tag, "openGameBarAction exception", e);
			}
			// Reached when source is missing or unmatched, or when the block above threw; the
			// incoming intent is then started as it stands.
			startIntentWithReport(context, intent, true);
		}
	}

	/**
	 * Starts the game-centre activity class with the incoming extras.
	 */
	public static void openGameCenter(Context context, Intent intent) {
		intent.setClass(context, GameCenterProxy.instance.getServiceInterface().getQzoneGameCenterActivityClass());
		try {
			if (intent.hasExtra("source"));
		} catch (Exception e) {
		}

		startIntentWithReport(context, intent, true);
	}

	/**
	 * Opens a configured message page in the browser with the bottom controller hidden and a fixed
	 * title.
	 */
	public static void openMessagePage(Context context, Intent intent) {
		Bundle extras = new Bundle();
		if (extras != null) {
			extras.putBoolean("is_hide_bottom_controller", true);
			extras.putString("initTitle", "消息");
		}

		String url = QzoneConfig.getInstance().getConfig("QZoneSetting", "GameMessage", "http://qzs.qzone.qq.com/qzone/v8/pages/message/index.html?night=");
		// The default URL ends in night=, so appending 1 in night mode or 0 otherwise completes
		// the query, for example night=1.
		QzoneBrowserProxy.instance.getUiInterface().toNormalWeb(context, url + (ThemeProxy.instance.getServiceInterface().isNightMode() ? 1 : 0), false, extras, -1);
		startIntentWithReport(context, intent, false);
	}

	/**
	 * appid is parsed via NumberUtil.parseLong with a 0 fallback before the game is entered; the
	 * report call only closes the speed-report point.
	 */
	public static void openGameByAppId(Context context, Intent intent) {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			CoverEnv.showToast("网络连接不可用，请稍后重试");
			return;
		}
		intent.putExtra("key_is_go_to_gamebar_tab_when_exit", true);
		long appId = NumberUtil.parseLong(intent.getStringExtra("appid"), 0L);
		GameCenterProxy.instance.getServiceInterface().enterGameByAppId(context, appId, intent);
		startIntentWithReport(context, intent, false);
	}

	/**
	 * A missing or non-numeric qzoneversion, or any value other than the fixed one, throws;
	 * otherwise only the speed-report point closes and nothing starts.
	 */
	public static void checkVersionAndOpen(Context context, Intent intent) {
		if (Integer.parseInt(intent.getStringExtra("qzoneversion")) != 57)
			throw new RuntimeException();
		startIntentWithReport(context, intent, false);
	}

	/**
	 * ignore has an empty body, so only the speed-report point is closed.
	 */
	public static void openDefaultPage(Context context, Intent intent) {
		ignore(context, 29);
		startIntentWithReport(context, intent, false);
	}

	public static void openOperationPage(Context context, Intent intent) {
		intent.setClass(context, OperationProxy.instance.getUiInterface().getOperationActivityClass());
		startIntentWithReport(context, intent, true);
	}

	/**
	 * Starts the intent unchanged; no class is set here, and the source extra may route it through
	 * the drawer or sync-account paths of startIntent.
	 */
	public static void openDirect(Context context, Intent intent) {
		startIntentWithReport(context, intent, true);
	}

	/**
	 * Builds a multi-image send intent limited to this app's package and maps query extras onto
	 * share keys.
	 */
	public static void shareImages(Context context, Intent intent) {
		Intent shareIntent = new Intent("android.intent.action.SEND_MULTIPLE");
		shareIntent.addCategory("android.intent.category.DEFAULT");
		shareIntent.putExtra("entranceFrom", 9);
		shareIntent.setType("image/*");
		shareIntent.setPackage(Qzone.getAppPackageName());

		Bundle bundle = new Bundle();
		// appid is parsed via NumberUtil with a fixed default and narrowed from long to int.
		bundle.putInt("SHARE_SUBTYPE", (int) NumberUtil.parseLong(intent.getStringExtra("appid"), 2020014));
		try {
			// source, description, imageurl and link are not in decodableKeys, so they arrive
			// percent-encoded and are decoded exactly once here.
			bundle.putString("SHARE_SOURCE", decodeExtra(intent, "source"));
			// buildIntentFromUri has already decoded the title
			bundle.putString("SHARE_TITLE", intent.getStringExtra("title"));
			bundle.putString("SHARE_CONTENT", decodeExtra(intent, "description"));
			bundle.putString("SHARE_THUMB", decodeExtra(intent, "imageurl"));
			bundle.putString("android.intent.extra.SUBJECT", decodeExtra(intent, "link"));
		} catch (UnsupportedEncodingException e) {
			QZLog.e(tag, "UnsupportedEncodingException 协议错误,action=share", e);
			ToastUtils.show(context, "协议错误");
		}
		shareIntent.putExtras(bundle);
		context.startActivity(shareIntent);
		startIntentWithReport(context, intent, false);
	}

	/**
	 * Returns null for a missing extra; URLDecoder turns + into a space, unlike Uri.decode.
	 */
	private static String decodeExtra(Intent intent, String key) throws UnsupportedEncodingException {
		String value = intent.getStringExtra(key);
		return value == null ? null : URLDecoder.decode(value, "UTF-8");
	}

	/**
	 * launch=true starts the intent; launch=false only does the speed-report bookkeeping, for
	 * handlers that already started their screen.
	 */
	private static void startIntentWithReport(Context context, Intent intent, boolean launch) {
		startIntent(context, intent, launch, null);
	}

	/**
	 * A null intent is ignored entirely, including the speed report; classNameSync null disables
	 * the account-sync redirect.
	 */
	private static void startIntent(final Context context, final Intent intent, final boolean launch, String classNameSync) {
		if (intent != null) {

			// Keeps a report type chosen earlier, such as the one dispatchUri sets for mqzonewx.
			if (!SpeedReport.getInstance().isLaunchTypeSet())
				SpeedReport.getInstance().setReportType(SpeedReport.ReportType.THIRD_PARTY);
			SpeedReport.getInstance().end(SpeedReport.Point.SCHEME_DISPATCHER);
			if (launch) {
				String source = intent.getStringExtra("source");
				// Non-drawer starts may be redirected to the sync screen when syncuin names
				// another account.
				if (TextUtils.isEmpty(source) || !source.equals("drawer")) {
					if (!startSyncAccountActivity(context, intent, classNameSync))
						context.startActivity(intent);
				} else {
					// Animation ids travel as extras for the target screen to use.
					intent.putExtra("enter_animation", R.anim.qz_comm_slide_in_from_left);
					intent.putExtra("exit_animation", R.anim.qz_comm_slide_out_to_right);
					// From a non-Activity context a drawer intent is not started at all.
					if (context instanceof Activity) {
						// opened from the drawer: start slightly later with a slide transition
						final Intent tempIntent = (Intent) intent.clone();
						mainHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								context.startActivity(tempIntent);
								((Activity) context).overridePendingTransition(R.anim.qz_comm_slide_in_from_right, R.anim.qz_comm_slide_out_to_left);
							}
						}, 150L);
					}
				}
			}
		}
	}

	/**
	 * Empty body; callers get no toast.
	 */
	private static void ignore(Context context, int toastMsgId) {
	}

	/**
	 * ReportInfo.obtain may return null, so a fresh instance is the fallback; the report is sent
	 * at once without sampling.
	 */
	private static void reportClick(String actionType, String subactionType, String reserves) {
		ReportInfo reportInfo = ReportInfo.obtain();
		if (reportInfo == null) {
			reportInfo = new ReportInfo();
		}
		reportInfo.actionType = actionType;
		reportInfo.subactionType = subactionType;
		reportInfo.reserves = reserves;
		reportInfo.isNeedSample = false;
		reportInfo.isReportNow = true;
		ClickReport.getInstance().reportInfo(reportInfo);
	}

	/**
	 * Returns true only when it started QzoneSyncAccountActivity itself, so callers skip their own
	 * start; a null class name always returns false.
	 */
	public static boolean startSyncAccountActivity(Context context, Intent intent, String classNameSync) {
		if (classNameSync != null) {
			String selfUin = intent.getStringExtra("syncuin");
			long uin = 0L;
			if (selfUin != null) {
				// A non-numeric syncuin makes Long.valueOf throw out of this method.
				uin = Long.valueOf(selfUin);
			}
			// Example: syncuin 12345 while logged in as another account redirects; 9999, a missing
			// value or the current account's uin does not.
			if (uin > 10000L && uin != LoginManager.getInstance().getUin()) {
				intent.setClass(context, QzoneSyncAccountActivity.class);
				intent.putExtra("selfUin", selfUin);
				intent.putExtra("AccountInfoSync", "mobileqq.service");
				intent.putExtra("ClassNameSync", classNameSync);
				// The caller's intent is mutated and started, so its original target is replaced
				// by the sync activity.
				context.startActivity(intent);
				return true;
			}
		}
		return false;
	}

	// compares version strings part by part, numerically where possible
	private static int compareVersions(String version1, String version2) {
		// Negative means version1 is older. A null version ranks below any non-null one.
		if (version1 == null && version2 == null) {
			return 0;
		} else if (version1 == null) {
			return -1;
		} else if (version2 == null) {
			return 1;
		}

		// Splits on runs of non-alphanumerics, so 8.1.5_123 gives 8, 1, 5, 123.
		String[] vals1 = version1.split("[^a-zA-Z0-9]+");
		String[] vals2 = version2.split("[^a-zA-Z0-9]+");
		int i = 0;
		int minLength = Math.min(vals1.length, vals2.length);
		// Running to minLength inclusive lets the length checks decide once a list runs out: 8.1
		// vs 8.1.0 returns -1, and equal lengths with equal parts return 0.
		while (i <= minLength) {
			if (i == vals1.length) {
				return i == vals2.length ? 0 : -1;
			} else if (i == vals2.length) {
				return 1;
			}

			// A part that is not a number becomes Integer.MAX_VALUE, so any numeric part sorts
			// below a text part, and two text parts fall through to the string comparison.
			int num1 = Integer.MAX_VALUE;
			try {
				num1 = Integer.parseInt(vals1[i]);
			} catch (Exception e) {
			}
			int num2 = Integer.MAX_VALUE;
			try {
				num2 = Integer.parseInt(vals2[i]);
			} catch (Exception e) {
			}

			if (num1 != num2) {
				return num1 - num2;
			}

			// Parts with equal numbers but different text still differ: 01 vs 1 both parse to 1,
			// then compareTo ranks 01 lower.
			int res = vals1[i].compareTo(vals2[i]);
			if (res != 0) {
				return res;
			}

			i++;
		}
		return 0;
	}

	/**
	 * The target comes from config; the {qua} and {starttime} placeholders are filled with the
	 * client QUA string and the current time in milliseconds.
	 */
	private static void openDownloadPage(Context context, String uri) {
		ForwardUtil.openDownloadUrl(context, QzoneConfig.getInstance().getConfig("QZoneSetting", "DefaulSchemaJumpUrl", "http://qzs.qq.com/qzone/hybrid/page/download/client_update.html?activityID=6&jump_install=yes&qua={qua}&starttime={starttime}").
				replace("{qua}", Qzone.getQua()).replace("{starttime}", System.currentTimeMillis() + ""));
	}

	/**
	 * Opens the page with the bundle, then sends a click report when the URL equals one fixed page
	 * address, ignoring case.
	 */
	public static void openWebUrl(Context context, String url, int from, Bundle data) {
		ForwardUtil.openWebPage(context, url, data);
		if (!TextUtils.isEmpty(url) && url.equalsIgnoreCase("http://qzs.qq.com/qzone/mall/mobile/info/index.html"))
			ClickReport.getInstance().report("vipPush", "328", "2");
	}

	/**
	 * Tries, in order, the ROM's auto-start settings screen, a configured web page, and the app's
	 * system details page.
	 */
	public static void openAutoStartSettings(Context context) {
		if (context == null) {
			return;
		}
		Intent intent = RomSettingsMgr.getInstance(context).getRom().getAutoStartIntent();
		// resolveActivity guards against starting an intent no activity can handle.
		if (intent != null && context.getPackageManager().resolveActivity(intent, 0) != null) {
			QZLog.i(tag, "starting " + intent);
			context.startActivity(intent);
		} else {
			String autoStartWeb = QzoneConfig.getInstance().getConfig("QZoneSetting", "miuiAutoStartSettingWeb");
			if (!TextUtils.isEmpty(autoStartWeb)) {
				QZLog.i(tag, "starting webview " + autoStartWeb);
				openWebUrl(context, autoStartWeb, 0, null);
			} else {
				QZLog.i(tag, "starting app detail page ");
				Intent detailsIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
				detailsIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
				// NEW_TASK lets the settings screen start from a non-Activity context.
				detailsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(detailsIntent);
			}
		}
	}
	
	/**
	 * Decodes the URL once and looks for a fixed host anywhere in it; if decoding fails the raw
	 * string is searched instead.
	 */
	private static boolean containsNowQq(String url){
		if(!TextUtils.isEmpty(url)){
			try {
				url = URLDecoder.decode(url, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(!TextUtils.isEmpty(url) && url.indexOf("now.qq.com") != -1)
				return true;
			else
				return false;
		}
		return false;
	}
	
	/**
	 * Returns true only when it opened something: a fixed recommend page maps to a fixed list URL,
	 * and any other link on that host with a room id is rewritten to an internal URI.
	 */
	private static boolean tryOpenNowRoom(Context context, Uri uri, int realSyncFlag){
	    if(context == null || uri == null)
	        return false;
		try {
			String url = URLDecoder.decode(uri.toString(), "UTF-8");
			if(!TextUtils.isEmpty(url) && url.indexOf("now.qq.com") != -1){
				if(url.indexOf("now.qq.com/qq/recommend.html") != -1){
					String targetUrl = "https://now.qq.com/qzone/list.html?_bid=2509&_ws=1&from=share&clienttype=16002";
					ForwardUtil.openBrowser(context, targetUrl, false, null);
					return true;
				}else{
					// Example: ...roomid=12&x=1&roomid=345 matches twice and the loop keeps the
					// last, roomid=345.
					Pattern pattern = Pattern.compile("roomid=[0-9]+");
					Matcher matcher = pattern.matcher(url);
	                String roomid = "";
					while (matcher.find())
						roomid = matcher.group(0);
					if(!TextUtils.isEmpty(roomid)){
						// The rebuilt URI has the single path segment now, so dispatchByAction
						// runs that action with action=openroom and the room id as extras.
						String schema = "mqzone://arouse/now?action=openroom&" + roomid + "&version=1";
						dispatchByAction(context, Uri.parse(schema), realSyncFlag);
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	    return false;
	}
}
