/*
 * Share outcome with factories for success, cancel and failure, plus constants for the share kind
 * and the target app. toJSON writes toApp on success and errorCode otherwise.
 */
package com.tencent.smtt.gamesdk;

import org.json.JSONException;
import org.json.JSONObject;

public class TBSGameShareResult {

	public static final int SHARE_TYPE_PAGE = 0;
	public static final int SHARE_TYPE_PIC  = 1;

	/**
	 * Target app codes; createShareResult stores whatever int it is given without checking it
	 * against these values.
	 */
	public static final int SHARE_TO_APP_ALL = 0;
	public static final int SHARE_TO_APP_WECHAT = 1;
	public static final int SHARE_TO_APP_QZONE = 3;
	public static final int SHARE_TO_APP_QQ = 4;
	public static final int SHARE_TO_APP_TIMELINE = 8;

	private int result = -2;
	private int toApp = 0;
	private int errCode = 0;

	private TBSGameShareResult(){ }

	public static TBSGameShareResult createShareResult( int toApp ){
		TBSGameShareResult result = new TBSGameShareResult();
		result.result = 0;
		result.toApp = toApp;
		return result;
	}

	public static TBSGameShareResult createCancelResult(){
		TBSGameShareResult result = new TBSGameShareResult();
		result.result = -1;
		return result;
	}

	public static TBSGameShareResult createFailedResult( int errCode ){
		TBSGameShareResult result = new TBSGameShareResult();
		result.result = -2;
		result.errCode = errCode;
		return result;
	}

	/**
	 * For example, createCancelResult() serializes as {"result":-1,"errorCode":0}, and
	 * createShareResult(SHARE_TO_APP_QQ) as {"result":0,"toApp":4}.
	 */
	public JSONObject toJSON(){
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put( "result", result );
			if ( result == 0 ) {
				jsonObject.put( "toApp", toApp );
			} else {
				jsonObject.put( "errorCode", errCode );
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
}
