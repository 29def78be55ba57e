/*
 * Wraps a game-player object that SDKEngine's wizard creates, and forwards each call to it by
 * reflection using the same method name. The constructor initialises X5CoreEngine and creates that
 * object only when isX5Core is true. When the object is absent, every forwarding method does
 * nothing, and the value-returning ones give null or false. The set* methods keep the caller's
 * listener locally and hand the wrapped player a host object built from it. blockAccessToFiles
 * must be called before a game runs, and it can succeed only once across all instances.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.tencent.smtt.utils.ReflectionUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 腾讯浏览服务(TBS Team)实现的玩法类，用于处理玩法
 **/
public class TBSGamePlayer {
	/**
	 * Static, so once blockAccessToFiles succeeds on one instance, the call is refused on every
	 * instance.
	 */
	private static boolean sSandboxed = false;

	/**
	 * The client is stored only when a wrapped player exists, so getGamePlayerClient stays null on
	 * a player without one; the other two setters follow the same pattern.
	 */
	public final void setGamePlayerClient(TBSGamePlayerClient client) {
		if (mGamePlayer != null) {
			mClient = client;
			// The wizard turns the client into a host object, passed with parameter type Object so
			// the reflective lookup targets setGamePlayerClient(Object).
			Object hostClient = SDKEngine.getInstance(true).wizard().createGamePlayerClientHost(client);
			ReflectionUtils.invokeInstance(mGamePlayer, "setGamePlayerClient", new Class[]{Object.class}, hostClient);
		}
	}

	public final void setGamePlayerClientExtension(TBSGamePlayerClientExtension client) {
		if (mGamePlayer != null) {
			mClientExtension = client;
			Object hostClient = SDKEngine.getInstance(true).wizard().createGamePlayerClientExtensionHost(client);
			ReflectionUtils.invokeInstance(mGamePlayer, "setGamePlayerClientExtension", new Class[]{Object.class}, hostClient);
		}
	}

	public final void setGamePlayerService(TBSGamePlayerService service) {
		if (mGamePlayer != null) {
			mService = service;
			Object hostService = SDKEngine.getInstance(true).wizard().createGamePlayerServiceHost(service);
			ReflectionUtils.invokeInstance(mGamePlayer, "setGamePlayerService", new Class[]{Object.class}, hostService);
		}
	}

	public final TBSGamePlayerClient getGamePlayerClient() {
		return mClient;
	}

	public final TBSGamePlayerClientExtension getGamePlayerClientExtension() {
		return mClientExtension;
	}

	public final TBSGamePlayerService getGamePlayerService() {
		return mService;
	}

	private TBSGamePlayerClient mClient = null;
	private TBSGamePlayerClientExtension mClientExtension = null;
	private TBSGamePlayerService mService = null;

	private boolean isX5Core;
	private Object mGamePlayer;

	/**
	 * 构造函数，仅在X5内核可用时创建游戏玩家
	 *
	 * @param activity 推荐使用Activity作为Context
	 */
	public TBSGamePlayer(Context activity) {
		// init must run first because it sets isX5Core, which decides whether mGamePlayer is
		// created.
		init(activity);
		// 新建游戏玩家
		if (isX5Core) {
			mGamePlayer = SDKEngine.getInstance(true).wizard().createGamePlayer(activity);
		}
	}

	public void useLocalEngine(String engineDir, String pluginVersion) {
		if (mGamePlayer != null) {
			ReflectionUtils.invokeInstance(mGamePlayer, "useLocalEngine", new Class[]{String.class, String.class},
					engineDir, pluginVersion);
		}
	}

	/**
	 * 初始化本类
	 */
	private void init(Context context) {
		X5CoreEngine engine = X5CoreEngine.getInstance();
		engine.init(context, null);
		isX5Core = engine.isX5Core();
	}

	/**
	 * 通过反射调用玩法内核的扩展方法
	 */
	public final Object invokeMiscMethod(String method, Bundle data) {
		Object result = null;
		if (mGamePlayer != null) {
			result = ReflectionUtils.invokeInstance(mGamePlayer, "invokeMiscMethod", new Class[]{String.class, Bundle.class}, method, data);
		}
		return result;
	}

	/**
	 * @return 有效返回true
	 */
	public boolean isValid() {
		// mGamePlayer is only created when isX5Core is true, so this is false when the core is
		// unavailable or when creation returned null.
		return isX5Core && mGamePlayer != null;
	}

	/**
	 * 启动游戏
	 *
	 * @param object 游戏配置的json object
	 */
	public void run(JSONObject object) {
		if (mGamePlayer != null) {
			ReflectionUtils.invokeInstance(mGamePlayer, "run", new Class[]{JSONObject.class}, object);
		}
	}

	/**
	 * 恢复游戏
	 */
	public void resume() {
		if (mGamePlayer != null) {
			ReflectionUtils.invokeInstance(mGamePlayer, "resume");
		}
	}

	/**
	 * 暂停游戏
	 */
	public void pause() {
		if (mGamePlayer != null) {
			ReflectionUtils.invokeInstance(mGamePlayer, "pause");
		}
	}

	public void exit() {
		if (mGamePlayer != null) {
			ReflectionUtils.invokeInstance(mGamePlayer, "exit");
		}
	}

	/**
	 * 获取正在运行的游戏的配置信息
	 *
	 * @return Game相关信息，没有时返回null
	 */
	public JSONObject getRunningGame() {
		JSONObject result = null;
		Object retObj = null;
		if (mGamePlayer != null) {
			retObj = ReflectionUtils.invokeInstance(mGamePlayer, "getRunningGame");
			// Any reply that is not a JSONObject, including null, is reported as null, which
			// blockAccessToFiles reads as no game running.
			result = retObj instanceof JSONObject ? (JSONObject) retObj : null;
		}
		return result;
	}

	public boolean blockAccessToFiles(List<String> files) {
		boolean result = false;

		if (isValid()) {
			// Refused with a log entry and false when an earlier call succeeded or a game is
			// already running.
			if (sSandboxed) {
				Log.e("TBSGamePlayer", "blockAccessToFiles is only to called once");
			} else if (getRunningGame() != null) {
				Log.e("TBSGamePlayer", "blockAccessToFiles must be called before game run");
			} else {
				Object retObj = ReflectionUtils.invokeInstance(mGamePlayer, "blockAccessToFiles", new Class[]{List.class}, files);
				// Only a Boolean true counts as success; null or any other type gives false.
				result = retObj != null && retObj instanceof Boolean && (Boolean) retObj;
				// Recorded only on success, so a failed call may be retried.
				sSandboxed = result;
			}
		}

		return result;
	}

	public final void onHoverMenuStateChanged(boolean isOpened) {
		if (mGamePlayer != null) {
			ReflectionUtils.invokeInstance(mGamePlayer, "onHoverMenuStateChanged", new Class[]{boolean.class}, isOpened);
		}
	}


}
