/*
 * Wraps the list of return log entries. The constructor stores the given ArrayList itself, and as
 * the only constructor it leaves Java no implicit no-argument one. The sample shows entries with
 * show_status 0 and then 4.
 */
package com.dordeno.yulin.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 退换货详情
 */

public class RefundDetailsBean implements Serializable {

    /**
     * log_list : [{"return_id":1,"log_note":"退货申请提交成功","add_time":0,"show_status":0},{"return_id":1,"log_note":"卖家确认收货，退款资金实时退还到您在支付平台的账户中，具体以您收到的款项到账信息为准。","add_time":1531287309,"show_status":4}]
     */

    private ArrayList<LogBean> log_list;

    public RefundDetailsBean(ArrayList<LogBean> log_list) {
        this.log_list = log_list;
    }

    public ArrayList<LogBean> getLog_list() {
        return log_list;
    }

    public void setLog_list(ArrayList<LogBean> log_list) {
        this.log_list = log_list;
    }

}
