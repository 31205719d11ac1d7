/*
 * Declares one operation, authorize, which takes an app key and secret and reports through an
 * ApiHttpClient.HttpResponseListener instead of a return value. The remaining fields are String
 * constants, some of whose text differs from their names.
 */
package com.dordeno.yulin.api;

import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;

public interface ApiOauth {

	/**
	 * open的auth认证登录接口
	 * 
	 * @param appKey
	 * @param appSecret
	 * @param responseHandler
	 */
	void authorize(String appKey, String appSecret,
			ApiHttpClient.HttpResponseListener responseHandler);


	//Api name
	static final String MOD_NAME        = "Oauth";
	static final String AUTHORIZE   	= "authorize";
	static final String LOGIN_VERIFY    = "loginVerify";
	static final String LOGIN_CODE      = "loginCode"; //短信登陆
	static final String LOGIN_AUTH      = "loginAuth"; //密码登陆
	/**
	 * REGISTER and THIRD_SIGN_IN hold values starting with a capital letter, unlike the other
	 * values here.
	 */
	static final String REGISTER    	= "Register";
	static final String THIRD_SIGN_IN   = "ThirdSignIn";
	static final String NEW_SIGN_IN   = "newSignIn";
	/**
	 * LOGOUT holds cancel and CHANGE_FACE holds upload_avatar, so neither value matches its name.
	 */
	static final String LOGOUT      	= "cancel";
	static final String GET_USER_TAGS 	= "get_user_tags";
	static final String CHANGE_FACE	    = "upload_avatar";
}
