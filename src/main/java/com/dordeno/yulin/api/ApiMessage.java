/*
 * Declares two operations whose results come back as return values. getDailyList yields a ListData
 * of SociaxItem while also taking an HttpResponseListener, and getUnreadCount yields a single
 * SociaxItem. Callers face ApiException from both, and DataInvalidException as well from the
 * unread count.
 */
package com.dordeno.yulin.api;

import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.exception.DataInvalidException;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;

public interface ApiMessage {

	ListData<SociaxItem> getDailyList(int count, ApiHttpClient.HttpResponseListener handler) throws ApiException;

	/**
	 * 未读私信数
	 */
	SociaxItem getUnreadCount() throws ApiException, DataInvalidException;
	
	//Api name
	static final String MOD_NAME            = "Message";
	static final String GET_DAILY           = "getUserDailies";
	static final String CREATE              = "create";
	static final String DESTROY             = "destroy";
	static final String SHOW                = "show";
	static final String CAN_SEND_MESSAGE    = "can_send_message";
	static final String UNREAD_COUNT        = "unreadcount";
}
