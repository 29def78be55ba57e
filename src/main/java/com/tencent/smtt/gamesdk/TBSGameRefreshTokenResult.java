/*
 * Token refresh outcome made by three factories that toJSON flattens into one of three JSON
 * shapes. need_relogin tells the reader whether a new login is needed, and the token appears only
 * on success.
 */
package com.tencent.smtt.gamesdk;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TBSGameRefreshTokenResult {
	/**
	 * The RESULT_* codes are internal to this class. toJSON writes -2 for both the trivial and the
	 * relogin failure, so readers of the JSON must use need_relogin to tell them apart.
	 */
	private int result = RESULT_FAILED_TRIVIAL;
	private String token = "";
	private int errorCode = 0;

	private final static int RESULT_SUCCEED = 0;
	private final static int RESULT_FAILED_TRIVIAL = -1;
	private final static int RESULT_FAILED_NEED_RELOGIN = -2;

	private TBSGameRefreshTokenResult() {	}

	public static TBSGameRefreshTokenResult createTokenResult( String token ){
		TBSGameRefreshTokenResult result = new TBSGameRefreshTokenResult();

		result.result = RESULT_SUCCEED;
		result.token = token;
		result.errorCode = 0;

		return result;
	}

	public static TBSGameRefreshTokenResult createAuthExpiredResult( int errCode ){
		TBSGameRefreshTokenResult result = new TBSGameRefreshTokenResult();

		result.result = RESULT_FAILED_NEED_RELOGIN;
		result.errorCode = errCode;

		return result;
	}

	public static TBSGameRefreshTokenResult createOtherFailedResult( int errCode ){
		TBSGameRefreshTokenResult result = new TBSGameRefreshTokenResult();

		result.result = RESULT_FAILED_TRIVIAL;
		result.errorCode = errCode;

		return result;
	}

	public JSONObject toJSON() {
		JSONObject jsonObject = new JSONObject();
		try {
			if ( result == RESULT_FAILED_NEED_RELOGIN ) {
				jsonObject.put("result", RESULT_FAILED_NEED_RELOGIN);
				jsonObject.put("need_relogin", true);
				jsonObject.put("errorCode", errorCode);
			} else if ( result == RESULT_SUCCEED && ! TextUtils.isEmpty( token )) {
				jsonObject.put("result", RESULT_SUCCEED);
				jsonObject.put("token", token);
			} else {
				jsonObject.put( "result", -2 );
				jsonObject.put( "need_relogin", false );
				jsonObject.put( "msg", "token refresh failed" );
				jsonObject.put( "errorCode", errorCode );
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject;
	}
}
