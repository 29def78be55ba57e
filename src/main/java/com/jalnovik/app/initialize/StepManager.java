/*
 * Maps integer step IDs to initialisation step objects and holds the ordered ID lists that
 * start-up code walks. getStep builds a new IStep on every call, so step objects are never cached
 * or shared between lists. IDs whose case only breaks (121, 126, 128, 212, 400, 601) yield an
 * EmptyStep, and an ID missing from the switch throws a RuntimeException. The arrays are public,
 * static and mutable, and their order is the run order. Several IDs recur across lists: for
 * example, 105 (InitCrash) followed by 127 (LoadAndFixPatchLib) opens startupStepIds,
 * loginStepIds, homeStepIds and feedStepIds.
 */
package com.jalnovik.app.initialize;

import com.jalnovik.app.initialize.inititem.CheckAppValid;
import com.jalnovik.app.initialize.inititem.EmptyStep;
import com.jalnovik.app.initialize.inititem.InitAlbumEnv;
import com.jalnovik.app.initialize.inititem.InitApmMsp;
import com.jalnovik.app.initialize.inititem.InitApplicationCallback;
import com.jalnovik.app.initialize.inititem.InitBusinessReport;
import com.jalnovik.app.initialize.inititem.InitCacheManager;
import com.jalnovik.app.initialize.inititem.InitCleanup;
import com.jalnovik.app.initialize.inititem.InitClickReport;
import com.jalnovik.app.initialize.inititem.InitCommonAdapterManager;
import com.jalnovik.app.initialize.inititem.InitCrash;
import com.jalnovik.app.initialize.inititem.InitDbCacheException;
import com.jalnovik.app.initialize.inititem.InitEventCenter;
import com.jalnovik.app.initialize.inititem.InitExceptionManager;
import com.jalnovik.app.initialize.inititem.InitImageDownloader;
import com.jalnovik.app.initialize.inititem.InitImageManagerEnv;
import com.jalnovik.app.initialize.inititem.InitModuleManager;
import com.jalnovik.app.initialize.inititem.InitNativeHook;
import com.jalnovik.app.initialize.inititem.InitNetworkManager;
import com.jalnovik.app.initialize.inititem.InitPerformanceMonitorEnv;
import com.jalnovik.app.initialize.inititem.InitPlugin;
import com.jalnovik.app.initialize.inititem.InitPluginScheme;
import com.jalnovik.app.initialize.inititem.InitPushService;
import com.jalnovik.app.initialize.inititem.InitQZoneActivityManager;
import com.jalnovik.app.initialize.inititem.InitQZoneUserService;
import com.jalnovik.app.initialize.inititem.InitQzoneApi;
import com.jalnovik.app.initialize.inititem.InitQzoneBrowserProxy;
import com.jalnovik.app.initialize.inititem.InitQzoneMTAReport;
import com.jalnovik.app.initialize.inititem.InitQzoneResourcesFileManager;
import com.jalnovik.app.initialize.inititem.InitQzoneStatusManager;
import com.jalnovik.app.initialize.inititem.InitRequestEngine;
import com.jalnovik.app.initialize.inititem.InitSmartDb;
import com.jalnovik.app.initialize.inititem.InitStorageUtils;
import com.jalnovik.app.initialize.inititem.InitTheme;
import com.jalnovik.app.initialize.inititem.InitUploadService;
import com.jalnovik.app.initialize.inititem.InitWnsDaemonClock;
import com.jalnovik.app.initialize.inititem.LoadAndFixPatchLib;
import com.jalnovik.app.initialize.inititem.RegisterReceiver;
import com.jalnovik.app.initialize.inititem.SetSmartThreadPool;
import com.jalnovik.app.initialize.inititem.StartNetworkEngine;

import dalvik.system.Zygote;

