/*
 * Pay outcome built only through static factories and flattened by toJSON. result is 0 when paid,
 * -1 on cancel, -2 on failure and -3 when authorization has expired.
 */
package com.tencent.smtt.gamesdk;

import org.json.JSONException;
import org.json.JSONObject;

public class TBSGameHostPayResult {

	private int paidAmount = 0;
	private int result = -2;
	private int errCode = 0;

	private TBSGameHostPayResult(){ }

	public static TBSGameHostPayResult createPaidResult( int paidAmount ){
		TBSGameHostPayResult result = new TBSGameHostPayResult();
		result.result = 0;
		result.paidAmount = paidAmount;
		return result;
	}

	public static TBSGameHostPayResult createCancelResult(){
		TBSGameHostPayResult result = new TBSGameHostPayResult();
		result.result = -1;
		return result;
	}

	public static TBSGameHostPayResult createAuthExpiredResult(){
		TBSGameHostPayResult result = new TBSGameHostPayResult();
		result.result = -3;
		return result;
	}

	public static TBSGameHostPayResult createFailedResult( int errCode ){
		TBSGameHostPayResult result = new TBSGameHostPayResult();
		result.result = -2;
		result.errCode = errCode;
		return result;
	}

	/**
	 * A success writes paidAmount; every other result writes errorCode, which stays 0 for cancel
	 * and auth-expired. For example, createAuthExpiredResult() gives {"result":-3,"errorCode":0},
	 * and createPaidResult(100) gives {"result":0,"paidAmount":100}.
	 */
	public JSONObject toJSON(){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put( "result", result );
			if ( result == 0 ) {
				jsonObject.put( "paidAmount", paidAmount );
			} else {
				jsonObject.put( "errorCode", errCode );
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject;
	}
}
