/*
 * Declares the version-check module and action strings, and one synchronous call, getVersion,
 * which returns a VersionInfo or throws ApiException.
 */
package com.dordeno.yulin.api;

import com.dordeno.yulin.model.VersionInfo;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;

/**
 * 版本更新相关接口
 *
 */
public interface ApiUpgrade {
	public static final String MOD_NAME = "Upgrade";
	public static final String OAUTH = "Oauth";
	public static final String UPGRADE = "upgrade";
	public static final String GET_VERSION = "getVersion";

	/**
	 * 获取升级信息
	 * @return {@link VersionInfo}
	 * @throws ApiException
	 */
	VersionInfo getVersion() throws ApiException;
}
