/*
 * Holds string constants only: two module names followed by action names for the credit and goods
 * service. As interface fields they are implicitly public, static and final, so the explicit
 * modifiers change nothing.
 */
package com.dordeno.yulin.api;

public interface ApiIntegral {

	/**积分服务部分*/
	public static final String MOD_NAME = "CreditNgoods";
	public static final String MOD_NAME_CENTER = "GrowthCenter";
	
	/* 积分服务商城 */
	public final static String INDEX = "index";
	public final static String CREDIT_RECORD = "credit_record";
    public final static String CREDIT_CALL_BACK = "creditCallBack";
    public final static String CONFIRM_ORDER = "confirmOrder";
    public final static String SUBMIT_ORDER = "submitOrder";
    public final static String PAY_ORDER = "payOrder";
	public final static String DETAIL = "detail";
	public final static String GET_AWARD = "get_award";

}
