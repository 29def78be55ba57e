/*
 * Starts a game by numeric game id along a fixed fallback chain and reports the outcome through an
 * optional IResultListener as one of the RESULT_* codes. startTBSGame first asks tryOpenGameInQB
 * to launch the QB package with its outside-launch action. If that fails, it runs a one-time SDK
 * initialisation and starts this app's own game activity when canPlayTbsGame allows it. Otherwise
 * it retries QB with a VIEW intent that carries a game URL. tryOpenGameInQB builds one intent for
 * both checking and launching, so the check-only path and the launch path resolve the same
 * activities; the only shared state is the static sInitialedTbs flag.
 */
package com.tencent.smtt.sdk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

/**
 * 腾讯浏览服务(TBS)玩法引擎的启动管理类。
 **/
public class TBSGameBooter {
	/**
	 * Custom action tried first by startTBSGame; it is only accepted when an activity in
	 * QB_PACKAGE_NAME resolves it.
	 */
	private final static String QB_ACTION_LAUNCH_GAME_OUTSIDE = "com.tencent.x5gameplayer.action.ACTION_LAUNCH_GAME_OUTSIDE";

	/**
	 * Base of the data URI set on every QB intent; tryOpenGameInQB appends the query string to it.
	 */
	private final static String QB_GAME_RUN_URL = "x5gameplayer://game.html5.qq.com/h5Run.html";

	private final static String QB_PACKAGE_NAME = "com.tencent.mtt";
	/**
	 * Extra keys put on the QB intent; the same game id, caller package and channel are also
	 * repeated in the URI query.
	 */
	private final static String QB_EXTRA_GAME_ID = "com.tentent.mtt.external.gameplayer.EXTRA_GAMEID";
	private final static String QB_EXTRA_PACKAGENAME = "com.tentent.mtt.external.gameplayer.EXTRA_PACKAGENAME";
	private final static String QB_EXTRA_CHANNEL = "com.tentent.mtt.external.gameplayer.EXTRA_CHANNEL";

	/**
	 * Codes passed to IResultListener.onResult: 0 when a game was started, and a negative value
	 * naming the check that ended startTBSGame.
	 */
	public final static int RESULT_STARTED = 0;				// 引擎启动
	public final static int RESULT_FAILED_NO_ACTIVITY_FOUND = -1;	// 没有找到处理引擎启动的Activity
	public final static int RESULT_FAILED_ACTIVITY_IS_NULL = -2;	// 传入的context为空
	public final static int RESULT_FAILED_TBS_NOT_AVAILABLE = -3;	// 腾讯X5内核不可用或初始化未完成
	public final static int RESULT_FAILED_TBS_NOT_SUPPORT_GAME = -4; // 该X5内核不支持游戏引擎
	public final static int RESULT_FAILED_INVALID_GAME_ID = -5; // 游戏ID格式错误

	public interface IResultListener {
		/**
		 * @param data RESULT_* 中定义的结果码
		 */
		void onResult(int data);
	}

	/**
	 * 查询当前是否可以玩TBS游戏（QB可以启动游戏或TBS游戏框架可用）。
	 *
	 * @param context 可以是Application级别的context
	 * @return 是否可以立即玩TBS游戏。true 表示没问题 false 表示有问题，可以采用原有流程解决
	 */
	public static boolean canPlayTbsGame(Context context) {
		// True as soon as QB can take the request, without launching anything because checkOnly is
		// true; otherwise the answer comes from GamePlayerWizard.
		if (!tryOpenGameInQB(context, "", "", false, true))
			return GamePlayerWizard.canUseGameFramework(context);
		else
			return true;
	}

	/**
	 * Set before the init calls run, so the work in initTbsIfNecessary happens at most once for
	 * the loaded class.
	 */
	private static boolean sInitialedTbs = false;

	private static void initTbsIfNecessary(Context context) {
		if (!sInitialedTbs) {
			sInitialedTbs = true;

            // The download check only runs when TbsShareManager reports a third-party app and
            // forceLoadX5FromTBSDemo is false; SDKEngine init runs in every case.
            if (TbsShareManager.isThirdPartyApp(context) && !TbsShareManager.forceLoadX5FromTBSDemo(context)) {
                TbsDownloader.needDownload(context, false);
            }
            SDKEngine.getInstance(true).init(context, false, false, null);
		}
	}

	
	