public class StepManager {
    /**
     * Five steps: InitCrash, LoadAndFixPatchLib, InitPerformanceMonitorEnv, InitApmMsp and
     * InitWnsDaemonClock. This is the only list with 501.
     */
    public static int[] startupStepIds = {105, 127, 110, 129, 501};
    /**
     * The only list containing 300 (InitQzoneBrowserProxy). Its 128 and 212 map to EmptyStep and
     * so do nothing.
     */
    public static int[] loginStepIds = {105, 127, 204, 300, 109, 128, 203, 211, 212, 129};
    /**
     * Equals feedStepIds with 212 inserted before 129, plus 110 (InitPerformanceMonitorEnv) and
     * 130 (InitAlbumEnv) appended.
     */
    public static int[] homeStepIds = {105, 127, 204, 109, 128, 114, 211, 212, 129, 110, 130};
    public static int[] feedStepIds = {105, 127, 204, 109, 128, 114, 211, 129};
    /**
     * Holds feedStepIds' IDs minus 128 and 114, with 127 moved to run after 211.
     */
    public static int[] quickStepIds = {105, 204, 109, 211, 127, 129};
    /**
     * The only list containing 112 (StartNetworkEngine). It has no InitCrash (105), so crash
     * handling must come from another list.
     */
    public static int[] offlineStepIds = {112, 211, 109, 128, 401, 129, 130};
    /**
     * A subset of fullStepIds in the same relative order; see below.
     */
    public static int[] pluginStepIds = {211, 109, 128, 401, 129, 209, 105, 127, 113, 106, 116, 107, 110, 114, 125, 210, 212, 400};
    /**
     * Exactly pluginStepIds with 301, 119, 121, 122, 203 and 601 inserted. Of those six, 121 and
     * 601 resolve to EmptyStep.
     */
    public static int[] fullStepIds = {211, 109, 128, 401, 129, 209, 105, 127, 113, 106, 301, 116, 107, 110, 114, 119, 121, 122, 125, 210, 203, 212, 400, 601};
    /**
     * Run by StartupManager.runMainSteps, starting with SetSmartThreadPool (209). It is the only
     * list with 108, 124 and 117.
     */
    public static int[] mainStepIds = {209, 105, 127, 113, 106, 301, 116, 107, 108, 110, 114, 119, 122, 125, 210, 203, 212, 124, 117};
    /**
     * Run by StartupManager.runApplicationSteps. Every ID here except 204 (InitQzoneApi) appears
     * in no other list.
     */
    public static int[] applicationStepIds = {207, 123, 204, 205, 206, 200, 201, 202, 118, 115, 120, 208};

    public StepManager() {
        Zygote.class.getName();
    }

    /**
     * iStep starts as an EmptyStep, so a case that only breaks returns that default. For example,
     * getStep(128) returns an EmptyStep, getStep(105) returns a new InitCrash, and getStep(999)
     * throws.
     */
    public static IStep getStep(int stepId) {
        IStep iStep = new EmptyStep();
        switch (stepId) {
            case 100:
                iStep = new InitEventCenter();
                break;
            case 105:
                iStep = new InitCrash();
                break;
            case 113:
                iStep = new InitDbCacheException();
                break;
            case 106:
                iStep = new InitNativeHook();
                break;
            case 116:
                iStep = new InitSmartDb();
                break;
            case 107:
                iStep = new InitModuleManager();
                break;
            case 108:
                iStep = new InitPluginScheme();
                break;
            case 127:
                iStep = new LoadAndFixPatchLib();
                break;
            case 109:
                iStep = new InitImageManagerEnv();
                break;
            case 129:
                iStep = new InitApmMsp();
                break;
            case 110:
                iStep = new InitPerformanceMonitorEnv();
                break;
            case 130:
                iStep = new InitAlbumEnv();
                break;
            case 112:
                iStep = new StartNetworkEngine();
                break;
            case 501:
                iStep = new InitWnsDaemonClock();
                break;
            case 114:
                iStep = new InitQZoneActivityManager();
                break;
            case 121:
                break;
            case 115:
                iStep = new InitQzoneMTAReport();
                break;
            case 118:
                iStep = new CheckAppValid();
                break;
            case 119:
                iStep = new InitQzoneResourcesFileManager();
                break;
            case 122:
                iStep = new InitQZoneUserService();
                break;
            case 123:
                iStep = new InitRequestEngine();
                break;
            case 124:
                iStep = new InitPushService();
                break;
            case 125:
                iStep = new RegisterReceiver();
                break;
            case 117:
                iStep = new InitUploadService();
                break;
            case 128:
                break;
            case 601:
                break;
            case 400:
                break;
            case 200:
                iStep = new InitNetworkManager();
                break;
            case 201:
                iStep = new InitApplicationCallback();
                break;
            case 202:
                iStep = new InitExceptionManager();
                break;
            case 126:
                break;
            case 120:
                iStep = new InitBusinessReport();
                break;
            case 401:
                iStep = new InitCleanup();
                break;
            case 203:
                iStep = new InitTheme();
                break;
            case 204:
                iStep = new InitQzoneApi();
                break;
            case 205:
                iStep = new InitStorageUtils();
                break;
            case 206:
                iStep = new InitPlugin();
                break;
            case 207:
                iStep = new InitImageDownloader();
                break;
            case 208:
                iStep = new InitClickReport();
                break;
            case 209:
                iStep = new SetSmartThreadPool();
                break;
            case 210:
                iStep = new InitCacheManager();
                break;
            case 211:
                iStep = new InitQzoneStatusManager();
                break;
            case 212:
                break;
            case 300:
                iStep = new InitQzoneBrowserProxy();
                break;
            case 301:
                iStep = new InitCommonAdapterManager();
                break;
            // An unknown ID is not skipped silently. It throws with the ID in the message, which
            // also stops the caller's loop over its list.
            default:
                throw new RuntimeException("QZoneInit 没有找到初始化的类 stepId：" + stepId);
        }
        return iStep;
    }
}
