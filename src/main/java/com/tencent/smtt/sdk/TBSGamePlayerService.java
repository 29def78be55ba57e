/*
 * Service callbacks the game player uses for login, user info, sharing, friends, shortcuts,
 * payment, token refresh and logout, together with the result types implementers hand back. Every
 * method ends with a ValueCallback typed to one result class, followed by the game URL, so an
 * implementation answers by building that result and passing it to the callback. The final result
 * classes have package-private fields, which code outside this package can read only as a JSON
 * string from toString. That toString returns an empty string when building the JSON throws
 * JSONException. The other classes have public fields and a composeJSON or fillJSON that lets
 * JSONException propagate instead.
 */
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 腾讯浏览服务(TBS Team)玩法使用的登录、支付、分享等服务回调。<br>
 **/
public interface TBSGamePlayerService {
    /**
     * 获取玩法应该使用的登录方式
     *
     * @param appId
     * @param callback
     * @param gameUrl  param game url
     */
    void doGetAvailableLoginType(String appId,
                                 android.webkit.ValueCallback<AvailableLoginTypeResult> callback, String gameUrl);

    /**
     * 获取用户信息
     *
     * @param appId
     * @param openKey
     * @param openId
     * @param callback
     * @param gameUrl  param game url
     */

    void doGetUserInfo(String appId, String openKey, String openId,
                       android.webkit.ValueCallback<UserInfoResult> callback, String gameUrl);

    /**
     * 玩法登录
     *
     * @param appId
     * @param openKey
     * @param openId
     * @param loginType
     * @param callback
     * @param gameUrl
     */
    void doLogin(String appId, String openKey, String openId,
                 String loginType, android.webkit.ValueCallback<LoginResult> callback, String gameUrl);

    /**
     * 分享
     *
     * @param appId
     * @param opId
     * @param text     文本
     * @param url      链接
     * @param imageUrl
     * @param type
     * @param score
     * @param callback 分享结果回调
     * @param gameUrl  param game url
     */
    void doShare(String appId, String opId, String text, String url,
                 String imageUrl, String type, int score,
                 android.webkit.ValueCallback<ShareResult> callback, String gameUrl);

    /**
     * 获取好友列表
     *
     * @param appId
     * @param openKey
     * @param openId
     * @param openKey2
     * @param callback
     * @param gameUrl  param game url
     */
    void doGetFriendIds(String appId, String openKey, String openId,
                        String openKey2, android.webkit.ValueCallback<GetFriendIdsResult> callback, String gameUrl);

    /**
     * create short cut
     *
     * @param shortcutWord
     * @param icon
     * @param callback
     * @param gameUrl      param game url
     */
    void doCreateShortCut(String shortcutWord, Bitmap icon, android.webkit.ValueCallback<BaseResult> callback, String gameUrl);

    /**
     * 支付
     *
     * @param appId
     * @param openId
     * @param openKey
     * @param token
     * @param offerId
     * @param session
     * @param amount
     * @param ts
     * @param sig
     * @param callback
     * @param gameUrl
     */
    void doPay(String appId, String openId, String openKey, String token,
               String offerId, String session, int amount, long ts, String sig,
               android.webkit.ValueCallback<PayResult> callback, String gameUrl);

    /**
     * Answers with a RefreshTokenResult, whose JSON writes the new lifetime under both expire and
     * expireIn.
     */
    void doRefreshToken(String appId, String openId, String refreshToken, android.webkit.ValueCallback<RefreshTokenResult> valueCallback, String gameUrl);

    /**
     * Logout has no dedicated result type and answers with a BaseResult, like doCreateShortCut.
     */
    void doLogout(String appId, String openId, String openKey, android.webkit.ValueCallback<BaseResult> callback, String gameUrl);

    /**
     * Optional profile fields that fillJSON merges into a user-info JSON object; the class
     * produces no JSON of its own.
     */
    class UserInfoData {
        public String nickName; // 昵称
        public String avatarUrl; // 头像url
        public String sex; // 性别
        public String city; // 城市
        public String province; // 所在省
        public String country; // 所在国家
        public String language; // 语言
        /**
         * -1 means unset: the constructor starts it there, and fillJSON writes isVip only when it
         * is 0 or greater, so 0 appears as "isVip":0 while -1 leaves the key out.
         */
        public int isVip; // 是否是VIP用户

        public UserInfoData() {
            isVip = -1;
        }

        /**
         * Writes into the caller's object instead of returning a new one, and skips each string
         * that is null or empty, so a half-filled profile adds only the keys it has; keys already
         * present with the same names are overwritten.
         */
        public void fillJSON(JSONObject json) throws JSONException {
            if (!TextUtils.isEmpty(nickName)) {
                json.put("nickName", nickName);
            }
            if (!TextUtils.isEmpty(avatarUrl)) {
                json.put("avatarUrl", avatarUrl);
            }
            if (!TextUtils.isEmpty(sex)) {
                json.put("sex", sex);
            }
            if (!TextUtils.isEmpty(city)) {
                json.put("city", city);
            }
            if (!TextUtils.isEmpty(language)) {
                json.put("language", language);
            }
            if (isVip >= 0) {
                json.put("isVip", isVip);
            }
            if (!TextUtils.isEmpty(province)) {
                json.put("province", province);
            }
            if (!TextUtils.isEmpty(country)) {
                json.put("country", country);
            }
        }
    }


