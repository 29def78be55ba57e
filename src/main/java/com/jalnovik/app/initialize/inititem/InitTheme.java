/*
 * A step that initialises the theme engine, at most once per process, in the main process or in
 * processes whose name contains "localphoto" or the browser process name. It calls the static
 * ThemeUtils.initThemeEngine by reflection with icon, colour and drawable-list resources, then
 * initialises the ThemeProxy service with the Application.
 */
package com.jalnovik.app.initialize.inititem;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.qzone.R;
import com.qzone.util.Envi;
import com.jalnovik.app.initialize.IStep;
import com.jalnovik.proxy.theme.ThemeDrawableList;
import com.jalnovik.proxy.theme.ThemeProxy;
import com.tencent.component.utils.LogUtil;
import com.tencent.component.utils.ProcessUtils;

import dalvik.system.Zygote;

import java.lang.reflect.Method;

/**
 * 主题setting
 *
 */
public class InitTheme extends IStep {
	/**
	 * Set once a non-empty process name has been read, even in processes that skip theme setup, so
	 * later calls do nothing.
	 */
	private static boolean themeInitialized = false;

	public InitTheme() {
		Zygote.class.getName();
	}

	@Override
	public void doStep() {
		if(!themeInitialized) {
			try {
				final String processName = ProcessUtils.myProcessName(Envi.context());

				if(!TextUtils.isEmpty(processName)) {
					if (processName.contains("localphoto") || ProcessUtils.isMainProcess(Envi.context()) || processName.contains("com.tencent.pigcoming:browser")) {
						Method initThemeEngine = Class.forName("com.qzone.ThemeUtils").getDeclaredMethod("initThemeEngine", Context.class,
								Integer.TYPE, Integer.TYPE,Integer.TYPE, Boolean.TYPE,int[].class);
						// The null receiver means a static call. The fifth argument tells the
						// engine whether this is the main process.
						initThemeEngine.invoke(null,Envi.context(), R.drawable.qz_icon_qzone , R.color.b1, R.drawable.qz_icon_notification,ProcessUtils.isMainProcess(Envi.context()), ThemeDrawableList.drawableIds);
						ThemeProxy.instance.getServiceInterface().init((Application) Envi.context());
					}
					themeInitialized = true;
				}
			} catch (Exception e) {
				// On failure the flag stays false, so a later doStep tries again.
				LogUtil.e("ApplicationInitial", "initTheme get exception !");
			}
		}
	}
}
