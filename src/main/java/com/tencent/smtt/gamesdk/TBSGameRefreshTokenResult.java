package com.tencent.smtt.gamesdk;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TBSGameRefreshTokenResult {
	private int result = -1;
	private String token = "";
	private int errorCode = 0;

	private final static int RESULT_SUCCEED = 0;
	private final static int RESULT_FAILED_TRIVIAL = -1;
	private final static int RESULT_FAILED_NEED_RELOGIN = -2;

	private TBSGameRefreshTokenResult() {	}

	public static TBSGameRefreshTokenResult createTokenResult( String token ){
		TBSGameRefreshTokenResult result = new TBSGameRefreshTokenResult();

		result.result = 0;
		result.token = token;
		result.errorCode = 0;

		return result;
	}

	public static TBSGameRefreshTokenResult createAuthExpiredResult( int errCode ){
		TBSGameRefreshTokenResult result = new TBSGameRefreshTokenResult();

		result.result = -2;
		result.errorCode = errCode;

		return result;
	}

	public static TBSGameRefreshTokenResult createOtherFailedResult( int errCode ){
		TBSGameRefreshTokenResult result = new TBSGameRefreshTokenResult();

		result.result = -1;
		result.errorCode = errCode;

		return result;
	}

	public JSONObject toJSON() {
		JSONObject jsonObject = new JSONObject();
		try {
			if ( result == -2 ) {
				jsonObject.put("result", -2);
				jsonObject.put("need_relogin", true);
				jsonObject.put("errorCode", errorCode);
			} else if ( result == 0 && ! TextUtils.isEmpty( token )) {
				jsonObject.put("result", 0);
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