    /**
     * Plain outcome carrying a code, a message and an optional extra object.
     */
    final class BaseResult {
        int result;
        String msg;

        JSONObject ext;

        public BaseResult(int result, String msg) {
            this(result, msg, null);
        }

        public BaseResult(int result, String msg, JSONObject ext) {
            this.result = result;
            this.msg = msg;
            this.ext = ext;
        }

        @Override
        public String toString() {
            // Stays empty when building the JSON throws, so callers receive "" rather than an
            // exception.
            String value = "";
            try {
                JSONObject jobj = new JSONObject();

                jobj.put("result", result);
                // With org.json, putting a null value removes the key, so a null msg is simply
                // absent; BaseResult(0, "ok") gives {"result":0,"msg":"ok"}.
                jobj.put("msg", msg);
                // ext is nested whole under the key ext rather than merged into the top level;
                // every result class below does the same.
                if (ext != null) {
                    jobj.put("ext", ext);
                }
                value = jobj.toString();
            } catch (JSONException e) {
            }

            return value;
        }
    }

    /**
     * Fields are renamed on output: userId becomes qbopenid, nick becomes nickName, token becomes
     * qbopenkey and expireIn becomes expire.
     */
    final class LoginResult {
        int result;
        String msg;

        String userId;
        String nick;
        String avatarUrl;
        String token;
        long expireIn;
        String refreshToken;

        JSONObject ext;

        /**
         * Form without ext; the parameters uid, headImgUrl and tokenStr fill userId, avatarUrl and
         * token.
         */
        public LoginResult(int result, String msg, String uid, String nick,
                           String headImgUrl, String tokenStr, long expireIn,
                           String refreshToken) {
            this(result, msg, uid, nick, headImgUrl, tokenStr, expireIn, refreshToken, null);
        }

        public LoginResult(int result, String msg, String uid, String nick,
                           String headImgUrl, String tokenStr, long expireIn,
                           String refreshToken, JSONObject ext) {
            this.result = result;
            this.msg = msg;
            this.userId = uid;
            this.nick = nick;
            this.avatarUrl = headImgUrl;
            this.token = tokenStr;
            this.expireIn = expireIn;
            this.refreshToken = refreshToken;
            this.ext = ext;
        }

        @Override
        public String toString() {
            String value = "";

            try {
                JSONObject jobj = new JSONObject();

                jobj.put("result", result);
                jobj.put("msg", msg);
                jobj.put("qbopenid", userId);
                jobj.put("nickName", nick);
                jobj.put("avatarUrl", avatarUrl);
                jobj.put("qbopenkey", token);
                // Written as given, so an expireIn of 7200 appears as "expire":7200.
                jobj.put("expire", expireIn);
                jobj.put("refreshToken", refreshToken);
                if (ext != null) {
                    jobj.put("ext", ext);
                }

                value = jobj.toString();
            } catch (JSONException e) {
            }

            return value;
        }
    }

    /**
     * Payment outcome; amountPaid is written under the key realSaveNum.
     */
    final class PayResult {
        int result;
        String msg;

        int amountPaid;

        JSONObject ext;

        public PayResult(int result, String msg, int amountPaid) {
            this(result, msg, amountPaid, null);
        }

        public PayResult(int result, String msg, int amountPaid, JSONObject ext) {
            this.result = result;
            this.msg = msg;
            this.amountPaid = amountPaid;
            this.ext = ext;
        }

        @Override
        public String toString() {
            String value = "";
            try {
                JSONObject jobj = new JSONObject();

                jobj.put("result", result);
                jobj.put("msg", msg);
                jobj.put("realSaveNum", amountPaid);
                if (ext != null) {
                    jobj.put("ext", ext);
                }
                value = jobj.toString();
            } catch (JSONException e) {
            }

            return value;
        }
    }

    /**
     * Carries no message; only result, app and the optional ext are written.
     */
    final class ShareResult {
        int result;
        int app;
        JSONObject ext;

        public ShareResult(int result, int app) {
            this(result, app, null);
        }

        public ShareResult(int result, int app, JSONObject ext) {
            this.result = result;
            this.app = app;
            this.ext = ext;
        }

        @Override
        public String toString() {
            String value = "";
            try {
                JSONObject jobj = new JSONObject();

                jobj.put("result", result);
                jobj.put("app", app);
                if (ext != null) {
                    jobj.put("ext", ext);
                }
                value = jobj.toString();
            } catch (JSONException e) {
            }

            return value;
        }
    }

    final class RefreshTokenResult {
        int result;
        String msg;

        String token;
        long expireIn;
        JSONObject ext;

