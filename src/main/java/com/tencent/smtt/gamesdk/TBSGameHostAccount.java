/*
 * Holds the outcome of a host login, built only through the static factories because the
 * constructor is private. Each factory fixes result, errCode, loginType and tokenType together,
 * and toJSON flattens the object into JSON. result is 0 for success, -1 for cancel and -2 for
 * failure, and only a success carries the account fields.
 */
package com.tencent.smtt.gamesdk;

import org.json.JSONException;
import org.json.JSONObject;

public class TBSGameHostAccount {

	public static final int	LOGIN_TYPE_INVALID    = -1;	// invalid type
	public static final int	LOGIN_TYPE_QQ 		  = 1;
	public static final int	LOGIN_TYPE_WX 		  = 2;

	/**
	 * Token type codes; the factories in this class only ever set TOKEN_TYPE_SKEY or
	 * TOKEN_TYPE_ATOKEN.
	 */
	public static final int TOKEN_TYPE_SID		  = 1;
	public static final int TOKEN_TYPE_ATOKEN	  = 2;
	public static final int TOKEN_TYPE_ST 		  = 3;
	public static final int TOKEN_TYPE_A2 		  = 4;
	public static final int TOKEN_TYPE_SKEY 	  = 5;
	public static final int TOKEN_TYPE_LSKEY	  = 6;
	public static final int TOKEN_TYPE_PFKEY	  = 7;

	private int loginType = LOGIN_TYPE_INVALID;
	private String uin = "";
	private int tokenType = 0;
	private String token = "";
	private String nickName = "";
	private String avatar = "";

	/**
	 * Starts at -2, the same code createFailResult sets, and every factory overwrites it; errCode
	 * is written to JSON only when result is not 0.
	 */
	private int result = -2;
	private int errCode;

	private TBSGameHostAccount(){ }

	/**
	 * QQ account whose token is of type TOKEN_TYPE_SKEY; createQQOpenAccount builds the same thing
	 * except for TOKEN_TYPE_ATOKEN.
	 */
	public static TBSGameHostAccount createQQAccount(String uin,String token, String nickName, String avatar){
		TBSGameHostAccount account = new TBSGameHostAccount();
		account.result = 0;
		account.errCode = 0;
		account.loginType = LOGIN_TYPE_QQ;
		account.tokenType = TOKEN_TYPE_SKEY;
		account.uin = uin;
		account.token = token;
		account.nickName = nickName;
		account.avatar = avatar;
		return account;
	}

	public static TBSGameHostAccount createQQOpenAccount(String uin,String token, String nickName, String avatar){
		TBSGameHostAccount account = new TBSGameHostAccount();
		account.result = 0;
		account.errCode = 0;
		account.loginType = LOGIN_TYPE_QQ;
		account.tokenType = TOKEN_TYPE_ATOKEN;
		account.uin = uin;
		account.token = token;
		account.nickName = nickName;
		account.avatar = avatar;
		return account;
	}

	/**
	 * Same shape as createQQOpenAccount except that loginType is LOGIN_TYPE_WX.
	 */
	public static TBSGameHostAccount createWechatAccount(String uin,String token, String nickName, String avatar){
		TBSGameHostAccount account = new TBSGameHostAccount();
		account.result = 0;
		account.errCode = 0;
		account.loginType = LOGIN_TYPE_WX;
		account.tokenType = TOKEN_TYPE_ATOKEN;
		account.uin = uin;
		account.token = token;
		account.nickName = nickName;
		account.avatar = avatar;
		return account;
	}

	/**
	 * loginType stays LOGIN_TYPE_INVALID and the string fields stay empty, so toJSON emits only
	 * result -1 and errorCode 0.
	 */
	public static TBSGameHostAccount createCancelResult(){
		TBSGameHostAccount account = new TBSGameHostAccount();
		account.result = -1;
		account.errCode = 0;
		return account;
	}

	public static TBSGameHostAccount createFailResult( int errCode){
		TBSGameHostAccount account = new TBSGameHostAccount();
		account.result = -2;
		account.errCode = errCode;
		return account;
	}

	/**
	 * A success writes all six account fields, and any other result writes only errorCode. For
	 * example, createFailResult(7) gives {"result":-2,"errorCode":7}. If a JSONException is
	 * caught, it is printed and the partly filled object is still returned.
	 */
	public JSONObject toJSON(){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put( "result", result );

			if( result == 0 ){
				jsonObject.put( "uin", uin);
				jsonObject.put( "tokenType", tokenType);
				jsonObject.put( "loginType", loginType);
				jsonObject.put( "token", token);
				jsonObject.put( "nickName", nickName);
				jsonObject.put( "avatar", avatar);
			} else {
				jsonObject.put( "errorCode", errCode );
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject;
	}
}
