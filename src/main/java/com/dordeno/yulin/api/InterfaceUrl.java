/*
 * Collects full endpoint addresses for wallet withdrawal, store, advert tracking, VIP, commission,
 * payment and funnel-chart requests. Each address is built by appending a Module/action path to
 * ApiHttpClient.HOST_NEW. The class holds only public static final strings and is used without
 * creating instances.
 */
package com.dordeno.yulin.api;

import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;

/**
 * No separator is inserted between the host and the path, so HOST_NEW must end in a slash; for a
 * host H, getWxMoney is H followed directly by MallWithdraw/fundBalance.
 */
public class InterfaceUrl {
    /**
     * Values are fixed when the class is initialised, or inlined at compile time if HOST_NEW is
     * itself a constant, so later changes to HOST_NEW are not reflected in these fields.
     */
    public static final String getWxMoney = ApiHttpClient.HOST_NEW + "MallWithdraw/fundBalance";
    public static final String getProfitsharing = ApiHttpClient.HOST_NEW + "MallWithdraw/getProfitsharing";
    public static final String getStorePlus = ApiHttpClient.HOST_NEW + "MallStore/getStorePlus";
    public static final String fundWithdraw = ApiHttpClient.HOST_NEW + "MallWithdraw/fundWithdraw";
    public static final String getSettlement = ApiHttpClient.HOST_NEW + "MallWithdraw/getSettlement";
    public static final String getOtherAdvert = ApiHttpClient.HOST_NEW + "Advert/getOtherAdvert";
    public static final String getStartAdvert = ApiHttpClient.HOST_NEW + "Advert/getStartAdverts";
    /**
     * These three advert callbacks share the Advert path prefix with the two advert fetch
     * addresses above.
     */
    public static final String DISPLAY_CALLBACK = ApiHttpClient.HOST_NEW + "Advert/displayCallback";
    public static final String CLICK_CALLBACK = ApiHttpClient.HOST_NEW + "Advert/clickCallback";
    public static final String PLAY_COMPLETE_CALLBACK = ApiHttpClient.HOST_NEW + "Advert/playCompleteCallback";
    public static final String GET_MY_TEAM_LISTS = ApiHttpClient.HOST_NEW + "Vip/getMyTeamLists";
    public static final String GET_ALL_SORTLIST = ApiHttpClient.HOST_NEW + "Vip/getAllSortList";
    public static final String GET_MY_INFO = ApiHttpClient.HOST_NEW + "Vip/getMyInfo";
    public static final String VIP_CONFIRM = ApiHttpClient.HOST_NEW + "Vip/confirm";
    public static final String VIP_GETPRIVILEGE = ApiHttpClient.HOST_NEW + "Vip/getPrivilege";
    public static final String VIP_INDEX = ApiHttpClient.HOST_NEW + "Vip/index";
    public static final String GET_MY_ORDER = ApiHttpClient.HOST_NEW + "Vip/getMyOrder";
    public static final String getMyCommissLists = ApiHttpClient.HOST_NEW + "VipCommission/getMyCommissLists";
    public static final String getMyCommissIndex = ApiHttpClient.HOST_NEW + "VipCommission/getMyCommissIndex";
    public static final String cashCommiss = ApiHttpClient.HOST_NEW + "VipCommission/cashCommiss";
    /**
     * This path starts with lower-case vipPay, unlike the other modules; if the server matches
     * paths by case, the text must stay exactly as written.
     */
    public static final String vipPay = ApiHttpClient.HOST_NEW + "vipPay/vipPay";
    public static final String getAliPayCode = ApiHttpClient.HOST_NEW + "AliPay/getAliPayCode";
    public static final String MALLPAYMENT_PAYSTEP1 = ApiHttpClient.HOST_NEW + "MallPayment/payStep1";
    public static final String MallWithdrawBankList = ApiHttpClient.HOST_NEW + "MallWithdraw/bankList";
    public static final String MallWithdrawAreaList = ApiHttpClient.HOST_NEW + "MallWithdraw/areaList";
    public static final String MallWithdrawModifySettlement = ApiHttpClient.HOST_NEW + "MallWithdraw/modifySettlement";
    public static final String MallStoreSettlement = ApiHttpClient.HOST_NEW + "MallStore/settlement";
    public static final String funnelChart = ApiHttpClient.HOST_NEW + "FunnelChart/create";
}