	/**
	 * 启动腾讯玩法引擎。优先尝试在QB中启动，否则使用本应用内的TBS游戏框架，最后再尝试用QB打开游戏链接。
	 *
	 * @param context 不能为null，否则回调 RESULT_FAILED_ACTIVITY_IS_NULL
	 * @param gameid	游戏id。<strong>注意：必须是纯数字的ID</strong>
	 * @param channelid	游戏渠道参数。如无需要，填null。
	 * @param listener	结果回调，可以为null。
	 */
	public static void startTBSGame(Context context, String gameid, String channelid, IResultListener listener) {
		// A null context ends with RESULT_FAILED_ACTIVITY_IS_NULL; every listener call in this
		// method is skipped when listener is null, so a null listener gets no signal at all.
		if (context == null) {
			if (listener != null) {
				listener.onResult(RESULT_FAILED_ACTIVITY_IS_NULL);
			}
		} else {
			// Rejects the id before any intent is built: "123" passes, while "12a", "" and null
			// give RESULT_FAILED_INVALID_GAME_ID.
			if (TextUtils.isEmpty(gameid) || !TextUtils.isDigitsOnly(gameid)) {
				if (listener != null) {
					listener.onResult(RESULT_FAILED_INVALID_GAME_ID);
				}
			} else {
				// First attempt launches QB with QB_ACTION_LAUNCH_GAME_OUTSIDE; success ends the
				// method with RESULT_STARTED.
				boolean gameWorks = tryOpenGameInQB(context, gameid, channelid, true, false);

				if (gameWorks) {
					if (listener != null) {
						listener.onResult(RESULT_STARTED);
					}

					return;
				}

				// Reached only when QB did not take the game, so the QB-first path never
				// initialises SDKEngine.
				initTbsIfNecessary(context);

				gameWorks = canPlayTbsGame(context);

				if (gameWorks) {
					// 使用本应用内的TBS游戏框架启动
					Intent intent = new Intent("com.tencent.tbs.gamesdk.ACTION_START_GAME");
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// Restricts the intent to this app's own package, so a missing handler here
					// shows up as ActivityNotFoundException and RESULT_FAILED_NO_ACTIVITY_FOUND.
					intent.setPackage(context.getApplicationInfo().packageName);
					intent.putExtra("GameAppid", gameid);

					if (!TextUtils.isEmpty(channelid)) {
						intent.putExtra("GameCh", channelid);
					}

					try {
						context.startActivity(intent);
						if (listener != null) {
							listener.onResult(RESULT_STARTED);
						}
					} catch (ActivityNotFoundException e) {
						if (listener != null) {
							listener.onResult(RESULT_FAILED_NO_ACTIVITY_FOUND);
						}
					}

					// The in-app path never falls through to the QB VIEW attempt, even when
					// startActivity failed.
					return;
				}

				// 尝试使用QB中的玩法引擎
				gameWorks = tryOpenGameInQB(context, gameid, channelid, false, false);


				// The last attempt was QB with ACTION_VIEW and the game URL; on failure the code
				// depends on QbSdk.isTbsCoreInited: -3 when it is not inited, -4 when it is.
				if (gameWorks) {
					if (listener != null) {
						listener.onResult(RESULT_STARTED);
					}
				} else {
					if (listener != null) {
						if (!QbSdk.isTbsCoreInited()) {
							// 当前 TBS 还没有加载完成
							listener.onResult(RESULT_FAILED_TBS_NOT_AVAILABLE);
						} else {
							// 当前 TBS 不支持游戏
							listener.onResult(RESULT_FAILED_TBS_NOT_SUPPORT_GAME);
						}
					}
				}
			}
		}
	}

	/**
	 * 尝试用QB启动游戏
	 *
	 * @param context
	 * @param gameid
	 * @param channelid
	 * @param outsideGameFramework true - 使用QB的外部启动游戏action false - 使用VIEW action
	 * @param checkOnly true - 只判断是否能启动 false - 启动
	 * @return QB是否能处理该游戏
	 */
	static boolean tryOpenGameInQB(Context context, String gameid, String channelid, boolean outsideGameFramework, boolean checkOnly) {
		// Uses the same digit-only rule as startTBSGame; any other id returns false without
		// querying PackageManager.
		if (!TextUtils.isEmpty(gameid) && TextUtils.isDigitsOnly(gameid)) {
			Intent intent;

			// outsideGameFramework only picks the action; the flags, package, extras and data URI
			// below are identical for both.
			if (outsideGameFramework)
			{
				intent = new Intent(QB_ACTION_LAUNCH_GAME_OUTSIDE);
			}
			else
			{
				intent = new Intent(Intent.ACTION_VIEW);
			}

			String packageName = context.getApplicationInfo().packageName;

			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 必须，不然没法启动呀
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setPackage(QB_PACKAGE_NAME); // 必须，要启动QB，而不是App包内的
			intent.putExtra(QB_EXTRA_GAME_ID, gameid);
			intent.putExtra(QB_EXTRA_PACKAGENAME, packageName);

			if (!TextUtils.isEmpty(channelid)) {
				intent.putExtra(QB_EXTRA_CHANNEL, channelid);
			}

			// Example: gameid "123", package "com.example.app" and channel "c1" give
			// QB_GAME_RUN_URL + "?gameId=123&package=com.example.app&ch=c1", with the values
			// concatenated as given.
			String url = QB_GAME_RUN_URL + "?gameId=" + gameid + "&package=" + packageName;

			if (!TextUtils.isEmpty(channelid)) {
				url += "&ch=" + channelid;
			}

			intent.setData(Uri.parse(url));

			// MATCH_DEFAULT_ONLY limits the results to activities that accept CATEGORY_DEFAULT,
			// the set an implicit startActivity can reach.
			List<ResolveInfo> results = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

			boolean gameWorks = false;

			// Stops at the first QB_PACKAGE_NAME match, which is also where the launch happens
			// when checkOnly is false. A Throwable from one entry, including a failed
			// startActivity, leaves gameWorks false and moves on to the next entry.
			for (ResolveInfo resolve : results) {
				try {
					if (QB_PACKAGE_NAME.equals(resolve.activityInfo.applicationInfo.packageName)) {
						if (!checkOnly) {
							context.startActivity(intent);
						}

						gameWorks = true;

						break;
					}
				} catch (Throwable thr) {
					// 不重要。继续查
				}
			}

			// Also false when the query returned no activities.
			return gameWorks;
		} else
			return false;
	}
}