        public RefreshTokenResult(int result, String msg, String token, long expireIn) {
            this(result, msg, token, expireIn, null);
        }

        public RefreshTokenResult(int result, String msg, String token, long expireIn, JSONObject ext) {
            this.result = result;
            this.msg = msg;
            this.token = token;
            this.expireIn = expireIn;
            this.ext = ext;
        }

        @Override
        public String toString() {
            String value = "";
            try {
                JSONObject jobj = new JSONObject();

                jobj.put("result", result);
                jobj.put("msg", msg);
                // The token is written as qbopenkey, matching the key LoginResult uses.
                jobj.put("qbopenkey", token);
                jobj.put("expire", expireIn);
                // The same value goes under two keys: expireIn 3600 yields "expire":3600 and
                // "expireIn":3600.
                jobj.put("expireIn", expireIn);
                if (ext != null) {
                    jobj.put("ext", ext);
                }
                value = jobj.toString();
            } catch (JSONException e) {
            }

            return value;
        }
    }

    /**
     * Unlike the final result classes, its fields are public, and composeJSON returns the
     * JSONObject and lets JSONException propagate.
     */
    class AvailableLoginTypeResult {
        public int result;
        public String msg;
        public List<LoginType> loginTypes;

        public AvailableLoginTypeResult(int result, String msg, List<LoginType> types) {
            this.result = result;
            this.msg = msg;
            this.loginTypes = types;
        }

        public JSONObject composeJSON() throws JSONException {
            JSONObject jobj = new JSONObject();

            jobj.put("result", result);
            jobj.put("msg", msg);

            JSONArray jLoginTypes = new JSONArray();
            // A null list still writes loginTypes, as an empty array.
            if (loginTypes != null) {
                for (LoginType loginType : loginTypes) {
                    jLoginTypes.put(loginType.composeJSON());
                }
            }
            jobj.put("loginTypes", jLoginTypes);

            return jobj;
        }
    }

    /**
     * One login option; account info is attached only when both nickName and avatarUrl are
     * present.
     */
    class LoginType {
        public String loginType;
        public String nickName;
        public String avatarUrl;

        /**
         * The empty defaults mean this form never produces accInfo.
         */
        public LoginType(String loginType) {
            this.loginType = loginType;
            nickName = "";
            avatarUrl = "";
        }

        public LoginType(String loginType, String nickName, String avatarUrl) {
            this.loginType = loginType;
            this.nickName = nickName;
            this.avatarUrl = avatarUrl;
        }

        public JSONObject composeJSON() throws JSONException {
            JSONObject jobj = new JSONObject();
            jobj.put("loginType", loginType);
            // Both must be non-empty: nickName "a" with avatarUrl "" gives only the loginType key.
            if (!TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(avatarUrl)) {
                JSONObject jAccInfo = new JSONObject();
                jAccInfo.put("nickName", nickName);
                jAccInfo.put("avatarUrl", avatarUrl);
                jobj.put("accInfo", jAccInfo);
            }

            return jobj;
        }
    }

    /**
     * The profile fields from info are merged into the same top-level object as result and msg,
     * not nested.
     */
    class UserInfoResult {
        public int result;
        public String msg;

        public UserInfoData info;

        public UserInfoResult(int result, String msg, UserInfoData info) {
            this.result = result;
            this.msg = msg;
            this.info = info;
        }

        public JSONObject composeJSON() throws JSONException {
            JSONObject jobj = new JSONObject();

            jobj.put("result", result);
            jobj.put("msg", msg);
            // A null info leaves only result and msg.
            if (info != null) {
                info.fillJSON(jobj);
            }

            return jobj;
        }
    }

    /**
     * Friend list outcome; the ids are written under friends.
     */
    final class GetFriendIdsResult {
        int result;
        String msg;
        List<String> friendIds;
        JSONObject ext;

        public GetFriendIdsResult(int result, String msg, List<String> friendIds) {
            this(result, msg, friendIds, null);
        }

        public GetFriendIdsResult(int result, String msg, List<String> friendIds, JSONObject ext) {
            this.result = result;
            this.msg = msg;
            this.friendIds = friendIds;
            this.ext = ext;
        }

        @Override
        public String toString() {
            String value = "";

            try {
                JSONObject jobj = new JSONObject();

                jobj.put("result", result);
                jobj.put("msg", msg);

                JSONArray jFriends = new JSONArray();
                // Each id becomes its own object keyed qbopenid: ids ["a","b"] give
                // "friends":[{"qbopenid":"a"},{"qbopenid":"b"}], and a null list gives an empty
                // array.
                if (friendIds != null) {
                    for (String friendId : friendIds) {
                        JSONObject obj = new JSONObject();
                        obj.put("qbopenid", friendId);
                        jFriends.put(obj);
                    }
                }
                jobj.put("friends", jFriends);

                if (ext != null) {
                    jobj.put("ext", ext);
                }
                value = jobj.toString();
            } catch (JSONException e) {
            }

            return value;
        }
    }
}
