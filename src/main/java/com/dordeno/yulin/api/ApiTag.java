/*
 * Declares MOD_NAME, two action strings and two synchronous calls: getMyTag returns a ListData,
 * and addTag takes a tag name and returns a String. Both may throw ApiException.
 */
package com.dordeno.yulin.api;

import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;

public interface ApiTag {

	public static final String TAG_MY = "tag_my";
	public static final String ADD_TAG = "addTag";
	public static final String MOD_NAME = "Tag";
	
	ListData<SociaxItem> getMyTag() throws ApiException;
	String addTag(String tag_name)throws ApiException;
}
