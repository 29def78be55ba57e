/*
 * Fixes the exact JSON text, key order included, produced by the host-side result factories and by
 * the core's result types in TBSGamePlayerService. Because whole strings are compared, adding,
 * dropping or reordering a key fails the test, which also shows which empty or null values are
 * left out.
 */
package com.tencent.smtt.sdk;

import static org.junit.Assert.assertEquals;

import com.tencent.smtt.gamesdk.TBSGameHostAccount;
import com.tencent.smtt.gamesdk.TBSGameHostPayResult;
import com.tencent.smtt.gamesdk.TBSGameRefreshTokenResult;
import com.tencent.smtt.gamesdk.TBSGameShareResult;
import com.tencent.smtt.gamesdk.internal.TBSGameHostEnvironmentInternal;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The JSON texts that the host and the game core read. */
@RunWith(RobolectricTestRunner.class)
public class GameResultJsonTest {

    @Test
    public void hostResults() {
        assertEquals("{\"result\":0,\"uin\":\"o1\",\"tokenType\":2,\"loginType\":2,\"token\":\"t\",\"nickName\":\"n\",\"avatar\":\"a\"}",
                TBSGameHostAccount.createWechatAccount("o1", "t", "n", "a").toJSON().toString());
        // A cancel result has result -1 and errorCode 0, while a fail result has result -2 and
        // keeps the given error code.
        assertEquals("{\"result\":-1,\"errorCode\":0}", TBSGameHostAccount.createCancelResult().toJSON().toString());
        assertEquals("{\"result\":-2,\"errorCode\":3}", TBSGameHostAccount.createFailResult(3).toJSON().toString());
        assertEquals("{\"result\":-2,\"need_relogin\":false,\"msg\":\"token refresh failed\",\"errorCode\":4}",
                TBSGameRefreshTokenResult.createOtherFailedResult(4).toJSON().toString());
        // An empty token is expected to be a refresh failure with need_relogin false and errorCode
        // 0.
        assertEquals("{\"result\":-2,\"need_relogin\":false,\"msg\":\"token refresh failed\",\"errorCode\":0}",
                TBSGameRefreshTokenResult.createTokenResult("").toJSON().toString());
        assertEquals("{\"result\":-1,\"errorCode\":0}", TBSGameShareResult.createCancelResult().toJSON().toString());
        assertEquals("{\"result\":-2,\"errorCode\":8}", TBSGameShareResult.createFailedResult(8).toJSON().toString());
        assertEquals("{\"result\":-3,\"errorCode\":0}", TBSGameHostPayResult.createAuthExpiredResult().toJSON().toString());
        assertEquals("{\"result\":-2,\"errorCode\":9}", TBSGameHostPayResult.createFailedResult(9).toJSON().toString());
        // The message is the exception's toString, with its class name followed by its message.
        assertEquals("{\"result\":-2,\"msg\":\"java.lang.RuntimeException: down\"}",
                TBSGameHostEnvironmentInternal.exceptionToJson(new RuntimeException("down")).toString());
    }

    @Test
    public void coreResults() throws Exception {
        assertEquals("{\"result\":0,\"msg\":\"ok\",\"qbopenid\":\"id\",\"nickName\":\"n\",\"avatarUrl\":\"a\",\"qbopenkey\":\"k\","
                        + "\"expire\":7200,\"refreshToken\":\"r\"}",
                new TBSGamePlayerService.LoginResult(0, "ok", "id", "n", "a", "k", 7200, "r").toString());
        // Both expire and expireIn carry the same value, 60.
        assertEquals("{\"result\":0,\"msg\":\"ok\",\"qbopenkey\":\"k\",\"expire\":60,\"expireIn\":60}",
                new TBSGamePlayerService.RefreshTokenResult(0, "ok", "k", 60).toString());
        assertEquals("{\"result\":0,\"msg\":\"ok\",\"realSaveNum\":6}", new TBSGamePlayerService.PayResult(0, "ok", 6).toString());
        assertEquals("{\"result\":0,\"app\":4}", new TBSGamePlayerService.ShareResult(0, 4).toString());
        // Duplicate friend ids are kept, each as its own object.
        assertEquals("{\"result\":0,\"msg\":\"ok\",\"friends\":[{\"qbopenid\":\"f\"},{\"qbopenid\":\"f\"}]}",
                new TBSGamePlayerService.GetFriendIdsResult(0, "ok", Arrays.asList("f", "f")).toString());
        // A null friend list is written as an empty array.
        assertEquals("{\"result\":0,\"msg\":\"ok\",\"friends\":[]}",
                new TBSGamePlayerService.GetFriendIdsResult(0, "ok", null).toString());
        // A login type built with an empty avatar, or with the one-argument constructor, is
        // written without accInfo.
        assertEquals("{\"result\":0,\"msg\":\"ok\",\"loginTypes\":[{\"loginType\":\"qq\",\"accInfo\":{\"nickName\":\"n\","
                        + "\"avatarUrl\":\"a\"}},{\"loginType\":\"wx\"},{\"loginType\":\"qq\"}]}",
                new TBSGamePlayerService.AvailableLoginTypeResult(0, "ok", Arrays.asList(
                        new TBSGamePlayerService.LoginType("qq", "n", "a"), new TBSGamePlayerService.LoginType("wx"),
                        new TBSGamePlayerService.LoginType("qq", "n", ""))).composeJSON().toString());
        // Only nickName is set at first; the following asserts show which fields the JSON leaves
        // out.
        TBSGamePlayerService.UserInfoData info = new TBSGamePlayerService.UserInfoData();
        info.nickName = "n";
        // An empty city is left out of the output.
        info.city = "";
        assertEquals("{\"result\":0,\"msg\":\"ok\",\"nickName\":\"n\"}",
                new TBSGamePlayerService.UserInfoResult(0, "ok", info).composeJSON().toString());
        // Once isVip is set to 0 it appears in the output.
        info.isVip = 0;
        assertEquals("{\"result\":0,\"msg\":\"ok\",\"nickName\":\"n\",\"isVip\":0}",
                new TBSGamePlayerService.UserInfoResult(0, "ok", info).composeJSON().toString());
        // With null info, only result and msg are written.
        assertEquals("{\"result\":1,\"msg\":\"m\"}", new TBSGamePlayerService.UserInfoResult(1, "m", null).composeJSON().toString());
        assertEquals("{\"result\":0,\"msg\":\"ok\"}", new TBSGamePlayerService.BaseResult(0, "ok").toString());
    }
}
